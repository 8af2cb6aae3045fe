/*
 * Stand-in for the hooking framework's reach into the host's own calls: on a device the module's
 * hooks run whenever host code calls a hooked method; here the host stand-ins (and the host's part
 * in the tests) make such calls through the stand-in framework.
 */
package hostcall;

import io.github.libxposed.api.XposedFramework;

import java.lang.reflect.Method;

public final class Hooked {
    private Hooked() {
    }

    /** Calls type's declared method name (by argument count) on target through the framework. */
    public static Object call(Class<?> type, String name, Object target, Object... args) {
        for (Method method : type.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                try {
                    return XposedFramework.call(method, target, args);
                } catch (RuntimeException | Error e) {
                    throw e;
                } catch (Throwable t) {
                    throw new RuntimeException(t);
                }
            }
        }
        throw new IllegalArgumentException(type.getName() + "#" + name);
    }
}
