/*
 * Holds a value with two counts, hits and total, for the majority pick to weigh.
 */
package app.hook;

/**
 * One candidate for ReflectHelper.pickMajority: the value, its hits and its total. The fullscreen
 * comment scan counts a control's visible area as hits and its full area as total.
 */
public final class VoteTally {
    public final Object value;
    public final long hits;
    /**
     * total is the whole amount and hits the share of it that counted.
     */
    public final long total;

    public VoteTally(Object value, long hits, long total) {
        this.value = value;
        this.hits = hits;
        this.total = total;
    }
}
