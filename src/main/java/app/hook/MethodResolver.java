/*
 * Finds, by reflection, a refresh entry method whose parameters are exactly List,
 * SaasClientReqType, int and Function0, and the no-argument invoke method of its last parameter
 * type. findEntryMethod scans a class's declared methods and needs exactly one non-static void
 * match. resolveCallbackMethod checks a given method against the same list, then looks up invoke
 * on that method's final parameter type. Both make the method they return accessible, and they
 * throw IllegalStateException with a diagnostic message when the shape differs.
 */
package app.hook;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public abstract class MethodResolver {
    /**
     * The type names are fully qualified and in declaration order, and Class.getName reports the
     * primitive as "int". Because List.equals is used, both the order and the count must match.
     */
    public static final List expectedParams;

    static {
        String[] strArr = new String[4];
        strArr[0] = "java.util.List";
        strArr[1] = "com.dragon.read.component.shortvideo.data.saas.rpcmodel.SaasClientReqType";
        strArr[2] = "int";
        strArr[3] = "kotlin.jvm.functions.Function0";
        expectedParams = ArraysKt.asList(strArr);
    }

    public static Method resolveCallbackMethod(Method method) throws NoSuchMethodException {
        Class[] parameterTypes = method.getParameterTypes();
        Intrinsics.checkNotNullExpressionValue(parameterTypes, "getParameterTypes(...)");
        ArrayList arrayList = new ArrayList(parameterTypes.length);
        for (Class cls : parameterTypes) {
            arrayList.add(cls.getName());
        }
        // Any extra, missing or reordered parameter makes the name list unequal, and the error
        // message carries the method's generic signature.
        if (!arrayList.equals(expectedParams)) {
            throw new IllegalStateException(("个人视频刷新入口签名不符 | method=" + method.toGenericString()).toString());
        }
        Class[] parameterTypes2 = method.getParameterTypes();
        Intrinsics.checkNotNullExpressionValue(parameterTypes2, "getParameterTypes(...)");
        if (parameterTypes2.length == 0) {
            throw new NoSuchElementException("Array is empty.");
        }
        // getMethod with an empty type list looks only at public methods, inherited ones included,
        // and throws NoSuchMethodException when there is no invoke().
        Method methodGetMethod = parameterTypes2[parameterTypes2.length - 1].getMethod("invoke", new Class[0]);
        // The parameter count is already zero from the lookup, so in practice this rejects an
        // invoke that returns void or is static.
        if (methodGetMethod.getParameterCount() != 0 || Intrinsics.areEqual(methodGetMethod.getReturnType(), Void.TYPE) || Modifier.isStatic(methodGetMethod.getModifiers())) {
            throw new IllegalStateException(("个人视频刷新回调签名不符 | method=" + methodGetMethod.toGenericString()).toString());
        }
        methodGetMethod.setAccessible(true);
        return methodGetMethod;
    }

    public static Method findEntryMethod(Class cls) {
        Method[] declaredMethods = cls.getDeclaredMethods();
        Intrinsics.checkNotNullExpressionValue(declaredMethods, "getDeclaredMethods(...)");
        ArrayList arrayList = new ArrayList();
        for (Method method : declaredMethods) {
            // Static methods and non-void returns are filtered out before the parameter names are
            // compared.
            if (!Modifier.isStatic(method.getModifiers()) && Intrinsics.areEqual(method.getReturnType(), Void.TYPE)) {
                Class[] parameterTypes = method.getParameterTypes();
                Intrinsics.checkNotNullExpressionValue(parameterTypes, "getParameterTypes(...)");
                ArrayList arrayList2 = new ArrayList(parameterTypes.length);
                for (Class cls2 : parameterTypes) {
                    arrayList2.add(cls2.getName());
                }
                if (arrayList2.equals(expectedParams)) {
                    arrayList.add(method);
                }
            }
        }
        // Zero matches and several matches both fail, so no candidate is guessed at. The message
        // lists each candidate's generic signature, or an empty list when none matched.
        if (arrayList.size() == 1) {
            Method method2 = (Method) CollectionsKt.single(arrayList);
            method2.setAccessible(true);
            Intrinsics.checkNotNullExpressionValue(method2, "apply(...)");
            return method2;
        }
        String name = cls.getName();
        List list = expectedParams;
        ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            arrayList3.add(((Method) it.next()).toGenericString());
        }
        throw new IllegalStateException(("个人视频刷新入口匹配失败 | class=" + name + " | expected=" + list + " | candidates=" + arrayList3).toString());
    }
}
