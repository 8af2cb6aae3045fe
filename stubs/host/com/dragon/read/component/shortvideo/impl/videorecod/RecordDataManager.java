/*
 * Stand-in for the host's recent-history store: writes a video into the recent list when it plays
 * or pauses. records holds what was written.
 */
package com.dragon.read.component.shortvideo.impl.videorecod;

import com.dragon.read.component.shortvideo.data.saas.video.SaasVideoData;

import java.util.ArrayList;
import java.util.List;

public class RecordDataManager {
    public final List<SaasVideoData> records = new ArrayList<>();

    public void insertVideoRecordOnPlay(Provider provider, boolean fromStart, boolean force) {
        records.add(provider.getDataProvider().getVideoData());
    }

    public void insertVideoRecordOnPause(Provider provider) {
        records.add(provider.getDataProvider().getVideoData());
    }

    public interface Provider {
        DataProvider getDataProvider();
    }

    public interface DataProvider {
        SaasVideoData getVideoData();
    }
}
