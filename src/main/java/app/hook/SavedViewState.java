/*
 * Plain mutable holder with public fields and no validation; any int visibility and float alpha
 * are stored as given.
 */
package app.hook;

/**
 * The visibility and alpha the app itself asked for on a view the module keeps hidden, so they can
 * be put back later. Both are updated in place when the app asks again.
 */
public final class SavedViewState {
    public int visibility;
    public float alpha;

    public SavedViewState(int visibility, float alpha) {
        this.visibility = visibility;
        this.alpha = alpha;
    }
}
