/*
 * Stores DexKit's lookup cache in two private SharedPreferences files: single strings in
 * textCache, string lists in listCache. Writes are asynchronous except clearAll, which commits
 * synchronously.
 */
package app.hook;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.luckypray.dexkit.DexKitCacheBridge;

public final class DexKitCache implements DexKitCacheBridge.Cache {
    public final SharedPreferences textCache;
    public final SharedPreferences listCache;

    public DexKitCache(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        this.textCache = context.getSharedPreferences("examplemod_dexkit_cache_text_v1", 0);
        this.listCache = context.getSharedPreferences("examplemod_dexkit_cache_list_v1", 0);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return textCache.getString(key, defaultValue);
    }

    @Override
    public void putString(String key, String value) {
        // apply writes to disk in the background, while the in-memory value is visible at once.
        textCache.edit().putString(key, value).apply();
    }

    // A list is one string in listCache, its entries joined with U+001F (as MathUtil stores query
    // results); an empty string is a stored empty list, and blank entries are dropped.
    @Override
    public List<String> getStringList(String key, List<String> defaultValue) {
        String joined = listCache.getString(key, null);
        if (joined == null) {
            return defaultValue;
        }
        List<String> entries = new ArrayList<>();
        for (String entry : joined.split("\u001F")) {
            if (!entry.trim().isEmpty()) {
                entries.add(entry);
            }
        }
        return entries;
    }

    @Override
    public void putStringList(String key, List<String> value) {
        listCache.edit().putString(key, String.join("\u001F", value)).apply();
    }

    @Override
    public void remove(String key) {
        // The key may be in either file, so both are cleared of it.
        textCache.edit().remove(key).apply();
        listCache.edit().remove(key).apply();
    }

    @Override
    public Set<String> getAllKeys() {
        // Keys present in both files appear once, with the text file's keys first.
        Set<String> keys = new LinkedHashSet<>(textCache.getAll().keySet());
        keys.addAll(listCache.getAll().keySet());
        return keys;
    }

    @Override
    public void clearAll() {
        // commit writes synchronously, so the files are empty when this returns.
        textCache.edit().clear().commit();
        listCache.edit().clear().commit();
    }
}
