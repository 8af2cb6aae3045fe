/*
 * Static helpers for string building, add-then-multiply hash steps used by LogRecord.hashCode,
 * logging through AppLogger, a synchronized weak-keyed map, and a null check that names its caller
 * in the exception.
 */
package app.ui;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class Util {
    /**
     * Integer.hashCode returns the int itself, so this is (seed + hash) * factor; overflow wraps
     * as usual for int hashes.
     */
    public static int combineIntHash(int seed, int hash, int factor) {
        return (Integer.hashCode(seed) + hash) * factor;
    }

    /**
     * Same step for a string; seed must be non-null or hashCode throws a NullPointerException.
     */
    public static int hashCombine(String seed, int hash, int factor) {
        return (seed.hashCode() + hash) * factor;
    }

    public static String concat3(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * Returns the builder rather than a string so callers can keep appending, as
     * LogRecord.toString does.
     */
    public static StringBuilder appendAll(String base, String first, String second, String third, String fourth) {
        return new StringBuilder(base).append(first).append(second).append(third).append(fourth);
    }

    /**
     * Keys are held weakly and drop out once otherwise unreachable; single calls are synchronized,
     * but iterating needs a lock on the returned map.
     */
    public static Map newSynchronizedWeakMap() {
        return Collections.synchronizedMap(new WeakHashMap<>());
    }

    /**
     * A value of 0 counts as missing and throws; any other value returns at once.
     */
    public static void checkNotNull(int value, String name) {
        if (value == 0) {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            String className = Intrinsics.class.getName();
            int index = 0;
            // Skip frames up to and through Intrinsics to find the calling method.
            while (!stackTrace[index].getClassName().equals(className)) {
                index++;
            }
            while (stackTrace[index].getClassName().equals(className)) {
                index++;
            }
            // The frame right after the last Intrinsics frame is taken as the caller, giving for
            // example "method pkg.Cls.run, parameter name" in the message.
            StackTraceElement element = stackTrace[index];
            NullPointerException npe = new NullPointerException(appendAll("Parameter specified as non-null is null: method ", element.getClassName(), ".", element.getMethodName(), ", parameter ").append(name).toString());
            throw npe;
        }
    }

    /**
     * The four parts are joined with no separators before being passed to AppLogger.warn.
     */
    public static void logMessage(String prefix, String action, String target, String reason) {
        AppLogger.warn(new StringBuilder(prefix).append(action).append(target).append(reason).toString());
    }

    /**
     * The throwable is appended through its toString, so the logged text carries its class name
     * and message but no stack trace.
     */
    public static void logError(String prefix, Throwable err) {
        AppLogger.warn(new StringBuilder(prefix).append(err).toString());
    }

    public static void appendPairs(StringBuilder sb, String first, String second, String third, String fourth) {
        sb.append(first);
        sb.append(second);
        sb.append(third);
        sb.append(fourth);
    }

    /**
     * Matches the exact runtime class name, so a subclass of the named class returns false; view
     * must be non-null.
     */
    public static boolean isViewClass(View view, String className) {
        return view.getClass().getName().equals(className);
    }
}
