package app.dexkit;

import kotlin.jvm.internal.Intrinsics;

import org.luckypray.dexkit.DexKitBridge;

public abstract class DexKitBase {

    public final DexKitBridge bridge;

    public DexKitBase(DexKitBridge bridge, int threadId, int flags) {
        // A null bridge fails here, before the field is assigned.
        Intrinsics.checkNotNullParameter(bridge, "bridge");
        this.bridge = bridge;
    }

    // Combines two ints into one long: high in the upper 32 bits, low OR'd in (sign-extended).
    public static long packIntPair(int high, int low) {
        // Example: packIntPair(1, 2) returns 0x1_0000_0002, which is 4294967298.
        return ((long) high) << 32 | low;
    }
}
