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
import t.b_2;
import app.rules.k_2;
import y.h_2;

/**
 * Decides whether targetClass, or a class assignable to it, is tied to the given method, and
 * stores the answer in result.element. Mode 0 checks constructor entries from the method lookup. Any
 * other mode checks the classes of the method's callers.
 */
public final class SubclassMatcher implements Function1
{
    public final int mode;
    public final Ref.BooleanRef result;
    public final Method method;
    public final ProbeContext owner;
    public final Class targetClass;

    public SubclassMatcher(Ref.BooleanRef holder, Method method, ProbeContext owner, Class cls, int i)
    {
        this.mode = i;
        this.result = holder;
        this.method = method;
        this.owner = owner;
        this.targetClass = cls;
    }

    @Override
    public final Object invoke(Object bridgeObject) {
        int mode = this.mode;
        DexKitBridge bridge = (DexKitBridge) bridgeObject;
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(bridge, "dex");
                b_2 query = new b_2();

                // The filter pins the method by declaring class name, name, parameter types and
                // return type, so overloads with other signatures are not matched.
                k_2 filter = new k_2();
                Method method = this.method;

                filter.z(method.getDeclaringClass().getName());
                String name = method.getName();
                Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                filter.A(name);
                Class[] parameterTypes = method.getParameterTypes();
                filter.D(Arrays.copyOf(parameterTypes, parameterTypes.length));
                Class returnType = method.getReturnType();
                Intrinsics.checkNotNullExpressionValue(returnType, "getReturnType(...)");
                filter.F(returnType);
                query.d = filter;

                // A null entry means the bridge found no method with this signature.
                Object methodResult = bridge.e(query).b();
                h_2 methodEntry = (h_2) methodResult;
                // Without method data the check counts as a match
                boolean found = true;
                if (methodEntry != null) {
                    found = false;
                    y.i candidates = (y.i) methodEntry.e.a();
                    if (candidates == null || !candidates.isEmpty()) {
                        Iterator iterator = candidates.iterator();
                        while (true) {
                            if (!iterator.hasNext()) {
                                break;
                            }
                            Object candidate = iterator.next();
                            h_2 candidateMethod = (h_2) candidate;
                            // Only entries named "<init>" count, so only constructors are
                            // examined.
                            if (Intrinsics.areEqual(candidateMethod.b().b, "<init>")) {
                                String candidateName = candidateMethod.b().a;
                                ClassLoader classLoader = this.owner.classLoader;
                                Class candidateClass = null;
                                Object overriderClass = null;
                                // Load the class without initializing it; a failed load leaves it null
                                if (candidateName != null && !StringsKt.isBlank(candidateName))
                                {
                                    Object forName;
                                    try
                                    {
                                        forName = Class.forName(candidateName, false, classLoader);
                                    }
                                    catch (Throwable th)
                                    {
                                        // Catching Throwable makes ClassNotFoundException and
                                        // linkage errors both count as a failed load, so the
                                        // candidate is skipped instead of aborting the search.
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
                                    continue;
                                }

                                // isAssignableFrom is also true for targetClass itself and for any
                                // subclass or implementer, so an exact match counts.
                                if (this.targetClass.isAssignableFrom(candidateClass)) {
                                    found = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                // The first assignable class ends the search. Blank or unloadable names are
                // skipped without settling the result.
                this.result.element = found;
                break;
            default:
                Intrinsics.checkNotNullParameter(bridge, "dex");
                b_2 query1 = new b_2();

                k_2 filter1 = new k_2();
                Method method1 = this.method;

                filter1.z(method1.getDeclaringClass().getName());
                String name1 = method1.getName();
                Intrinsics.checkNotNullExpressionValue(name1, "getName(...)");
                filter1.A(name1);
                Class[] parameterTypes1 = method1.getParameterTypes();
                filter1.D(Arrays.copyOf(parameterTypes1, parameterTypes1.length));
                Class returnType1 = method1.getReturnType();
                Intrinsics.checkNotNullExpressionValue(returnType1, "getReturnType(...)");
                filter1.F(returnType1);
                query1.d = filter1;

                Object methodResult1 = bridge.e(query1).b();
                h_2 methodEntry1 = (h_2) methodResult1;
                // Unlike mode 0, a missing method entry or an empty or null caller list leaves
                // this false.
                boolean subclassFound = false;
                if (methodEntry1 != null) {
                    Object callers = methodEntry1.f.a();
                    List items = (List) callers;
                    if (items != null && !items.isEmpty()) {
                        Iterator iterator = items.iterator();
                        while (true) {
                            if (!iterator.hasNext()) {
                                break;
                            }
                            Object caller = iterator.next();
                            y.j callerEntry = (y.j) caller;
                            // The caller's declaring class name is loaded the same way as a
                            // constructor's class in mode 0.
                            String callerClassName = callerEntry.a.b().c;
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

                            if (this.targetClass.isAssignableFrom(callerClass)) {
                                subclassFound = true;
                                break;
                            }
                        }
                    }
                }
                this.result.element = subclassFound;
                break;
        }
        return Unit.INSTANCE;
    }
}
