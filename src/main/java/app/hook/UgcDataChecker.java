/*
 * Lookups are memoized in a concurrent map keyed by Class, so repeated checks for the same class
 * skip the walk.
 */
package app.hook;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.collections.SetsKt;
import kotlin.sequences.SequencesKt;

/**
 * Decides per class whether any class in the sequence SequencesKt.generateSequence yields for
 * it has a name in ugcClassNames. Results are cached per class.
 */
public abstract class UgcDataChecker {
    public static final ConcurrentHashMap cache;
    /**
     * A second concurrent map, initialized alongside the first.
     */
    public static final ConcurrentHashMap flagCache;
    public static final Set ugcClassNames;

    static {
        ugcClassNames = SetsKt.setOf(new String[]{"com.dragon.read.component.shortvideo.data.ugc.SaaSUgcPostData", "com.dragon.read.component.shortvideo.data.ugc.SaaSUgcPostDataWrapper", "com.dragon.read.component.shortvideo.data.ugc.SaaSSeriesUgcPostDataWrapper"});
        cache = new ConcurrentHashMap();
        flagCache = new ConcurrentHashMap();
    }

    public static boolean hasUgcPostType(Class clazz) {
        ConcurrentHashMap concurrentHashMap = cache;
        Object obj = concurrentHashMap.get(clazz);
        if (obj == null) {
            // generateSequence starts at clazz and asks ViewClassMapper(2) for each next class,
            // ending when that returns null.
            Iterator it = SequencesKt.generateSequence(clazz, new ViewClassMapper(2)).iterator();
            boolean z = false;
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                // The walk stops at the first class whose name is in the set.
                if (ugcClassNames.contains(((Class) it.next()).getName())) {
                    z = true;
                    break;
                }
            }
            Boolean valueOf = Boolean.valueOf(z);
            obj = valueOf;
            // When two threads race, the value already stored wins and both callers return it.
            Object putIfAbsent2 = concurrentHashMap.putIfAbsent(clazz, valueOf);
            if (putIfAbsent2 != null) {
                obj = putIfAbsent2;
            }
        }
        return ((Boolean) obj).booleanValue();
    }
}
