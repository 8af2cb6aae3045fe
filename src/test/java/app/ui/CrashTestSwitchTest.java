/*
 * Checks the panel's crash-test switch. Clicking its row opens a confirmation, and only confirming
 * checks the switch and schedules one crash on the main looper 1.5 s later. The first test lets
 * the crash fire, expects the switch off and CrashTestHelper.crashRunnable cleared, then
 * dispatches the crash and expects a report marked as the user's test. The second test turns the
 * switch off before the crash is due and expects nothing to happen.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Switch;

import app.hook.AppConfig;
import app.hook.CrashTestHelper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import start.Host;

@RunWith(RobolectricTestRunner.class)
public class CrashTestSwitchTest {
    private Switch crashSwitch;
    private Dialog confirm;

    @Before
    public void switchOnInThePanel() throws Throwable {
        ShadowEnvironment.addExternalDir("emulated/0");
        Host.load();
        Activity activity = HostRuntime.resumeHostActivity();
        AppConfig.openSettings(activity);
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The switch and its row carry different tags; the click goes to the row, and the switch
        // is only read.
        crashSwitch = panel.findViewWithTag("MINEVO_CRASH_TEST_ONCE_SWITCH");
        ((View) panel.findViewWithTag("MINEVO_CRASH_TEST_ONCE")).performClick();
        confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm.getWindow().getDecorView().findViewWithTag("ACMEMOD_CRASH_CONFIRM"));
        // Nothing is scheduled before the confirmation.
        assertFalse(crashSwitch.isChecked());
    }

    @Test
    public void afterTheConfirmationTheHostCrashesOnceAboutOneAndAHalfSecondsLater() throws Throwable {
        confirm.getWindow().getDecorView().findViewById(android.R.id.button1).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(crashSwitch.isChecked());
        assertEquals("约 1.5 秒后测试闪退一次，关闭开关可取消", ShadowToast.getTextOfLatestToast());
        // After 1499 ms nothing has run yet; the next 1 ms reaches 1500 ms, where the scheduled
        // runnable throws out of the looper.
        ShadowLooper.idleMainLooper(1499, TimeUnit.MILLISECONDS);
        IllegalStateException crash = null;
        try {
            ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        } catch (IllegalStateException e) {
            crash = e;
        }
        assertNotNull(crash);
        // Once it has fired, the switch is off and the runnable reference is null, so the crash
        // happens only once.
        assertFalse(crashSwitch.isChecked());
        assertNull(CrashTestHelper.crashRunnable);

        // The crash is captured and marked as the user's test.
        HostRuntime.uncaught(Thread.currentThread(), crash);
        File[] reports = ((File) CrashReporter.crashDirs().get(0)).listFiles((d, name) -> name.endsWith(".txt"));
        assertEquals(1, reports.length);
        assertTrue(HostRuntime.read(reports[0]).contains("DEMO 用户主动测试闪退"));
        // 5 more seconds pass; a second crash would throw here and fail the test.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }

    @Test
    public void turningTheSwitchOffCancelsTheCrash() throws Throwable {
        confirm.getWindow().getDecorView().findViewById(android.R.id.button1).performClick();
        // Turning the switch itself off, with no dialog involved, is enough to drop the pending
        // crash.
        crashSwitch.setChecked(false);
        try {
            // 5 s is well past the 1.5 s delay, so a crash that is still scheduled would surface
            // here.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        } catch (IllegalStateException e) {
            fail("crashed after the switch went off");
        }
        assertNull(CrashTestHelper.crashRunnable);
    }
}
