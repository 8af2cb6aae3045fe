/*
 * Checks the post filter on a profile video list: posts never reach the adapter, a batch that is
 * all posts asks for more after a delay, and positions follow their items. Each test drives host
 * methods through XposedFramework.call so the hooks around them run, then advances the main looper
 * so that delayed refills fire.
 */
package xyz.minevo.hongguo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dragon.read.component.shortvideo.data.saas.rpcmodel.SaasClientReqType;
import com.dragon.read.component.shortvideo.data.saas.video.SaasVideoData;
import com.dragon.read.component.shortvideo.data.ugc.SaaSUgcPostData;
import com.dragon.read.component.shortvideo.impl.profile.ProfileVideoList;
import com.dragon.read.component.shortvideo.impl.profile.ProfileVideoPresenter;
import com.dragon.read.component.shortvideo.impl.profile.ProfileVideoRequest;
import com.dragon.read.pages.main.MainFragmentActivity;

import io.github.libxposed.api.XposedFramework;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import start.Host;

// Issue 17: the feed list filter (posts dropped here), with a refill when a whole batch is dropped.
@RunWith(RobolectricTestRunner.class)
public class FeedFilterTest {
    /**
     * Three videos and two posts; every mix below expects the videos back in their given order.
     */
    private final Object v1 = new SaasVideoData("s1", "v1", "");
    private final Object v2 = new SaasVideoData("s1", "v2", "");
    private final Object v3 = new SaasVideoData("s1", "v3", "");
    private final Object p1 = new SaaSUgcPostData();
    private final Object p2 = new SaaSUgcPostData();
    private Activity activity;
    private ProfileVideoList list;
    private Method firstPage;

    @Before
    public void start() throws Exception {
        Host.load();
        activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        View page = new View(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(page);
        list = new ProfileVideoList(page, new ProfileVideoRequest("c1", 20));
        // Looked up once; calling it through the framework rather than directly is what lets the
        // module's hook filter its list.
        firstPage = ProfileVideoList.class.getMethod("onFirstPage", int.class, List.class);
        // The switch is flipped through the panel, as a user would flip it; HostUi.turn also lets
        // 500 ms of looper time pass afterwards.
        HostUi.turn(activity, "过滤帖子", true);
    }

    @Test
    public void rejectedItemsNeverReachTheAdapterAndAWholeRejectedBatchAsksForMore() throws Throwable {
        // Five items in, three kept: v1, p1, v2, p2, v3 becomes v1, v2, v3.
        XposedFramework.call(firstPage, list, 0, Arrays.asList(v1, p1, v2, p2, v3));
        assertEquals(Arrays.asList(v1, v2, v3), list.adapterItems);

        // A one-slot array lets the lambda count calls, since captured locals must be effectively
        // final.
        int[] done = new int[1];
        Function0<Unit> callback = () -> {
            done[0]++;
            return Unit.INSTANCE;
        };
        Method refresh = ProfileVideoPresenter.class.getMethod("refresh", List.class, SaasClientReqType.class, int.class, Function0.class);
        // A refresh with only posts: the callback runs once straight away, but the load-more is
        // not requested yet.
        XposedFramework.call(refresh, new ProfileVideoPresenter(list), Arrays.asList(p1, p2), SaasClientReqType.Refresh, 0, callback);
        assertEquals(1, done[0]);
        assertEquals(0, list.loadMoreCalls);
        // After 300 ms of looper time the one refill has been requested.
        idle300ms();
        assertEquals(1, list.loadMoreCalls);

        HostUi.turn(activity, "过滤帖子", false);
        XposedFramework.call(firstPage, list, 0, Arrays.asList(v1, p1, v2, p2, v3));
        assertEquals(5, list.adapterItems.size());
    }

    @Test
    public void refillsStopAfterThreeWholeRejectedBatchesInARow() throws Throwable {
        // Four all-post batches in a row, each given 300 ms; only the first three ask for more.
        for (int batch = 0; batch < 4; batch++) {
            XposedFramework.call(firstPage, list, 0, Arrays.asList(p1, p2));
            idle300ms();
        }
        assertEquals(3, list.loadMoreCalls);
    }

    @Test
    public void positionsMoveToTheKeptItemTheyPointedAt() throws Throwable {
        // Position 3 is v2 in v1, p1, p2, v2, v3; with p1 and p2 dropped, v2 sits at index 1, and
        // the position moves there.
        XposedFramework.call(firstPage, list, 3, Arrays.asList(v1, p1, p2, v2, v3));
        assertEquals(v2, list.adapterItems.get(list.position));
        Method deep = ProfileVideoList.class.getMethod("onDeepLoad", int.class, boolean.class, List.class, List.class);
        // Position 3 over the joined lists v1, p1, p2, v2 is v2; among the kept v1 and v2 it is
        // index 1.
        XposedFramework.call(deep, list, 3, true, Arrays.asList(v1, p1), Arrays.asList(p2, v2));
        assertEquals(Arrays.asList(v1, v2), list.adapterItems);
        assertEquals(1, list.position);
    }

    private static void idle300ms() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
