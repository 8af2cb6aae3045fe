/*
 * Builds, on each invoke, a deduplicated list of method names from targetClass's declared methods
 * that pass a mode-specific signature test and a marker check run through the DexViewLocator.
 * Nothing is cached, so every call lists and filters the methods again.
 */
package app.hook;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

// Collects the names of void methods of the target class that match a given marker.
public final class MethodNameCollector implements Function0 {
    /**
     * Picks the filter. 0 keeps no-argument void methods that isMarkedMethod ties to "setRadius".
     * 1 keeps void methods with exactly one primitive boolean parameter that isStringMarked ties
     * to "key_is_reader_cot_outter_mode". Any other value keeps no-argument void methods that
     * isStringMarked ties to "enterMultipleSpeed".
     */
    public final int mode;
    public final DexViewLocator finder;
    public final Class targetClass;

    public MethodNameCollector(DexViewLocator finder, Class targetClass, int mode) {
        this.mode = mode;
        this.finder = finder;
        this.targetClass = targetClass;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                Iterable listMethods = ReflectionUtils.listDeclaredMethods(this.targetClass);
                DexViewLocator dexViewLocator = this.finder;
                ArrayList arrayList = new ArrayList();
                for (Object obj : listMethods) {
                    Method method = (Method) obj;
                    // Void.TYPE is the primitive void class, so only methods declared void pass.
                    // The cheap signature tests come before the marker lookup, so the lookup runs
                    // only for methods whose signature already fits.
                    if (Intrinsics.areEqual(method.getReturnType(), Void.TYPE) && method.getParameterCount() == 0 && dexViewLocator.isMarkedMethod("setRadius", method)) {
                        arrayList.add(obj);
                    }
                }
                // collectionSizeOrDefault returns the real size for a Collection, so the name list
                // is sized to the number of matches.
                ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    arrayList2.add(((Method) it.next()).getName());
                }
                // distinct drops repeated names and keeps first-seen order. If no method matches,
                // the result is an empty list.
                return CollectionsKt.distinct(arrayList2);
            case 1:
                Iterable listMethods2 = ReflectionUtils.listDeclaredMethods(this.targetClass);
                DexViewLocator dexViewLocator2 = this.finder;
                ArrayList arrayList3 = new ArrayList();
                for (Object obj2 : listMethods2) {
                    Method method2 = (Method) obj2;
                    // Arrays.equals compares element by element against a one-element array
                    // holding Boolean.TYPE, so a Boolean wrapper parameter or any second parameter
                    // fails the test.
                    if (Intrinsics.areEqual(method2.getReturnType(), Void.TYPE) && Arrays.equals(method2.getParameterTypes(), new Class[]{Boolean.TYPE}) && dexViewLocator2.isStringMarked("key_is_reader_cot_outter_mode", method2)) {
                        arrayList3.add(obj2);
                    }
                }
                ArrayList arrayList4 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList3, 10));
                Iterator it2 = arrayList3.iterator();
                while (it2.hasNext()) {
                    arrayList4.add(((Method) it2.next()).getName());
                }
                return CollectionsKt.distinct(arrayList4);
            default:
                Iterable listMethods3 = ReflectionUtils.listDeclaredMethods(this.targetClass);
                DexViewLocator dexViewLocator3 = this.finder;
                ArrayList arrayList5 = new ArrayList();
                for (Object obj3 : listMethods3) {
                    Method method3 = (Method) obj3;
                    if (Intrinsics.areEqual(method3.getReturnType(), Void.TYPE) && method3.getParameterCount() == 0 && dexViewLocator3.isStringMarked("enterMultipleSpeed", method3)) {
                        arrayList5.add(obj3);
                    }
                }
                ArrayList arrayList6 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList5, 10));
                Iterator it3 = arrayList5.iterator();
                while (it3.hasNext()) {
                    arrayList6.add(((Method) it3.next()).getName());
                }
                // The default branch builds its result the same way as modes 0 and 1: filter, map
                // to names, then deduplicate.
                return CollectionsKt.distinct(arrayList6);
        }
    }
}
