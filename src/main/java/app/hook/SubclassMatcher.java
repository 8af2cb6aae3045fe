/*
 * Answers, for one reflected method, whether it references a class compatible with targetClass,
 * using DexKit's dex index of the app. invoke receives the bridge and builds a query from the
 * method's declaring class, name, parameter types and return type. It takes the first matching
 * method entry and scans either the constructors it invokes or the fields it uses. Each class name
 * is loaded through the owner's class loader, and the scan stops at the first class that
 * targetClass accepts. The answer is written into the shared BooleanRef, which the caller reads
 * after invoke returns.
 */
package app.hook;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import org.luckypray.dexkit.DexKitBridge;
import org.luckypray.dexkit.query.FindMethod;
import org.luckypray.dexkit.query.matchers.MethodMatcher;
import org.luckypray.dexkit.result.MethodData;
import org.luckypray.dexkit.result.MethodDataList;
import org.luckypray.dexkit.result.UsingFieldData;

/**
 * Decides whether targetClass, or a class assignable to it, is tied to the given method, and
 * stores the answer in result.element. Mode 0 checks constructor entries from the method lookup. Any
 * other mode checks the types of the fields the method uses.
 */
public final class SubclassMatcher implements Function1
{
    /**
     * Zero selects the constructor scan; every other value selects the field-type scan.
     */
    public final int mode;
    /**
     * Each invoke overwrites element instead of combining it with an earlier answer, so the holder
     * only reflects the most recent call.
     */
    public final Ref.BooleanRef result;
    public final Method method;
    /**
     * Only its classLoader is read, to resolve class names reported by the dex index.
     */
    public final ProbeContext owner;
    public final Class targetClass;

    /**
     * The parameter order differs from the field order: holder becomes result and the trailing int
     * becomes mode.
     */
    public SubclassMatcher(Ref.BooleanRef holder, Method method, ProbeContext owner, Class cls, int i)
    {
        this.mode = i;
        this.result = holder;
        this.method = method;
        this.owner = owner;
        this.targetClass = cls;
    }

