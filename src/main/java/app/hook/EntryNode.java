/*
 * Plain mutable holder with no logic; a new node starts with null orientations and time 0.
 */
package app.hook;

/**
 * The orientation session of auto fullscreen: tail is the orientation now held (since time,
 * uptime ms), head the last one acted on.
 */
public final class EntryNode {
    public Orientation tail;
    public Orientation head;
    public long time;
}
