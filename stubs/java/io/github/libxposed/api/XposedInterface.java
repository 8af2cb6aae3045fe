/*
 * Stand-in for the hooking framework's libxposed API (io.github.libxposed.api), not the real
 * library: only the members that the module calls. Hooks are recorded by XposedFramework, which
 * runs them when the host's part calls a hooked method through it.
 */
package io.github.libxposed.api;

import java.lang.reflect.Executable;
import java.util.List;

public interface XposedInterface {
    HookBuilder hook(Executable origin);

    enum ExceptionMode {
        /** A hooker that throws is skipped: the call goes on as if it weren't there. */
        PROTECTIVE,
        /** The hooker's exception reaches the caller. */
        PASSTHROUGH
    }

    interface Hooker {
        Object intercept(Chain chain) throws Throwable;
    }

    interface Chain {
        Object getThisObject();

        List<Object> getArgs();

        Object getArg(int index);

        Object proceed() throws Throwable;

        Object proceed(Object[] args) throws Throwable;
    }

    interface HookBuilder {
        HookBuilder setId(String id);

        HookBuilder setExceptionMode(ExceptionMode mode);

        HookHandle intercept(Hooker hooker);
    }

    interface HookHandle {
        void unhook();
    }
}
