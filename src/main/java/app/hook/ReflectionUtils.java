package app.hook;

import app.dexkit.DexQueryRunner;
import app.match.ClassEntry2;
import app.query.MethodQuery;
import app.ui.AppLogger;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Static reflection helpers. Lookup failures here are caught and logged or swallowed rather than
 * thrown to the caller.
 */
public abstract class ReflectionUtils {

    /**
     * Primitive class objects shared so callers can match parameter and return types against them
     * directly.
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
            result = c.h_2.Z0(declaredMethods);
        } catch (Throwable e1) {
            result = new b.c_2(e1);
        }
        if (b.d_2.a(result) != null) {
            File file = AppLogger.currentFile;
            AppLogger.warn("结构解析：读取声明方法失败 ".concat(clazz.getName()));
            result = c.s_2.a;
        }
        return (List) result;
    }

    public static String resolveMask(DexQueryRunner dexQueryRunner, String componentName, String keyPrefix) {
        // Names rejected by this check return null before any query runs.
        if (q.e.I(componentName)) {
            return null;
        }
        Object result;
        try {
            // findMethods receives this key with the query. For example, prefix "v1" and name
            // "Foo" give "v1:structural:mask:Foo".
            String key = keyPrefix + ":structural:mask:" + componentName;
            k.l_2 interceptor = new FieldMatcher(1, componentName, false);
            MethodQuery methodQuery = new MethodQuery();
            interceptor.c(methodQuery);
            result = dexQueryRunner.findMethods(key, methodQuery);
        } catch (Throwable e2) {
            result = new b.c_2(e2);
        }
        // A query that threw does not propagate; its result is replaced before a candidate is
        // picked.
        return pickUniqueCandidate((List) (result instanceof b.c_2 ? c.s_2.a : result), "mask");
    }

    // Returns the only distinct candidate name, or null when there is none or more than one.
    public static String pickUniqueCandidate(List list, String label) {
        ArrayList mutableList = new ArrayList<>(c.l_2.Y0(list));
        Iterator it = list.iterator();
        while (it.hasNext()) {
            // Every element must be a ClassEntry2; any other type throws ClassCastException here.
            mutableList.add(((ClassEntry2) it.next()).name);
        }
        List candidates = c.j.f1(mutableList);
        // Several candidates are logged with the label and rejected. None is rejected silently.
        if (candidates.size() == 1) {
            return (String) c.j.j1(candidates);
        }
        if (candidates.size() > 1) {
            File file = AppLogger.currentFile;
            AppLogger.warn("结构解析：" + label + " 候选不唯一 " + candidates);
            return null;
        }
        return null;
    }

}
