/*
 * Checks a reflected host Method against the dex index. signature turns the Method into a matcher
 * that pins exactly that method, one marker condition is added to it, and found asks the bridge
 * whether anything matches.
 */
package app.hook;

import java.lang.reflect.Method;

import kotlin.collections.CollectionsKt;

import org.luckypray.dexkit.DexKitBridge;
import org.luckypray.dexkit.query.FindMethod;
import org.luckypray.dexkit.query.enums.StringMatchType;
import org.luckypray.dexkit.query.matchers.MethodMatcher;

// Tells, through DexKit, whether a host method's code carries a marker: a call to a method of a
// given name, or a given string constant.
public final class DexViewLocator {
    public final DexKitBridge bridge;

    public DexViewLocator(DexKitBridge bridge) {
        this.bridge = bridge;
    }

    // True when the method calls a method named invokedName.
    public boolean isMarkedMethod(String invokedName, Method method) {
        // A method that fits the signature but makes no such call gives an empty result, so false.
        return found(signature(method).addInvoke(new MethodMatcher().name(invokedName)));
    }

    // True when the method uses a string constant that contains marker.
    public boolean isStringMarked(String marker, Method method) {
        // Contains match: the marker counts even when it sits inside a longer string constant.
        return found(signature(method).usingStrings(CollectionsKt.listOf(marker), StringMatchType.Contains));
    }

    // Pins the method by declaring class, name, parameter types and return type.
    public static MethodMatcher signature(Method method) {
        // Parameter and return types must match exactly, so overloads with the same name stay
        // apart.
        return new MethodMatcher().declaredClass(method.getDeclaringClass().getName()).name(method.getName()).paramTypes(method.getParameterTypes()).returnType(method.getReturnType());
    }

    public boolean found(MethodMatcher matcher) {
        FindMethod query = new FindMethod();
        query.matcher = matcher;
        // Only emptiness is tested, so several hits still give true.
        return !this.bridge.findMethod(query).isEmpty();
    }
}
