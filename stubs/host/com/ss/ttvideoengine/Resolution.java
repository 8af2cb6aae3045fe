/*
 * Stand-in for the player engine's Resolution type (com.phoenix.read): the parameter type by which
 * the adaptation scan finds the resolution controller.
 */
package com.ss.ttvideoengine;

public enum Resolution {
}
