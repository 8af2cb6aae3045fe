/*
 * Merges the timed and idle auto-close deadlines into one countdown: whichever deadline is set
 * wins, the earlier one wins when both are set, and its distance from now is measured.
 */
package app.hook;

/**
 * The two auto-close timers. pendingCount and pendingArgument are the timed minutes and deadline,
 * lastIndex and secondDeadline the idle minutes and deadline. Minutes of 0 mean off; deadlines are
 * SystemClock.elapsedRealtime milliseconds, or null while the timer is not running.
 */
public final class RemainingTime {
    public int pendingCount;
    public Long pendingArgument;
    public int lastIndex;
    public Long secondDeadline;

    /**
     * Time left until the nearer of the two deadlines, never below 0, or null when neither runs.
     */
    public final Long remainingMillis(long now) {
        Long timed = this.pendingArgument;
        Long idle = this.secondDeadline;
        Long next;
        if (timed == null) {
            next = idle;
        } else if (idle == null) {
            next = timed;
        } else {
            next = Math.min(timed.longValue(), idle.longValue());
        }
        if (next == null) {
            return null;
        }
        long left = next.longValue() - now;
        // An overdue deadline reads as 0, never negative; e.g. deadlines 5000 and 8000 at now 6000
        // pick 5000 and return 0.
        return left < 0L ? 0L : left;
    }
}
