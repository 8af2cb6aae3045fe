/*
 * Builds a minimal history page by hand, with the main layout, the page view, the bottom tab frame
 * and its bar inside one root. It wraps these in the history fragment and drives the fragment's
 * edit-state collector through the hooked emit. The module master switch is toggled through Panel
 * between the two emits, so the same call is seen both disabled and enabled.
 */
package app.hook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.dragon.read.component.biz.impl.bookshelf.minetab.BookshelfHistoryMineTabKMPFragment;
import com.dragon.read.component.biz.impl.mine.widget.HongguoMineMainLayout;
import com.dragon.read.compose.TreeLifecycleComposeContainer;
import com.dragon.read.pages.main.MainFragmentActivity;
import com.dragon.read.widget.BottomTabFrameLayout;

import io.github.libxposed.api.XposedFramework;

import java.time.Duration;

import kotlin.coroutines.Continuation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.Host;

@RunWith(RobolectricTestRunner.class)
public class PageHistoryGapTest {
    // The history page's main layout (300 px) ends 70 px above the bottom tab frame (top at 370):
    // the edit state stretches it to the frame's top, and the page's release gives 300 back.
    @Test
    public void editStateClosesTheGapAboveTheBottomTabsAndReleaseGivesItBack() throws Throwable {
        Host.load();
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        HongguoMineMainLayout main = new HongguoMineMainLayout(activity);
        View page = new FrameLayout(activity);
        main.addView(page);
        // Main layout 300 px high; with the 100 px tab frame at the bottom of the 470 px root, the
        // frame's top is 370, leaving a 70 px gap.
        root.addView(main, new FrameLayout.LayoutParams(-1, 300));
        BottomTabFrameLayout tabs = new BottomTabFrameLayout(activity);
        root.addView(tabs, new FrameLayout.LayoutParams(-1, 100, Gravity.BOTTOM));
        TreeLifecycleComposeContainer bar = new TreeLifecycleComposeContainer(activity);
        // The 60 px bar sits at the bottom of the tab frame and is handed to the fragment along
        // with the page.
        tabs.addView(bar, new FrameLayout.LayoutParams(-1, 60, Gravity.BOTTOM));
        // Root height 470: 470 - 100 gives the 370 px top of the tab frame.
        activity.setContentView(root, new FrameLayout.LayoutParams(-1, 470));
        BookshelfHistoryMineTabKMPFragment fragment = new BookshelfHistoryMineTabKMPFragment(page, bar);
        // Collector built directly on the fragment, in place of the one the fragment would
        // register on its edit-state flow.
        Object collector = new BookshelfHistoryMineTabKMPFragment.observeEditState$1$a(fragment);
        // The suspend emit seen through reflection takes an Object and a Continuation; the test
        // passes null for the continuation.
        java.lang.reflect.Method emit = collector.getClass().getMethod("emit", Object.class, Continuation.class);

        // Master switch off: the emit must leave the height at 300.
        Panel.set(activity, "模块总开关", false);
        XposedFramework.call(emit, collector, "editing", null);
        // 500 ms of main-looper time lets posted layout work run before the height is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(300, main.getLayoutParams().height);

        Panel.set(activity, "模块总开关", true);
        XposedFramework.call(emit, collector, "editing", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Stretched to 370, the tab frame's top, which closes the 70 px gap.
        assertEquals(370, main.getLayoutParams().height);

        XposedFramework.call(BookshelfHistoryMineTabKMPFragment.class.getMethod("onDestroyView"), fragment);
        // Read with no idle in between, so the height is given back during onDestroyView itself.
        assertEquals(300, main.getLayoutParams().height);
    }
}
