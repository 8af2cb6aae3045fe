package app.hook;

import android.content.Context;
import android.content.SharedPreferences;

public final class DexKitCache {
    public final SharedPreferences textCache;
    public final SharedPreferences listCache;

    public DexKitCache(Context context) {
        // Mode 0 is MODE_PRIVATE; text and list entries live in separate files.
        this.textCache = context.getSharedPreferences("examplemod_dexkit_cache_text_v1", 0);
        this.listCache = context.getSharedPreferences("examplemod_dexkit_cache_list_v1", 0);
    }
}
