/*
 * Stand-in for the host app's short-video ViewHolder (com.phoenix.read): the methods that the
 * adaptation scan's structural queries find in it (multiple speed, corner reset, mask, controls,
 * episode title).
 */
package com.dragon.read.component.shortvideo.impl.v2.view.holder;

public class SingleVideoHolder {
    public String lastEvent;
    public String episodeTitle;

    public void showMultipleSpeed() {
        lastEvent = "enterMultipleSpeed";
    }

    public void resetCorner() {
        setRadius(0f);
    }

    private void setRadius(float radius) {
    }

    public void setMaskVisible(boolean visible) {
    }

    public void updateControls(boolean visible, boolean animate) {
        if (canShowControls(visible, animate)) {
            lastEvent = "controls";
        }
    }

    public static boolean canShowControls(boolean visible, boolean animate) {
        return visible || animate;
    }

    public void bindEpisode(int index) {
        episodeTitle = formatEpisode(index);
    }

    public String formatEpisode(int index) {
        return String.valueOf(index);
    }
}
