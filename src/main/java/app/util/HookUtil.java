/*
 * Static helpers with no state of their own. The view tests walk parents or read view geometry,
 * and removeStaleViews relies on isAncestorOf to keep the renderers in use. findStartMethod and
 * suppressFields work through reflection on host classes: an ambiguous lookup yields null, and a
 * field that fails is skipped.
 */
package app.util;

import android.graphics.Rect;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * View and reflection helpers of the hooks: view tree tests, the preplay cleanup (stale renderer
 * removal and the fast-play manager's start method), the navigation-bar safe area and the quality
 * notice's static state.
 */
public final class HookUtil {
    private HookUtil() {
    }

    /**
     * True when view is ancestor itself or lies below it.
     */
    public static boolean isAncestorOf(View ancestor, View view) {
        // A null ancestor never matches. A null view with a real ancestor skips the loop and also
        // gives false.
        if (ancestor == null) {
            return false;
        }
        View current = view;
        while (current != null) {
            if (current == ancestor) {
                return true;
            }
            ViewParent parent = current.getParent();
            // A parent that is not a View, as at the top of the hierarchy, ends the climb.
            current = parent instanceof View ? (View) parent : null;
        }
        return false;
    }

    /**
     * Attached, shown, of positive size and with some part on screen.
     */
    public static boolean isAttachedVisible(View view) {
        // getGlobalVisibleRect runs last, after the cheaper tests, and is false when the view is
        // entirely clipped. The Rect it fills is discarded.
        return view != null && view.isAttachedToWindow() && view.isShown() && view.getWidth() > 0
                && view.getHeight() > 0 && view.getGlobalVisibleRect(new Rect());
    }

    /**
     * Removes the video surfaces (SurfaceView, TextureView) directly in container, except the
     * overlay and active renderers and any view holding them. Returns how many were removed.
     */
    public static int removeStaleViews(FrameLayout container, View overlay, View active) {
        int removed = 0;
        // Backwards, so removing a child does not shift the ones still to be checked.
        for (int index = container.getChildCount() - 1; index >= 0; index--) {
            View child = container.getChildAt(index);
            // Only direct children are examined; surfaces nested inside other children are never
            // removed.
            if (!(child instanceof SurfaceView) && !(child instanceof TextureView)) {
                continue;
            }
            // A null overlay or active view protects nothing, since isAncestorOf(child, null)
            // never enters its loop.
            if (isAncestorOf(child, overlay) || isAncestorOf(child, active)) {
                continue;
            }
            container.removeViewAt(index);
            // Example: children [TextureView, FrameLayout, SurfaceView that is active] removes
            // only the TextureView and returns 1.
            removed++;
        }
        return removed;
    }

    /**
     * The fast-play manager's start entry: the one non-static, non-synthetic method the class
     * declares whose name starts with "start"; null when there is none or more than one.
     */
    public static Method findStartMethod(Class<?> managerClass) {
        Method found = null;
        for (Method method : managerClass.getDeclaredMethods()) {
            // getDeclaredMethods lists only this class's own methods, so inherited start methods
            // never count toward the uniqueness test.
            if (!method.getName().startsWith("start") || Modifier.isStatic(method.getModifiers()) || method.isSynthetic()) {
                continue;
            }
            if (found != null) {
                // A second match returns null at once, so two candidates are treated like none.
                return null;
            }
            found = method;
        }
        return found;
    }

    /**
     * The margin that keeps content clear of a bar: the current offset plus how far the content
     * still reaches into the bar, kept between 0 and the bar size; 0 while the content is hidden.
     * Example: offset 0, bar 120, content reaching 120 into it gives 120, and the next pass
     * (offset 120, overlap 0) keeps 120.
     */
    public static int resolveInset(int offset, int overlap, int barSize, boolean hidden) {
        // A bar size of 0 or less means there is no bar to clear.
        if (hidden || barSize <= 0) {
            return 0;
        }
        int wanted = offset + overlap;
        // Example: offset 30 with overlap -50 gives -20, raised to 0. Offset 100 with overlap 50
        // gives 150, capped at a bar of 120.
        return wanted < 0 ? 0 : Math.min(wanted, barSize);
    }

    /**
     * Clears the quality notice's static fields (its instance and pending state): null, false or
     * 0 by type, so the host treats the notice as not shown. Instance and final fields are left
     * alone; a field that cannot be written is skipped.
     */
    public static void suppressFields(Field anchorField, Field primaryField, Field secondaryField) {
        for (Field field : new Field[]{anchorField, primaryField, secondaryField}) {
            // Null entries are allowed, so a caller can pass only the fields it resolved.
            if (field == null || !Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            try {
                // setAccessible is inside the try, so a field that refuses access is skipped like
                // any other failure.
                field.setAccessible(true);
                Class<?> type = field.getType();
                // Primitive fields need their own setters because set(null, null) on a primitive
                // field throws. Every reference type gets null.
                if (type == boolean.class) {
                    field.setBoolean(null, false);
                } else if (type == int.class) {
                    field.setInt(null, 0);
                } else if (type == long.class) {
                    field.setLong(null, 0L);
                } else if (type == float.class) {
                    field.setFloat(null, 0f);
                } else if (type == double.class) {
                    field.setDouble(null, 0d);
                } else if (type == short.class) {
                    field.setShort(null, (short) 0);
                } else if (type == byte.class) {
                    field.setByte(null, (byte) 0);
                } else if (type == char.class) {
                    field.setChar(null, (char) 0);
                } else {
                    field.set(null, null);
                }
            } catch (Throwable ignored) {
                // the other fields are still cleared
            }
        }
    }
}
