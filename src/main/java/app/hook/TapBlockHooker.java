/*
 * Xposed hooker whose intercept either lets the hooked call through with chain.proceed or returns
 * a substitute result without running it. The decision reads shared AppConfig static state:
 * whether the comment feature is active, longPressGuard, lastDoubleTapTime and the two
 * pull-refresh flags. Each block also bumps an AppLogger counter.
 */
package app.hook;

import android.os.SystemClock;

import app.ui.AppLogger;
import io.github.libxposed.api.XposedInterface;

import java.lang.reflect.Method;
import kotlin.jvm.internal.Intrinsics;

// Mode 0 blocks long-press speed-up after a double tap, mode 1 blocks the single tap left over from a double tap,
// any other mode blocks pull-to-refresh while it is locked.
public final class TapBlockHooker implements XposedInterface.Hooker {
    public final int mode;
    public final Class hookedClass;
    public final Method hookedMethod;

    /**
     * The switch has only a default branch, so every mode stores the class and method the same
     * way.
     */
    public TapBlockHooker(Class hookedClass, Method hookedMethod, int mode) {
        this.mode = mode;
        switch (mode) {
            default:
                AppConfig appConfig = AppConfig.INSTANCE;
                this.hookedClass = hookedClass;
                this.hookedMethod = hookedMethod;
                return;
        }
    }

    public final Object intercept(XposedInterface.Chain chain) throws Throwable {
        Object result;
        switch (this.mode) {
            case 0: {
                AppConfig appConfig = AppConfig.INSTANCE;
                Class hookedClass = this.hookedClass;
                Method hookedMethod = this.hookedMethod;
                Intrinsics.checkNotNullParameter(chain, "chain");
                // The block applies only when the feature is active, longPressGuard is false, and
                // the receiver is an instance of hookedClass. In every other case the original
                // method runs.
                if (!AppConfig.isCommentFeatureActive() || AppConfig.longPressGuard || !hookedClass.isInstance(chain.getThisObject())) {
                    result = chain.proceed();
                } else if (SystemClock.uptimeMillis() - AppConfig.lastDoubleTapTime <= 800) {
                    AppLogger.countEvent("doubleTapLongPressBlocked");
                    AppLogger.info("拦截长按倍速 | class=" + hookedMethod.getDeclaringClass().getName());
                    result = null;
                } else {
                    result = chain.proceed();
                }
                return result;
            }
            case 1: {
                AppConfig appConfig = AppConfig.INSTANCE;
                Class hookedClass = this.hookedClass;
                Method hookedMethod = this.hookedMethod;
                Intrinsics.checkNotNullParameter(chain, "chain");
                if (!AppConfig.isCommentFeatureActive() || !hookedClass.isInstance(chain.getThisObject())) {
                    result = chain.proceed();
                } else if (AppConfig.lastDoubleTapTime <= 0 || SystemClock.uptimeMillis() - AppConfig.lastDoubleTapTime > 800) {
                    result = chain.proceed();
                } else {
                    AppLogger.countEvent("singleTapBlockedAfterDoubleTap");
                    AppLogger.info("拦截双击退化的单击 | class=" + hookedMethod.getDeclaringClass().getName());
                    // TRUE is handed back as the hooked method's result in place of running the
                    // original.
                    result = Boolean.TRUE;
                }
                return result;
            }
            default: {
                AppConfig appConfig = AppConfig.INSTANCE;
                Class hookedClass = this.hookedClass;
                Method hookedMethod = this.hookedMethod;
                Intrinsics.checkNotNullParameter(chain, "chain");
                // Unlike modes 0 and 1, there is no feature or receiver check here: any call is
                // blocked only while both pullRefreshing and pullRefreshLocked are true.
                if (AppConfig.pullRefreshing && AppConfig.pullRefreshLocked) {
                    // The counter key includes the class's simple name and the method name, so
                    // each hooked method gets its own count.
                    AppLogger.countEvent("pullRefreshBlocked_" + hookedClass.getSimpleName() + "_" + hookedMethod.getName());
                    result = Boolean.FALSE;
                } else {
                    result = chain.proceed();
                }
                return result;
            }
        }
    }
}
