/*
 * Stand-in for the host's series launch arguments: the fields the module reads when a series page
 * is opened.
 */
package com.dragon.read.component.shortvideo.api.model;

import android.content.Context;

import java.util.Map;

public class ShortSeriesLaunchArgs {
    private final Context context;
    private final String seriesId;
    private final boolean isAutoEnter;
    private final PageRecorder pageRecorder;

    public ShortSeriesLaunchArgs(Context context, String seriesId, boolean isAutoEnter, PageRecorder pageRecorder) {
        this.context = context;
        this.seriesId = seriesId;
        this.isAutoEnter = isAutoEnter;
        this.pageRecorder = pageRecorder;
    }

    public static class PageRecorder {
        private final Map<String, Object> params;

        public PageRecorder(Map<String, Object> params) {
            this.params = params;
        }

        public Object getParam(String key) {
            return params.get(key);
        }
    }
}
