/*
 * Holds two callbacks in one Function1, chosen by which constructor built it. Mode 0 runs a DexKit
 * method search and hands the matching method names back through the shared Ref holder. Mode 1
 * handles a toggle for the timed or idle auto-close switch: it sets the HookUtil flag, persists it
 * to AppConfig.prefs, and refreshes AutoCloseManager timers. It then shows the remaining-time text
 * in the row's label and in a toast. The Ref.ObjectRef links to the caller in both modes: an
 * output slot in mode 0, and an input that must already hold the row in mode 1.
 */
package app.hook;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;

import org.luckypray.dexkit.DexKitBridge;
import org.luckypray.dexkit.query.FindMethod;
import org.luckypray.dexkit.result.MethodData;

import app.config.HookUtil;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class SettingsAction implements Function1 {
    public final int mode;
    /**
     * In mode 0, whether the search is limited to the com.dragon.read package; in mode 1, true
     * selects the timed switch and false the idle switch.
     */
    public final boolean timed;
    /**
     * The Function1 that configures the query in mode 0, or the Activity in mode 1.
     */
    public final Object target;

    public final Ref.ObjectRef resultHolder;
    public SettingsAction(Ref.ObjectRef resultHolder, boolean timed, Function1 target) {
        this.mode = 0;
        this.resultHolder = resultHolder;
        this.timed = timed;
        this.target = target;
    }

    public SettingsAction(Activity activity, boolean timed, Ref.ObjectRef resultHolder) {
        this.mode = 1;
        this.target = activity;
        this.timed = timed;
        this.resultHolder = resultHolder;
    }

    @Override
    public final Object invoke(Object arg) {
        int currentMode = mode;
        Unit unit = Unit.INSTANCE;
        Ref.ObjectRef holder = resultHolder;
        boolean flag = timed;
        Object targetObject = target;
        View firstChild;
        TextView label;
        boolean enabled;
        switch (currentMode) {
            case 0:
                DexKitBridge bridge = (DexKitBridge) arg;
                Function1 configurer = (Function1) targetObject;
                boolean restrictPackages = flag;
                Ref.ObjectRef namesHolder = holder;
                Intrinsics.checkNotNullParameter(bridge, "dex");
                FindMethod query = new FindMethod();
                // The package limit is set before configurer runs, so configurer can still
                // override searchPackages.
                if (restrictPackages) {
                    String[] packages = new String[]{"com.dragon.read"};
                    query.searchPackages = ArraysKt.toList(packages);
                }
                configurer.invoke(query);
                ArrayList matches = bridge.findMethod(query);
                // Presized to the number of matches.
                ArrayList names = new ArrayList(CollectionsKt.collectionSizeOrDefault(matches, 10));
                Iterator iterator = matches.iterator();

                while (iterator.hasNext()) {
                    MethodData match = (MethodData) iterator.next();
                    String name = match.getName();
                    names.add(name);
                }

                // Replaces whatever the holder held; the list is empty when nothing matched, and
                // it holds names only, so same-named methods in different classes appear more than
                // once.
                namesHolder.element = names;
                return unit;

            default:
                Activity activity = (Activity) targetObject;
                enabled = (Boolean) arg;
                boolean isTimed = flag;
                Ref.ObjectRef rowHolder = holder;
                // AutoCloseManager is initialised from the activity on every toggle, before any
                // flag changes.
                AutoCloseManager.initFromContext(activity);
                SharedPreferences prefs = AppConfig.prefs;
                if (isTimed) {
                    // The in-memory flag changes even when prefs is null; only persistence is
                    // skipped then.
                    HookUtil.timedEnabled = enabled;
                } else {
                    HookUtil.idleEnabled = enabled;
                }

                if (prefs != null) {
                    SharedPreferences.Editor editor = prefs.edit();
                    if (editor != null) {
                        String key;
                        if (isTimed) {
                            // Each switch persists under its own key, so the two never overwrite
                            // each other.
                            key = "experimental_timed_close";
                        } else {
                            key = "experimental_idle_close";
                        }

                        SharedPreferences.Editor updated = editor.putBoolean(key, enabled);
                        if (updated != null) {
                            // apply commits the edit in memory and writes it to disk
                            // asynchronously.
                            updated.apply();
                        }
                    }
                }

                AutoCloseManager.refreshTimersWithDefaults(null, null, 3);
                LinearLayout row = (LinearLayout) rowHolder.element;
                if (row == null) {
                    // The row must already be in the holder when a toggle arrives, or this throws.
                    Intrinsics.throwUninitializedPropertyAccessException("row");
                }

                // The label is expected to be child 1 of the row's first child; any other layout
                // leaves the label untouched, but the toast still shows.
                firstChild = row.getChildAt(0);
                label = null;
                ViewGroup group;
                View labelView;
                if (firstChild instanceof ViewGroup) {
                    group = (ViewGroup) firstChild;
                } else {
                    group = null;
                }

                if (group != null) {
                    labelView = group.getChildAt(1);
                } else {
                    labelView = null;
                }

                if (labelView instanceof TextView) {
                    label = (TextView) labelView;
                }

                if (label != null) {
                    label.setText(AutoCloseManager.describeRemaining(isTimed));
                }

                Toast.makeText(activity, AutoCloseManager.describeRemaining(isTimed), Toast.LENGTH_SHORT).show();
                return unit;
        }
    }
}