    /**
     * A non-bridge argument fails the cast with ClassCastException, and a null argument passes the
     * cast but then fails checkNotNullParameter with a NullPointerException.
     */
    @Override
    public final Object invoke(Object bridgeObject) {
        int mode = this.mode;
        DexKitBridge bridge = (DexKitBridge) bridgeObject;
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(bridge, "dex");
                FindMethod query = new FindMethod();

                MethodMatcher filter = new MethodMatcher();
                Method method = this.method;

                // getName gives the binary name, so a nested declaring class is matched in its
                // Outer$Inner form.
                filter.declaredClass(method.getDeclaringClass().getName());
                String name = method.getName();
                Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                filter.name(name);
                Class[] parameterTypes = method.getParameterTypes();
                // The copy hands the vararg a fresh array rather than the reflection result.
                filter.paramTypes(Arrays.copyOf(parameterTypes, parameterTypes.length));
                Class returnType = method.getReturnType();
                Intrinsics.checkNotNullExpressionValue(returnType, "getReturnType(...)");
                filter.returnType(returnType);
                query.matcher = filter;

                // If several indexed methods match the filter, only the first is examined; if none
                // match, methodEntry is null.
                Object methodResult = bridge.findMethod(query).firstOrNull();
                MethodData methodEntry = (MethodData) methodResult;
                // Without method data the check counts as a match
                boolean found = true;
                if (methodEntry != null) {
                    // Once the method is found, a null or empty invoke list leaves the answer
                    // false.
                    found = false;
                    MethodDataList candidates = methodEntry.getInvokes();
                    if (candidates != null && !candidates.isEmpty()) {
                        Iterator iterator = candidates.iterator();
                        while (true) {
                            if (!iterator.hasNext()) {
                                break;
                            }
                            Object candidate = iterator.next();
                            MethodData candidateMethod = (MethodData) candidate;
                            // Only constructor calls are considered, so a call to an ordinary
                            // method of a matching class does not count.
                            if (Intrinsics.areEqual(candidateMethod.getName(), "<init>")) {
                                String candidateName = candidateMethod.getClassName();
                                ClassLoader classLoader = this.owner.classLoader;
                                Class candidateClass = null;
                                Object overriderClass = null;
                                // Load the class without initializing it; a failed load leaves it null
                                if (candidateName != null && !StringsKt.isBlank(candidateName))
                                {
                                    Object forName;
                                    try
                                    {
                                        // Passing false keeps static initializers of the loaded
                                        // class from running during the check.
                                        forName = Class.forName(candidateName, false, classLoader);
                                    }
                                    catch (Throwable th)
                                    {
                                        // Catching Throwable also absorbs linkage errors, and
                                        // wrapping the error lets the instanceof test below drop
                                        // it, so a failed load leaves the class null.
                                        forName = new Result.Failure(th);
                                    }
                                    if (!(forName instanceof Result.Failure))
                                    {
                                        overriderClass = forName;
                                    }
                                    candidateClass = (Class) overriderClass;
                                }
                                if (candidateClass == null)
                                {
                                    // A class that cannot be loaded is skipped rather than ending
                                    // the scan.
                                    continue;
                                }

                                // For example, with targetClass java.util.List and a constructor
                                // of java.util.ArrayList, the test is true; with the roles
                                // reversed it would be false. The same class also passes.
                                if (this.targetClass.isAssignableFrom(candidateClass)) {
                                    found = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                // Stored only after the scan, so readers never see a partly computed answer.
                this.result.element = found;
                break;
            // Reached for any mode other than zero, such as 1 or -1.
            default:
                Intrinsics.checkNotNullParameter(bridge, "dex");
                FindMethod query1 = new FindMethod();

                MethodMatcher filter1 = new MethodMatcher();
                Method method1 = this.method;

                // This query is identical to mode 0, so both modes resolve the same method entry.
                filter1.declaredClass(method1.getDeclaringClass().getName());
                String name1 = method1.getName();
                Intrinsics.checkNotNullExpressionValue(name1, "getName(...)");
                filter1.name(name1);
                Class[] parameterTypes1 = method1.getParameterTypes();
                filter1.paramTypes(Arrays.copyOf(parameterTypes1, parameterTypes1.length));
                Class returnType1 = method1.getReturnType();
                Intrinsics.checkNotNullExpressionValue(returnType1, "getReturnType(...)");
                filter1.returnType(returnType1);
                query1.matcher = filter1;

                Object methodResult1 = bridge.findMethod(query1).firstOrNull();
                MethodData methodEntry1 = (MethodData) methodResult1;
                // Unlike mode 0, a missing method entry or an empty or null field-use list leaves
                // this false.
                boolean subclassFound = false;
                if (methodEntry1 != null) {
                    Object callers = methodEntry1.getUsingFields();
                    List items = (List) callers;
                    if (items != null && !items.isEmpty()) {
                        Iterator iterator = items.iterator();
                        while (true) {
                            if (!iterator.hasNext()) {
                                break;
                            }
                            Object caller = iterator.next();
                            UsingFieldData callerEntry = (UsingFieldData) caller;
                            // The used field's type name is loaded the same way as a
                            // constructor's class in mode 0.
                            String callerClassName = callerEntry.getField().getTypeName();
                            // A primitive field type such as int cannot be loaded by
                            // Class.forName, so it ends up null and is skipped.
                            ClassLoader classLoader = this.owner.classLoader;
                            Class callerClass = null;
                            Object overriderClass = null;
                            // Load the class without initializing it; a failed load leaves it null
                            if (callerClassName != null && !StringsKt.isBlank(callerClassName)) {
                                Object forName;
                                try {
                                    forName = Class.forName(callerClassName, false, classLoader);
                                } catch (Throwable th) {
                                    forName = new Result.Failure(th);
                                }
                                if (!(forName instanceof Result.Failure)) {
                                    overriderClass = forName;
                                }
                                callerClass = (Class) overriderClass;
                            }
                            if (callerClass == null) {
                                continue;
                            }

                            // A field whose declared type is a subtype of targetClass, or
                            // targetClass itself, counts as a match.
                            if (this.targetClass.isAssignableFrom(callerClass)) {
                                subclassFound = true;
                                break;
                            }
                        }
                    }
                }
                // Written even when methodEntry1 is null, which resets any earlier true to false.
                this.result.element = subclassFound;
                break;
        }
        // The answer travels only through result; the return value is the Kotlin Unit required by
        // Function1.
        return Unit.INSTANCE;
    }
}
