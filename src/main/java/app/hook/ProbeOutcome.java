/*
 * Holds an immutable result made of a key, a CacheResult state and a detail string. Equality,
 * hashing and toString use all three fields.
 */
package app.hook;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class ProbeOutcome {
    public final String key;
    public final CacheResult state;
    public final String detail;

    /**
     * Only detail is checked for null. key and state may be null, and equals and hashCode handle
     * null for both.
     */
    public ProbeOutcome(String str, CacheResult cacheResult, String detail) {
        Intrinsics.checkNotNullParameter(detail, "detail");
        this.key = str;
        this.state = cacheResult;
        this.detail = detail;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProbeOutcome)) {
            return false;
        }
        ProbeOutcome probeOutcome = (ProbeOutcome) obj;
        if (!Intrinsics.areEqual(this.key, probeOutcome.key)) {
            return false;
        }
        if (this.state != probeOutcome.state) {
            return false;
        }
        return Intrinsics.areEqual(this.detail, probeOutcome.detail);
    }

    @Override
    public final int hashCode() {
        // The hash is (hash(key)·31 + hash(state))·31 + detail.hashCode(), where a null key or
        // state contributes 0.
        return this.detail.hashCode() + ((Objects.hashCode(this.state) + (Objects.hashCode(this.key) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "ProbeOutcome(key=" + this.key + ", state=" + this.state + ", detail=" + this.detail + ")";
    }
}
