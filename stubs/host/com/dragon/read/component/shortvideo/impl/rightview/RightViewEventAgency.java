/*
 * Stand-in for the host app's right-side view event agency (com.phoenix.read): the
 * void (Bundle, String) method by which the adaptation scan finds it.
 */
package com.dragon.read.component.shortvideo.impl.rightview;

import android.os.Bundle;

public class RightViewEventAgency {
    public void onEvent(Bundle args, String event) {
    }
}
