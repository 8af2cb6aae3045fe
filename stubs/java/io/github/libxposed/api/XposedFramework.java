/*
 * Stand-in for the hooking framework itself (not part of the real API): it loads the module
 * named in META-INF/xposed/java_init.list, records each hook, and runs the hooks when the host's
 * part calls a hooked method through call(...): the interceptors run in the order they were
 * added, and the last proceed calls the original method by reflection.
 */
package io.github.libxposed.api;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class XposedFramework {
    /** One recorded hook. */
    public static final class Hook implements XposedInterface.HookBuilder, XposedInterface.HookHandle {
        public final Executable target;
        public String id;
        public XposedInterface.ExceptionMode mode = XposedInterface.ExceptionMode.PASSTHROUGH;
        public XposedInterface.Hooker hooker;

        Hook(Executable target) {
            this.target = target;
        }

        @Override
        public XposedInterface.HookBuilder setId(String id) {
            this.id = id;
            return this;
        }

        @Override
        public XposedInterface.HookBuilder setExceptionMode(XposedInterface.ExceptionMode mode) {
            this.mode = mode;
            return this;
        }

        @Override
        public XposedInterface.HookHandle intercept(XposedInterface.Hooker hooker) {
            this.hooker = hooker;
            synchronized (HOOKS) {
                HOOKS.computeIfAbsent(target, k -> new ArrayList<>()).add(this);
            }
            System.out.println("[framework] hook " + (id != null ? id : "-") + " -> " + target);
            return this;
        }

        @Override
        public void unhook() {
            synchronized (HOOKS) {
                List<Hook> list = HOOKS.get(target);
                if (list != null) list.remove(this);
            }
        }
    }

    private static final Map<Executable, List<Hook>> HOOKS = new LinkedHashMap<>();

    private XposedFramework() {
    }

    static Hook newHook(Executable target) {
        return new Hook(target);
    }

    /** The hooks recorded on one method or constructor, in order. */
    public static List<Hook> hooksOn(Executable target) {
        synchronized (HOOKS) {
            List<Hook> list = HOOKS.get(target);
            return list == null ? Collections.emptyList() : new ArrayList<>(list);
        }
    }

    /** Every recorded hook. */
    public static List<Hook> allHooks() {
        List<Hook> all = new ArrayList<>();
        synchronized (HOOKS) {
            for (List<Hook> list : HOOKS.values()) all.addAll(list);
        }
        return all;
    }

    /** Forgets every hook (a new host process). */
    public static void reset() {
        synchronized (HOOKS) {
            HOOKS.clear();
        }
    }

    /**
     * The framework's part of the start: creates each module class named in the entry list and
     * calls its load callback for the host package.
     */
    public static List<XposedModule> loadModules(String packageName, long versionCode, ClassLoader classLoader, Context context) throws Exception {
        List<XposedModule> modules = new ArrayList<>();
        ClassLoader moduleLoader = XposedFramework.class.getClassLoader();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                moduleLoader.getResourceAsStream("META-INF/xposed/java_init.list"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                XposedModule module = (XposedModule) Class.forName(line, true, moduleLoader).getDeclaredConstructor().newInstance();
                System.out.println("[framework] created " + line);
                module.onPackageLoaded(new XposedModule.PackageLoadedParam(packageName, versionCode, classLoader, context));
                System.out.println("[framework] loaded " + line + " for " + packageName + " " + versionCode);
                modules.add(module);
            }
        }
        return modules;
    }

    /** Calls a method as the host would: through its hooks, if it has any. */
    public static Object call(Method method, Object thisObject, Object... args) throws Throwable {
        return new ChainImpl(method, new Object[]{thisObject}, hooksOn(method), 0, args).proceed();
    }

    /** Calls a constructor as the host would; the hooks see the new object once it is built. */
    public static Object construct(Constructor<?> constructor, Object... args) throws Throwable {
        return new ChainImpl(constructor, new Object[1], hooksOn(constructor), 0, args).proceed();
    }

    /** The chain that hooker index - 1 sees; proceed goes on to hooker index, or to the original. */
    private static final class ChainImpl implements XposedInterface.Chain {
        private final Executable target;
        private final Object[] thisBox;
        private final List<Hook> hooks;
        private final int index;
        private final Object[] args;
        // What proceed last threw: an error from below the hooker, which reaches the caller as it
        // would without the hooker.
        private Throwable thrown;

        ChainImpl(Executable target, Object[] thisBox, List<Hook> hooks, int index, Object[] args) {
            this.target = target;
            this.thisBox = thisBox;
            this.hooks = hooks;
            this.index = index;
            this.args = args == null ? new Object[0] : args;
        }

        @Override
        public Object getThisObject() {
            return thisBox[0];
        }

        @Override
        public List<Object> getArgs() {
            return Collections.unmodifiableList(Arrays.asList(args));
        }

        @Override
        public Object getArg(int index) {
            return args[index];
        }

        @Override
        public Object proceed() throws Throwable {
            return proceed(args);
        }

        @Override
        public Object proceed(Object[] newArgs) throws Throwable {
            try {
                return next(newArgs);
            } catch (Throwable t) {
                thrown = t;
                throw t;
            }
        }

        private Object next(Object[] newArgs) throws Throwable {
            if (index < hooks.size()) {
                Hook hook = hooks.get(index);
                ChainImpl seen = new ChainImpl(target, thisBox, hooks, index + 1, newArgs);
                try {
                    return hook.hooker.intercept(seen);
                } catch (Throwable t) {
                    if (hook.mode != XposedInterface.ExceptionMode.PROTECTIVE || t == seen.thrown) throw t;
                    System.out.println("[framework] hooker " + hook.id + " threw " + t + "; skipped");
                    return seen.proceed();
                }
            }
            try {
                target.setAccessible(true);
                if (target instanceof Method) {
                    return ((Method) target).invoke(thisBox[0], newArgs);
                }
                thisBox[0] = ((Constructor<?>) target).newInstance(newArgs);
                return thisBox[0];
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }
}
