/*
 * Starts the module app under Robolectric (its Android host here): opens MainActivity, taps
 * through to the tribute page, prints its view tree, and taps a project row; then taps "检查更新"
 * with the release stand-in serving a newer release, the same release, and stopped.
 * Run: mvn test -Dtest=ModuleAppStart
 */
package start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.ui.UpdateChecker;
import release.ReleaseServer;
import xyz.minevo.hongguo.MainActivity;
import xyz.minevo.hongguo.R;
import xyz.minevo.hongguo.TributeActivity;

@RunWith(RobolectricTestRunner.class)
public class ModuleAppStart {
    @Test
    public void run() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        System.out.println("[app] MainActivity:");
        print(main.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        Button tribute = find(main.getWindow().getDecorView(), Button.class);
        tribute.performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        System.out.println("[app] tap \"" + tribute.getText() + "\" starts " + next.getComponent().getClassName());
        TributeActivity page = Robolectric.buildActivity(TributeActivity.class, next).setup().get();
        System.out.println("[app] TributeActivity:");
        print(page.findViewById(R.id.tribute_root), "  ");
        ViewGroup projects = page.findViewById(R.id.tribute_projects_container);
        projects.getChildAt(0).performClick();
        Intent view = Shadows.shadowOf(page).getNextStartedActivity();
        System.out.println("[app] tap on the first project row fires " + view.getAction() + " " + view.getData());

        try (ReleaseServer server = new ReleaseServer("v1.0.9", "v1.0.8")) {
            main.getSharedPreferences("examplemod_settings", Context.MODE_PRIVATE).edit().putString("release_url", server.latestUrl()).commit();
            ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
            Button check = (Button) root.getChildAt(2);
            TextView status = (TextView) root.getChildAt(3);
            check.performClick();
            check.performClick();
            System.out.println("[app] release stand-in serves v1.0.9; two taps on \"" + check.getText() + "\" run "
                    + UpdateChecker.listeners.size() + " check: \"" + status.getText() + "\"");
            System.out.println("[app]   then: \"" + answered(status) + "\"");
            status.performClick();
            Intent release = Shadows.shadowOf(main.getApplication()).getNextStartedActivity();
            System.out.println("[app]   its tap fires " + release.getAction() + " " + release.getData());
            server.setReleases("v1.0.8");
            check.performClick();
            System.out.println("[app] stand-in serves v1.0.8: \"" + answered(status) + "\"");
            server.close();
            check.performClick();
            System.out.println("[app] stand-in stopped: \"" + answered(status) + "\"");
        }
    }

    // The status line once the running check's result reached its listener.
    private static CharSequence answered(TextView status) throws InterruptedException {
        for (int i = 0; i < 2000 && !UpdateChecker.listeners.isEmpty(); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return status.getText();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void print(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String id = view.getId() != View.NO_ID ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
