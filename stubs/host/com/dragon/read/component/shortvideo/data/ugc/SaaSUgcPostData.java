/*
 * Stand-in for the host's post model (a user post among the feed's videos).
 */
package com.dragon.read.component.shortvideo.data.ugc;

public class SaaSUgcPostData {
}
