/*
 * Stand-in for the host app's short-video data (com.phoenix.read): the type the module's hooks
 * match by name.
 */
package com.dragon.read.component.shortvideo.data.saas.video;

public class SaasVideoData {
}
