/*
 * Declares four control groups in order. OpacityStore indexes by ordinal, so reordering or
 * inserting constants changes which array slot each group uses. Each key must stay stable because
 * it forms part of the preference names.
 */
package app.hook;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * The groups of host controls that can be shown see-through instead of hidden. key names the
 * preferences opacity_<key>_on and opacity_<key>_value; title heads the group's opacity sheet.
 * OpacityStore indexes its arrays by ordinal.
 */
public enum OpacityControl {
    HOME_TABS("home_tabs", "首页频道"),
    BASIC("basic", "基础控件"),
    PLAYER("player", "播放控件"),
    COMMENT("comment", "评论入口");

    public static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public final String key;
    public final String title;

    OpacityControl(String key, String title) {
        this.key = key;
        this.title = title;
    }
}
