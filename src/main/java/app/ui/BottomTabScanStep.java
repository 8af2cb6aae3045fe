/*
 * Bundles several single-argument steps used while scanning tab bars by reflection into one
 * Function1 chosen by kind. The steps are: labelling a tab, stepping to a superclass, expanding
 * classes and methods into sequences, and testing an interface.
 */
package app.ui;

import android.view.View;

import app.hook.BottomTab;

import java.lang.reflect.Method;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

/**
 * The one-argument steps of the bottom-tab scan, picked by kind: 14 names a tab for the log, 15
 * and 16 step to the superclass, 17 and 18 give a class's declared methods and a method's
 * parameter types as sequences for flatMap, and 19 tests for a view contract. Each kind expects
 * its own input type and fails with a ClassCastException otherwise.
 */
public final class BottomTabScanStep implements Function1 {
    public final int kind;

    public BottomTabScanStep(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object input) {
        switch (this.kind) {
            case 14: {
                // A tab without a unique key is listed as null, so the log still shows its slot.
                BottomTab tab = (BottomTab) input;
                // The literal "null" appears only when the tab itself is null; otherwise the key
                // is returned as stored.
                return tab != null ? tab.key : "null";
            }
            case 15:
            case 16:
                // getSuperclass is null for Object, which ends the walk.
                return ((Class) input).getSuperclass();
            case 17:
                // getDeclaredMethods lists only the class's own methods, so inherited ones are
                // reached by walking superclasses with kind 15 or 16.
                return ArraysKt.asSequence(((Class) input).getDeclaredMethods());
            case 18:
                return ArraysKt.asSequence(((Method) input).getParameterTypes());
            default: {
                // A view contract is an interface with a public no-arg getView() returning a View.
                Class type = (Class) input;
                if (!type.isInterface()) {
                    return false;
                }
                // getMethods also includes public methods inherited from superinterfaces, so a
                // getView declared in a parent interface counts.
                for (Method method : type.getMethods()) {
                    // A return type of View or any subclass matches, for example TextView
                    // getView(). getView(int) does not match.
                    if (method.getName().equals("getView") && method.getParameterCount() == 0 && View.class.isAssignableFrom(method.getReturnType())) {
                        return true;
                    }
                }
                return false;
            }
        }
    }
}
