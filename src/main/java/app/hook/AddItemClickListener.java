/*
 * Handles a tap on an entry offered for the keep list. It stores that screen key as an exception
 * in the preferences, rebuilds the keep-list rows in the given container, refreshes keep state and
 * shows a toast naming the added title.
 */
package app.hook;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.List;

public final class AddItemClickListener implements View.OnClickListener {
    public final StatusScreenKey item;
    public final Activity activity;
    public final LinearLayout container;
    public final PanelPalette owner;

    public AddItemClickListener(StatusScreenKey item, Activity activity, LinearLayout container, PanelPalette owner) {
        this.item = item;
        this.activity = activity;
        this.container = container;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        StatusScreenKey statusScreenKey;
        statusScreenKey = this.item;
        // A listener built without an item turns the tap into a no-op.
        if (statusScreenKey == null) {
            return;
        }
        List list = ScreenExceptions.defaultScreens;
        // The exception is saved before the rows are rebuilt and keep state is refreshed.
        ScreenExceptions.setException(AppConfig.prefs, statusScreenKey.key, true);
        Activity activity = this.activity;
        MathUtil.populateKeepList(activity, this.container, this.owner);
        MathUtil.refreshKeepState();
        StringBuilder sb = new StringBuilder();
        sb.append("已添加：").append(statusScreenKey.title).append("；需启用界面例外才生效");
        // Duration 0 is the short toast; the text adds that the screen exception setting must be
        // on for the entry to take effect.
        Toast.makeText(activity, sb.toString(), 0).show();
    }
}
