/*
 * Stand-in base of the host app's activities under Robolectric: they belong to the host
 * package (see HostApp).
 */
package start;

import android.app.Activity;
import android.content.Context;

public class HostActivity extends Activity {
    @Override
    public String getPackageName() {
        // Fixed host package, unlike Activity, which reports the running app's package.
        return HostApp.PACKAGE;
    }

    @Override
    public Context getApplicationContext() {
        return HostApp.get(getBaseContext());
    }
}
