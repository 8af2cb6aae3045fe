/*
 * Stand-in for the host's settings-page row source (an interface): the row list and the page's
 * String getters, which the module uses to find the row builder and to name the page in its log.
 */
package com.dragon.read.kmp.mine.settings.ui;

import java.util.List;

public interface KmpSettingsPageState {
    List<KmpSettingsItem> getItems();

    String getTitle();

    String getRoute();
}
