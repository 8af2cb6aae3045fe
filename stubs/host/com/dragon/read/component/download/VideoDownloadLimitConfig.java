/*
 * Stand-in for the host app's download-limit settings (com.phoenix.read): the method that names
 * the "video_download_limit_expansion" setting, which the adaptation scan finds.
 */
package com.dragon.read.component.download;

public class VideoDownloadLimitConfig {
    public static String key() {
        return "video_download_limit_expansion";
    }
}
