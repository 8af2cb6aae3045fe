/*
 * Stand-in for the host app's resources (com.phoenix.read): the view ids that the module finds by
 * their entry name (kr9, arv, ibp, ...). Views built with context(base) report those names from
 * getResources().getResourceEntryName(id), as the host's own R ids do.
 */
package com.dragon.read.app;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public final class HostResources extends Resources {
    private static final Map<String, Integer> IDS = new HashMap<>();
    private static final Map<Integer, String> NAMES = new HashMap<>();

    private HostResources(Resources base) {
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
    }

    /** The host's id of this entry name. */
    public static synchronized int id(String name) {
        Integer id = IDS.get(name);
        if (id == null) {
            id = View.generateViewId();
            IDS.put(name, id);
            NAMES.put(id, name);
        }
        return id;
    }

    @Override
    public String getResourceEntryName(int resid) {
        String name;
        synchronized (HostResources.class) {
            name = NAMES.get(resid);
        }
        return name != null ? name : super.getResourceEntryName(resid);
    }

    /** A Context of the host whose views carry the host's resources. */
    public static Context context(Context base) {
        HostResources resources = new HostResources(base.getResources());
        return new ContextWrapper(base) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }
}
