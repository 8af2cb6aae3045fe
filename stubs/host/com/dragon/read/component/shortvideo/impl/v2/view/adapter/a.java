/*
 * Stand-in for the host's playback speed controller (com.phoenix.read, Names.speedController): the
 * gesture scope a(source, change) and the commit b(percent, source) that the module matches by
 * signature, the source field the scope writes, and the host's long press: 2.0x with the player's
 * layers hidden, back to 1.0x on release (the layers stay as the press left them).
 */
package com.dragon.read.component.shortvideo.impl.v2.view.adapter;

import com.dragon.read.component.shortvideo.api.controller.PlaybackSpeedChangeSource;
import com.dragon.read.component.shortvideo.impl.feed.ShortVideoPlayerView;

import hostcall.Hooked;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class a {
    public final ShortVideoPlayerView player;
    private PlaybackSpeedChangeSource c = PlaybackSpeedChangeSource.SPEED_PANEL;
    public int percent = 100;

    public a(ShortVideoPlayerView player) {
        this.player = player;
    }

    public void a(PlaybackSpeedChangeSource source, Function0<Unit> change) {
        c = source;
        change.invoke();
    }

    public void b(int percent, PlaybackSpeedChangeSource source) {
        this.percent = percent;
        player.setPlaySpeed(percent / 100f);
    }

    public void longPress() {
        Hooked.call(a.class, "a", this, PlaybackSpeedChangeSource.LONG_PRESS, (Function0<Unit>) () -> {
            b(200, PlaybackSpeedChangeSource.LONG_PRESS);
            player.hideLayers();
            return Unit.INSTANCE;
        });
    }

    public void releaseLongPress() {
        Hooked.call(a.class, "a", this, PlaybackSpeedChangeSource.LONG_PRESS_RELEASE, (Function0<Unit>) () -> {
            b(100, PlaybackSpeedChangeSource.LONG_PRESS_RELEASE);
            return Unit.INSTANCE;
        });
    }
}
