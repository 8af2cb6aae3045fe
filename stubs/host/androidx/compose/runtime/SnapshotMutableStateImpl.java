/*
 * Stand-in for Compose's MutableState implementation (the class the host's states are): holds one
 * value.
 */
package androidx.compose.runtime;

public final class SnapshotMutableStateImpl implements MutableState {
    private Object value;

    public SnapshotMutableStateImpl(Object value) {
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public void setValue(Object value) {
        this.value = value;
    }
}
