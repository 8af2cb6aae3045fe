/*
 * Six plain constants with no fields or behavior, naming the states of a scan.
 */
package app.hook;

public enum ScanState {
    IDLE,
    SCANNING,
    SUCCESS,
    FAILED,
    CACHE_HIT,
    SKIPPED
}
