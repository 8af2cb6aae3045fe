/*
 * Defers one piece of work, chosen by kind, until whoever posted it runs it, such as the
 * main-thread handler used by the speed hooker. Kinds 0–8 pass the payload either to its
 * bottom-gap fixer or to a refresh or update in the shared config, each refresh carrying a reason
 * tag. Any other kind removes every preplay overlay whose player reference is the payload.
 */
package app.hook;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.Map;

/**
 * Runnable posted for later. kind selects the action and payload is its target. Kinds 3–8 pass the
 * payload through Intrinsics.checkNotNull before use; kinds 0, 1, 2 and the default branch do not.
 */
public final class DelayedAction implements Runnable {
    public final int kind;
    public final Object payload;

    /**
     * The marker argument of the second constructor is never read, so both constructors store kind
     * and payload as given.
     */
    public DelayedAction(int kind, Object payload) {
        this.kind = kind;
        AppConfig appConfig = AppConfig.INSTANCE;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        Object obj = this.payload;
        switch (i) {
            case 0:
                // Kind 0 does nothing when no fixer is registered for the payload.
                BottomGapFixer taskB = BottomGapHook.viewStates.get(obj);
                if (taskB != null) {
                    taskB.schedule();
                }
                break;
            case 1:
                // The speed hooker posts kind 1 after a release gesture, so this refresh runs on a
                // later turn of the handler and is tagged as a manual release.
                AppConfig.refreshController(obj, "manual-release");
                break;
            case 2:
                AppConfig appConfig = AppConfig.INSTANCE;
                AppConfig.updateController(obj, true);
                break;
            case 3:
                AppConfig appConfig2 = AppConfig.INSTANCE;
                Intrinsics.checkNotNull(obj);
                AppConfig.refreshController(obj, "controller-ctor/0");
                break;
            case 4:
                AppConfig appConfig3 = AppConfig.INSTANCE;
                Intrinsics.checkNotNull(obj);
                AppConfig.refreshController(obj, "controller-ctor/180");
                break;
            case 5:
                AppConfig appConfig4 = AppConfig.INSTANCE;
                Intrinsics.checkNotNull(obj);
                AppConfig.refreshLayout(obj, "layout-init");
                break;
            case 6:
                AppConfig appConfig5 = AppConfig.INSTANCE;
                Intrinsics.checkNotNull(obj);
                AppConfig.refreshPlayer(obj, "player-ctor");
                break;
            case 7:
                AppConfig appConfig6 = AppConfig.INSTANCE;
                Intrinsics.checkNotNull(obj);
                AppConfig.refreshLayout(obj, "layout-ctor");
                break;
            case 8:
                AppConfig appConfig7 = AppConfig.INSTANCE;
                Intrinsics.checkNotNull(obj);
                AppConfig.refreshAutoplay(obj, "autoplay-ctor");
                break;
            default:
                // Removing through the iterator lets entries be dropped during the loop without a
                // ConcurrentModificationException.
                Iterable entries = PreplayOverlayManager.overlays.entrySet();
                Intrinsics.checkNotNullExpressionValue(entries, "<get-entries>(...)");
                Iterator it = entries.iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    Intrinsics.checkNotNullParameter(entry, "it");
                    // The comparison is by identity, so only the exact player instance matches; an
                    // equal but distinct object leaves its overlay in place.
                    if (((PayloadHolder) entry.getValue()).player.get() == obj) {
                        it.remove();
                    }
                }
                break;
        }
    }

    public DelayedAction(int kind, Object payload, boolean marker) {
        this.kind = kind;
        this.payload = payload;
    }
}
