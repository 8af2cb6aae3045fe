/*
 * Runs after every bind of a video holder so that a recycled item view gets the solid background
 * again. The original bind always comes first, and this hook never changes the host's result.
 */
package app.hook;

import android.view.View;

import io.github.libxposed.api.XposedInterface;

import java.lang.reflect.Field;

/**
 * Hooker on the video holder's bind(SaasVideoData). After the host has bound the item, the
 * holder's itemView tree gets the solid background again, since a recycled holder may now show
 * another video. The host's result is returned unchanged.
 */
public final class FieldHooker implements XposedInterface.Hooker {
    public final SolidBackgroundHook owner;
    public final Field itemViewField;

    public FieldHooker(SolidBackgroundHook owner, Field itemViewField) {
        this.owner = owner;
        this.itemViewField = itemViewField;
    }

    @Override
    public final Object intercept(XposedInterface.Chain chain) throws Throwable {
        // The bind runs first, so the refresh sees the newly bound item. If the host throws, the
        // exception propagates and no refresh happens.
        Object result = chain.proceed();
        try {
            Object holder = chain.getThisObject();
            // A null receiver skips the read, and a value that is not a View is ignored.
            Object itemView = holder != null ? this.itemViewField.get(holder) : null;
            if (itemView instanceof View) {
                // refresh acts on the main thread only, and restores instead when the feature is off.
                SolidBackgroundHook.refresh((View) itemView);
            }
        } catch (Throwable ignored) {
            // A failed read leaves the bind as the host did it.
        }
        // Returns the result captured before the refresh, so a failed refresh never changes what
        // bind returns.
        return result;
    }
}
