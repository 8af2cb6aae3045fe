/*
 * Finds, by the shape of its signature, one static method of a settings page class in the app's
 * class loader and installs an interceptor on it. The method must return List and take a
 * non-interface first parameter and an interface second parameter. That interface's public methods
 * must include a no-argument method returning List and one returning String. Its no-argument
 * String getters other than getTitle are passed with fresh shared state to SettingsHookCallback.
 * findMatchingConstructor checks constructors against ctorParamTypes and a sample object's class,
 * and returns one only when exactly one matches.
 */
package app.hook;

import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import app.ui.AppLogger;
import app.ui.Util;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import xyz.minevo.hongguo.MainHook;

public abstract class SettingsHookInstaller {
    // Expected constructor parameter types; null entries match any type
    public static final List ctorParamTypes = ArraysKt.asList(new Class[]{
            String.class,
            String.class,
            String.class,
            String.class,
            null, null,         // two unspecified parameters
            Integer.TYPE,       // 7th param: int
            String.class,       // 8th param: String
            String.class,       // 9th param: String
            Boolean.TYPE,       // 10th param: boolean
            Boolean.TYPE        // 11th param: boolean
    });

    /**
     * Any failure, including no match or several matches, reaches the caller unchanged through
     * rethrow.
     */
    public static void installSettingsHook(MainHook mainHook, ClassLoader classLoader) {
        try {
            // The class is loaded without being initialized; forName throws if it is absent.
            Class kmpSettingsKt = Class.forName("com.dragon.read.kmp.mine.settings.ui.KmpSettingsPageKt", false, classLoader);
            Method[] settingsMethods = kmpSettingsKt.getDeclaredMethods();
            Intrinsics.checkNotNullExpressionValue(settingsMethods, "getDeclaredMethods(...)");
            Method targetMethod = null;
            boolean found = false;

            // Scanning continues past the first hit, so a second match throws instead of an
            // arbitrary method being hooked.
            for (Method method : settingsMethods) {
                Class[] paramTypes = method.getParameterTypes();
                boolean isStaticList = Modifier.isStatic(method.getModifiers()) && Intrinsics.areEqual(method.getReturnType(), List.class);
                boolean hasMatchingFields = paramTypes.length == 2 && !paramTypes[0].isInterface() && paramTypes[1].isInterface();

                if (isStaticList && hasMatchingFields) {
                    // getMethods includes inherited public methods, so getters declared on a
                    // superinterface also count.
                    Method[] interfaceMethods = paramTypes[1].getMethods();
                    Intrinsics.checkNotNullExpressionValue(interfaceMethods, "getMethods(...)");
                    boolean hasSettingsItems = false;

                    // Check interface for a list-returning method
                    for (Method ifaceMethod : interfaceMethods) {
                        if (ifaceMethod.getParameterCount() == 0 && Intrinsics.areEqual(ifaceMethod.getReturnType(), List.class)) {
                            hasSettingsItems = true;
                            break;
                        }
                    }

                    if (hasSettingsItems) {
                        // The same public method list is scanned again, this time for a
                        // no-argument String getter.
                        Method[] declaredMethods = paramTypes[1].getMethods();
                        Intrinsics.checkNotNullExpressionValue(declaredMethods, "getMethods(...)");
                        boolean foundResultMethods = false;
                        for (Method rowsBuilder : declaredMethods) {
                            if (rowsBuilder.getParameterCount() == 0 && Intrinsics.areEqual(rowsBuilder.getReturnType(), String.class)) {
                                foundResultMethods = true;
                                break;
                            }
                        }

                        if (foundResultMethods) {
                            if (found) {
                                throw new IllegalArgumentException("Array contains more than one matching element.");
                            }
                            targetMethod = method;
                            found = true;
                        }
                    }
                }
            }

            if (!found) {
                throw new NoSuchElementException("Array contains no element matching the predicate.");
            }
            AppLogger.info("设置首页自动查询: " + kmpSettingsKt.getName() + "." + targetMethod.getName());
            // For example, an interface with getTitle, getKey and getLabel returning String yields
            // getKey and getLabel.
            Method[] rowMethods = targetMethod.getParameterTypes()[1].getMethods();
            Intrinsics.checkNotNullExpressionValue(rowMethods, "getMethods(...)");
            List<Method> stringMethods = new ArrayList<>();
            for (Method getter : rowMethods) {
                if (getter.getParameterCount() == 0 && Intrinsics.areEqual(getter.getReturnType(), String.class)
                        && !Intrinsics.areEqual(getter.getName(), "getTitle")) {
                    stringMethods.add(getter);
                }
            }
            // The set and map are created once here and passed to the single callback, so they
            // persist across every call of the hooked method.
            HashSet seen = new HashSet<>();
            Map map = Util.newSynchronizedWeakMap();
            XposedModule module = (XposedModule) mainHook;
            module.hook(targetMethod).setId("settingsOrderedRows").setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                    .intercept(new SettingsHookCallback(stringMethods, seen, classLoader, map, mainHook, kmpSettingsKt, 1));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * A constructor matches when it has exactly as many parameters as ctorParamTypes, its sixth
     * parameter is exactly the input's class and not an interface, and every non-null entry equals
     * the parameter type at the same position. A subclass of that type does not match, and zero or
     * several matches both give null.
     */
    public static Constructor findMatchingConstructor(Class clazz, Object input) {
        Constructor[] constructors = clazz.getDeclaredConstructors();
        Intrinsics.checkNotNullExpressionValue(constructors, "getDeclaredConstructors(...)");
        List<Constructor> matchingConstructors = new ArrayList();
        for (Constructor ctor : constructors) {
            Class[] parameterTypes = ctor.getParameterTypes();
            boolean matchesCount = parameterTypes.length == ctorParamTypes.size();

            // parameterTypes[5] is read only after the count check has guaranteed eleven
            // parameters.
            if (matchesCount && !parameterTypes[5].isInterface() && Intrinsics.areEqual(parameterTypes[5], input.getClass())) {
                IntRange indices = CollectionsKt.getIndices(ctorParamTypes);
                boolean allTypesMatch = true;
                Iterator it = indices.iterator();
                while (it.hasNext()) {
                    int index = ((IntIterator) it).nextInt();
                    Object expectedType = ctorParamTypes.get(index);
                    if (expectedType != null && !Intrinsics.areEqual(expectedType, parameterTypes[index])) {
                        allTypesMatch = false;
                        break;
                    }
                }
                if (allTypesMatch) {
                    matchingConstructors.add(ctor);
                }
            }
        }

        // Ambiguity is treated the same as absence, so the caller never gets an arbitrary
        // constructor.
        switch (matchingConstructors.size()) {
            case 0:
                return null;

            case 1:
                return matchingConstructors.get(0);

            default:
                return null;

        }
    }

    // Rethrows checked exceptions without wrapping them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets checked exceptions leave installSettingsHook without a throws
        // clause; the declared return value is never produced.
        throw (T) thrown;
    }
}
