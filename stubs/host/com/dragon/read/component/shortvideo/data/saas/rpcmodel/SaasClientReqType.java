/*
 * Stand-in for the host's feed request kind.
 */
package com.dragon.read.component.shortvideo.data.saas.rpcmodel;

public enum SaasClientReqType {
    Refresh
}
