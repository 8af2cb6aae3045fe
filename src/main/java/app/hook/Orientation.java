/*
 * Fixed orientations that auto fullscreen can hold the device in, each carrying the number handed
 * to the host's rotation call.
 */
package app.hook;

/**
 * A held device orientation of auto fullscreen. activityOrientation is the ActivityInfo screen
 * orientation passed to the host's rotation method: portrait 1, landscape 0, reverse landscape 8.
 */
public enum Orientation {
    PORTRAIT(1),
    LANDSCAPE(0),
    REVERSE_LANDSCAPE(8);

    public final int activityOrientation;

    Orientation(int activityOrientation) {
        this.activityOrientation = activityOrientation;
    }
}
