/*
 * Handles a switch's checked change in one of three ways chosen by kind, with target, view and
 * payload read as different types in each branch. Kind 0 passes the new state to a callback and
 * stores it under a preference key. Kind 1 adds or removes a home channel key in the blocked set
 * and saves the set sorted. Any other kind turns the per-channel filter on or off and resyncs the
 * individual switches. Each branch ends by calling AppConfig.notifyChanged, except kind 0 for the
 * keys master_on and ad_block.
 */
package app.hook;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;

public final class CheckedToggleListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Chooses the branch in onCheckedChanged. The three-argument constructor fixes it at 1; the
     * four-argument one takes it from the caller.
     */
    public final int kind;
    public final Object target;
    public final View view;
    public final Object payload;

    public CheckedToggleListener(HomeChannel channel, ExpandableCard card, Activity activity) {
        this.kind = 1;
        this.target = channel;
        this.view = card;
        this.payload = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean z) {
        switch (this.kind) {
            case 0:
                // Kind 0 expects a Function1 target and a String key payload. The card may be
                // null.
                Function1 interceptor = (Function1) this.target;
                String str = (String) this.payload;
                ExpandableCard expandableCard = (ExpandableCard) this.view;

                // The callback runs before anything is saved, so it sees the new state first.
                interceptor.invoke(Boolean.valueOf(z));
                // master_on is never written here; only the callback and the card refresh run for
                // it.
                if (!str.equals("master_on")) {
                    AppConfig appConfig = AppConfig.INSTANCE;
                    AppConfig.saveBoolean(str, z);
                    // ad_block is saved but does not trigger notifyChanged.
                    if (!str.equals("ad_block")) {
                        AppConfig.notifyChanged();
                    }
                }
                if (expandableCard != null) {
                    expandableCard.refreshSummary();
                }
                return;
            case 1:
                HomeChannel channel = (HomeChannel) this.target;
                String key = channel.key;
                ExpandableCard card = (ExpandableCard) this.view;
                Activity activity = (Activity) this.payload;
                Set<String> set = AppConfig.blockedChannelKeys;
                // Builds a new set instead of changing the old one. For example, {a} checked with
                // key b becomes {a, b}, and unchecked with key a becomes {}.
                AppConfig.blockedChannelKeys = z ? SetsKt.plus(set, key) : SetsKt.minus(set, key);
                AppConfig.blockedChannelsMigrated = true;
                SharedPreferences prefs = AppConfig.prefs;
                if (prefs != null) {
                    SharedPreferences.Editor edit = prefs.edit();

                    if (edit != null) {
                        Set<String> set3 = AppConfig.blockedChannelKeys;
                        // Saves the keys sorted and comma-joined, so {news, drama} is stored as
                        // "drama,news". A limit of -1 means the list is never cut short.
                        SharedPreferences.Editor putString = edit.putString("home_channels_blocked_v2", CollectionsKt.joinToString(CollectionsKt.sorted(set3), ",", "", "", -1, "...", new ClassFilter(17)));

                        if (putString != null) {
                            putString.apply();
                        }
                    }
                }
                // These steps run even when prefs is null, so the in-memory set and the UI still
                // update.
                card.refreshSummary();
                AppConfig.refreshDecor(activity.getWindow().getDecorView());
                AppConfig.notifyChanged();
                return;
            default:
                // Here target is the activity, payload is the list of individual switches and view
                // is the auto switch.
                Activity activity2 = (Activity) this.target;
                ArrayList<Switch> individualSwitches = (ArrayList<Switch>) this.payload;
                Switch autoSwitch = (Switch) this.view;
                // The in-memory flag is set before it is saved, so the resync below reads the new
                // value.
                AppConfig.homeChannelFilterEnabled = z;

                AppConfig.saveBoolean("home_channels_individual", z);
                AppConfig.syncIndividualSwitches(individualSwitches, autoSwitch);
                AppConfig.refreshDecor(activity2.getWindow().getDecorView());
                AppConfig.notifyChanged();
                return;

        }
    }

    public CheckedToggleListener(Object target, Serializable payload, View view, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.view = view;
    }
}
