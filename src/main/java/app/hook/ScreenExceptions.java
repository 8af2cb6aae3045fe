/*
 * Keeps the per-screen status bar exception state in static fields shared across the process and
 * mirrors it to SharedPreferences. Until load runs, the switch is off and both collections are
 * empty. load rebuilds them from preferences and drops any key isValidKey rejects; setException
 * and saveSeenScreens change memory first and write back only when something really changed. All
 * writers lock the class, while exceptionKeys is volatile so readers without the lock get the
 * latest published set.
 */
package app.hook;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * The keep-status-bar list ("按界面保留状态栏"): screens on which the status bar stays visible while
 * screenExceptionsEnabled is on. Keys are "activity:<class>", "fragment:<class>", "tab:<name>" or
 * "page:<name>". seenScreens remembers every screen met so far with its title, so the panel can list
 * it later. Everything is kept in the module preferences under the KEY_* names.
 */
public final class ScreenExceptions {
    public static final String KEY_ENABLED = "screen_exceptions_enabled";
    public static final String KEY_EXCEPTIONS = "screen_exception_keys";
    public static final String KEY_SEEN = "screen_seen_screens";

    // The "启用界面例外" switch.
    public static boolean screenExceptionsEnabled;

    // Always listed first in the panel: the theatre and mine bottom tabs and the settings pages.
    public static final List<StatusScreenKey> defaultScreens = CollectionsKt.listOf(new StatusScreenKey[]{
            new StatusScreenKey("tab:THEATER", "剧场"),
            new StatusScreenKey("tab:MINE", "我的"),
            new StatusScreenKey("page:settings", "设置（含设置子页）")});

    // Screens met so far, by key, in the order first seen.
    public static final LinkedHashMap<String, StatusScreenKey> seenScreens = new LinkedHashMap<>();

    // Screens that keep the status bar. Replaced, not changed in place, so readers never see it
    // half-written.
    public static volatile Set<String> exceptionKeys = new LinkedHashSet<>();

    /**
     * activity: and fragment: need a dotted class name; tab: and page: need a name without spaces.
     */
    public static boolean isValidKey(String key) {
        if (key == null) {
            return false;
        }
        // The kind is everything before the first colon, so a key with no colon or one starting
        // with a colon fails; "tab:MINE" splits into kind "tab" and name "MINE".
        int colon = key.indexOf(':');
        if (colon <= 0) {
            return false;
        }
        String kind = key.substring(0, colon);
        String name = key.substring(colon + 1);
        if (name.isEmpty()) {
            return false;
        }
        switch (kind) {
            case "activity":
            case "fragment":
                // The -1 limit keeps empty pieces, so a leading, trailing or doubled dot yields an
                // empty part and fails: "activity:com.a.Main" passes, "activity:com..Main" does
                // not. A single undotted identifier also passes.
                for (String part : name.split("\\.", -1)) {
                    if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) {
                        return false;
                    }
                    for (int i = 1; i < part.length(); i++) {
                        if (!Character.isJavaIdentifierPart(part.charAt(i))) {
                            return false;
                        }
                    }
                }
                return true;
            case "tab":
            case "page":
                // Rejecting all whitespace means a stored key can never contain the tab or
                // line-break separators of the saved seen-screens text.
                for (int i = 0; i < name.length(); i++) {
                    if (Character.isWhitespace(name.charAt(i))) {
                        return false;
                    }
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Adds or removes one screen from the keep list and saves the list when prefs is given.
     */
    public static synchronized void setException(SharedPreferences prefs, String key, boolean keep) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Edits go into a copy; when add or remove reports no change (key already present, or
        // absent), the method returns without publishing or writing anything.
        Set<String> updated = new LinkedHashSet<>(exceptionKeys);
        boolean changed = keep ? updated.add(key) : updated.remove(key);
        if (!changed) {
            return;
        }
        exceptionKeys = updated;
        if (prefs != null) {
            // The set handed to putStringSet is a separate copy from the one just published in
            // memory.
            prefs.edit().putStringSet(KEY_EXCEPTIONS, new LinkedHashSet<>(updated)).apply();
        }
    }

    /**
     * Remembers the given screens (a known key takes the newer title) and saves them when anything
     * changed and prefs is given.
     */
    public static synchronized void saveSeenScreens(SharedPreferences prefs, List<StatusScreenKey> screens) {
        boolean changed = false;
        for (StatusScreenKey screen : screens) {
            // Invalid keys are skipped silently and never reach seenScreens or the saved text.
            if (!isValidKey(screen.key)) {
                continue;
            }
            StatusScreenKey known = seenScreens.get(screen.key);
            // A known key with the same title counts as no change, so repeat visits do not rewrite
            // preferences; a new title replaces the entry but keeps its original position in the
            // LinkedHashMap.
            if (known == null || !Intrinsics.areEqual(known.title, screen.title)) {
                seenScreens.put(screen.key, screen);
                changed = true;
            }
        }
        if (!changed || prefs == null) {
            return;
        }
        // One line per screen, key and title separated by a tab; titles lose tabs and line breaks.
        StringBuilder text = new StringBuilder();
        // The whole map is written out every time, in first-seen order, not just the changed
        // entries.
        for (StatusScreenKey screen : seenScreens.values()) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(screen.key).append('\t').append(screen.title.replace('\t', ' ').replace('\n', ' '));
        }
        prefs.edit().putString(KEY_SEEN, text.toString()).apply();
    }

    /**
     * Reads the switch, the keep list and the seen screens from the module preferences.
     */
    public static synchronized void load(SharedPreferences prefs) {
        screenExceptionsEnabled = prefs.getBoolean(KEY_ENABLED, false);
        // A null result means nothing was ever saved; a saved empty set stays empty, so a user who
        // cleared every screen does not get the defaults back.
        Set<String> stored = prefs.getStringSet(KEY_EXCEPTIONS, null);
        Set<String> keys = new LinkedHashSet<>();
        // Nothing saved yet: the default screens are selected ("默认选中剧场、我的、设置").
        if (stored == null) {
            stored = new LinkedHashSet<>();
            for (StatusScreenKey screen : defaultScreens) {
                stored.add(screen.key);
            }
        }
        if (stored != null) {
            for (String key : stored) {
                if (isValidKey(key)) {
                    keys.add(key);
                }
            }
        }
        exceptionKeys = keys;
        // Cleared before parsing so entries from an earlier load that are no longer stored
        // disappear.
        seenScreens.clear();
        String seen = prefs.getString(KEY_SEEN, "");
        List<StatusScreenKey> screens = new ArrayList<>();
        // An empty preference splits into one empty line whose key fails isValidKey, leaving
        // seenScreens empty.
        for (String line : (seen != null ? seen : "").split("\n")) {
            int tab = line.indexOf('\t');
            String key = tab < 0 ? line : line.substring(0, tab);
            if (isValidKey(key)) {
                // Without a tab the title is the text after the last dot, or the whole key when
                // there is none: "activity:a.b.Main" gets "Main", "tab:MINE" keeps "tab:MINE".
                // With a tab, everything after the first tab is the title.
                screens.add(new StatusScreenKey(key, tab < 0 ? StringsKt.substringAfterLast(key, '.', key) : line.substring(tab + 1)));
            }
        }
        for (StatusScreenKey screen : screens) {
            // A duplicate key later in the text overwrites the earlier title but keeps the earlier
            // position.
            seenScreens.put(screen.key, screen);
        }
    }
}
