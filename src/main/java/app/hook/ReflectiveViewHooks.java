/*
 * Finds the host's comment-click members by reflection and later uses them to check and replay a
 * click. resolveHooks runs first and builds the instance. matchesHolder and matchesClickTarget
 * then test a ClickContext against the live objects before performClick fires it.
 * containsVideoParam searches a view tree by identity for a given object. Reflection failures in
 * these methods are rethrown unchanged, not wrapped and not turned into false.
 */
package app.hook;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * The host members behind the fullscreen comment click, resolved once per build by resolveHooks:
 * the component locator on the video holder (holderField, lookupMethod), the comment component it
 * hands out (holderClass) with its selected control (ownerField), its dialog (auxField) and its
 * "dialog showing" test (fallbackMethod), and the two shapes a selected control can have: a
 * wrapper (viewClass) with its parent view and an inner part whose view carries the onClick
 * listener, or a view of its own (listenerClass) with a content view to click. The shape that a
 * build does not use gets Void.class, which nothing is an instance of, and null members.
 */
public final class ReflectiveViewHooks {
    public final Field holderField;
    public final Method lookupMethod;
    public final Class holderClass;
    public final Field ownerField;
    public final Class viewClass;
    public final Field parentViewField;
    public final Field innerField;
    public final Method getOnClick;
    public final Class listenerClass;
    public final Field contentViewField;
    public final Method fallbackMethod;
    public final Field auxField;

    public ReflectiveViewHooks(Field holderField, Method lookupMethod, Class holderClass, Field ownerField, Class viewClass, Field parentViewField, Field innerField, Method getOnClick, Class listenerClass, Field contentViewField, Method fallbackMethod, Field auxField) {
        this.holderField = holderField;
        this.lookupMethod = lookupMethod;
        this.holderClass = holderClass;
        this.ownerField = ownerField;
        this.viewClass = viewClass;
        this.parentViewField = parentViewField;
        this.innerField = innerField;
        this.getOnClick = getOnClick;
        this.listenerClass = listenerClass;
        this.contentViewField = contentViewField;
        this.fallbackMethod = fallbackMethod;
        this.auxField = auxField;
    }

    /**
     * Finds the members by their shape; each step must match exactly one member, or it throws like
     * the other install-time searches of FullscreenCommentHook.installHooks (which logs the failure).
     * - holderField: the instance field of the video holder whose type has a public method
     *   Object (Class), the component locator (lookupMethod).
     * - holderClass: among the instance field types of the player and its superclasses, the class
     *   that declares an instance field holding a Dialog (auxField). fallbackMethod is its declared
     *   no-argument method returning boolean.
     * - ownerField: its declared instance field of a host type (not java., javax., kotlin.,
     *   android., androidx., and not the Dialog). A View type is the own-view shape (listenerClass,
     *   contentViewField: its declared View field); any other type is the wrapper shape (viewClass,
     *   parentViewField: its declared View field, innerField: its other declared field whose type has
     *   a public no-argument method returning a View, that method being getOnClick).
     * videoType and domestic are not needed by the shape search.
     */
    public static ReflectiveViewHooks resolveHooks(Class player, Class holder, Class videoType, boolean domestic) {
        Field holderField = null;
        Method lookupMethod = null;
        // Only fields declared on holder itself are scanned, not inherited ones. Fields of
        // primitive type are skipped because their types have no methods to match.
        for (Field field : holder.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()) {
                continue;
            }
            Method lookup = null;
            // getMethods includes inherited public methods. If several of them match, the last one
            // found is kept rather than raising an error; only a second matching field counts as
            // ambiguous.
            for (Method method : field.getType().getMethods()) {
                if (!Modifier.isStatic(method.getModifiers()) && method.getReturnType() == Object.class
                        && method.getParameterCount() == 1 && method.getParameterTypes()[0] == Class.class) {
                    lookup = method;
                }
            }
            if (lookup == null) {
                continue;
            }
            // A second field with a locator would make the choice a guess, so resolving fails
            // instead.
            if (holderField != null) {
                throw new IllegalArgumentException("Array contains more than one matching element.");
            }
            holderField = field;
            lookupMethod = lookup;
        }
        if (holderField == null) {
            throw new NoSuchElementException("Array contains no element matching the predicate.");
        }
        // Made accessible once here, so the later get and invoke calls work on private members.
        holderField.setAccessible(true);
        lookupMethod.setAccessible(true);

