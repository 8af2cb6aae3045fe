/*
 * Stand-in for the state holder of the host's left-slide page: eight MutableState fields, one of
 * which holds the common-functions list.
 */
package com.dragon.read.leftslidepage;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

public final class SidebarState {
    public final MutableState commonFunctions;
    public final MutableState userInfo = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
    public final MutableState banner = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
    public final MutableState history = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
    public final MutableState wallet = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
    public final MutableState message = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
    public final MutableState nightMode = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
    public final MutableState loading = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());

    public SidebarState(CommonFunctionData commonFunctions) {
        this.commonFunctions = SnapshotStateKt.mutableStateOf(commonFunctions, SnapshotStateKt.structuralEqualityPolicy());
    }
}
