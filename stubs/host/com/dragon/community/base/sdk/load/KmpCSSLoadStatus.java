/*
 * Stand-in for the host's comment load status (com.phoenix.read), named in the comment list
 * state's constructor.
 */
package com.dragon.community.base.sdk.load;

public enum KmpCSSLoadStatus {
    LOADING,
    SUCCESS
}
