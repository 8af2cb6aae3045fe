/*
 * Stand-in for the state holder of the host's left-slide page: eight MutableState fields, one of
 * which holds the common-functions list.
 */
package com.dragon.read.leftslidepage;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotMutableStateImpl;

public final class SidebarState {
    public final MutableState commonFunctions;
    public final MutableState userInfo = new SnapshotMutableStateImpl(null);
    public final MutableState banner = new SnapshotMutableStateImpl(null);
    public final MutableState history = new SnapshotMutableStateImpl(null);
    public final MutableState wallet = new SnapshotMutableStateImpl(null);
    public final MutableState message = new SnapshotMutableStateImpl(null);
    public final MutableState nightMode = new SnapshotMutableStateImpl(Boolean.FALSE);
    public final MutableState loading = new SnapshotMutableStateImpl(Boolean.FALSE);

    public SidebarState(CommonFunctionData commonFunctions) {
        this.commonFunctions = new SnapshotMutableStateImpl(commonFunctions);
    }
}
