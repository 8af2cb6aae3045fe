/*
 * Two mutable flags: active is set by the constructor and changed starts false.
 */
package app.hook;

public final class FlagPair {
    public boolean active;
    public boolean changed = false;

    public FlagPair(boolean z) {
        this.active = z;
    }
}
