/*
 * Restarts the host process with the module, repeatably within one run, and reads the module's
 * panel. start must come first: it clears the framework's hooks and the module's in-memory
 * statics, then loads the module for the host app. resume then builds a host activity and runs its
 * onResume through the framework, and panel, find, row and print read the view tree of the latest
 * shown dialog.
 */
package xyz.minevo.hongguo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.dragon.read.pages.main.MainFragmentActivity;

import io.github.libxposed.api.XposedFramework;

import java.time.Duration;

import kotlin.collections.EmptyList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import app.hook.AppConfig;
import app.hook.RecordHookInstaller;
import app.hook.SidebarInjector;
import app.hook.TabManager;
import app.ui.UpdateChecker;
import start.HostApp;

/**
 * A start of the host process with the module, as Host.load() does it, but repeatable within a
 * test: the module state that a process holds only in memory is dropped first (hooks, loaded
 * settings, registrations, install markers, update-check caches), the preferences stay.
 */
final class HostProcess {
    private HostProcess() {
    }

    static HostApp start() throws Exception {
        // Reset first, so hooks from an earlier start are gone before loadModules installs them
        // again.
        XposedFramework.reset();
        AppConfig.prefs = null;
        AppConfig.appContext = null;
        // Reset to true, not false: a start has to restore a saved off state from the preferences,
        // which the master-switch test checks across two starts.
        AppConfig.enabled = true;
        AppConfig.receiverRegistered = false;
        AppConfig.currentActivity = null;
        AppConfig.hostActivity = null;
        AppConfig.pendingPanel = false;
        SidebarInjector.hookedSetters.clear();
        TabManager.channels = EmptyList.INSTANCE;
        RecordHookInstaller.activeHooks.clear();
        synchronized (UpdateChecker.lock) {
            UpdateChecker.checkedPackages.clear();
            UpdateChecker.updateAvailable.clear();
            UpdateChecker.latestVersions.clear();
        }
        UpdateChecker.promptShown = false;
        HostApp app = HostApp.get(RuntimeEnvironment.getApplication());
        XposedFramework.loadModules(HostApp.PACKAGE, HostApp.VERSION, HostProcess.class.getClassLoader(), app);
        return app;
    }

    /** A host activity starts; its onResume runs through the framework, as the host calls it. */
    static Activity resume() throws Throwable {
        Activity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // setup has already resumed the activity, but only a call through the framework runs the
        // hooks on onResume; idle(0) then runs whatever is already due on the main looper.
        XposedFramework.call(Activity.class.getDeclaredMethod("onResume"), activity);
        idle(0);
        return activity;
    }

    static void idle(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The module panel's root, when the latest dialog shows it. */
    static ViewGroup panel() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown or the latest one is no longer showing.
        if (dialog == null || !dialog.isShowing()) return null;
        return (ViewGroup) dialog.getWindow().getDecorView().findViewWithTag("ACMEMOD_PANEL_ROOT");
    }

    static <T extends View> T find(View view, Class<T> type, String text) {
        // Depth-first in child order: the first view of type whose text equals text, when text is
        // given; a view that is not a TextView never matches a text. Null if nothing matches.
        if (type.isInstance(view) && (text == null || view instanceof TextView && text.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row (the parent) of the text view with this text. */
    static View row(View root, String text) {
        // The returned view is the text view's grandparent, which the tests click and whose child
        // 1 they take as its switch; when no text view matches, this throws a
        // NullPointerException.
        return (View) find(root, TextView.class, text).getParent().getParent();
    }

    static void print(View view, String indent, StringBuilder out) {
        if (view.getVisibility() == View.GONE) return;
        // A Switch is a TextView, so it is tested first and prints its state instead of its text;
        // other text views print quoted text only when it is non-empty.
        String text = view instanceof Switch ? (((Switch) view).isChecked() ? " [on]" : " [off]")
                : view instanceof TextView && ((TextView) view).length() > 0 ? " \"" + ((TextView) view).getText() + "\"" : "";
        out.append(indent).append(view.getClass().getSimpleName()).append(text).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ", out);
        }
    }
}
