/*
 * Installs interceptors on the play and pause record-insert methods of the target app's
 * RecordDataManager, only in the main process of two listed packages. It finds the methods by
 * reflection and checks their shape. Pause must be a single non-static void method with one
 * parameter; that parameter must be an interface whose getDataProvider return type has a
 * getVideoData returning the SaasVideoData class. Play must be a non-static void method taking
 * that interface and two booleans. Any mismatch throws, and the catch logs it and removes the
 * registration so a later call can try again.
 */
package app.hook;

import android.app.Application;

import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;

import app.ui.AppLogger;
import app.ui.Util;
import kotlin.collections.ArraysKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import xyz.minevo.hongguo.MainHook;

public abstract class RecordHookInstaller {
    public static volatile boolean enabled;
    public static volatile long timestamp;
    /**
     * Markers of package plus class-loader identity that have already been claimed. The set is
     * concurrent, so add lets only one caller claim a given marker.
     */
    public static final ConcurrentHashMap.KeySetView<String, Boolean> activeHooks = ConcurrentHashMap.newKeySet();

    public static void hookRecordManager(MainHook hook, ClassLoader classLoader, String packageName) {
        // Only the main process of the supported apps
        if (!Intrinsics.areEqual(Application.getProcessName(), packageName)) {
            return;
        }
        if (!SetsKt.setOf(new String[] { "com.phoenix.read", "com.phoenix.read.oversea.gp" }).contains(packageName)) {
            return;
        }

        // One installation per package and class loader
        ConcurrentHashMap.KeySetView<String, Boolean> registered = activeHooks;
        // The identity hash tells class loaders apart, giving markers such as packageName@hash.
        // add returns false for a marker already present, so repeat calls return here.
        String marker = packageName + "@" + System.identityHashCode(classLoader);
        if (!registered.add(marker)) return;

        try {
            // Passing false loads the class without running its static initializers.
            Class<?> recordManager = Class.forName("com.dragon.read.component.shortvideo.impl.videorecod.RecordDataManager", false, classLoader);
            Method insertPause = null;
            boolean pauseFound = false;
            // Exactly one match is required. A second match throws IllegalArgumentException, and
            // none throws NoSuchElementException; the same rule applies to the two lookups below.
            for (Method method : recordManager.getDeclaredMethods()) {
                if (Intrinsics.areEqual(method.getName(), "insertVideoRecordOnPause")
                        && !Modifier.isStatic(method.getModifiers())
                        && Intrinsics.areEqual(method.getReturnType(), Void.TYPE)
                        && method.getParameterCount() == 1) {
                    if (pauseFound) {
                        throw new IllegalArgumentException("Array contains more than one matching element.");
                    }
                    insertPause = method;
                    pauseFound = true;
                }
            }
            if (!pauseFound) {
                throw new NoSuchElementException("Array contains no element matching the predicate.");
            }

            // single also requires exactly one parameter type, which the count check above already
            // ensures.
            Class<?> providerInterface = (Class<?>) ArraysKt.single(insertPause.getParameterTypes());
            if (!providerInterface.isInterface()) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            Method getDataProvider = null;
            boolean providerFound = false;
            // getMethods includes inherited public methods, so getDataProvider may be declared on
            // a super-interface.
            for (Method method : providerInterface.getMethods()) {
                if (Intrinsics.areEqual(method.getName(), "getDataProvider") && method.getParameterCount() == 0) {
                    if (providerFound) {
                        throw new IllegalArgumentException("Array contains more than one matching element.");
                    }
                    getDataProvider = method;
                    providerFound = true;
                }
            }
            if (!providerFound) {
                throw new NoSuchElementException("Array contains no element matching the predicate.");
            }

            Method getVideoData = null;
            boolean videoDataFound = false;
            for (Method method : getDataProvider.getReturnType().getMethods()) {
                if (Intrinsics.areEqual(method.getName(), "getVideoData") && method.getParameterCount() == 0) {
                    if (videoDataFound) {
                        throw new IllegalArgumentException("Array contains more than one matching element.");
                    }
                    getVideoData = method;
                    videoDataFound = true;
                }
            }
            if (!videoDataFound) {
                throw new NoSuchElementException("Array contains no element matching the predicate.");
            }
            // The return type is checked by class name, not by a Class reference.
            if (!getVideoData.getReturnType().getName().equals("com.dragon.read.component.shortvideo.data.saas.video.SaasVideoData")) {
                throw new IllegalArgumentException("Failed requirement.");
            }

            // Throws NoSuchMethodException when no method has this exact signature; the catch
            // below handles it.
            Method insertPlay = recordManager.getDeclaredMethod("insertVideoRecordOnPlay", providerInterface, Boolean.TYPE, Boolean.TYPE);
            if (Modifier.isStatic(insertPlay.getModifiers()) || !Intrinsics.areEqual(insertPlay.getReturnType(), Void.TYPE)) {
                throw new IllegalArgumentException("Failed requirement.");
            }

            // Both methods get the same MethodHooker kind 5, and each hook id is "startupHistory_"
            // plus the method name.
            for (Method target : (List<Method>) ArraysKt.asList(new Method[] { insertPlay, insertPause })) {
                ((XposedModule) hook).hook(target).setId("startupHistory_" + target.getName())
                        .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE).intercept(new MethodHooker(target, 5));
            }
            AppLogger.info("启动暂停最近观看保护已安装 | manager=com.dragon.read.component.shortvideo.impl.videorecod.RecordDataManager | entries=play,pause | package=" + packageName);
        } catch (Throwable err) {
            // Removing the marker lets a later call for the same package and class loader attempt
            // installation again.
            registered.remove(marker);
            Util.logMessage("启动暂停最近观看保护未安装 | ", err.getClass().getSimpleName(), ": ", err.getMessage());
        }
    }
}
