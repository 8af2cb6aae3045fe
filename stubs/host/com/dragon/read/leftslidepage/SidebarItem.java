/*
 * Stand-in for one row of the host's sidebar common-functions list: its kind and four strings
 * (title, light and dark icon, link), built by the (kind, four strings) constructor.
 */
package com.dragon.read.leftslidepage;

public final class SidebarItem {
    public final SidebarFunction function;
    public final String title;
    public final String lightIcon;
    public final String darkIcon;
    public final String schema;

    public SidebarItem(SidebarFunction function, String title, String lightIcon, String darkIcon, String schema) {
        this.function = function;
        this.title = title;
        this.lightIcon = lightIcon;
        this.darkIcon = darkIcon;
        this.schema = schema;
    }
}
