/*
 * Holds the one-argument bodies behind the reflective caches: the superclass step, a fresh
 * per-class method map, and two field scans over a class and its superclasses. Results are
 * returned to the caller's cache and are not stored here, so invoke can run again for the same
 * class with the same outcome.
 */
package app.hook;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function1;

/**
 * A one-argument function picked by kind, used for class walks and as the loader of the
 * computeIfAbsent caches (wrapped in ComputeIfAbsentFunction). The flag is kept as given; no kind reads it.
 */
public final class ClassWalkFunction implements Function1 {
    /**
     * Only 26, 27 and 28 are named cases; every other value runs the engine-field search.
     */
    public final int kind;
    public final boolean flag;

    public ClassWalkFunction(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object input) {
        switch (this.kind) {
            case 26:
                // getSuperclass is null for Object, interfaces and primitives, which ends a
                // superclass walk.
                return ((Class) input).getSuperclass();
            case 27:
                // A fresh per-class map, filled by method name.
                return new ConcurrentHashMap();
            case 28: {
                // Every WeakReference field of the class and its superclasses, static or not.
                ArrayList fields = new ArrayList();
                // Stops before Object, so Object's own fields are never scanned. getDeclaredFields
                // also returns private fields, which getFields would miss.
                for (Class cls = (Class) input; cls != null && cls != Object.class; cls = cls.getSuperclass()) {
                    for (Field field : cls.getDeclaredFields()) {
                        // Matches fields typed WeakReference or a subclass of it. A field declared
                        // as Object is not matched, even if it holds a WeakReference.
                        if (WeakReference.class.isAssignableFrom(field.getType())) {
                            fields.add(field);
                        }
                    }
                }
                return fields;
            }
            default: {
                // The first instance field, in the class or a superclass, that holds the player's
                // TTVideoEngine. None gives a holder with a null field, so the miss is cached too.
                for (Class cls = (Class) input; cls != null && cls != Object.class; cls = cls.getSuperclass()) {
                    for (Field field : cls.getDeclaredFields()) {
                        // The type test walks the field type's own superclass chain, so a field
                        // typed as a subclass of the engine class matches too.
                        if (!Modifier.isStatic(field.getModifiers()) && isEngineType(field.getType())) {
                            try {
                                // If access cannot be granted, the search moves on to the next
                                // candidate instead of failing.
                                field.setAccessible(true);
                            } catch (Throwable ignored) {
                                continue;
                            }
                            return new FieldLookupResult(field);
                        }
                    }
                }
                return new FieldLookupResult(null);
            }
        }
    }

    /**
     * Compares names rather than Class objects, so no Class for the engine is needed here. Only
     * superclasses are checked, not interfaces; a null type gives false.
     */
    public static boolean isEngineType(Class type) {
        for (Class cls = type; cls != null; cls = cls.getSuperclass()) {
            if (cls.getName().equals("com.ss.ttvideoengine.TTVideoEngine")) {
                return true;
            }
        }
        return false;
    }
}
