/*
 * Runs after a hooked host method: intercept lets the chain call the hooked method first, keeps
 * its return value, does bookkeeping chosen by kind, and returns that same value. The two untyped
 * constructor slots are cast per kind at call time, so whoever builds the hooker must pair each
 * kind with the matching objects: a method name String, a Field, a MainHook and so on. State lives
 * in other classes' static members, namely the fullscreen map, the main-thread handlers and the
 * sidebar installer.
 */
package app.hook;

import java.lang.reflect.Field;
import java.util.List;

import app.ui.AppLogger;
import app.ui.DeferredTask;

import io.github.libxposed.api.XposedInterface;

import xyz.minevo.hongguo.MainHook;

/**
 * Hooker whose job is picked by kind; every kind runs the original first and returns its result
 * unchanged.
 * - 2 (method name, CommentHookInfo): the fullscreen player's onBind/onAppear register the player
 *   in FullscreenCommentHook.hookInfoMap, release removes it.
 * - 3 (fragment Field, BottomGapHook): the history page's edit-state emit; the fragment held by the
 *   collector gets its bottom-gap guard on the main thread.
 * - 9 (frame callback Method, PreplayOverlayManager): a native frame callback; once the engine
 *   (argument 0) reports playback ready, the preplay overlay is refreshed on the main thread
 *   (DeferredTask 25).
 * - 10 (MainHook, row types): after the sidebar fragment built its content, its row states are
 *   hooked.
 */
public final class AfterCallHooker implements XposedInterface.Hooker {
    public final Object first;
    public final Object second;
    public final int kind;

    public AfterCallHooker(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final Object intercept(XposedInterface.Chain chain) throws Throwable {
        // Proceeding first means every step below sees the state after the hooked call. An
        // exception from the hooked method propagates before any of them runs.
        Object result = chain.proceed();
        Object thisObject = chain.getThisObject();
        switch (this.kind) {
            case 2: {
                if (thisObject != null) {
                    // first is a method name here. Any name other than "release" registers the
                    // instance, so a repeated bind only overwrites the same map entry.
                    if ("release".equals(this.first)) {
                        FullscreenCommentHook.hookInfoMap.remove(thisObject);
                    } else {
                        FullscreenCommentHook.hookInfoMap.put(thisObject, (CommentHookInfo) this.second);
                    }
                }
                return result;
            }
            case 3: {
                Object fragment = thisObject != null ? ((Field) this.first).get(thisObject) : null;
                if (fragment != null) {
                    // emit may run on a coroutine thread; the guard touches views.
                    BottomGapHook.mainHandler.post(() -> BottomGapHook.installBottomGapGuard(fragment));
                }
                return result;
            }
            case 9: {
                List args = chain.getArgs();
                // An empty argument list and a failing readiness check both count as not ready.
                // Every callback that finds the engine ready posts a fresh task, so repeated
                // frames refresh repeatedly.
                Object engine = args.isEmpty() ? null : args.get(0);
                boolean ready;
                try {
                    ready = engine != null && PreplayOverlayManager.isPlaybackReady(engine);
                } catch (Throwable t) {
                    ready = false;
                }
                if (ready) {
                    PreplayOverlayManager.mainHandler.post(new DeferredTask((PreplayOverlayManager) this.second));
                }
                return result;
            }
            // Any kind other than 2, 3 and 9 lands here. A failed cast of first or second is
            // caught and logged along with hook failures.
            default: {
                if (thisObject != null) {
                    try {
                        SidebarInjector.hookSidebarStates((MainHook) this.first, thisObject, (List) this.second);
                    } catch (Throwable t) {
                        AppLogger.error("首页侧栏模块设置状态挂钩失败", t);
                    }
                }
                return result;
            }
        }
    }
}
