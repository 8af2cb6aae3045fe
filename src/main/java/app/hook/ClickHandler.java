/*
 * Handles clicks for two buttons, where the constructor used decides the action. The one-argument
 * constructor sets action 0, which opens the settings for the activity. The two-argument
 * constructor sets action 1, which clears the adapter table for AppConfig.targetPackage, shows a
 * long toast, and then posts an ActivityLifecycleTask to the main handler to run 320 ms later.
 */
package app.hook;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.core.HookUtil;
import kotlin.jvm.internal.Intrinsics;

/**
 * 两个按钮共用的点击处理器，由 {@code action} 区分。
 */
public final class ClickHandler implements View.OnClickListener {
    public final int action;
    public final Activity activity;

    public ClickHandler(Activity activity) {
        this.action = 0;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        Activity activity = this.activity;
        switch (i) {
            case 0:
                AppConfig.openSettings(activity);
                return;
            default:
                // The application context, not the activity, is what clearAdapterTable receives,
                // while the toast and the delayed task use the activity itself.
                Context applicationContext = activity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                HookUtil.clearAdapterTable(applicationContext, AppConfig.targetPackage);

                Toast.makeText(activity, "适配表已清空，正在重启红果重新查询", Toast.LENGTH_LONG).show();
                AppConfig.mainHandler.postDelayed(new ActivityLifecycleTask(1, activity, false), 320L);
                return;
        }
    }

    public ClickHandler(Activity activity, AppConfig config) {
        this.action = 1;
        this.activity = activity;
    }
}
