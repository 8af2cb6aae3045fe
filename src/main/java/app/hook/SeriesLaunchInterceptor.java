/*
 * Xposed hooker that runs before the launch call continues: it reads the launch arguments through
 * the reflected members it was given, decides whether the launch was user-initiated from the
 * hooked app's own context, and if so calls MuteGuard.suspend with a label naming the series and
 * entry source. The hooker keeps no state of its own beyond those final members.
 */
package app.hook;

import android.content.Context;

import io.github.libxposed.api.XposedInterface;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.ui.AppLogger;
import kotlin.jvm.internal.Intrinsics;

/**
 * Hook on NsShortVideoImpl.openShortSeriesActivity(ShortSeriesLaunchArgs). A series page the user
 * opens himself (not an automatic enter) from a host context ends the startup pause first, so the
 * video he chose plays at once. The fields and the pageRecorder getter are resolved once by
 * ShortSeriesHook; the launch itself always proceeds.
 */
public final class SeriesLaunchInterceptor implements XposedInterface.Hooker {
    public final Field contextField;
    public final String packageName;
    public final Field isAutoEnterField;
    public final Field seriesIdField;
    public final Field pageRecorderField;
    public final Method getParamMethod;

    public SeriesLaunchInterceptor(Field contextField, String packageName, Field isAutoEnterField, Field seriesIdField, Field pageRecorderField, Method getParamMethod) {
        this.contextField = contextField;
        this.packageName = packageName;
        this.isAutoEnterField = isAutoEnterField;
        this.seriesIdField = seriesIdField;
        this.pageRecorderField = pageRecorderField;
        this.getParamMethod = getParamMethod;
    }

    @Override
    public final Object intercept(XposedInterface.Chain chain) throws Throwable {
        // A failure to read the arguments only skips the release; the launch is never disturbed.
        try {
            Object args = chain.getArg(0);
            // MuteGuard.canMute is checked first, so nothing is read from the arguments when it
            // reports false.
            if (args != null && MuteGuard.canMute()) {
                Context context = (Context) this.contextField.get(args);
                boolean autoEnter = this.isAutoEnterField.getBoolean(args);
                // Only launches whose context reports the hooked package count; areEqual also
                // treats a null package name as a mismatch.
                if (!autoEnter && context != null && Intrinsics.areEqual(context.getPackageName(), this.packageName)) {
                    Object recorder = this.pageRecorderField.get(args);
                    // A missing page recorder gives from=null in the label instead of an error.
                    Object from = recorder != null ? this.getParamMethod.invoke(recorder, "enter_from") : null;
                    MuteGuard.suspend("主动打开短剧 | seriesId=" + this.seriesIdField.get(args) + " | from=" + from);
                }
            }
        } catch (Throwable error) {
            AppLogger.warn("启动暂停主动播放入口读取失败: " + error.getClass().getSimpleName());
        }
        // proceed sits outside the try, so an exception from the launch itself reaches the caller
        // unchanged.
        return chain.proceed();
    }
}
