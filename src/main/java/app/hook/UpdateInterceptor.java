/*
 * Hooks a tab bar method so that each call is followed by a deferred rescan of that bar. The
 * original result is always returned unchanged.
 */
package app.hook;

import android.view.View;

import app.ui.AppLogger;

import io.github.libxposed.api.XposedInterface;

import java.lang.reflect.Method;
import java.util.Set;

/**
 * Hooker on a BottomTabBarLayout method that changes its tab list or layout. After the original
 * call it schedules a rescan of that bar, so the tab rules follow every change. Only kind 0 is
 * constructed.
 */
public final class UpdateInterceptor implements XposedInterface.Hooker {
    public final Method method;
    public final Set contractTypes;
    public final int kind;

    public UpdateInterceptor(Method method, Set contractTypes, int i) {
        this.kind = i;
        this.method = method;
        this.contractTypes = contractTypes;
    }

    @Override
    public final Object intercept(XposedInterface.Chain chain) throws Throwable {
        // The original runs first so the rescan sees the bar's new state. An exception from it
        // propagates and no rescan is scheduled.
        Object result = chain.proceed();
        // The rescan is only scheduled; it never runs inside the bar's own measure or layout.
        // A failure here is logged and never reaches the bar.
        try {
            Object bar = chain.getThisObject();
            // If the receiver is not a View, nothing is scheduled.
            if (bar instanceof View) {
                BottomTabHook.scheduleRefresh((View) bar);
            }
        } catch (Throwable th) {
            // Only the method name and the exception's class name are logged, never the message.
            AppLogger.warn("底部 Tab 刷新调度失败 | method=" + this.method.getName() + " | " + th.getClass().getSimpleName());
        }
        return result;
    }
}
