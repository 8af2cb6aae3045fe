/*
 * Deferred task that, when run, hooks each class name in names through HookUtil.hookByName. Every
 * call shares the same pending set, id array, callback holder, class loader and MainHook passed in
 * at construction.
 */
package app.hook;

import java.util.LinkedHashSet;
import java.util.List;

import app.core.HookUtil;
import kotlin.jvm.internal.Ref;
import xyz.minevo.hongguo.MainHook;

public final class HookLoadTask implements Runnable {
    public final LinkedHashSet pending;
    public final List names;
    public final ClassLoader classLoader;
    public final MainHook hook;
    public final int[] ids;
    public final Ref.ObjectRef callback;

    public HookLoadTask(LinkedHashSet pending, List names, ClassLoader classLoader, MainHook hook, int[] ids, Ref.ObjectRef callback) {
        AppConfig instance = AppConfig.INSTANCE;
        this.pending = pending;
        this.names = names;
        this.classLoader = classLoader;
        this.hook = hook;
        this.ids = ids;
        this.callback = callback;
    }

    @Override
    public final void run() {
        AppConfig instance = AppConfig.INSTANCE;
        LinkedHashSet pending = this.pending;
        List names = this.names;
        ClassLoader classLoader = this.classLoader;
        MainHook hook = this.hook;
        int[] ids = this.ids;
        Ref.ObjectRef callback = this.callback;
        // Works only when hooks and search are both enabled and pending is empty at run time;
        // otherwise the run does nothing.
        if (AppConfig.hookEnabled && AppConfig.searchEnabled && pending.isEmpty()) {
            for (Object name : names) {
                // Names are hooked in list order, and each element is cast to String, so a
                // non-String entry throws ClassCastException.
                HookUtil.hookByName(classLoader, pending, hook, ids, callback, (String) name);
            }
        }
    }
}
