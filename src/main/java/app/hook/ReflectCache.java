/*
 * Caches reflective lookups in ConcurrentHashMaps. callNoArg keeps, per runtime class, a map from
 * method name to Method. It fills each level with computeIfAbsent on a miss, then invokes the
 * method on owner with no arguments. Two further maps for field lookups are declared alongside.
 */
package app.hook;

import app.ui.ComputeIfAbsentFunction;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.internal.Intrinsics;

public abstract class ReflectCache {

    public static final ConcurrentHashMap methodCaches = new ConcurrentHashMap<>();

    public static final ConcurrentHashMap playerFieldCache = new ConcurrentHashMap<>();

    public static final ConcurrentHashMap containerFieldCache = new ConcurrentHashMap<>();

    public static Object callNoArg(Object owner, String name) throws IllegalAccessException, InvocationTargetException {
        Intrinsics.checkNotNullParameter(owner, "owner");
        // A plain get comes first so a cache hit skips building the compute function. On a miss,
        // computeIfAbsent makes racing threads end up sharing one inner map.
        ConcurrentHashMap byClass = (ConcurrentHashMap) methodCaches.get(owner.getClass());
        if (byClass == null) {
            Object existing = methodCaches.computeIfAbsent(owner.getClass(), new ComputeIfAbsentFunction(new ClassWalkFunction(27, false), 3));
            Intrinsics.checkNotNullExpressionValue(existing, "computeIfAbsent(...)");
            byClass = (ConcurrentHashMap) existing;
        }
        Method method = (Method) byClass.get(name);
        if (method == null) {
            Class<?> ownerClass = owner.getClass();
            // The lookup function gets the owner's runtime class. A null result fails the not-null
            // check with an exception instead of being cached.
            Object existing = byClass.computeIfAbsent(name, new ComputeIfAbsentFunction(new ChainHook(ownerClass, 4, false), 4));
            Intrinsics.checkNotNullExpressionValue(existing, "computeIfAbsent(...)");
            method = (Method) existing;
        }
        // Passing null as the argument array means no arguments. An exception thrown by the target
        // arrives wrapped in InvocationTargetException.
        return method.invoke(owner, null);
    }

}
