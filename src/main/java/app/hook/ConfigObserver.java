/*
 * Content observer that calls AutoFullscreenManager.refreshState on every change, running on the
 * thread of the Handler given to its constructor.
 */
package app.hook;

import android.database.ContentObserver;
import android.os.Handler;

// 内容变化观察者：收到通知后刷新状态
public final class ConfigObserver extends ContentObserver {
    public ConfigObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        AutoFullscreenManager.refreshState();
    }
}
