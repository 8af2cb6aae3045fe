/*
 * Wraps a gesture-driven speed call in an Xposed hooker. It takes the first argument that is an
 * instance of enumType, reads its constant name and, when logEnabled is set, logs gesture start
 * and end. When the shared config enables manual speed priority, press gestures store a controller
 * snapshot, the call runs with a per-thread nesting counter raised, and release gestures drop the
 * snapshot and post a deferred refresh. Any other name, or a disabled config, just proceeds.
 */
package app.hook;

import io.github.libxposed.api.XposedInterface;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.Map;

public final class SpeedControlHooker implements XposedInterface.Hooker {
    public final boolean logEnabled;
    public final Class enumType;

    public SpeedControlHooker(boolean z, Class cls) {
        AppConfig appConfig = AppConfig.INSTANCE;
        this.logEnabled = z;
        this.enumType = cls;
    }

    public final Object intercept(XposedInterface.Chain chain) throws Throwable {
        boolean changed = this.logEnabled;
        AppConfig appConfig = AppConfig.INSTANCE;
        Class cls = this.enumType;
        Intrinsics.checkNotNullParameter(chain, "chain");
        Iterable args = chain.getArgs();
        Intrinsics.checkNotNullExpressionValue(args, "getArgs(...)");
        Object obj = null;
        Iterator it = args.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            if (cls.isInstance(next)) {
                obj = next;
                break;
            }
        }
        // A missing or non-enum argument gives an empty name. It matches no gesture, so the call
        // simply proceeds.
        Enum enumArg = obj instanceof Enum ? (Enum) obj : null;
        String name = enumArg != null ? enumArg.name() : null;
        if (name == null) {
            name = "";
        }
        // SPEED_LOCK appears in both log sets, so it is logged both before and after the call.
        if (changed && SetsKt.setOf(new String[]{"LONG_PRESS", "HORIZONTAL_DRAG", "SPEED_LOCK"}).contains(name)) {
            AppConfig.logGesture(name, true);
        }
        Object thisObject = chain.getThisObject();
        Intrinsics.checkNotNullExpressionValue(thisObject, "getThisObject(...)");
        Object objProceed;
        if (AppConfig.enabled && AppConfig.speedEnabled && AppConfig.manualSpeedPriority) {
            boolean pressed = name.equals("LONG_PRESS") || name.equals("HORIZONTAL_DRAG") || name.equals("SPEED_LOCK");
            boolean released = name.equals("LONG_PRESS_RELEASE") || name.equals("PLAYER_RESTORE");
            if (!pressed && !released) {
                objProceed = chain.proceed();
            } else {
                if (pressed) {
                    Map map = AppConfig.gManualSpeedControllers;
                    Intrinsics.checkNotNullExpressionValue(map, "gManualSpeedControllers");
                    // The snapshot is keyed by the controller, so a repeated press overwrites the
                    // earlier one.
                    map.put(thisObject, AppConfig.snapshotController(thisObject));
                }
                // Nesting depth of manual speed gestures on this thread
                ThreadLocal local = AppConfig.manualSpeedDepth;
                Integer integer = (Integer) local.get();
                int depth = integer != null ? integer : 0;
                // The depth is raised only around proceed, so code reached during the call can see
                // that a manual gesture is active. Nested calls count up from the saved value, for
                // example 0, then 1, then 2.
                local.set(depth + 1);
                try {
                    objProceed = chain.proceed();
                } catch (Throwable e) {
                    // On failure the depth is restored and the release cleanup still runs before
                    // rethrowing, so the counter is not left raised.
                    AppConfig.manualSpeedDepth.set(depth);
                    if (released) {
                        AppConfig.gManualSpeedControllers.remove(thisObject);
                        AppConfig.mainHandler.post(new DelayedAction(1, thisObject));
                    }
                    throw e;
                }
                // The saved value is restored rather than decremented, which keeps the count exact
                // even if nested calls left it changed.
                local.set(depth);
                if (released) {
                    AppConfig.gManualSpeedControllers.remove(thisObject);
                    // The refresh is posted to the main handler, so it runs after this call has
                    // returned.
                    AppConfig.mainHandler.post(new DelayedAction(1, thisObject));
                }
            }
        } else {
            objProceed = chain.proceed();
        }
        if (changed && SetsKt.setOf(new String[]{"LONG_PRESS_RELEASE", "PLAYER_RESTORE", "SPEED_LOCK"}).contains(name)) {
            AppConfig.logGesture(name, false);
        }
        return objProceed;
    }
}
