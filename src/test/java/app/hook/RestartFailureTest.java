/*
 * Covers the two ways the restart helper can fail after the scan dialog's "重启" button. First the
 * helper is created only after 4.6 s and refuses. Then a second launch, started by an
 * ActivityLifecycleTask, gets no answer within 5 s. Each case ends with its own toast and with
 * RestartLauncher.launching back at false. At the end the host activity and process are still
 * alive.
 */
package app.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.example.helper.DexRestartActivity;

import io.github.libxposed.api.XposedFramework;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

// The scan dialog's "重启" button; a helper that refuses (past its deadline) or never answers
// leaves the host running and says why.
@RunWith(RobolectricTestRunner.class)
public class RestartFailureTest {
    @Test
    public void refusedOrSilentHelperLeavesTheHostRunning() throws Throwable {
        Activity activity = RestartTest.startHost();
        // The resume is delivered through the framework so the module's resume hook has run before
        // the scan dialog is read from AdaptationScan.current.
        XposedFramework.call(Instrumentation.class.getMethod("callActivityOnResume", Activity.class), new Instrumentation(), activity);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();
        DexQueryDialog dialog = AdaptationScan.current.dialog;
        dialog.restartButton.performClick();
        assertTrue(dialog.dismissed);
        // The intent meant for the helper is kept so the helper can be created by hand later, at a
        // chosen time.
        Intent helper = shadowOf(activity).getNextStartedActivity();

        // Idling 4600 ms before creating the helper puts it past the deadline carried in the
        // intent, which is what makes it refuse.
        looper.idleFor(Duration.ofMillis(4600));
        Robolectric.buildActivity(DexRestartActivity.class, helper).create();
        looper.idle();
        assertEquals("重启助手拒绝请求，未结束当前红果进程", ShadowToast.getTextOfLatestToast());
        assertFalse(RestartLauncher.launching);

        // Running the task starts a new launch, as launching turning true right after shows; no
        // helper is created for this one.
        new ActivityLifecycleTask(1, activity, false).run();
        assertTrue(RestartLauncher.launching);
        // With no helper answer, 5 s of idle brings the silent-helper toast and clears launching.
        looper.idleFor(Duration.ofSeconds(5));
        assertEquals("重启助手未响应，未结束当前红果进程", ShadowToast.getTextOfLatestToast());
        assertFalse(RestartLauncher.launching);
        assertFalse(activity.isFinishing());
        // In both failures the host process is never killed and the activity is not finishing.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }
}
