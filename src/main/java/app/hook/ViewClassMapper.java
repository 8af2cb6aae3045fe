/*
 * Acts as a one-argument Kotlin function whose behaviour is picked by a kind fixed at
 * construction, letting one class stand in for many small lambdas. The kinds step from a view to
 * its parent view, read a class's name or superclass, test for reaching Object, and list a class's
 * declared fields as a lazy sequence. Others look up a field named itemView, pass a color to
 * SolidBackgroundHook, return the input unchanged, or test the input for null.
 */
package app.hook;

import android.view.View;
import android.view.ViewParent;

import java.lang.reflect.Field;

import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

public final class ViewClassMapper implements Function1 {
    /**
     * Kinds 0 to 10 are matched by case; any other value falls to the null test in default.
     */
    public final int kind;

    public ViewClassMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object input) {
        int kind = this.kind;
        Object fallback;
        switch (kind) {
            case 0:
                View view = (View) input;
                ViewParent parent = view.getParent();
                // A parent that is not a View, such as the view root or null for a detached view,
                // yields null.
                if (parent instanceof View) {
                    fallback = (View) parent;
                } else {
                    fallback = null;
                }
                break;
            case 1:
                fallback = ((Class) input).getName();
                break;
            case 2:
                Class cls = (Class) input;
                // Kinds 2, 3 and 7 behave the same; getSuperclass returns null for Object,
                // interfaces and primitive types.
                return cls.getSuperclass();
            case 3:
                Class cls2 = (Class) input;
                return cls2.getSuperclass();
            case 4:
                Class cls3 = (Class) input;
                // Returns false only for Object itself, so a superclass walk using this stops
                // there.
                return !cls3.equals(Object.class);
            case 5:
                Class cls4 = (Class) input;
                Field[] declaredFields = cls4.getDeclaredFields();
                // Fields are exposed as a lazy sequence over the declared-fields array, leaving
                // out inherited fields.
                return ArraysKt.asSequence(declaredFields);
            case 6:
                return ((Class) input).getName();
            case 7:
                Class cls5 = (Class) input;
                return cls5.getSuperclass();
            case 8:
                Class cls6 = (Class) input;
                Object declaredField;
                try {
                    declaredField = cls6.getDeclaredField("itemView");
                } catch (Throwable error) {
                    // A missing field or any other throwable is wrapped as a failure and then
                    // mapped to null below, so the lookup never throws.
                    declaredField = new Result.Failure(error);
                }
                fallback = (Field) (!(declaredField instanceof Result.Failure) ? declaredField : null);
                break;
            case 9:
                Integer color = (Integer) input;
                SolidBackgroundHook.setOverrideColor(color);
                fallback = Unit.INSTANCE;
                break;
            case 10:
                // Kind 10 returns its input unchanged.
                fallback = input;
                break;
            default:
                // Returns a boxed Boolean that is true only when the input is null.
                fallback = (input == null);
                break;
        }

        return fallback;
    }
}
