/*
 * Reflective readers that pull a comment video identity out of a host object. readInfo looks up,
 * once per owner class, a field holding a player object and reads it. extractInfo then reads three
 * string fields named by a per-player-class HookFields binding. Both lookups are cached in
 * concurrent maps keyed by class and built by app.ui functions. Read failures turn into null
 * results or empty strings instead of propagating. pickMajority and hasSaasData are independent
 * helpers.
 */
package app.hook;

import app.ui.ComputeIfAbsentFunction;
import app.ui.FunctionByKind;
import kotlin.Result;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ReflectHelper {

    public static final ConcurrentHashMap<Class<?>, HookFields> infoCache = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<Class<?>, FieldLookupResult> fieldCache = new ConcurrentHashMap<>();

    public static CommentVideoIdentity readInfo(Object owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Class<?> cls = owner.getClass();
        // One FieldLookupResult is built and cached per owner class; a null field means nothing
        // can be read, and the result is null.
        Field target = fieldCache.computeIfAbsent(cls, new ComputeIfAbsentFunction(new FunctionByKind(22), 2)).field;
        if (target == null) return null;
        Object player;
        try {
            target.setAccessible(true);
            player = target.get(owner);
        } catch (Throwable e) {
            player = new Result.Failure(e);
        }
        // A failed read counts as no player, so extractInfo returns null.
        return extractInfo(!(player instanceof Result.Failure) ? player : null);
    }

    // Returns the value with the highest hit count among candidates hit in more than half of their samples;
    // a tie on the best count yields null unless a higher count follows.
    public static Object pickMajority(ArrayList list) {
        // The iterator is shared across restarts of scan, so a tie resets winner but keeps best
        // and the iterator's position. Example: A 3/4, B 3/5, C 4/6 gives A, then null at B's tie,
        // then C; without C the result is null. An empty list returns null.
        Iterator iterator = list.iterator();
        long best = 0L;
        scan:
        while (true) {
            Object winner = null;
            while (iterator.hasNext()) {
                VoteTally tally = (VoteTally) iterator.next();
                long total = tally.total;
                if (total > 0L) {
                    long hits = tally.hits;
                    // Exactly half is excluded: 2/4 gives 0.5 and is skipped.
                    if (hits > 0L && !((double) hits / total <= 0.5)) {
                        if (hits > best) {
                            winner = tally.value;
                            best = hits;
                            continue;
                        }
                        if (hits == best) {
                            continue scan;
                        }
                    }
                }
            }
            return winner;
        }
    }

    public static boolean hasSaasData(Class<?> cls) {
        // Checks cls and each class that the sequence generated by FunctionByKind(26) yields from
        // it; returns true on the first exact name match and false when the sequence ends.
        for (Iterator iterator = SequencesKt.generateSequence(cls, new FunctionByKind(26)).iterator(); iterator.hasNext();) {
            Class<?> item = (Class<?>) iterator.next();
            if (item.getName().equals("com.dragon.read.component.shortvideo.data.saas.video.SaasVideoData")) return true;
        }
        return false;
    }

    public static CommentVideoIdentity extractInfo(Object player) {
        if (player == null) return null;
        // The binding is computed once per player class; a disabled binding yields null.
        HookFields binding = infoCache.computeIfAbsent(player.getClass(), new ComputeIfAbsentFunction(new FunctionByKind(21), 1));
        Intrinsics.checkNotNullExpressionValue(binding, "computeIfAbsent(...)");
        if (!binding.enabled) return null;
        String vid;
        String postId;
        CommentVideoIdentity info = new CommentVideoIdentity(
                readStringField(binding.seriesField, player),
                vid = readStringField(binding.vidField, player),
                postId = readStringField(binding.postField, player));
        // The series id alone is not enough: vid or post id must be non-empty after trimming.
        return vid.length() <= 0 && postId.length() <= 0 ? null : info;
    }

    public static final Field findStringField(Class<?> cls, String exactName) {
        Intrinsics.checkNotNull(cls);
        // Scans the fields of the class sequence from FunctionByKind(23), flattened and filtered
        // by the other kinds. Returns the first field with exactly this name and declared type
        // String, or null.
        Sequence hierarchy = SequencesKt.generateSequence(cls, new FunctionByKind(23));
        Sequence fields = SequencesKt.flatMap(hierarchy, new FunctionByKind(24));
        Sequence matches = SequencesKt.filter(fields, new FunctionByKind(25));
        Iterator iterator = matches.iterator();
        while (iterator.hasNext()) {
            Field field = (Field) iterator.next();
            if (Intrinsics.areEqual(field.getName(), exactName) && Intrinsics.areEqual(field.getType(), String.class)) {
                return field;
            }
        }
        return null;
    }

    public static String readStringField(Field field, Object owner) {
        // Never returns null: a missing field, a null or non-String value, and a failed read all
        // give "", and any string found is trimmed.
        if (field == null) return "";
        Object value;
        try {
            field.setAccessible(true);
            Object raw = field.get(owner);
            String text = raw instanceof String ? (String) raw : null;
            value = StringsKt.trim(text == null ? "" : text).toString();
        } catch (Throwable e) {
            value = new Result.Failure(e);
        }
        String result = value instanceof Result.Failure ? null : (String) value;
        return result != null ? result : "";
    }

}
