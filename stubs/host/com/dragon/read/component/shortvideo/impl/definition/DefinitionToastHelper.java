/*
 * Stand-in for the host app's quality-switch toast helper (com.phoenix.read): the
 * void (String, String, int, int) method that uses "showDefinitionFinishToast", which the
 * adaptation scan finds.
 */
package com.dragon.read.component.shortvideo.impl.definition;

public class DefinitionToastHelper {
    public String lastEvent;

    public void showFinishToast(String from, String to, int fromRank, int toRank) {
        lastEvent = "showDefinitionFinishToast";
    }
}
