package app.hook;

import android.widget.CompoundButton;

/**
 * 两个设置开关共用的监听器，由 {@code mode} 区分。
 */
public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;

    public ToggleListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        switch (this.mode) {
            case 0:
                // 手动倍速优先
                AppConfig.manualSpeedPriority = checked;
                AppConfig.saveBoolean("manual_speed_priority", checked);
                // Only switching the option off sends the "manual-priority-off" notice. Switching
                // it on just saves the value.
                if (!checked) {
                    AppConfig.notifyChanged("manual-priority-off");
                }
                return;
            default:
                // 无近期历史时启动暂停
                // Any mode other than 0 lands here. The in-memory flag is set first, then the
                // value is saved.
                RecordHookInstaller.enabled = checked;
                AppConfig.saveBoolean("startup_pause_without_recent_history", checked);
                return;
        }
    }

}
