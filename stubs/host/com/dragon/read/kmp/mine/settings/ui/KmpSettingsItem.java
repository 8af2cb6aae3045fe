/*
 * Stand-in for one row of the host's settings page: its fields in constructor order (four ids,
 * the title "e", the page, the position, two more strings, two flags), as the module copies a row
 * and reads the title of a tapped one.
 */
package com.dragon.read.kmp.mine.settings.ui;

public final class KmpSettingsItem {
    public final String a;
    public final String b;
    public final String c;
    public final String d;
    public final String e;
    public final KmpSettingsPage f;
    public final int g;
    public final String h;
    public final String i;
    public final boolean j;
    public final boolean k;

    public KmpSettingsItem(String a, String b, String c, String d, String e, KmpSettingsPage f, int g, String h, String i, boolean j, boolean k) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
        this.k = k;
    }
}
