package app.hook;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class MemberCacheEntry {
   public final WeakReference ownerRef;
   public final Method method;
   public final Field engine;
   /**
    * These are volatile so other threads see new values without locking. The three are not updated
    * together atomically.
    */
   public volatile WeakReference cachedRef;
   public volatile String cachedKey;
   public volatile CommentVideoIdentity identity;

   public MemberCacheEntry(WeakReference ownerRef, Method method, Field engine) {
      this.ownerRef = ownerRef;
      this.method = method;
      this.engine = engine;
   }
}
