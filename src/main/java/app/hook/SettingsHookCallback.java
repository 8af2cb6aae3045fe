/*
 * Post-processes the host's row list: the original call always runs first, and only a List result
 * is touched. The extended list is stored in rows under the list that was built, so a later call
 * with a list the map finds returns that same extended object instead of adding another row. The
 * template row's fields are matched to constructor parameters purely by position and exact type.
 * Any failure after proceed is logged and the host's own list is returned unchanged.
 */
package app.hook;

import io.github.libxposed.api.XposedInterface;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.ui.AppLogger;
import kotlin.collections.CollectionsKt;
import xyz.minevo.hongguo.MainHook;

/**
 * Hooker on the settings page's row builder, the static List X(page, rowSource) of
 * KmpSettingsPageKt (kind 1, the only kind constructed). After the host built the rows, a
 * "模块设置" row is added at the end. It is built with the row constructor that
 * SettingsHookInstaller.findMatchingConstructor accepts for the page argument, from a copy of an
 * existing row: the row's properties are its instance fields in constructor order, the page goes
 * in at position 5 and the title, read back by the click hook (HookerByType type 8) as field
 * "e", at position 4. A list that already has the row, or whose rows fit no constructor, is
 * returned as built. The page's String getters (stringMethods) name the page in the log, once per
 * page (seen); rows maps each built list to the list returned for it.
 */
public final class SettingsHookCallback implements XposedInterface.Hooker {
    public static final String TITLE = "模块设置";

    public final List stringMethods;
    public final Set seen;
    public final ClassLoader classLoader;
    public final Map rows;
    public final MainHook hook;
    public final Class kmpSettingsKt;
    public final int kind;

    public SettingsHookCallback(List stringMethods, Set seen, ClassLoader classLoader, Map rows, MainHook hook, Class kmpSettingsKt, int kind) {
        this.stringMethods = stringMethods;
        this.seen = seen;
        this.classLoader = classLoader;
        this.rows = rows;
        this.hook = hook;
        this.kmpSettingsKt = kmpSettingsKt;
        this.kind = kind;
    }

    @Override
    public final Object intercept(XposedInterface.Chain chain) throws Throwable {
        Object result = chain.proceed();
        if (!(result instanceof List)) {
            return result;
        }
        List built = (List) result;
        // The map's own equality decides whether a list counts as already seen.
        Object known = this.rows.get(built);
        if (known != null) {
            return known;
        }
        try {
            Object page = chain.getArg(0);
            if (page == null) {
                return result;
            }
            Object newRow = null;
            // Every row is checked for an existing title, but only the first row that
            // copyWithTitle can rebuild serves as the template; later rows are still scanned for
            // the title.
            for (Object row : built) {
                if (row == null) {
                    continue;
                }
                Field titleField = fieldAt(row.getClass(), 4);
                if (titleField != null && TITLE.equals(String.valueOf(titleField.get(row)))) {
                    return result;
                }
                if (newRow == null) {
                    newRow = copyWithTitle(row, page);
                }
            }
            if (newRow == null) {
                return result;
            }
            // The extension goes into a new ArrayList, so the host's built list is never changed.
            ArrayList withRow = new ArrayList(built);
            withRow.add(newRow);
            this.rows.put(built, withRow);
            String pageKey = describePage(chain.getArg(1));
            // seen is locked so that checking and adding a page key is one step and each page is
            // logged once.
            synchronized (this.seen) {
                if (this.seen.add(pageKey)) {
                    AppLogger.info("设置首页已加入模块设置 | page=" + pageKey + " | row=" + newRow.getClass().getName());
                }
            }
            return withRow;
        } catch (Throwable t) {
            AppLogger.error("设置首页模块设置加入失败", t);
            return result;
        }
    }

    // A new row like template, with page and the title; null when no constructor fits.
    private static Object copyWithTitle(Object template, Object page) throws ReflectiveOperationException {
        Constructor ctor = SettingsHookInstaller.findMatchingConstructor(template.getClass(), page);
        if (ctor == null) {
            return null;
        }
        Class[] types = ctor.getParameterTypes();
        // The title slot must accept a String, otherwise no row is made.
        if (!types[4].isInstance(TITLE)) {
            return null;
        }
        Object[] args = new Object[types.length];
        for (int index = 0; index < types.length; index++) {
            Field field = fieldAt(template.getClass(), index);
            // Each parameter needs the field at the same position with exactly the same type, not
            // merely an assignable one; one mismatch returns null.
            if (field == null || field.getType() != types[index]) {
                return null;
            }
            args[index] = field.get(template);
        }
        // Title and page overwrite the copied values after the loop, so every other property
        // matches the template row.
        args[4] = TITLE;
        args[5] = page;
        ctor.setAccessible(true);
        return ctor.newInstance(args);
    }

    // The declared instance field at this position, or null.
    private static Field fieldAt(Class cls, int position) {
        int index = 0;
        // Positions count only non-static fields, in the order getDeclaredFields returns them;
        // position 0 is the first instance field.
        for (Field field : cls.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            if (index == position) {
                field.setAccessible(true);
                return field;
            }
            index++;
        }
        return null;
    }

    private String describePage(Object source) {
        if (source == null) {
            return "";
        }
        List values = new ArrayList();
        for (Object item : this.stringMethods) {
            Method method = (Method) item;
            try {
                // A getter that throws contributes null, so one failing getter does not lose the
                // others.
                values.add(method.invoke(source));
            } catch (Throwable ignored) {
                values.add(null);
            }
        }
        // Joined with "/" and no limit on length: getters returning "a" and null give "a/null"; a
        // null source gives "".
        return CollectionsKt.joinToString(values, "/", "", "", -1, "...", null);
    }
}
