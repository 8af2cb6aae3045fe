/*
 * Tests a model object and returns a Boolean. The result is true when invert is set and
 * VideoTabChecker marks the model as a video-tab model. It is also true when checkVideoData is set
 * and the model's class, or the object returned by its getVideoData() method, passes
 * UgcDataChecker.hasUgcPostType. The reflected getter for each class is kept in
 * UgcDataChecker.flagCache, which is shared across instances.
 */
package app.hook;

import java.lang.reflect.Method;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Result;
import kotlin.jvm.functions.Function1;

public final class VideoDataChecker implements Function1 {
    public final boolean invert;

    public final boolean checkVideoData;

    public VideoDataChecker(boolean invert, boolean checkVideoData) {
        this.invert = invert;
        this.checkVideoData = checkVideoData;
    }

    @Override
    public final Object invoke(Object model) {
        boolean z = true;
        // When invert is false, isVideoTabModel is never called. When invert is true and the check
        // succeeds, the method returns true without inspecting video data.
        if (!(this.invert && VideoTabChecker.isVideoTabModel(model))) {
            if (this.checkVideoData) {
                Set knownTypes = UgcDataChecker.ugcClassNames;
                boolean hasVideoData;
                // A null model can only yield true through the invert branch above.
                if (model != null) {
                    if (UgcDataChecker.hasUgcPostType(model.getClass())) {
                        hasVideoData = true;
                    } else {
                        // 按类缓存 getVideoData 方法；找不到或返回类型不符时缓存空值
                        ConcurrentHashMap getterCache = UgcDataChecker.flagCache;
                        Class type = model.getClass();
                        // A ConcurrentHashMap cannot hold null values, so an empty Optional
                        // records "no usable getter". This stops a failed lookup from being
                        // repeated for that class.
                        Object cached = getterCache.get(type);
                        Object videoData = null;
                        if (cached == null) {
                            Object lookup;
                            try {
                                // getMethod sees only public methods, inherited ones included. A
                                // missing method throws, and the throw is turned into a Failure
                                // and then into an empty Optional.
                                Method found = model.getClass().getMethod("getVideoData", null);
                                lookup = found;
                                // A getter whose return type is declared under a different name is
                                // cached as absent, even though such a method exists.
                                if (!found.getReturnType().getName()
                                        .equals("com.dragon.read.component.shortvideo.data.saas.video.SaasVideoData")) {
                                    lookup = null;
                                }
                            } catch (Throwable e) {
                                lookup = new Result.Failure(e);
                            }
                            cached = Optional.ofNullable(lookup instanceof Result.Failure ? null : lookup);
                            // When two threads resolve the same class at once, the first stored
                            // value wins and both threads use it.
                            Object existing = getterCache.putIfAbsent(type, cached);
                            if (existing != null) {
                                cached = existing;
                            }
                        }
                        Method getter = (Method) ((Optional) cached).orElse(null);
                        if (getter != null) {
                            Object invoked;
                            try {
                                // The getter is invoked on every call and its result is not
                                // cached. A throw during invocation counts as having no video
                                // data.
                                invoked = getter.invoke(model, null);
                            } catch (Throwable e) {
                                invoked = new Result.Failure(e);
                            }
                            if (!(invoked instanceof Result.Failure)) {
                                videoData = invoked;
                            }
                            if (videoData != null) {
                                // This tests the runtime class of the returned object, not the
                                // declared return type.
                                hasVideoData = UgcDataChecker.hasUgcPostType(videoData.getClass());
                            } else {
                                hasVideoData = false;
                            }
                        } else {
                            hasVideoData = false;
                        }
                    }
                } else {
                    hasVideoData = false;
                }
                if (!hasVideoData) {
                    z = false;
                }
            } else {
                z = false;
            }
        }
        return z;
    }

}
