package app.hook;

import io.github.libxposed.api.XposedInterface;

import java.util.ArrayList;
import java.util.List;

import app.ui.AppLogger;
import app.ui.DeferredTask;
import app.ui.MainThreadTask;
import app.ui.Util;

/**
 * A hooker picked by kind (not app.ui.FunctionHooker, which adapts a Function1).
 * Kind 6 (PreplayOverlayManager) wraps the feed fast-play start method: after the original call,
 * every argument and the result that is a player still on its engine becomes an overlay record,
 * registered on the main thread.
 * Kind 8 (the injected row contracts) wraps the sidebar click callback (row, Map): a click on the
 * module's own row opens the module settings instead of the host handler.
 */
public final class HookInterceptor implements XposedInterface.Hooker {
    public final int kind;
    public final Object arg;

    public HookInterceptor(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final Object intercept(XposedInterface.Chain chain) throws Throwable {
        switch (this.kind) {
            case 6: {
                PreplayOverlayManager manager = (PreplayOverlayManager) this.arg;
                Object result = chain.proceed();
                // Overlay discovery must never disturb the host's start call.
                try {
                    List candidates = new ArrayList(chain.getArgs());
                    candidates.add(result);
                    for (Object player : candidates) {
                        if (player == null) {
                            continue;
                        }
                        PayloadHolder payload = PreplayOverlayManager.createOverlay(player, PreplayOverlayManager.readPlayerField(player));
                        if (payload != null) {
                            PreplayOverlayManager.mainHandler.post(new MainThreadTask(manager, payload));
                        }
                    }
                } catch (Throwable throwable) {
                    Util.logMessage("首帧预播残留记录失败: ", throwable.getClass().getSimpleName(), ": ", throwable.getMessage());
                }
                return result;
            }
            default: {
                List rows = (List) this.arg;
                if (SidebarInjector.isAlreadyInjected(chain.getArg(0), rows)) {
                    AppLogger.info("点击侧栏模块设置项");
                    SidebarInjector.mainHandler.post(new DeferredTask(23));
                    return null;
                }
                return chain.proceed();
            }
        }
    }
}
