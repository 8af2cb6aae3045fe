package app.core;

import android.content.Context;
import android.view.MotionEvent;

import app.hook.CapturingHooker;
import app.hook.DexKitCache;
import app.ui.AppLogger;

import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.LinkedHashSet;

import kotlin.jvm.internal.Ref;
import xyz.minevo.hongguo.MainHook;

/**
 * Uses the adaptation table (the DexKit scan results kept in DexKitCache): clears it for a new
 * scan, and hooks the double-tap handler classes it names (HookLoadTask).
 */
public final class HookUtil {
    private HookUtil() {
    }

    /**
     * Empties both DexKit cache files at once, so the next start queries the table again.
     */
    public static void clearAdapterTable(Context context, String packageName) {
        DexKitCache cache = new DexKitCache(context);
        cache.textCache.edit().clear().commit();
        cache.listCache.edit().clear().commit();
        AppLogger.info("适配表已清空 | package=" + packageName);
    }

    /**
     * Hooks onDoubleTap(MotionEvent) of the named double-tap handler class, taken from the first
     * class up its chain that implements it, with CapturingHooker kind 2 (pendingPage is the
     * comment page shared with DoubleTapHooker). The hook id goes into installed and ids[0]
     * counts the hooks; a class that fails is logged and skipped.
     */
    public static void hookByName(ClassLoader classLoader, LinkedHashSet installed, MainHook hook, int[] ids,
            Ref.ObjectRef pendingPage, String name) {
        String id = "doubleTapHandler_" + name;
        if (installed.contains(id)) {
            return;
        }
        try {
            Class<?> handlerClass = Class.forName(name, false, classLoader);
            Method target = null;
            for (Class<?> current = handlerClass; current != null && current != Object.class && target == null;
                    current = current.getSuperclass()) {
                for (Method method : current.getDeclaredMethods()) {
                    int modifiers = method.getModifiers();
                    if (method.getName().equals("onDoubleTap") && !Modifier.isStatic(modifiers)
                            && !Modifier.isAbstract(modifiers)
                            && Arrays.equals(method.getParameterTypes(), new Class[]{MotionEvent.class})) {
                        target = method;
                        break;
                    }
                }
            }
            if (target == null) {
                AppLogger.warn("双击处理类未挂接 | class=" + name + " | 无 onDoubleTap(MotionEvent)");
                return;
            }
            ((XposedModule) hook).hook(target).setId(id).setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                    .intercept(new CapturingHooker(handlerClass, pendingPage, target));
            installed.add(id);
            ids[0]++;
            AppLogger.info("双击处理类已挂接 | class=" + name + " | method=" + target.getDeclaringClass().getName() + "#"
                    + target.getName());
        } catch (Throwable t) {
            AppLogger.warn("双击处理类未挂接 | class=" + name + " | " + t.getClass().getSimpleName() + ": " + t.getMessage());
        }
    }
}
