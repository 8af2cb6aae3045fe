/*
 * The two auto-close deadline kinds.
 */
package app.hook;

/**
 * Which auto-close deadline ran out: the fixed-time one (TIMED) or the one restarted by every touch
 * (IDLE). AutoCloseManager logs it as the close reason.
 */
public enum TimerMode {
    TIMED,
    IDLE
}
