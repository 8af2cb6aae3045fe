/*
 * Stand-in for Compose's MutableState, as the host app bundles it: the sidebar's list state that
 * the module reads (getValue) and sets (setValue).
 */
package androidx.compose.runtime;

public interface MutableState {
    Object getValue();

    void setValue(Object value);
}
