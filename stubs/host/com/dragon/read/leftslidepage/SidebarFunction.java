/*
 * Stand-in for the host's kinds of sidebar common-function rows; the module files its row under
 * OFFLINE_CACHE.
 */
package com.dragon.read.leftslidepage;

public enum SidebarFunction {
    HISTORY,
    OFFLINE_CACHE,
    FEEDBACK
}
