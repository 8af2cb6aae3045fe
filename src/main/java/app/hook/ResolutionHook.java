/*
 * Handles Xposed hook callbacks: invoke receives a Chain, calls proceed on it, and works on the
 * hooked object around that call. Mode 0 derives a maximum quality from the call's first argument.
 * It stores that quality in one of two AppConfig maps, keyed either by an engine object read
 * through field or by the hooked object. After proceed it logs the quality and either applies it
 * to the controller or records it against the engine. Any other mode proceeds first and, while the
 * quality guard is active, hides the View held in field and remembers it in
 * AppConfig.knownQualityNoticeViews. Throwables not caught inside are rethrown unchanged through
 * sneakyThrow.
 */
package app.hook;

import android.view.View;

import io.github.libxposed.api.XposedInterface;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import app.ui.AppLogger;
import app.ui.Util;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ResolutionHook implements Function1 {
    public final int mode;
    /**
     * Read reflectively from the hooked object: in mode 0 it yields the engine, and in other modes
     * it yields the view to hide; Field.get must be permitted on it.
     */
    public final Field field;

    public ResolutionHook(Field field, int mode) {
        this.mode = mode;
        AppConfig appConfig = AppConfig.INSTANCE;
        this.field = field;
    }

    @Override
    public final Object invoke(Object arg) {
        try {
            int currentMode = mode;
            Field targetField = this.field;
            Object none = null;
            int rank;
            XposedInterface.Chain chain;
            Object thisObject;
            Object firstArg;
            Map resolutions;
            Object quality;
            Object proceeded;
            switch (currentMode) {
                case 0:
                    chain = (XposedInterface.Chain) arg;
                    Intrinsics.checkNotNullParameter(chain, "chain");
                    thisObject = chain.getThisObject();
                    firstArg = null;

                    // Any failure reading the first argument leaves firstArg null, and null is
                    // then what resolveMaxQuality receives.
                    try {
                        firstArg = chain.getArg(0);
                    } catch (Throwable ignored) {
                    }

                    quality = AppConfig.resolveMaxQuality(firstArg);
                    // With a blank resolutionController, the quality is keyed by the engine read from field.
                    // Otherwise it is keyed by the hooked object itself. The same choice is
                    // repeated after proceed. Lookup errors here are swallowed, so the original
                    // call always runs.
                    if (StringsKt.isBlank(AppConfig.resolutionController())) {
                        try {
                            Object engine;
                            if (thisObject != null) {
                                engine = targetField.get(thisObject);
                            } else {
                                engine = null;
                            }

                            // Nothing is stored when the field holds null or no quality was
                            // resolved.
                            if (engine != null && quality != null) {
                                resolutions = AppConfig.engineMaxResolution;
                                Intrinsics.checkNotNullExpressionValue(resolutions, "<get-gEngineMaxResolution>(...)");
                                resolutions.put(engine, quality);
                            }
                        } catch (Throwable ignored) {
                        }
                    } else {
                        if (thisObject != null && quality != null) {
                            resolutions = AppConfig.controllerMaxResolution;
                            Intrinsics.checkNotNullExpressionValue(resolutions, "<get-gControllerMaxResolution>(...)");
                            resolutions.put(thisObject, quality);
                        }
                    }

                    // The hooked method's result is captured here and returned unchanged at the
                    // end of mode 0, because failures in the post-processing below are caught.
                    proceeded = chain.proceed();
                    if (quality != null) {
                        try {
                            // rank is used only in the log line.
                            rank = AppConfig.qualityRank(quality);
                            String message = "最高画质：检测到 " +
                                    quality + " rank=" + rank;
                            AppLogger.info(message);
                            if (!StringsKt.isBlank(AppConfig.resolutionController())) {
                                // The controller path applies the quality only when both the
                                // master switch and maxQualityEnabled are on, while the engine
                                // path records it regardless.
                                if (AppConfig.enabled && AppConfig.maxQualityEnabled) {
                                    AppConfig.applyControllerResolution(thisObject, quality);
                                }
                            } else {
                                Object engine;
                                if (thisObject != null) {
                                    engine = targetField.get(thisObject);
                                } else {
                                    engine = none;
                                }

                                AppConfig.recordQuality(engine, firstArg);
                            }
                        } catch (Throwable error) {
                            String message = "最高画质：应用失败: ";
                            Util.logError(message, error);
                        }
                    }

                    return proceeded;
                default:

                    chain = (XposedInterface.Chain) arg;
                    Intrinsics.checkNotNullParameter(chain, "chain");
                    // Proceeds before reading the field, so the view examined is whatever the
                    // hooked method left there.
                    proceeded = chain.proceed();
                    if (AppConfig.isQualityGuardActive()) {
                        Object fieldValue = targetField.get(chain.getThisObject());
                        View noticeView;
                        if (fieldValue instanceof View) {
                            noticeView = (View) fieldValue;
                        } else {
                            noticeView = null;
                        }

                        if (noticeView != null) {
                            resolutions = AppConfig.knownQualityNoticeViews;
                            Intrinsics.checkNotNullExpressionValue(resolutions, "<get-gKnownQualityNoticeViews>(...)");
                            // The put is made under the map's own lock, matching other code that
                            // synchronizes on this map.
                            synchronized (resolutions) {
                                resolutions.put(noticeView, true);
                            }

                            // The raw visibility is set first and then the value 8 is forced.
                            AppConfig.setRawVisibility(noticeView, null);
                            AppConfig.forceVisibility(noticeView, 8);
                        }
                    }

                    return proceeded;
            }
        } catch (Throwable thrown) {
            // Checked exceptions, such as IllegalAccessException from Field.get, leave invoke
            // unwrapped even though Function1.invoke declares none.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
