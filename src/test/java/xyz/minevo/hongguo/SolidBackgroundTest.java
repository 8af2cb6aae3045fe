/*
 * Drives the module's video blank-area colour inside a Robolectric copy of the host. The host's
 * video item has a grey background and holds a round frame with a TextureView in it, plus a
 * subtitle and a progress bar beside the frame. Each test opens the module's panel and turns the
 * switch on. The host then attaches and lays out the frame through XposedFramework.call, so the
 * hooks run, and the test checks which backgrounds carry the colour. The colour sheet previews
 * every change, but only 保存颜色 writes AppConfig.prefs. Closing the sheet or turning the switch off
 * brings back the saved colour or the host's own backgrounds.
 */
package xyz.minevo.hongguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static xyz.minevo.hongguo.UiSteps.call;
import static xyz.minevo.hongguo.UiSteps.drag;
import static xyz.minevo.hongguo.UiSteps.find;
import static xyz.minevo.hongguo.UiSteps.idle;
import static xyz.minevo.hongguo.UiSteps.latestSheet;
import static xyz.minevo.hongguo.UiSteps.layout;
import static xyz.minevo.hongguo.UiSteps.openPanel;
import static xyz.minevo.hongguo.UiSteps.print;
import static xyz.minevo.hongguo.UiSteps.set;
import static xyz.minevo.hongguo.UiSteps.text;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dragon.read.component.shortvideo.data.saas.video.SaasVideoData;
import com.dragon.read.component.shortvideo.impl.v2.view.holder.RoundFrameLayout;
import com.dragon.read.component.shortvideo.impl.v2.view.holder.SingleVideoHolder;
import com.dragon.read.pages.main.MainFragmentActivity;

import io.github.libxposed.api.XposedFramework;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.hook.AppConfig;
import app.hook.ColorPickerView;
import start.Host;

/** Issue 9: the video blank-area colour, from MainHook loaded in the host. */
@RunWith(RobolectricTestRunner.class)
public class SolidBackgroundTest {
    /**
     * The item's own opaque background, a known value for telling the host's colour apart from the
     * module's.
     */
    private static final int HOST_GREY = 0xFF333333;
    private ActivityController<MainFragmentActivity> controller;
    private MainFragmentActivity activity;
    private FrameLayout item;
    private RoundFrameLayout round;
    private View picture;
    private View subtitle;
    private View progress;

    // The host's part: a short-video item, the picture in its round frame, subtitles and progress
    // bar beside it.
    @Before
    public void startHost() throws Exception {
        Host.load();
        controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        activity = controller.get();
        item = new FrameLayout(activity);
        // A ColorDrawable, so color() can read it back.
        item.setBackground(new ColorDrawable(HOST_GREY));
        round = new RoundFrameLayout(activity);
        picture = new TextureView(activity);
        // The TextureView sits inside the round frame, which sits inside the item: the colour must
        // reach both frames but never the picture inside them.
        round.addView(picture);
        item.addView(round);
        subtitle = new TextView(activity);
        progress = new SeekBar(activity);
        item.addView(subtitle);
        item.addView(progress);
        ((ViewGroup) activity.w1().getView()).addView(item);
        idle();
    }

    @After
    public void stopHost() {
        // Tears the activity down in lifecycle order, then idles so work posted during destroy
        // runs before the next test.
        controller.pause().stop().destroy();
        idle();
    }

