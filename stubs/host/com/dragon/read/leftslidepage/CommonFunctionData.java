/*
 * Stand-in for the value of the sidebar's common-functions state: a header and the rows, built by
 * the (header, rows) constructor.
 */
package com.dragon.read.leftslidepage;

import java.util.List;

public final class CommonFunctionData {
    public final String header;
    public final List<SidebarItem> items;

    public CommonFunctionData(String header, List<SidebarItem> items) {
        this.header = header;
        this.items = items;
    }
}
