/*
 * Adapts a Kotlin function reference to Function1: the argument is cast to View, forwarded to
 * AppConfig.onViewClick, and the call returns Unit.
 */
package app.hook;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class ViewClickReference extends FunctionReferenceImpl implements Function1 {
    /**
     * The arguments go to FunctionReferenceImpl unchanged, with a flags value of 0.
     */
    public ViewClickReference(int i, Object obj, Class cls, String str, String str2) {
        super(i, obj, cls, str, str2, 0);
    }

    @Override
    public final Object invoke(Object obj) {
        final View p0 = (View) obj;
        final AppConfig appConfig = (AppConfig) this.receiver;
        AppConfig.onViewClick(p0);
        return Unit.INSTANCE;
    }
}
