/*
 * Stand-in for the host app's bottom tab item type (com.phoenix.read): the constants the module
 * names ("Unknown" counts as no type; THEATER and MINE are its default status-bar screens).
 */
package com.dragon.read.rpc.model;

public enum BottomTabBarItemType {
    Unknown,
    THEATER,
    MINE
}
