/*
 * Applies the chosen default speed at once, tagged as a menu selection, then shows a toast with
 * the formatted speed on the given activity.
 */
package app.hook;

import android.app.Activity;
import android.widget.Toast;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SpeedToastAction implements Function0 {
    public final Activity activity;
    public final float speed;

    public SpeedToastAction(Activity activity, float f) {
        this.activity = activity;
        this.speed = f;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        AppConfig appConfig = AppConfig.INSTANCE;
        AppConfig.applyImmediately("menu-select");
        String str = "默认倍速已设为 " + AppConfig.formatSpeed(this.speed);
        // The value 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.activity, str, 0).show();
        return Unit.INSTANCE;
    }
}
