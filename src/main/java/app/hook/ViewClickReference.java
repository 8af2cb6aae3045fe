package app.hook;

import android.view.View;

import b.Unit;
import k.Function1;

/**
 * Function reference that forwards its argument to AppConfig.onViewClick.
 */
public final class ViewClickReference extends l.d_2 implements Function1 {
    public ViewClickReference(int i, Object obj, Class cls, String str, String str2) {
        super(i, obj, cls, str, str2);
    }

    @Override
    public final Object invoke(Object obj) {
        // A non-View argument throws ClassCastException.
        final View p0 = (View) obj;
        final AppConfig appConfig = (AppConfig) this.b_3;
        AppConfig.onViewClick(p0);
        return Unit.INSTANCE;
    }
}