    @Test
    public void blankAreaTakesTheSavedColourAndThePickerPreviewsAndSavesIt() throws Throwable {
        View panel = openPanel(activity);
        set(panel, "视频留白颜色", true);
        attachAndLayout(round);
        // With nothing stored, the expected colour is opaque black, so the module's own default
        // has to match that fallback.
        int saved = AppConfig.prefs.getInt("video_solid_background_color", 0xFF000000);
        assertEquals(saved, color(round));
        assertEquals(saved, color(item));
        // Only the two frames are painted; the TextureView and the subtitle keep no background at
        // all.
        assertNull(picture.getBackground());
        assertNull(subtitle.getBackground());
        // Kept so the test can later check that the SeekBar's drawable is the very same object.
        Drawable progressBackground = progress.getBackground();

        text(panel, "视频留白颜色").performClick();
        idle();
        View sheet = latestSheet();
        System.out.println("[host] the colour sheet:");
        print(sheet, "  ");
        ColorPickerView picker = find(sheet, ColorPickerView.class);
        // Typing alone recolours the frame: the preview happens on input, before any save.
        picker.hexInput.setText("1E88E5");
        assertEquals(0xFF1E88E5, color(round));
        text(sheet, "保存颜色").performClick();
        idle();
        assertEquals(0xFF1E88E5, AppConfig.prefs.getInt("video_solid_background_color", 0));
        // After saving, the row shows the colour as "#" and six upper-case hex digits.
        assertNotNull(text(panel, "#1E88E5"));
        // A further host layout after the save still yields the saved colour.
        layout(round);
        assertEquals(0xFF1E88E5, color(round));

        text(panel, "视频留白颜色").performClick();
        idle();
        sheet = latestSheet();
        // A preset applies at once to both the frame and the item.
        text(sheet, "纯白").performClick();
        assertEquals(0xFFFFFFFF, color(round));
        assertEquals(0xFFFFFFFF, color(item));
        assertNull(picture.getBackground());
        // assertSame, not assertEquals: the progress bar's original drawable instance must survive
        // the preset.
        assertSame(progressBackground, progress.getBackground());
        // The 明度 slider is found by its view tag. drag reports the change as coming from the user.
        drag((SeekBar) sheet.findViewWithTag("solid_color_明度"), 50);
        // The expected grey comes from the same HSV call (hue 0, saturation 0, value 0.5), so
        // slider position 50 must map to value 0.5, and the test never depends on how that value
        // rounds to a byte.
        int grey = Color.HSVToColor(new float[]{0f, 0f, 0.5f});
        assertEquals(grey, color(round));
        text(sheet, "保存颜色").performClick();
        idle();
        assertEquals(grey, AppConfig.prefs.getInt("video_solid_background_color", 0));
    }

    // Only six hex digits pass: anything else shows the error, and 保存颜色 then saves nothing and
    // keeps the sheet open. Closing without saving drops the preview. The host's own background
    // on a painted view waits behind the colour and comes back when the switch goes off; a bound
    // item gets the colour too.
    @Test
    public void hexFieldSaveAndRestoreRules() throws Throwable {
        View panel = openPanel(activity);
        set(panel, "视频留白颜色", true);
        attachAndLayout(round);
        int saved = color(round);
        text(panel, "视频留白颜色").performClick();
        idle();
        View sheet = latestSheet();
        ColorPickerView picker = find(sheet, ColorPickerView.class);
        // Four digits are too few, so the field shows the error text.
        picker.hexInput.setText("12AB");
        assertEquals("请输入六位颜色代码，例如 #202020", picker.hexInput.getError().toString());
        text(sheet, "保存颜色").performClick();
        idle();
        // The dialog is still showing after the tap, and the stored colour is unchanged.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(saved, AppConfig.prefs.getInt("video_solid_background_color", 0xFF000000));
        // A leading "#" is allowed: "#00FF00" counts as six digits and previews at once.
        picker.hexInput.setText("#00FF00");
        assertEquals(0xFF00FF00, color(round));
        // Dismissing without saving returns the frame to the saved colour.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals(saved, color(round));

        // The host's own setBackgroundColor goes through the framework, so the hook sees it; the
        // item keeps the saved colour while the host's request is held back.
        call("setBackgroundColor", int.class, item, 0xFF445566);
        assertEquals(saved, color(item));
        set(panel, "视频留白颜色", false);
        // With the switch off, the item gets the colour the host asked for last. The round frame
        // never had a host background, so it is left with none.
        assertEquals(0xFF445566, color(item));
        assertNull(round.getBackground());

        set(panel, "视频留白颜色", true);
        // A second item that is never attached or laid out through the hooks: binding alone must
        // colour its frame.
        FrameLayout next = new FrameLayout(activity);
        RoundFrameLayout nextRound = new RoundFrameLayout(activity);
        next.addView(nextRound);
        ((ViewGroup) activity.w1().getView()).addView(next);
        XposedFramework.call(SingleVideoHolder.class.getMethod("bind", SaasVideoData.class), new SingleVideoHolder(next), new SaasVideoData("s1", "v1", ""));
        assertEquals(saved, color(nextRound));
    }

    // The host attaches and lays out the frame; both calls go through the framework.
    private static void attachAndLayout(View view) throws Throwable {
        // getDeclaredMethod on RoundFrameLayout: the method has to be declared on that class
        // itself, not inherited.
        XposedFramework.call(RoundFrameLayout.class.getDeclaredMethod("onAttachedToWindow"), view);
        layout(view);
    }

    /**
     * The background must be a ColorDrawable. A null or any other drawable makes the test fail
     * with an exception rather than returning a colour.
     */
    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }
}
