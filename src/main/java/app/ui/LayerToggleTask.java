/*
 * Runs one of two jobs chosen by kind. Kind 0 runs the logger's diagnostic dump and then clears
 * the logger's flush-requested flag. Any other kind applies the visibility flag to each active
 * layer from AppConfig, then passes it to each live registered listener through reflection. Method
 * names come from AppConfig.methodNames, so a name that is not found is simply skipped, and every
 * reflective error is swallowed.
 */
package app.ui;

import app.hook.AppConfig;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LayerToggleTask implements Runnable {
    public final int kind;

    public final boolean enable;

    @Override
    public final void run() {
        int kind = this.kind;
        boolean enabled = this.enable;
        // Only 0 is a special case; every other value, negative ones included, takes the layer
        // branch.
        switch (kind) {
            case 0:
                AtomicBoolean atomicBoolean = AppLogger.flushRequested;
                try {
                    AppLogger.dumpDiagnostics(enabled);
                    return;
                } finally {
                    // The finally clears the flag whether the dump returns or throws, so it is
                    // never left set after this task runs.
                    atomicBoolean.set(false);
                }
            default:
                Iterator it = AppConfig.activeLayers().iterator();
                while (it.hasNext()) {
                    Object layer = it.next();
                    AppConfig.setLayerVisible(layer, enabled);
                    if (enabled) {
                        String className = layer.getClass().getName();
                        // Only when enabling, and only for this exact class name (a subclass does
                        // not match), the layer's apply method is also invoked with (true, false,
                        // false); failures are ignored so the remaining layers are still
                        // processed.
                        if (className.equals("com.dragon.read.pages.video.customizelayers.CustomizeToolbarLayer")) {
                            try {
                                Method customizeMethod = layer.getClass().getDeclaredMethod(AppConfig.methodNames.customizeToolbarApplyMethod, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE);
                                customizeMethod.setAccessible(true);
                                customizeMethod.invoke(layer, true, false, false);
                            } catch (Throwable th) {
                            }
                        }
                    }
                }
                ArrayList other;
                // Live listeners are copied out under the lock and cleared weak references are
                // pruned, so the reflective calls below run without holding the lock.
                synchronized (AppConfig.listeners) {
                    other = new ArrayList();
                    Iterator iter = AppConfig.listeners.iterator();
                    while (iter.hasNext()) {
                        WeakReference it2 = (WeakReference) iter.next();
                        Object obj = it2.get();
                        if (obj == null) {
                            iter.remove();
                        } else {
                            other.add(obj);
                        }
                    }
                }
                // Each listener has its own try, so one failing listener does not stop the rest.
                for (Object listener : other) {
                    try {
                        Class c = listener.getClass();
                        Method m = null;
                        // Walk up the class hierarchy until the layer method is found.
                        while (c != null && m == null) {
                            try {
                                m = c.getDeclaredMethod(AppConfig.methodNames.customizeToolbarShowMethod, Boolean.TYPE);
                            } catch (Throwable e) {
                            }
                            c = c.getSuperclass();
                        }
                        // No matching method anywhere up the hierarchy means this listener is
                        // skipped.
                        if (m != null) {
                            m.setAccessible(true);
                            m.invoke(listener, enabled);
                        }
                    } catch (Throwable th2) {
                    }
                }
                return;
        }
    }

    /**
     * kind selects the branch in run(); z is the value passed to the dump or applied as the layer
     * visibility.
     */
    public LayerToggleTask(int i, boolean z) {
        this.kind = i;
        this.enable = z;
    }
}
