/*
 * Stand-in for DexKit (org.luckypray.dexkit), not the real library: the result type of a cached
 * load, which says whether the value came from the cache or from a query.
 */
package org.luckypray.dexkit.cache;

public final class CacheBridgeStore {
    private CacheBridgeStore() {
    }

    public enum ResultSource {
        CACHE,
        QUERY
    }

    public static final class LoadResult {
        public final ResultSource source;
        /** The loaded list, or a kotlin.Result.Failure holding why the load failed. */
        public final Object result;

        public LoadResult(ResultSource source, Object result) {
            this.source = source;
            this.result = result;
        }

        @Override
        public String toString() {
            return "LoadResult(source=" + source + ", result=" + result + ")";
        }
    }
}
