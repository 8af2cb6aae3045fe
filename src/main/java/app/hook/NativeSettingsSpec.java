/*
 * Stateless spec whose toString reports an empty method set, empty class names and a native-arrow
 * style; every instance equals every other and all share one constant hash code, so equals and
 * hashCode agree.
 */
package app.hook;

import kotlin.collections.EmptySet;

// 固定取值的本机设置规格
public final class NativeSettingsSpec {

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof NativeSettingsSpec) {
                EmptySet listMethods = EmptySet.INSTANCE;
                if (listMethods.equals(listMethods)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 1296837331 * 31 * 31;
    }

    @Override
    public final String toString() {
        return "NativeSettingsSpec(listMethods=" + EmptySet.INSTANCE
                + ", itemClass=, clickClass=, checkedClass=null, style=native-arrow, callbackClass=, callbackMethod=)";
    }

}
