/*
 * Switch listener whose behaviour depends on kind. Kind 0 stores the double-tap fullscreen flag in
 * AppConfig and in preferences, then refreshes an ExpandableCard's summary. Any other kind records
 * a per-screen exception for the StatusScreenKey target and calls MathUtil.refreshKeepState.
 */
package app.hook;

import android.widget.CompoundButton;

public final class CheckChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    public final int kind;
    public final Object target;

    public CheckChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (kind) {
            // kind and target must agree: kind 0 needs an ExpandableCard target and every other
            // kind a StatusScreenKey, or the cast throws ClassCastException.
            case 0: {
                    ExpandableCard card = (ExpandableCard) target;
                    AppConfig.doubleTapCommentFullscreen = isChecked;
                    AppConfig.saveBoolean("double_tap_comment_fullscreen", isChecked);
                    card.refreshSummary();
                return;
            }
            default: {
                    StatusScreenKey screen = (StatusScreenKey) target;
                    ScreenExceptions.setException(AppConfig.prefs, screen.key, isChecked);
                    MathUtil.refreshKeepState();
                return;
            }
        }
    }
}
