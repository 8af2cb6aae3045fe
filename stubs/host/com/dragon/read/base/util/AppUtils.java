/*
 * Stand-in for the host's AppUtils: context() is the host application, whose resources hold the
 * host's settings icons that the module looks up by name (here mapped to framework drawables).
 */
package com.dragon.read.base.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import start.HostApp;

public final class AppUtils {
    private AppUtils() {
    }

    public static Context context() {
        HostApp app = HostApp.get(RuntimeEnvironment.getApplication());
        Resources base = app.getResources();
        Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String pkg) {
                if ("drawable".equals(type) && HostApp.PACKAGE.equals(pkg)) {
                    // Framework drawables answer for the two settings icon names, where the real
                    // host resources resolve those names to the host's own drawables.
                    if (name.equals("icon_mine_icon_setting_new_light")) return android.R.drawable.ic_menu_preferences;
                    if (name.equals("icon_mine_icon_setting_new_dark")) return android.R.drawable.ic_menu_manage;
                }
                return super.getIdentifier(name, type, pkg);
            }
        };
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }
}
