/*
 * Component callbacks that, on each configuration change, post a DeferredTask to the main handler
 * instead of doing work inline; low-memory signals are ignored.
 */
package app.hook;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import app.ui.DeferredTask;

// 配置变更回调：配置变化时向主线程投递任务
public final class ConfigChangeCallbacks implements ComponentCallbacks {
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AppConfig.mainHandler.post(new DeferredTask(8));
    }

    @Override
    public void onLowMemory() {}
}