        Class holderClass = null;
        Field auxField = null;
        // A type already examined is skipped. A type used by several fields, or in both a class
        // and its superclass, is therefore counted once and cannot cause the duplicate error by
        // itself.
        List<Class> seen = new ArrayList<>();
        // Walks player and its superclasses, stopping before Object.
        for (Class cls = player; cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                Class type = field.getType();
                if (Modifier.isStatic(field.getModifiers()) || type.isPrimitive() || seen.contains(type)) {
                    continue;
                }
                seen.add(type);
                // With allowNone true, a type with no Dialog field is simply skipped, but a type
                // with two Dialog fields throws at once and ends the whole search.
                Field dialogField = singleField(type, Dialog.class, true);
                if (dialogField == null) {
                    continue;
                }
                if (holderClass != null) {
                    throw new IllegalArgumentException("Array contains more than one matching element.");
                }
                holderClass = type;
                auxField = dialogField;
            }
        }
        if (holderClass == null) {
            throw new NoSuchElementException("Array contains no element matching the predicate.");
        }
        auxField.setAccessible(true);
        Method fallbackMethod = null;
        // Only methods declared on holderClass count; for example, two no-argument boolean methods
        // make resolving fail.
        for (Method method : holderClass.getDeclaredMethods()) {
            if (!Modifier.isStatic(method.getModifiers()) && method.getParameterCount() == 0 && method.getReturnType() == boolean.class) {
                if (fallbackMethod != null) {
                    throw new IllegalArgumentException("Array contains more than one matching element.");
                }
                fallbackMethod = method;
            }
        }
        if (fallbackMethod == null) {
            throw new NoSuchElementException("Array contains no element matching the predicate.");
        }
        fallbackMethod.setAccessible(true);

        Field ownerField = null;
        for (Field field : holderClass.getDeclaredFields()) {
            // The Dialog field is excluded both by identity and because isHostType rejects Dialog
            // types.
            if (Modifier.isStatic(field.getModifiers()) || field == auxField || !isHostType(field.getType())) {
                continue;
            }
            if (ownerField != null) {
                throw new IllegalArgumentException("Array contains more than one matching element.");
            }
            ownerField = field;
        }
        if (ownerField == null) {
            throw new NoSuchElementException("Array contains no element matching the predicate.");
        }
        ownerField.setAccessible(true);

        // The declared type of the selected control decides the shape. Since isHostType rejects
        // android. names, only a host-defined View subclass can take the own-view branch.
        Class controlType = ownerField.getType();
        if (View.class.isAssignableFrom(controlType)) {
            Field contentViewField = requireField(controlType, View.class);
            // Void.class fills the unused wrapper class, so instanceof checks against viewClass
            // are false for every object.
            return new ReflectiveViewHooks(holderField, lookupMethod, holderClass, ownerField, Void.class, null, null, null, controlType, contentViewField, fallbackMethod, auxField);
        }
        // In the wrapper shape this View field is parentViewField, and it is excluded from the
        // inner search below.
        Field parentViewField = requireField(controlType, View.class);
        Field innerField = null;
        Method getOnClick = null;
        for (Field field : controlType.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field == parentViewField || field.getType().isPrimitive()) {
                continue;
            }
            Method viewGetter = null;
            // Any public, non-static, no-argument method whose return type is View or a subclass
            // matches, and the last one found is kept.
            for (Method method : field.getType().getMethods()) {
                if (!Modifier.isStatic(method.getModifiers()) && method.getParameterCount() == 0 && View.class.isAssignableFrom(method.getReturnType())) {
                    viewGetter = method;
                }
            }
            if (viewGetter == null) {
                continue;
            }
            if (innerField != null) {
                throw new IllegalArgumentException("Array contains more than one matching element.");
            }
            innerField = field;
            getOnClick = viewGetter;
        }
        if (innerField == null) {
            throw new NoSuchElementException("Array contains no element matching the predicate.");
        }
        innerField.setAccessible(true);
        getOnClick.setAccessible(true);
        return new ReflectiveViewHooks(holderField, lookupMethod, holderClass, ownerField, controlType, parentViewField, innerField, getOnClick, Void.class, null, fallbackMethod, auxField);
    }

    /**
     * The target is this build's comment component and is still the one that the container's
     * locator hands out, and the activity is alive.
     */
    public final boolean matchesHolder(Object target, Object container, Activity activity) {
        try {
            // A finishing or destroyed activity counts as no match, so nothing is clicked while it
            // is being torn down.
            if (target == null || container == null || activity == null || !this.holderClass.isInstance(target)
                    || activity.isFinishing() || activity.isDestroyed()) {
                return false;
            }
            // The container's field is read again on every call, so a holder that has been
            // replaced is noticed.
            Object holder = this.holderField.get(container);
            // Compared by identity: the locator, asked for holderClass, must return this exact
            // target object.
            return holder != null && this.lookupMethod.invoke(holder, this.holderClass) == target;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * The context still describes what is on screen: the target matches the container, it still
     * has the same control selected, the view to click is shown in this activity's window, and the
     * click listener is still the one read before.
     */
    public final boolean matchesClickTarget(ClickContext ctx, Object owner, Object container, Object video, Activity activity) {
        try {
            // ctx.selected must still be the very object in ownerField, so a control selected
            // since the context was built fails the check.
            if (ctx == null || owner == null || video == null || !matchesHolder(ctx.target, container, activity)
                    || this.ownerField.get(ctx.target) != ctx.selected) {
                return false;
            }
            View view = ctx.innerView;
            // Comparing the root view with the decor view confirms the view sits in this
            // activity's main window, not in a dialog or popup window.
            if (view == null || !view.isAttachedToWindow() || !view.isShown() || view.getRootView() != activity.getWindow().getDecorView()) {
                return false;
            }
            // With no getter stored, the listener check is skipped. Otherwise the getter, invoked
            // on the view, must return the same listener object.
            return ctx.onClickGetter == null || ctx.onClickGetter.invoke(view) == ctx.listener;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Runs the control's click: the listener's no-argument call in the wrapper shape, otherwise a
     * click on the content view.
     */
    public final void performClick(ClickContext ctx) {
        try {
            // Both the listener and its getter must be present. If either is null the content view
            // is clicked instead, which needs innerView to be non-null.
            if (ctx.listener != null && ctx.listenerGetter != null) {
                ctx.listenerGetter.invoke(ctx.listener);
            } else {
                ctx.innerView.performClick();
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * True when the view, or a view below it at most 32 levels down, holds param as its tag or in
     * one of its own instance fields (classes of the android. framework are not read).
     */
    public static boolean containsVideoParam(Object param, View view, int depth) {
        // Depth 32 is still searched and 33 stops, so starting from 0 the root and 32 levels below
        // it are read.
        if (param == null || view == null || depth > 32) {
            return false;
        }
        // Every check uses identity, so an equal but distinct object does not match.
        if (view.getTag() == param) {
            return true;
        }
        // Walks the class and its superclasses, stopping at the first class named android., so the
        // framework's own View fields are never read.
        for (Class cls = view.getClass(); cls != null && !cls.getName().startsWith("android."); cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    if (field.get(view) == param) {
                        return true;
                    }
                } catch (Throwable ignored) {
                    // An unreadable field does not count.
                }
            }
        }
        // Children are searched depth first in index order, returning at the first hit.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                if (containsVideoParam(param, group.getChildAt(index), depth + 1)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A type counts as host-defined when it is not primitive, an array or a Dialog type, and is
     * not in the listed runtime or framework packages; for example java.lang.String and androidx
     * types are rejected.
     */
    private static boolean isHostType(Class type) {
        if (type.isPrimitive() || type.isArray() || Dialog.class.isAssignableFrom(type)) {
            return false;
        }
        String name = type.getName();
        return !name.startsWith("java.") && !name.startsWith("javax.") && !name.startsWith("kotlin.")
                && !name.startsWith("android.") && !name.startsWith("androidx.");
    }

    // The single declared instance field of cls whose type is assignable to type, or null; with
    // allowNone false, none throws too.
    private static Field singleField(Class cls, Class type, boolean allowNone) {
        Field found = null;
        for (Field field : cls.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && type.isAssignableFrom(field.getType())) {
                if (found != null) {
                    throw new IllegalArgumentException("Array contains more than one matching element.");
                }
                found = field;
            }
        }
        if (found == null && !allowNone) {
            throw new NoSuchElementException("Array contains no element matching the predicate.");
        }
        return found;
    }

    /**
     * Calls singleField with allowNone false, so it throws before a null could reach
     * setAccessible. Exactly one match is required.
     */
    private static Field requireField(Class cls, Class type) {
        Field field = singleField(cls, type, false);
        field.setAccessible(true);
        return field;
    }

    // Rethrows checked reflection exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets the original exception, checked or not, leave unwrapped. The
        // RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
