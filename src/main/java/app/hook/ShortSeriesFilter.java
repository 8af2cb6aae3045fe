package app.hook;

import java.util.Set;

public abstract class ShortSeriesFilter {
    public static final Set knownActivities = c.y_2.U0(new String[]{"com.dragon.read.component.shortvideo.impl.ShortSeriesActivity", "com.dragon.read.component.shortvideo.impl.seriesdetail.ShortSeriesDetailActivity", "com.dragon.read.component.shortvideo.impl.albumdetail.VideoAlbumDetailActivity"});

    /**
     * Checks the exact set first. Other names are then tested with q.e.D against "ShortSeries" and
     * "VideoAlbum".
     */
    public static boolean isShortSeriesActivity(String activityName) {
        return knownActivities.contains(activityName) || q.e.D(activityName, "ShortSeries", true) || q.e.D(activityName, "VideoAlbum", true);
    }
}
