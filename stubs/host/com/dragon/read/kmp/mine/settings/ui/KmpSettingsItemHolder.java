/*
 * Stand-in for the view holder of a settings-page row and its click listener: the listener's
 * field "a" is the holder, whose getBoundData() is the row; the module hooks the listener's
 * onClick and reads the tapped row's title. opened records the rows the host itself opened.
 */
package com.dragon.read.kmp.mine.settings.ui;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class KmpSettingsItemHolder {
    public static final List<KmpSettingsItem> opened = new ArrayList<>();
    private final KmpSettingsItem boundData;

    public KmpSettingsItemHolder(KmpSettingsItem boundData) {
        this.boundData = boundData;
    }

    public KmpSettingsItem getBoundData() {
        return boundData;
    }

    public static final class ClickListener implements View.OnClickListener {
        public final KmpSettingsItemHolder a;

        public ClickListener(KmpSettingsItemHolder holder) {
            this.a = holder;
        }

        @Override
        public void onClick(View view) {
            opened.add(a.getBoundData());
        }
    }
}
