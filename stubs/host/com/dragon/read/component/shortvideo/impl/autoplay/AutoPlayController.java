/*
 * Stand-in for the host app's feed autoplay package (com.phoenix.read): a class in it, which the
 * adaptation scan finds by its package.
 */
package com.dragon.read.component.shortvideo.impl.autoplay;

public class AutoPlayController {
}
