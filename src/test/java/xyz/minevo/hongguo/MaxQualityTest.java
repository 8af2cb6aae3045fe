/*
 * Checks the max-quality switch against a simulated video engine: a holder is given a video model
 * offering Standard, High and SuperHigh, then the host's request for Standard goes through the
 * framework and the engine's resulting resolution is read. The notice test and the refusing-engine
 * test use the same switch and the same fetch path.
 */
package xyz.minevo.hongguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.view.View;

import com.dragon.read.component.shortvideo.data.saas.video.SaasVideoData;
import com.dragon.read.component.shortvideo.impl.definition.DefinitionSwitchTipView;
import com.dragon.read.component.shortvideo.impl.v2.view.holder.SingleVideoHolder;
import com.dragon.read.pages.main.MainFragmentActivity;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.model.VideoModel;

import io.github.libxposed.api.XposedFramework;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.Host;

// Issue 16: max quality and the quality notice.
@RunWith(RobolectricTestRunner.class)
public class MaxQualityTest {
    private Activity activity;

    @Before
    public void start() throws Exception {
        Host.load();
        activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
    }

    @Test
    public void engineAskedFor480pGets1080pOnlyWithMaxQualityOn() throws Throwable {
        HostUi.turn(activity, "最高画质", true);
        // While the switch is on, Standard is asked for and SuperHigh is set; once it is off, the
        // request passes through unchanged.
        assertEquals(Resolution.SuperHigh, play480p());
        HostUi.turn(activity, "最高画质", false);
        assertEquals(Resolution.Standard, play480p());
    }

    @Test
    public void qualityNoticeStaysGoneWhenShown() throws Throwable {
        HostUi.turn(activity, "最高画质", true);
        DefinitionSwitchTipView notice = new DefinitionSwitchTipView(activity);
        // show runs through the framework so the hook on it applies; the notice ends GONE even
        // though it was just shown.
        XposedFramework.call(DefinitionSwitchTipView.class.getMethod("show"), notice);
        assertEquals(View.GONE, notice.getVisibility());
    }

    @Test
    public void anEngineRefusing1080pFailsTheHostCallOnceAndTheNextVideoStillGets1080p() throws Throwable {
        HostUi.turn(activity, "最高画质", true);
        // Throws only on SuperHigh, so the upgraded request fails while any other resolution
        // reaches the real method.
        TTVideoEngine refusing = new TTVideoEngine("v0") {
            @Override
            public void configResolution(Resolution resolution) {
                if (resolution == Resolution.SuperHigh) throw new IllegalStateException("no 1080p");
                super.configResolution(resolution);
            }
        };
        assertThrows(IllegalStateException.class, () -> play480p(refusing));
        // Still null: super was never reached, and no fallback to Standard was set either.
        assertNull(refusing.resolution);
        TTVideoEngine next = new TTVideoEngine("v1");
        // Only fetch runs here, with no configResolution call, yet the new engine already holds
        // SuperHigh, so the earlier failure did not turn the upgrade off.
        fetch(next);
        assertEquals(Resolution.SuperHigh, next.resolution);
    }

    private Resolution play480p() throws Throwable {
        return play480p(new TTVideoEngine("v1"));
    }

    // The holder takes a video offered in 480p, 720p and 1080p; then the host sets its engine to 480p.
    private Resolution play480p(TTVideoEngine engine) throws Throwable {
        fetch(engine);
        XposedFramework.call(TTVideoEngine.class.getMethod("configResolution", Resolution.class), engine, Resolution.Standard);
        return engine.resolution;
    }

    private void fetch(TTVideoEngine engine) throws Throwable {
        // Each call builds a new holder over the given engine, with the same video data.
        SingleVideoHolder holder = new SingleVideoHolder(activity, engine, new SaasVideoData("s1", "v1", ""));
        XposedFramework.call(SingleVideoHolder.class.getMethod("onVideoModelFetched", VideoModel.class), holder,
                new VideoModel(Resolution.Standard, Resolution.High, Resolution.SuperHigh));
    }
}
