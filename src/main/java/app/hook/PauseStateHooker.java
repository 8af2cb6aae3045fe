/*
 * Two Xposed hooks on a host class, chosen by kind, that feed AppConfig's pause tracking. Each
 * lets the host method finish first, then inspects the call's arguments and reports through
 * AppConfig.recordState, markPauseState and clearPauseState. The keys are strings built from the
 * host class name. Errors while recording are caught, so the caller always gets the hooked
 * method's own result.
 */
package app.hook;

import io.github.libxposed.api.XposedInterface;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import app.ui.AppLogger;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Kind 0 tracks an integer state argument, and any other kind watches for a "pause" argument. Both
 * proceed first and return the host's result, swallowing later errors.
 */
public final class PauseStateHooker implements XposedInterface.Hooker {
    /**
     * Its name prefixes every key passed to AppConfig, so two hookers on different classes never
     * share a key.
     */
    public final Class hostClass;
    public final int kind;
    public PauseStateHooker(Class hostClass, int kind) {
        this.kind = kind;
        switch (kind) {
            default:
                AppConfig appConfig = AppConfig.INSTANCE;
                this.hostClass = hostClass;
                return;
        }
    }

    /**
     * Called for each hooked call. chain.proceed() runs the host method, and an exception it
     * throws is not caught here, so it reaches the host's caller unchanged.
     */
    public final Object intercept(XposedInterface.Chain chain) throws Throwable {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                AppConfig appConfig = AppConfig.INSTANCE;
                Class hostClass = this.hostClass;
                // The host method runs before any recording, so a throw below never changes the
                // returned value.
                Object proceed = chain.proceed();
                try {
                    List args = chain.getArgs();
                    Iterator objectIterator = args.iterator();
                    // First Integer argument is the state value.
                    Object firstInteger = null;
                    while (objectIterator.hasNext()) {
                        Object next = objectIterator.next();
                        if (next instanceof Integer) {
                            firstInteger = next;
                            break;
                        }
                    }
                    // The instanceof check turns the Object into an Integer, leaving null when no
                    // Integer argument was found.
                    Integer state = null;
                    if (firstInteger instanceof Integer) {
                        state = (Integer) firstInteger;
                    }
                    // Only states 1 and 2 are acted on. A missing Integer argument or any other
                    // value returns unchanged.
                    if ((state == null || state.intValue() != 1) && (state == null || state.intValue() != 2)) {
                        return proceed;
                    }
                    Object thisObject = chain.getThisObject();
                    List recordValues = chain.getArgs();
                    // recordState receives the receiver, the state and the first argument,
                    // whatever its type. The Integer found above need not be that first argument.
                    AppConfig.recordState(thisObject, state, CollectionsKt.firstOrNull(recordValues));
                    // State 2 marks paused and state 1 marks not paused. State 1 then also clears
                    // the entry keyed "<class>#<member>=1".
                    AppConfig.markPauseState(chain.getThisObject(), state != null && state.intValue() == 2,
                            hostClass.getName() + "#" + AppConfig.stateMember.getName() + "=" + state, true);
                    // State 2 returns here once it is marked paused. For example, state 1 on class
                    // Foo marks the key "Foo#<member>=1" as not paused and then removes it.
                    if (state == null || state.intValue() != 1) {
                        return proceed;
                    }
                    AppConfig.clearPauseState(hostClass.getName() + "#" + AppConfig.stateMember.getName() + "=1");
                    return proceed;
                } catch (Throwable e1) {
                }
                // Reached only when the recording above threw. The host's result is still
                // returned.
                return proceed;
            }
            default: {
                Class kls3 = this.hostClass;
                AppConfig config = AppConfig.INSTANCE;
                // As in kind 0, the host method runs before the arguments are checked.
                Object proceed3 = chain.proceed();
                try {
                    List args2 = chain.getArgs();
                    // Only the exact string "pause" sets the mark, and it passes false as the last
                    // flag, unlike kind 0.
                    if (Intrinsics.areEqual(CollectionsKt.firstOrNull(args2), "pause")) {
                        File file = AppLogger.activeFile;
                        // The log text and the key always say D2, whichever method this hooker is
                        // attached to.
                        AppLogger.info("短视频暂停标记命中 | class=" + kls3.getName() + " | method=D2");
                        // For a host class Foo the key is "Foo#D2=pause". An argument list that is
                        // empty, or whose first element is null, leaves everything unmarked.
                        AppConfig.markPauseState(chain.getThisObject(), true, kls3.getName().concat("#D2=pause"), false);
                    }
                    return proceed3;
                } catch (Throwable e2) {
                    return proceed3;
                }
            }
        }
    }
}
