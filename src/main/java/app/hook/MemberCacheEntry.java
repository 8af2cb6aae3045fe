/*
 * Holds a weakly referenced owner with a reflected method and field, plus volatile slots for a
 * cached weak reference, a video key and a video identity that other threads may set.
 */
package app.hook;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class MemberCacheEntry {
   public final WeakReference owner;
   public final Method method;
   public final Field field;
   public volatile WeakReference cachedRef;
   public volatile String videoKey;
   public volatile CommentVideoIdentity identity;

   public MemberCacheEntry(WeakReference owner, Method method, Field field) {
      this.owner = owner;
      this.method = method;
      this.field = field;
   }
}
