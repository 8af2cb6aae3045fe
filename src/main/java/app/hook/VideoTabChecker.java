/*
 * Classifies an object by the simple names of the classes reached from its runtime class, and
 * memoizes the answer in a map shared across threads. For example, a class named FooVideoTabModel
 * matches, while VideoTabItem and TabModel do not.
 */
package app.hook;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.sequences.SequencesKt;

/**
 * Tells whether a feed item is a video-tab model: a class in its superclass chain has a simple name
 * that contains "VideoTab" and ends with "Model" (guess: the host's video-tab feed models are named
 * so). Results are cached per class, like UgcDataChecker.
 */
public abstract class VideoTabChecker {
    /**
     * Keyed by Class with Boolean values; entries are never removed, so each class seen stays
     * referenced.
     */
    public static final ConcurrentHashMap cache = new ConcurrentHashMap();

    public static boolean isVideoTabModel(Object model) {
        if (model == null) {
            return false;
        }
        Class clazz = model.getClass();
        Object cached = cache.get(clazz);
        if (cached == null) {
            boolean found = false;
            // The walk starts at the runtime class itself and stops at the first matching name.
            Iterator it = SequencesKt.generateSequence(clazz, new ViewClassMapper(2)).iterator();
            while (it.hasNext()) {
                String simpleName = ((Class) it.next()).getSimpleName();
                if (simpleName.contains("VideoTab") && simpleName.endsWith("Model")) {
                    found = true;
                    break;
                }
            }
            cached = Boolean.valueOf(found);
            // putIfAbsent keeps the first value stored, so every caller sees the same answer.
            Object existing = cache.putIfAbsent(clazz, cached);
            if (existing != null) {
                cached = existing;
            }
        }
        return ((Boolean) cached).booleanValue();
    }
}
