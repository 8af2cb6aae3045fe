/*
 * Stand-in for the host's settings-page builder: the one static List builder(page, rowSource)
 * that the module finds by its signature and hooks.
 */
package com.dragon.read.kmp.mine.settings.ui;

import java.util.ArrayList;
import java.util.List;

public final class KmpSettingsPageKt {
    private KmpSettingsPageKt() {
    }

    public static List<KmpSettingsItem> a(KmpSettingsPage page, KmpSettingsPageState state) {
        return new ArrayList<>(state.getItems());
    }
}
