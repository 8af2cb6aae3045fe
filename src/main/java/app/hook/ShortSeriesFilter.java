package app.hook;

import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;

public abstract class ShortSeriesFilter {
    public static final Set knownActivities = SetsKt.setOf(new String[]{"com.dragon.read.component.shortvideo.impl.ShortSeriesActivity", "com.dragon.read.component.shortvideo.impl.seriesdetail.ShortSeriesDetailActivity", "com.dragon.read.component.shortvideo.impl.albumdetail.VideoAlbumDetailActivity"});

    /**
     * Checks the exact set first. Other names are then tested with StringsKt.contains against
     * "ShortSeries" and "VideoAlbum".
     */
    public static boolean isShortSeriesActivity(String activityName) {
        return knownActivities.contains(activityName) || StringsKt.contains(activityName, "ShortSeries", true) || StringsKt.contains(activityName, "VideoAlbum", true);
    }
}
