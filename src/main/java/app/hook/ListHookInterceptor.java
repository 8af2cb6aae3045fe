/*
 * Intercepts two list update methods through the Xposed hook chain and strips filtered items from
 * their list arguments before the original method runs. The kind field chooses the branch, and the
 * two constructors differ only in the order of their first two parameters. Each hooked object's
 * RefillState comes from the shared states map through HookUtil.toggleStateFor. When filtering
 * removes items and leaves nothing, a refresh is scheduled on uiHandler using the reflected
 * members and queue. A null receiver, an inactive hook or non-list arguments make the call proceed
 * unchanged.
 */
package app.hook;

import android.os.Handler;

import app.feed.HookUtil;

import io.github.libxposed.api.XposedInterface;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.WeakHashMap;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ListHookInterceptor implements Function1 {
   /**
    * In kind 0 this is called on the holder with no arguments and its result is compared with 0;
    * in kind 1 it is called on the hooked object with the second list's survivors.
    */
   public final Method childMethod;
   public final Field fileField;
   public final ArrayList queue;
   /**
    * In kind 0 this is called on the hooked object with (0, items); in kind 1 it is called on the
    * holder with no arguments and its result is compared with 0.
    */
   public final Method removeMethod;
   /**
    * Keyed by hooked object; WeakHashMap holds its keys weakly, so an entry does not keep that
    * object alive.
    */
   public final WeakHashMap states;
   public final Handler uiHandler;
   public final Method verifyMethod;
   public final Class viewClass;
   public final Method viewMethod;
   // 0 hooks the "more" list update, 1 the "deep" list update
   public final int kind;

   /**
    * Parameter order Method, Field selects kind 1; the other constructor takes Field, Method and
    * sets kind 0.
    */
   public ListHookInterceptor(Method childMethod, Field fileField, Method removeMethod, WeakHashMap states, Handler uiHandler, Class viewClass, Method viewMethod, ArrayList queue, Method verifyMethod) {
      this.kind = 1;
      this.childMethod = childMethod;
      this.fileField = fileField;
      this.removeMethod = removeMethod;
      this.states = states;
      this.uiHandler = uiHandler;
      this.viewClass = viewClass;
      this.viewMethod = viewMethod;
      this.queue = queue;
      this.verifyMethod = verifyMethod;
   }

   public ListHookInterceptor(Field fileField, Method childMethod, Method removeMethod, WeakHashMap states, Handler uiHandler, Class viewClass, Method viewMethod, ArrayList queue, Method verifyMethod) {
      this.kind = 0;
      this.fileField = fileField;
      this.childMethod = childMethod;
      this.removeMethod = removeMethod;
      this.states = states;
      this.uiHandler = uiHandler;
      this.viewClass = viewClass;
      this.viewMethod = viewMethod;
      this.queue = queue;
      this.verifyMethod = verifyMethod;
   }

   @Override
   public final Object invoke(Object input) {
      try {
         int kind = this.kind;
         XposedInterface.Chain chain = (XposedInterface.Chain) input;
         switch (kind) {
            case 0: {
               // A boxed 0, used both as the value the holder call must return and as the first
               // argument of removeMethod.
               Integer zero = 0;
               Intrinsics.checkNotNullParameter(chain, "chain");
               Object thisObject = chain.getThisObject();
               Object result;
               if (thisObject == null) {
                  result = chain.proceed();
               } else if (!HookUtil.isHookActive()) {
                  result = chain.proceed();
               } else {
                  Object arg = chain.getArg(0);
                  List list;
                  if (arg instanceof List) {
                     list = (List) arg;
                  } else {
                     list = null;
                  }

                  if (list == null) {
                     result = chain.proceed();
                  } else {
                     FilterResult filtered = HookUtil.filterItems(list);
                     List items = filtered.items;
                     // Fetched before the emptiness test, so the same state object reaches
                     // scheduleRefresh below.
                     RefillState toggleState = HookUtil.toggleStateFor(this.states, thisObject);
                     HookUtil.logFilter("more", list, filtered);
                     boolean empty = items.isEmpty();
                     Field fileField = this.fileField;
                     // When any items survive, the refill state is reset. If the dirty flag is set
                     // and the holder call returns 0, removeMethod receives the surviving items
                     // and the original method is skipped with a null result.
                     if (!empty) {
                        toggleState.state.reset();
                        Object holder = fileField.get(thisObject);
                        if (toggleState.dirty && holder != null && Intrinsics.areEqual(this.childMethod.invoke(holder, (Object[]) null), zero)) {
                           Object[] insertArgs = new Object[]{zero, items};
                           this.removeMethod.invoke(thisObject, insertArgs);
                           return null;
                        }

                        // Dirty is cleared only when items survive and the replacement call was
                        // not taken.
                        toggleState.dirty = false;
                     }

                     Collection args = chain.getArgs();
                     Intrinsics.checkNotNullExpressionValue(args, "getArgs(...)");
                     Object[] newArgs = args.toArray(new Object[0]);
                     // Only argument 0 is replaced; every other argument is passed through as
                     // received.
                     newArgs[0] = items;
                     result = chain.proceed(newArgs);
                     // Example: 5 items in and 5 removed leaves an empty list, so a refresh is
                     // scheduled. An empty input removes 0 and schedules nothing.
                     if (filtered.removed > 0 && items.isEmpty()) {
                        HookUtil.scheduleRefresh(this.uiHandler, this.viewClass, fileField, this.viewMethod, this.queue, this.verifyMethod, thisObject, toggleState);
                     }
                  }
               }

               return result;
            }
            default: {
               Intrinsics.checkNotNullParameter(chain, "chain");
               Object thisObject = chain.getThisObject();
               Object result;
               if (thisObject == null) {
                  result = chain.proceed();
               } else if (!HookUtil.isHookActive()) {
                  result = chain.proceed();
               } else {
                  // Kind 1 reads a position at argument 0, a flag at argument 1 and two lists at
                  // arguments 2 and 3.
                  Object arg = chain.getArg(2);
                  List list;
                  if (arg instanceof List) {
                     list = (List) arg;
                  } else {
                     list = null;
                  }

                  if (list == null) {
                     result = chain.proceed();
                  } else {
                     Object extraArg = chain.getArg(3);
                     List extraList;
                     if (extraArg instanceof List) {
                        extraList = (List) extraArg;
                     } else {
                        extraList = null;
                     }

                     if (extraList == null) {
                        result = chain.proceed();
                     } else {
                        List items = HookUtil.filterItems(list).items;
                        Collection extraItems = HookUtil.filterItems(extraList).items;
                        // Each list is filtered on its own, and once more via CollectionsKt.plus(list,
                        // extraList). That third result supplies the removed count, the index
                        // mapping and the emptiness check.
                        FilterResult filtered = HookUtil.filterItems(CollectionsKt.plus(list, extraList));
                        List allItems = filtered.items;
                        HookUtil.logFilter("deep", CollectionsKt.plus(list, extraList), filtered);
                        // When nothing was removed the call proceeds with its original arguments
                        // and the refill state is not touched.
                        if (filtered.removed == 0) {
                           result = chain.proceed();
                        } else {
                           RefillState toggleState = HookUtil.toggleStateFor(this.states, thisObject);
                           if (!allItems.isEmpty()) {
                              toggleState.state.reset();
                           }

                           // With argument 1 TRUE, an empty filtered first list and survivors in
                           // the second, childMethod receives those survivors and the original
                           // method is skipped with a null result.
                           if (Intrinsics.areEqual(chain.getArg(1), Boolean.TRUE) && items.isEmpty() && !extraItems.isEmpty()) {
                              Object[] childArgs = new Object[]{extraItems};
                              this.childMethod.invoke(thisObject, childArgs);
                              result = null;
                           } else {
                              Collection args = chain.getArgs();
                              Intrinsics.checkNotNullExpressionValue(args, "getArgs(...)");
                              Object[] newArgs = args.toArray(new Object[0]);
                              // If the first list is filtered out entirely, the second list's
                              // survivors move into slot 2 and slot 3 gets EmptyList.INSTANCE.
                              newArgs[2] = items.isEmpty() ? extraItems : items;
                              newArgs[3] = items.isEmpty() ? EmptyList.INSTANCE : extraItems;
                              Object positionArg = chain.getArg(0);
                              Integer position;
                              if (positionArg instanceof Integer) {
                                 position = (Integer) positionArg;
                              } else {
                                 position = null;
                              }

                              int index;
                              if (position != null) {
                                 index = position;
                              } else {
                                 index = -1;
                              }

                              // The position is mapped through the combined result. A non-Integer
                              // position becomes -1, and -1 or any other negative value is passed
                              // on unmapped.
                              newArgs[0] = index >= 0 ? filtered.mapIndex(index) : index;
                              result = chain.proceed(newArgs);
                              if (allItems.isEmpty()) {
                                 Field fileField = this.fileField;
                                 Object holder = fileField.get(thisObject);
                                 // Records whether the holder call returned 0; the kind 0 branch
                                 // reads this flag from the state returned by toggleStateFor for
                                 // the same object.
                                 toggleState.dirty = holder != null && Intrinsics.areEqual(this.removeMethod.invoke(holder, (Object[]) null), Integer.valueOf(0));
                                 HookUtil.scheduleRefresh(this.uiHandler, this.viewClass, fileField, this.viewMethod, this.queue, this.verifyMethod, thisObject, toggleState);
                              }
                           }
                        }
                     }
                  }
               }

               return result;
            }
         }
      } catch (Throwable error) {
         throw rethrow(error);
      }
   }

   // Rethrows checked exceptions from reflection and the hook chain unchanged
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The generic cast is erased, so the original throwable, checked or not, propagates
      // unwrapped; the method never returns.
      throw (T) thrown;
   }
}
