package app.hook;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import io.github.libxposed.api.XposedInterface;

/**
 * Hooker on View.setBackgroundColor(int) or View.setBackgroundDrawable(Drawable). Calls made by
 * SolidBackgroundHook itself (bypassFlag set) and calls on views it has not painted go through.
 * On a painted view, while the feature is on, the app's new background is recorded as the one to
 * restore later and the solid colour stays.
 */
public final class ViewHook implements XposedInterface.Hooker {
    public final SolidBackgroundHook owner;
    public final String methodName;

    public ViewHook(SolidBackgroundHook owner, String methodName) {
        this.owner = owner;
        this.methodName = methodName;
    }

    @Override
    public final Object intercept(XposedInterface.Chain chain) throws Throwable {
        // The module's own background calls skip every check here, so they can repaint a painted
        // view.
        if (Boolean.TRUE.equals(SolidBackgroundHook.bypassFlag.get())) {
            return chain.proceed();
        }
        Object thisObject = chain.getThisObject();
        // Views that were never painted have no entry, and non-View receivers never look one up;
        // both proceed.
        DrawablePair state = thisObject instanceof View ? (DrawablePair) SolidBackgroundHook.backgroundStates.get(thisObject) : null;
        if (state == null || !SolidBackgroundHook.isSupported() || !SolidBackgroundHook.isTargetApp()) {
            return chain.proceed();
        }
        Object arg = chain.getArg(0);
        // The module's own solid drawable being set again is allowed through unchanged.
        if (arg == state.colorDrawable) {
            return chain.proceed();
        }
        // setBackgroundColor would otherwise recolour the shared solid drawable in place.
        state.drawable = "setBackgroundColor".equals(this.methodName) ? new ColorDrawable(((Integer) arg).intValue()) : (Drawable) arg;
        // Returning null skips the original call, so the view keeps showing the solid colour.
        return null;
    }
}
