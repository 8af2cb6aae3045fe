/*
 * Stand-in for the host's settings page (com.phoenix.read): the page object that the row builder
 * takes first and every row holds. It has no member the module reads.
 */
package com.dragon.read.kmp.mine.settings.ui;

public class KmpSettingsPage {
}
