/*
 * Helpers for reading class structure with reflection and for resolving a method name through a
 * DexQueryRunner query. Lookups never throw to the caller: listDeclaredMethods turns a reflection
 * failure into a logged warning and an empty list, and resolveMask turns a failed query into an
 * empty result. resolveMask builds a FindMethod through FieldMatcher, runs it under a key, then
 * hands the matches to pickUniqueCandidate, which yields a name only when exactly one distinct
 * name remains.
 */
package app.hook;

import app.dexkit.DexQueryRunner;
import app.ui.AppLogger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Result;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import org.luckypray.dexkit.query.FindMethod;
import org.luckypray.dexkit.wrap.DexMethod;

public abstract class ReflectionUtils {

    /**
     * These are the primitive class objects, such as boolean.class, not the boxed wrapper classes.
     */
    public static final Class BOOLEAN_TYPE;
    public static final Class INT_TYPE;
    public static final Class VOID_TYPE;

    static {
        Class type = Boolean.TYPE;
        BOOLEAN_TYPE = type;
        Class type2 = Integer.TYPE;
        INT_TYPE = type2;
        Class type3 = Void.TYPE;
        VOID_TYPE = type3;
    }

    // Returns the declared methods, or an empty list when reflection fails.
    public static List listDeclaredMethods(Class clazz) {
        Object result;
        try {
            Method[] declaredMethods = clazz.getDeclaredMethods();
            result = ArraysKt.toList(declaredMethods);
        } catch (Throwable e1) {
            result = new Result.Failure(e1);
        }
        if ((result instanceof Result.Failure ? ((Result.Failure) result).exception : null) != null) {
            AppLogger.warn("结构解析：读取声明方法失败 ".concat(clazz.getName()));
            result = EmptyList.INSTANCE;
        }
        return (List) result;
    }

    /**
     * A blank component name returns null before any query runs; otherwise the key is formed as
     * prefix, then ":structural:mask:", then the name, for example "p:structural:mask:Foo".
     */
    public static String resolveMask(DexQueryRunner dexQueryRunner, String componentName, String keyPrefix) {
        if (StringsKt.isBlank(componentName)) {
            return null;
        }
        Object result;
        try {
            String key = keyPrefix + ":structural:mask:" + componentName;
            Function1 interceptor = new FieldMatcher(1, componentName, false);
            FindMethod methodQuery = new FindMethod();
            interceptor.invoke(methodQuery);
            result = dexQueryRunner.findMethods(key, methodQuery);
        } catch (Throwable e2) {
            result = new Result.Failure(e2);
        }
        // A failed query becomes an empty list, which pickUniqueCandidate turns into null.
        return pickUniqueCandidate((List) (result instanceof Result.Failure ? EmptyList.INSTANCE : result), "mask");
    }

    // Returns the only distinct candidate name, or null when there is none or more than one.
    public static String pickUniqueCandidate(List list, String label) {
        ArrayList mutableList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator it = list.iterator();
        while (it.hasNext()) {
            // Every element must be a DexMethod; any other type throws ClassCastException here.
            mutableList.add(((DexMethod) it.next()).getName());
        }
        // Overloads share a name, so DexMethods named "a", "a" collapse to ["a"] and "a" is
        // returned, while "a", "b" log a warning and return null.
        List candidates = CollectionsKt.distinct(mutableList);
        if (candidates.size() == 1) {
            return (String) CollectionsKt.first(candidates);
        }
        if (candidates.size() > 1) {
            AppLogger.warn("结构解析：" + label + " 候选不唯一 " + candidates);
            return null;
        }
        return null;
    }

}
