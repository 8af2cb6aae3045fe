/*
 * Stand-in for the presenter of the host's personal video list: its refresh entry hands a fresh
 * batch to the list and calls back when done.
 */
package com.dragon.read.component.shortvideo.impl.profile;

import com.dragon.read.component.shortvideo.data.saas.rpcmodel.SaasClientReqType;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class ProfileVideoPresenter {
    private final ProfileVideoList list;
    private boolean refreshing;

    public ProfileVideoPresenter(ProfileVideoList list) {
        this.list = list;
    }

    public void refresh(List<Object> items, SaasClientReqType type, int offset, Function0<Unit> done) {
        list.onFirstPage(offset, items);
        refreshing = false;
        done.invoke();
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public int getItemCount() {
        return list.adapterItems.size();
    }
}
