/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: the parts of the cache bridge
 * that the module uses. Cache is the storage the module supplies (its DexKitCache); query results
 * are stored as lists of descriptors (see wrap.ISerializable).
 */
package org.luckypray.dexkit;

import java.util.List;
import java.util.Set;

public final class DexKitCacheBridge {
    private DexKitCacheBridge() {
    }

    public interface Cache {
        String getString(String key, String defaultValue);

        void putString(String key, String value);

        List<String> getStringList(String key, List<String> defaultValue);

        void putStringList(String key, List<String> value);

        void remove(String key);

        Set<String> getAllKeys();

        void clearAll();
    }

    /** The stand-in has one policy: read the cache, run the query on a miss and store its result. */
    public enum CachePolicy {
        CACHE_FIRST
    }
}
