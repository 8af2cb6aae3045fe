/*
 * Acts as a weak reference that can serve as a hash key by object identity. The hash is the
 * referent's identity hash, captured at construction, so it stays stable after the referent is
 * collected. The reference is registered with the given queue, so cleared references can be polled
 * from it.
 */
package app.hook;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

/**
 * 按被引用对象的 identity 判等的弱引用：同一实例才视为同键。
 */
public final class IdentityWeakRef<T> extends WeakReference<T> {
    public final int identityHash;


    public IdentityWeakRef(T value, ReferenceQueue<T> queue) {
        super(value, queue);
        Intrinsics.checkNotNullParameter(value, "value");
        this.identityHash = System.identityHashCode(value);
    }

    @Override
    public final int hashCode() {
        return this.identityHash;
    }

    @Override
    public final boolean equals(Object other) {
        // Once either referent has been cleared, get() returns null and two distinct wrappers are
        // no longer equal. A cleared wrapper then equals only itself.
        if (this == other) {
            return true;
        }

        IdentityWeakRef ref = other instanceof IdentityWeakRef ? (IdentityWeakRef) other : null;
        if (ref != null) {
            T selfObj = this.get();
            if (selfObj != null && selfObj == ref.get()) {
                return true;
            }
        }
        return false;
    }
}
