package app.dexkit;

import app.hook.DexKitCache;
import app.hook.MathUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import kotlin.Result;
import kotlin.Unit;

import org.luckypray.dexkit.DexKitBridge;
import org.luckypray.dexkit.DexKitCacheBridge;
import org.luckypray.dexkit.cache.CacheBridgeStore;
import org.luckypray.dexkit.query.FindMethod;
import org.luckypray.dexkit.result.MethodData;
import org.luckypray.dexkit.wrap.DexMethod;

/**
 * Runs DexKit method queries over the host's code through the adaptation cache (DexKitCache): a
 * result stored under the key is read back, and only a miss searches the host (the bridge is
 * created on the first miss). Results are DexMethods either way.
 */
public final class DexQueryRunner {
    public final DexKitCache cache;
    public final ClassLoader classLoader;
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public DexKitBridge bridge;
    public boolean closed;

    public DexQueryRunner(DexKitCache cache, ClassLoader classLoader) {
        this.cache = cache;
        this.classLoader = classLoader;
    }

    // Returns the methods the query finds (List of DexMethod); a failed search throws.
    public List findMethods(String cacheKey, FindMethod query) {
        CacheBridgeStore.LoadResult loaded = MathUtil.getOrFetchCache(this.cache, this.lock, DexKitCacheBridge.CachePolicy.CACHE_FIRST, cacheKey, () -> {
            if (this.closed) {
                throw new IllegalStateException("DexQueryRunner is closed");
            }
            return Unit.INSTANCE;
        }, () -> {
            ArrayList found = new ArrayList();
            for (MethodData method : getBridge().findMethod(query)) {
                found.add(new DexMethod(method.getDescriptor()));
            }
            return found;
        });
        Object result = loaded.result;
        if (result instanceof Result.Failure) {
            Throwable error = ((Result.Failure) result).exception;
            throw error instanceof RuntimeException ? (RuntimeException) error : new IllegalStateException("DexKit query failed: " + cacheKey, error);
        }
        return (List) result;
    }

    public synchronized DexKitBridge getBridge() {
        if (this.bridge == null) {
            this.bridge = DexKitBridge.create(this.classLoader, true);
        }
        return this.bridge;
    }

    // Frees the bridge; cached results stay in DexKitCache.
    public synchronized void close() {
        this.closed = true;
        if (this.bridge != null) {
            this.bridge.close();
            this.bridge = null;
        }
    }
}
