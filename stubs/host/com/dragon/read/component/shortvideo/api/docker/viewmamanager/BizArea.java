/*
 * Stand-in for the host app's BizArea type (com.phoenix.read): the return type by which the
 * adaptation scan finds the resolution controller.
 */
package com.dragon.read.component.shortvideo.api.docker.viewmamanager;

public enum BizArea {
}
