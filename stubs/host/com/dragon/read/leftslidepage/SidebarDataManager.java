/*
 * Stand-in for the left-slide page's data manager, which holds its state.
 */
package com.dragon.read.leftslidepage;

public final class SidebarDataManager {
    public final SidebarState state;

    public SidebarDataManager(SidebarState state) {
        this.state = state;
    }
}
