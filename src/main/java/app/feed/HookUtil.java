package app.feed;

import android.os.Handler;

import app.hook.AppConfig;
import app.hook.BatchFilterRetry;
import app.hook.FilterResult;
import app.hook.RefillState;
import app.hook.ResetCounter;
import app.hook.VideoDataChecker;
import app.ui.AppLogger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.WeakHashMap;

/**
 * The feed filter: drops the feed items that VideoDataChecker matches for the two feed switches in
 * AppConfig, logs each pass, and asks the host for a refill when a whole batch was dropped. Used by
 * the list hooks FeedRefreshFilter, ListArgInterceptor and ListHookInterceptor.
 */
public final class HookUtil {
    /**
     * Refills asked for one list in a row; a batch that keeps an item resets the count.
     */
    public static final int MAX_REFILLS = 3;
    public static final long REFILL_DELAY_MS = 300L;

    private HookUtil() {
    }

    /**
     * The filter is on with the master switch and at least one feed switch.
     */
    public static boolean isHookActive() {
        return AppConfig.enabled && (AppConfig.feedFilterVideoTab || AppConfig.feedFilterUgc);
    }

    /**
     * Keeps the items the rule does not match, in order, and records where each kept item stood.
     */
    public static FilterResult filterItems(List items) {
        VideoDataChecker rule = new VideoDataChecker(AppConfig.feedFilterVideoTab, AppConfig.feedFilterUgc);
        int size = items.size();
        ArrayList<Object> kept = new ArrayList<>(size);
        int[] keptIndices = new int[size];
        int removed = 0;
        for (int index = 0; index < size; index++) {
            Object item = items.get(index);
            if (Boolean.TRUE.equals(rule.invoke(item))) {
                removed++;
            } else {
                keptIndices[kept.size()] = index;
                kept.add(item);
            }
        }
        return new FilterResult(kept, removed, Arrays.copyOf(keptIndices, kept.size()));
    }

    /**
     * The refill state of one host list, created on first use.
     */
    public static RefillState toggleStateFor(WeakHashMap states, Object owner) {
        synchronized (states) {
            RefillState state = (RefillState) states.get(owner);
            if (state == null) {
                state = new RefillState();
                states.put(owner, state);
            }
            return state;
        }
    }

    /**
     * Logs a pass that dropped something; tag names the hooked list update.
     */
    public static void logFilter(String tag, List original, FilterResult result) {
        if (result.removed <= 0) {
            return;
        }
        AppLogger.countEvent("feedFilterRemoved");
        AppLogger.info("信息流已过滤 | path=" + tag + " | total=" + original.size() + " | removed=" + result.removed
                + " | kept=" + result.items.size());
    }

    /**
     * Posts one BatchFilterRetry for a list whose batch was filtered to nothing: it reads the
     * request values from dataField of the target and calls sendMethod again. Nothing is posted
     * while a refill is pending or after MAX_REFILLS refills in a row.
     */
    public static void scheduleRefresh(Handler handler, Class targetClass, Field dataField, Method prepareMethod,
            List extraMethods, Method sendMethod, Object target, RefillState state) {
        ResetCounter counter = state.state;
        long generation;
        synchronized (counter) {
            if (counter.pending || counter.count >= MAX_REFILLS) {
                return;
            }
            counter.count++;
            counter.pending = true;
            generation = counter.generation;
        }
        handler.postDelayed(new BatchFilterRetry(state, generation, new WeakReference<>(target), targetClass, dataField,
                prepareMethod, extraMethods, sendMethod), REFILL_DELAY_MS);
    }
}
