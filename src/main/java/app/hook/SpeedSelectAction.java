/*
 * Handles the value picked in the speed dialog. It updates the shared default in AppConfig,
 * persists it under "default_speed", and then hands the same boxed value to the refresh callback.
 */
package app.hook;

import android.content.SharedPreferences;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/**
 * Run with the speed picked in the default speed dialog: stores it as the default speed, saves it
 * and refreshes the settings row through the function held by refreshHolder. Only kind 4 is
 * constructed.
 */
public final class SpeedSelectAction implements Function1 {
    public final Ref.ObjectRef dialogHolder;
    public final Ref.ObjectRef refreshHolder;
    public final int kind;

    public SpeedSelectAction(Ref.ObjectRef dialogHolder, Ref.ObjectRef refreshHolder, int kind) {
        this.dialogHolder = dialogHolder;
        this.refreshHolder = refreshHolder;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object speed) {
        // The picker must pass a Float; any other type fails here with a ClassCastException before
        // anything is stored.
        float picked = ((Float) speed).floatValue();
        AppConfig.defaultSpeed = picked;
        SharedPreferences prefs = AppConfig.prefs;
        // As with the other settings, the in-memory value is set even when prefs is null.
        if (prefs != null) {
            prefs.edit().putFloat("default_speed", picked).apply();
        }
        // The callback is read when the action runs, not when it is built, so it can be set after
        // construction. A null or non-function value skips the refresh.
        Object refresh = this.refreshHolder.element;
        if (refresh instanceof Function1) {
            ((Function1) refresh).invoke(speed);
        }
        return Unit.INSTANCE;
    }
}
