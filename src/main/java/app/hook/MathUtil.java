/*
 * Static helpers shared across the module, grouped into five kinds. Small value helpers append to
 * strings, check a radix, clamp numbers and close resources. Readers decode DexKit schema tables
 * into ClassData and MethodData. A read/write-locked cache stores DexKit descriptor lists as
 * single strings under a key in `listCache`, and parses them back. Reflection helpers find exactly
 * one matching method or field. Luminance math judges a bitmap's median brightness, and panel
 * builders fill a dialog section with per-screen switches read from ScreenExceptions.
 */
package app.hook;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.luckypray.dexkit.DexKitBridge;
import org.luckypray.dexkit.DexKitCacheBridge;
import org.luckypray.dexkit.cache.CacheBridgeStore;
import org.luckypray.dexkit.result.ClassData;
import org.luckypray.dexkit.schema.SchemaTable;
import org.luckypray.dexkit.result.MethodData;
import org.luckypray.dexkit.wrap.DexClass;
import org.luckypray.dexkit.wrap.DexField;
import org.luckypray.dexkit.wrap.DexMethod;
import org.luckypray.dexkit.wrap.ISerializable;

import kotlin.ExceptionsKt;
import kotlin.Pair;
import kotlin.Result;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.reflect.KClass;
import kotlin.text.StringsKt;

public abstract class MathUtil {
    public static boolean keepEnabled;
    /**
     * Starts as Color.BLACK, whose alpha byte is 255.
     */
    public static int opaqueBlack = Color.BLACK;

    /**
     * When `properties` is non-null, its result is appended in place of `obj`, even when `obj` is
     * null. Without it, a CharSequence is appended directly, a Character as a single char, and
     * anything else through toString().
     */
    public static void appendTo(StringBuilder sb, Object obj, Function1 properties) throws IOException {
        if (properties != null) {
            sb.append((CharSequence) properties.invoke(obj));
            return;
        }
        if (obj == null) {
            // StringBuilder appends the four characters "null" for a null CharSequence.
            sb.append((CharSequence) null);
            return;
        }
        if (obj instanceof CharSequence) {
            sb.append((CharSequence) obj);
        } else if (obj instanceof Character) {
            sb.append(((Character)obj).charValue());
        } else {
            sb.append((CharSequence) obj.toString());
        }
    }

    /**
     * Accepts 2 through 36 inclusive. For example, 1 and 37 both throw, and the message shows the
     * range 2..36.
     */
    public static void checkRadix(int radix) {
        if (2 > radix || radix >= 37) {
            throw new IllegalArgumentException("radix " + radix + " was not in valid range " + new IntRange(2, 36));
        }
    }

    /**
     * A null closeable is ignored, whether or not a throwable is pending.
     */
    public static final void closeSafely(Closeable closeable, Throwable context) throws IOException {
        if (closeable == null) {
            return;
        }
        // Without a pending throwable, a close failure propagates. With one, it is handed to
        // ExceptionsKt.addSuppressed together with that throwable and not thrown.
        if (context == null) {
            closeable.close();
        } else {
            try {
                closeable.close();
            } catch (Throwable exception) {
                ExceptionsKt.addSuppressed(context, exception);
            }
        }
    }

    /**
     * The upper bound is fixed at 1.0, so only `min` can make the range empty. For example,
     * clampFraction(1.4f, 0f) gives 1.0, clampFraction(-0.2f, 0f) gives 0.0, and a `min` of 2.0
     * throws. A NaN value fails both comparisons and is returned unchanged.
     */
    public static float clampFraction(float value, float min) {
        Float max = Float.valueOf(1.0f);
        if (((Number)max).floatValue() < min){
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + ((Object)max) + " is less than minimum " + min + ".");
        }
        return value < min ? min : (((Float)max).floatValue() < value ? ((Number)max).floatValue() : value);
    }

    /**
     * Bounds are inclusive: clampInt(15, 0, 10) gives 10 and clampInt(-3, 0, 10) gives 0. When min
     * equals max, that value is always returned.
     */
    public static int clampInt(int value, int min, int max) {
        if (min > max) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + max + " is less than minimum " + min + ".");
        }
        return value < min ? min : (value > max ? max : value);
    }

    /**
     * The threshold depends on the flag. With TRUE the result is luminance >= 0.16; with FALSE it
     * is luminance > 0.2; with null it is luminance > 0.179. For example, 0.17 gives true only for
     * TRUE, and 0.19 gives true for TRUE and null but false for FALSE.
     */
    public static boolean shouldUseDarkText(double luminance, Boolean clampToLight) {
        return (Intrinsics.areEqual(clampToLight, Boolean.TRUE) && luminance >= 0.16) || (!Intrinsics.areEqual(clampToLight, Boolean.FALSE) || !(luminance <= 0.2)) && luminance > 0.179;
    }

    /**
     * Equal chars match at once. Case is then compared by uppercasing both and, failing that,
     * lowercasing the uppercased forms, which also catches characters whose uppercase forms differ
     * but whose lowercase forms agree.
     */
    public static final boolean charEqualsIgnoreCase(char left, char right, boolean ignoreCase) {
        if (left == right) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        char leftUpper = Character.toUpperCase(left);
        char rightUpper = Character.toUpperCase(right);
        if (leftUpper == rightUpper) {
            return true;
        }
        return Character.toLowerCase(leftUpper) == Character.toLowerCase(rightUpper);
    }

    /**
     * Each reader.offset(n) looks up slot n of the table; a result of 0 means the slot is absent,
     * and the default 0, null or empty list is used. Scalars sit at the table position plus the
     * offset. Vector slots are read again on every element.
     */
    public static ClassData readClassData(DexKitBridge bridge, SchemaTable reader) {
        int offset = reader.offset(4);
        int field4 = offset != 0 ? reader.buffer().getInt(offset + reader.position()) : 0;
        offset = reader.offset(6);
        int field6 = offset != 0 ? reader.buffer().getInt(offset + reader.position()) : 0;
        offset = reader.offset(8);
        String field8 = offset != 0 ? reader.string(offset + reader.position()) : null;
        offset = reader.offset(10);
        int field10 = offset != 0 ? reader.buffer().getInt(offset + reader.position()) : 0;
        offset = reader.offset(12);
        String field12 = offset != 0 ? reader.string(offset + reader.position()) : null;
        if (field12 == null) {
            field12 = "";
        }
        offset = reader.offset(14);
        int field14 = offset != 0 ? reader.buffer().getInt(offset + reader.position()) : 0;
        // A stored -1 means no superclass id and becomes null.
        Integer superId = field14 != -1 ? Integer.valueOf(field14) : null;
        ArrayList interfaceIds = new ArrayList();
        offset = reader.offset(16);
        // Element counts come from the vector header, so an absent vector yields an empty list.
        int interfaceCount = offset != 0 ? reader.vectorLength(offset) : 0;
        for (int index = 0; index < interfaceCount; index++) {
            offset = reader.offset(16);
            // Elements are 4-byte ints laid out back to back, so element 2 is read at the vector
            // start plus 8.
            interfaceIds.add(Integer.valueOf(offset != 0 ? reader.buffer().getInt(reader.vector(offset) + index * 4) : 0));
        }
        ArrayList directMethodIds = new ArrayList();
        offset = reader.offset(18);
        int directMethodCount = offset != 0 ? reader.vectorLength(offset) : 0;
        for (int index = 0; index < directMethodCount; index++) {
            offset = reader.offset(18);
            directMethodIds.add(Integer.valueOf(offset != 0 ? reader.buffer().getInt(reader.vector(offset) + index * 4) : 0));
        }
        ArrayList virtualMethodIds = new ArrayList();
        offset = reader.offset(20);
        int virtualMethodCount = offset != 0 ? reader.vectorLength(offset) : 0;
        for (int index = 0; index < virtualMethodCount; index++) {
            offset = reader.offset(20);
            virtualMethodIds.add(Integer.valueOf(offset != 0 ? reader.buffer().getInt(reader.vector(offset) + index * 4) : 0));
        }
        // The constructor takes slots 4, 6, 10, 12 and 14 in that order, then the three id lists.
        return new ClassData(bridge, field4, field6, field10, field12, superId, interfaceIds, directMethodIds, virtualMethodIds);
    }

    /**
     * Follows the same absent-slot defaults as readClassData, but reads the access slot (10) first
     * so the flag can be adjusted before the other slots.
     */
    public static MethodData readMethodData(DexKitBridge bridge, SchemaTable reader) {
        int offset = reader.offset(10);
        int access = offset != 0 ? reader.buffer().getInt(offset + reader.position()) : 0;
        // Map dex's declared-synchronized flag (0x20000) to the standard synchronized flag (0x20)
        if ((access & 131072) > 0) {
            // For example, 0x20001 becomes 0x00001 | 0x20 = 0x21.
            access = (access ^ 131072) | 32;
        }
        offset = reader.offset(4);
        int classId = offset != 0 ? reader.buffer().getInt(offset + reader.position()) : 0;
        offset = reader.offset(6);
        int descriptorId = offset != 0 ? reader.buffer().getInt(offset + reader.position()) : 0;
        offset = reader.offset(8);
        int writeMask = offset != 0 ? reader.buffer().getInt(offset + reader.position()) : 0;
        offset = reader.offset(12);
        String name = offset != 0 ? reader.string(offset + reader.position()) : null;
        // An absent name slot gives an empty name rather than null.
        if (name == null) {
            name = "";
        }
        offset = reader.offset(14);
        int invokedMethodId = offset != 0 ? reader.buffer().getInt(offset + reader.position()) : 0;
        ArrayList readMethodIds = new ArrayList();
        offset = reader.offset(16);
        int readCount = offset != 0 ? reader.vectorLength(offset) : 0;
        for (int index = 0; index < readCount; index++) {
            offset = reader.offset(16);
            readMethodIds.add(Integer.valueOf(offset != 0 ? reader.buffer().getInt(reader.vector(offset) + index * 4) : 0));
        }
        return new MethodData(bridge, classId, descriptorId, writeMask, access, name, invokedMethodId, readMethodIds);
    }

    /**
     * `fetch` is always invoked first, and its result is ignored. A hit under the read lock
     * returns at once with source CACHE. A miss with no `asUnit` returns a CACHE-sourced failure
     * wrapping NoSuchElementException. Otherwise `asUnit` runs with no lock held, so a slow query
     * does not block readers, and any throwable it raises becomes the failure value. The write
     * lock then guards a second lookup and the store.
     */
    public static CacheBridgeStore.LoadResult getOrFetchCache(DexKitCache prefs, ReentrantReadWriteLock lock, DexKitCacheBridge.CachePolicy cachePolicy, String cacheKey, Function0 fetch, Function0 asUnit) {
        fetch.invoke();
        ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
        readLock.lock();
        try {
            List cached = readCachedDescriptors(prefs, cacheKey);
            if (cached != null) {
                return new CacheBridgeStore.LoadResult(CacheBridgeStore.ResultSource.CACHE, cached);
            }
        }
        finally {
            readLock.unlock();
        }
        Object fetched;
        if (asUnit == null) {
            String message = "no found cache for key: " + cacheKey;
            NoSuchElementException notFound = new NoSuchElementException(message);
            Result.Failure failure = new Result.Failure(notFound);
            return new CacheBridgeStore.LoadResult(CacheBridgeStore.ResultSource.CACHE, failure);
        }
        try {
            fetched = (List) asUnit.invoke();
        } catch (Throwable fetchError) {
            fetched = new Result.Failure(fetchError);
        }
        // A read lock can't be upgraded: release the read holds of this thread before
        // taking the write lock and take them again afterwards.
        int heldWriteLocks = lock.getWriteHoldCount();
        // When this thread already holds the write lock, writeLock.lock() simply re-enters, so its
        // read holds are left in place.
        int savedReadLocks = heldWriteLocks == 0 ? lock.getReadHoldCount() : 0;
        for (int i = 0; i < savedReadLocks; i++) {
            readLock.unlock();
        }
        ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        writeLock.lock();
        try {
            // Another thread may have stored this key while no lock was held. Its entry is
            // returned, and the result just computed is dropped.
            List cached2 = readCachedDescriptors(prefs, cacheKey);
            if (cached2 != null) {
                return new CacheBridgeStore.LoadResult(CacheBridgeStore.ResultSource.CACHE, cached2);
            }
            Throwable fetchError = fetched instanceof Result.Failure ? ((Result.Failure) fetched).exception : null;
            if (fetchError == null) {
                List entries = (List) fetched;
                entries.isEmpty();
                ArrayList storedEntries = new ArrayList(CollectionsKt.collectionSizeOrDefault(entries, 10));
                for (Object next : entries) {
                    storedEntries.add(((ISerializable)next).serialize());
                }
                // Entries are joined with U+001F and no prefix, postfix or limit. An empty list is
                // stored as "", which readCachedDescriptors reads back as an empty list, unlike an
                // absent key, which reads back as null.
                prefs.listCache.edit().putString(cacheKey, CollectionsKt.joinToString(storedEntries, "\u001F", "", "", -1, "...", null)).apply();
            } else {
                fetched = new Result.Failure(fetchError);
            }
            return new CacheBridgeStore.LoadResult(CacheBridgeStore.ResultSource.QUERY, fetched);
        }
        finally {
            // Read holds are retaken while the write lock is still held, which
            // ReentrantReadWriteLock allows. The thread leaves with the read holds it came in
            // with, and no writer can slip in between.
            for (int i = 0; i < savedReadLocks; i++) {
                readLock.lock();
            }
            writeLock.unlock();
        }
    }

    /**
     * Returns null only when the key is missing. An empty stored string yields an empty list.
     * Otherwise the string is split on U+001F, blank parts are skipped, and each part is parsed
     * into a DexKit wrapper.
     */
    public static final List readCachedDescriptors(DexKitCache cache, String key) {
        String encoded = cache.listCache.getString(key, null);
        Iterable descriptors;
        if (encoded == null) {
            descriptors = null;
        } else if (encoded.length() == 0) {
            descriptors = EmptyList.INSTANCE;
        } else {
            Iterable parts = StringsKt.split(encoded, new char[]{'\u001F'}, false, 0);
            ArrayList nonBlank = new ArrayList();
            for (Object part : parts) {
                if (StringsKt.isBlank((String) part)) continue;
                nonBlank.add(part);
            }
            descriptors = nonBlank;
        }
        if (descriptors != null) {
            ArrayList entries = new ArrayList(CollectionsKt.collectionSizeOrDefault(descriptors, 10));
            for (Object item : descriptors) {
                String descriptor = (String) item;
                // The ":" is only searched after the arrow. So "Lcom/a/B;" becomes a DexClass,
                // "Lcom/a/B;->m()V" a DexMethod, and "Lcom/a/B;->f:I" a DexField.
                int arrow = StringsKt.indexOf(descriptor, "->", 0, false);
                // The entry type follows from the "->" and ":" parts of the descriptor
                Object entry = arrow == -1 ? (Object) new DexClass(descriptor) : (StringsKt.indexOf(descriptor, ":", arrow + 1, false) == -1 ? (Object) new DexMethod(descriptor) : (Object) new DexField(descriptor));
                entries.add(entry);
            }
            entries.isEmpty();
            return entries;
        }
        return null;
    }

    /**
     * Maps a primitive Java class to its wrapper, for example int to Integer and void to Void.
     * Non-primitive classes are returned unchanged. The cast requires a KClass backed by a Java
     * class.
     */
    public static final Class toBoxedClass(KClass classRef) {
        Class classValue = (Class)((ClassBasedDeclarationContainer) classRef).getJClass();
        if (classValue.isPrimitive()) {
            String string = classValue.getName();
            switch (string) {
                case "boolean":
                    return Boolean.class;
                case "byte":
                    return Byte.class;
                case "char":
                    return Character.class;
                case "short":
                    return Short.class;
                case "int":
                    return Integer.class;
                case "long":
                    return Long.class;
                case "float":
                    return Float.class;
                case "double":
                    return Double.class;
                case "void":
                    return Void.class;
                default:
                    break;
            }
        }
        return classValue;
    }

    /**
     * Alpha is ignored. Weights sum to 1, so the result runs from 0.0 for black to 1.0 for white.
     */
    public static double relativeLuminance(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return 0.0 + 0.2126 * linearizeChannel(r) + 0.7152 * linearizeChannel(g) + 0.0722 * linearizeChannel(b);
    }

    /**
     * Converts a 0..255 sRGB channel to linear light. For example, 10 gives 0.0392 / 12.92 ≈
     * 0.0030 on the linear segment, and 128 gives ((0.502 + 0.055) / 1.055)^2.4 ≈ 0.216.
     */
    public static final double linearizeChannel(int value) {
        double d = (double)value / 255.0;
        return d <= 0.04045 ? d / 12.92 : Math.pow((d + 0.055) / 1.055, 2.4);
    }

    /**
     * Builds an ordered map from method name to parameter type names, then resolves each name
     * against the class's own declared methods, not inherited ones. A match must be non-static,
     * return primitive boolean and have exactly those parameter names. Each name must match
     * exactly once: none throws NoSuchElementException, two throw IllegalArgumentException. With
     * both flags set, the result is ordered onInterceptTouchEvent, onTouchEvent,
     * onStartNestedScroll.
     */
    public static ArrayList findTouchMethods(Class type, boolean allowPartial, boolean includeNested) {
        List touchMethodDefinitions = CollectionsKt.listOf("android.view.MotionEvent");
        Pair[] entryArray = new Pair[1];
        entryArray[0] = new Pair("onInterceptTouchEvent", touchMethodDefinitions);
        LinkedHashMap entries = MapsKt.linkedMapOf(entryArray);
        if (allowPartial) {
            entries.put("onTouchEvent", CollectionsKt.listOf("android.view.MotionEvent"));
        }
        if (includeNested) {
            entries.put("onStartNestedScroll", ArraysKt.asList(new String[]{"android.view.View", "android.view.View", "int"}));
        }
        ArrayList<Method> touchHooks = new ArrayList<Method>(entries.size());
        Iterator iterator = entries.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry item = (Map.Entry)iterator.next();
            String methodName = (String)item.getKey();
            List parameterTypes = (List)item.getValue();
            Method[] methods = type.getDeclaredMethods();
            boolean found = false;
            Method target = null;
            for (Method method : methods) {
                if (Intrinsics.areEqual(method.getName(), methodName) && Intrinsics.areEqual(method.getReturnType(), Boolean.TYPE) && !Modifier.isStatic(method.getModifiers())) {
                    Class[] parameters = method.getParameterTypes();
                    ArrayList methodParameters = new ArrayList(parameters.length);
                    // Class.getName gives "int" for the primitive and "android.view.MotionEvent"
                    // for classes, matching the strings listed above.
                    for (Class parameter : parameters) {
                        methodParameters.add(parameter.getName());
                    }
                    if (methodParameters.equals(parameterTypes)) {
                        if (found) {
                            throw new IllegalArgumentException("Array contains more than one matching element.");
                        }
                        found = true;
                        target = method;
                    }
                }
            }
            if (!found) {
                throw new NoSuchElementException("Array contains no element matching the predicate.");
            }
            touchHooks.add(target);
        }
        return touchHooks;
    }

    /**
     * Looks for declared, non-static, non-abstract void methods whose only parameter is
     * kotlin.Pair. Unlike findTouchMethods it never throws: zero or several matches both return
     * null.
     */
    public static Method findPairMethod(Class type) {
        Method[] methods = type.getDeclaredMethods();
        Collection matches = new ArrayList();
        for (Method method : methods) {
            if (!Modifier.isStatic(method.getModifiers()) && !Modifier.isAbstract(method.getModifiers())
                    && Intrinsics.areEqual(method.getReturnType(), Void.TYPE)) {
                Class[] parameterTypes = method.getParameterTypes();
                ArrayList parameterNames = new ArrayList(parameterTypes.length);
                for (Class clazz : parameterTypes) {
                    parameterNames.add(clazz.getName());
                }
                if (parameterNames.equals(CollectionsKt.listOf("kotlin.Pair"))) {
                    matches.add(method);
                }
            }
        }
        return (Method) CollectionsKt.singleOrNull((List) matches);
    }

    /**
     * Visible items are saved as seen screens before anything is built, so the list filled at the
     * end already includes them. The card is added full width with a 14dp top margin. Its rows are
     * the enable switch, an empty vertical container for the screen list, two add buttons and a
     * note, and the switch and both buttons get `keepList` to update it.
     */
    public static void setupKeepStatusBarPanel(Activity activity, ActionSheet dialog, PanelPalette callback) {
        Handler handler = ActivityTracker.mainHandler;
        List visibleItems = ActivityTracker.collectVisibleItems(activity);
        List<StatusScreenKey> list = ScreenExceptions.defaultScreens;
        AppConfig appConfig = AppConfig.INSTANCE;
        ScreenExceptions.saveSeenScreens(AppConfig.prefs, visibleItems);
        ExpandableCard section = new ExpandableCard(activity, "\u6309\u754c\u9762\u4fdd\u7559\u72b6\u6001\u680f", callback, true, 16);
        ViewGroup content = dialog.getContent();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.topMargin = AppConfig.dp(activity, 14.0f);
        content.addView(section, params);
        Pair switchRow = HookUtils.createSwitchRow(activity, "\u542f\u7528\u754c\u9762\u4f8b\u5916", "\u5f00\u542f\u540e\uff0c\u4e0b\u65b9\u9009\u4e2d\u7684\u754c\u9762\u59cb\u7ec8\u663e\u793a\u72b6\u6001\u680f", ScreenExceptions.screenExceptionsEnabled, callback, false, false);
        LinearLayout linearLayout = (LinearLayout) switchRow.getFirst();
        Switch switchWidget = (Switch) switchRow.getSecond();
        section.addRow(linearLayout, switchWidget);
        LinearLayout keepList = new LinearLayout(activity);
        keepList.setOrientation(LinearLayout.VERTICAL);
        section.addRow(keepList, null);
        switchWidget.setOnCheckedChangeListener(new StatusBarSwitchListener(section, keepList, activity, callback));

        linearLayout.setOnClickListener(new ToggleClickListener(switchWidget, 10));

        // Current screen: first bottom tab, else the last fragment, else the first activity
        Iterator iterator = visibleItems.iterator();
        Object page = null;
        while (iterator.hasNext()) {
            Object value = iterator.next();
            if (StringsKt.startsWith(((StatusScreenKey)value).key, "tab:", false)) {
                page = value;
                break;
            }
        }
        if (page == null) {
            // Fragments are searched from the end, so [activity:A, fragment:F1, fragment:F2] picks
            // F2.
            ListIterator iterator2 = visibleItems.listIterator(visibleItems.size());
            while (iterator2.hasPrevious()) {
                Object value = iterator2.previous();
                if (StringsKt.startsWith(((StatusScreenKey)value).key, "fragment:", false)) {
                    page = value;
                    break;
                }
            }
        }
        if (page == null) {
            Iterator iterator2 = visibleItems.iterator();
            while (iterator2.hasNext()) {
                Object value = iterator2.next();
                if (StringsKt.startsWith(((StatusScreenKey)value).key, "activity:", false)) {
                    page = value;
                    break;
                }
            }
        }

        // Stays null when no item has any of the three prefixes, and is passed to the listener as
        // is.
        StatusScreenKey currentScreen = (StatusScreenKey)page;
        Button addCurrent = new Button(activity);
        addCurrent.setText("\u5c06\u5f53\u524d\u754c\u9762\u52a0\u5165\u4fdd\u7559\u540d\u5355");
        addCurrent.setAllCaps(false);

        addCurrent.setOnClickListener(new AddItemClickListener(currentScreen, activity, keepList, callback));

        section.addRow(addCurrent, null);
        Button addManual = new Button(activity);
        addManual.setText("\u624b\u52a8\u6dfb\u52a0 Activity / Fragment");
        addManual.setAllCaps(false);

        addManual.setOnClickListener(new ActionClickListener(activity, keepList, callback));

        section.addRow(addManual, null);
        int subTextColor = callback.textSecondary;
        TextView note = new TextView(activity);
        note.setText("\u5f00\u542f\u5373\u4fdd\u7559\u3002\u9ed8\u8ba4\u9009\u4e2d\u5267\u573a\u3001\u6211\u7684\u3001\u8bbe\u7f6e\uff1b\u4f8b\u5916\u529f\u80fd\u9ed8\u8ba4\u5173\u95ed\u3002\u8bbf\u95ee\u5176\u4ed6\u9875\u9762\u540e\u91cd\u5f00\u672c\u9762\u677f\uff0c\u53ef\u9009\u62e9\u5df2\u8bc6\u522b\u754c\u9762\u3002Activity \u89c4\u5219\u5305\u542b\u6574\u4e2a\u7a97\u53e3\uff0cFragment \u89c4\u5219\u53ea\u5339\u914d\u5f53\u524d\u53ef\u89c1\u9875\u9762\u3002");
        note.setTextSize(12.0f);
        note.setTextColor(subTextColor);
        note.setTypeface(Typeface.DEFAULT, 0);
        note.setIncludeFontPadding(false);
        note.setLineSpacing(0.0f, 1.16f);
        section.addRow(note, null);
        // Fills the screen list last, after the seen screens were saved.
        populateKeepList(activity, keepList, callback);
    }

    /**
     * Resets ActivityTracker first and then AppConfig, using AppConfig.DEFAULT_KEY.
     */
    public static final void refreshKeepState() {
        Handler handler = ActivityTracker.mainHandler;
        ActivityTracker.reset();
        AppConfig appConfig = AppConfig.INSTANCE;
        AppConfig.reset(AppConfig.DEFAULT_KEY);
    }

    /**
     * Clears the container first, so repeated calls rebuild the list instead of appending to it.
     * Rows come in this order: default screens, seen screens in insertion order, then exception
     * keys matching neither. Duplicates by key are dropped after the first, so a default screen's
     * title wins over a seen one.
     */
    public static final void populateKeepList(Activity activity, LinearLayout container, PanelPalette callback) {
        container.removeAllViews();
        List<StatusScreenKey> list = ScreenExceptions.defaultScreens;
        LinkedHashMap<String, StatusScreenKey> map2 = ScreenExceptions.seenScreens;
        Collection collection = map2.values();
        List screens = CollectionsKt.plus(list, collection);
        Iterable list2 = ScreenExceptions.exceptionKeys;
        // Exception keys that belong to neither a default nor a seen screen
        ArrayList arrayList = new ArrayList();
        for (Object element : list2) {
            String key = (String)element;
            boolean listed = false;
            if (!list.isEmpty()) {
                for (StatusScreenKey screen : list) {
                    if (Intrinsics.areEqual(screen.key, key)) {
                        listed = true;
                        break;
                    }
                }
            }
            if (listed || map2.containsKey(key)) continue;
            arrayList.add(element);
        }
        ArrayList destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        for (Object item : arrayList) {
            // Keys without a known screen get a title made from the key by StringsKt.substringAfterLast with '.'.
            destination.add(new StatusScreenKey((String)item, StringsKt.substringAfterLast((String)item, '.', (String)item)));
        }
        List screenKeys = CollectionsKt.plus(screens, destination);
        HashSet seen = new HashSet();
        ArrayList keepScreenKeys = new ArrayList();
        for (Object element : screenKeys) {
            if (!seen.add(((StatusScreenKey)element).key)) continue;
            keepScreenKeys.add(element);
        }
        for (Object element : keepScreenKeys) {
            StatusScreenKey screen2 = (StatusScreenKey)element;
            // The text is chosen by key: a "tab:" prefix, the exact key "page:settings", an
            // "activity:" prefix, or anything else. The last two append the part after the first
            // ':', so "activity:com.x.Main" shows "com.x.Main".
            String description = StringsKt.startsWith(screen2.key, "tab:", false) ? "\u4ec5\u8fd9\u4e2a\u5e95\u90e8\u5165\u53e3\uff1b\u8fdb\u5165\u72ec\u7acb\u64ad\u653e\u9875\u540e\u4e0d\u6cbf\u7528" : (Intrinsics.areEqual(screen2.key, "page:settings") ? "\u7ea2\u679c\u8bbe\u7f6e\u53ca\u8bbe\u7f6e\u5b50\u9875" : (StringsKt.startsWith(screen2.key, "activity:", false) ? "\u6574\u4e2a Activity\uff1a" + StringsKt.substringAfter(screen2.key, ':', screen2.key) : "\u53ef\u89c1 Fragment\uff1a" + StringsKt.substringAfter(screen2.key, ':', screen2.key)));
            AppConfig appConfig = AppConfig.INSTANCE;
            String label = screen2.title + " \u00b7 \u4fdd\u7559\u72b6\u6001\u680f";
            boolean checked = ScreenExceptions.exceptionKeys.contains(screen2.key);
            Pair switchRow = HookUtils.createSwitchRow(activity, label, description, checked, callback, false, false);
            LinearLayout linearLayout = (LinearLayout) switchRow.getFirst();

            Switch switchWidget = (Switch) switchRow.getSecond();
            // While exceptions are off, every row is dimmed to half alpha and its switch is
            // disabled, though it still shows the stored checked state.
            linearLayout.setAlpha(ScreenExceptions.screenExceptionsEnabled ? 1.0f : 0.5f);
            switchWidget.setEnabled(ScreenExceptions.screenExceptionsEnabled);
            switchWidget.setOnCheckedChangeListener(new CheckChangeListener(1, screen2));

            linearLayout.setOnClickListener(new ToggleClickListener(switchWidget, 11));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            params.topMargin = AppConfig.dp(activity, 8.0f);
            container.addView(linearLayout, params);
        }
    }

    /**
     * Only declared, non-static fields whose type passes the predicate count. Zero or several
     * matches give null.
     */
    public static Field findInstanceField(Class type, Function1 typePredicate) {
        Field[] fields = type.getDeclaredFields();
        Collection matches = new ArrayList();
        for (Field value : fields) {
            if (!Modifier.isStatic(value.getModifiers())) {
                Class fieldType = value.getType();
                if ((Boolean) typePredicate.invoke(fieldType)) {
                    matches.add(value);
                }
            }
        }
        return (Field) CollectionsKt.singleOrNull((List) matches);
    }

    /**
     * Only pixels with alpha 255 are measured; partly transparent ones are skipped, and null is
     * returned when none remain. The luminance of the median pixel, after sorting, is judged by
     * shouldUseDarkText.
     */
    public static Boolean isDarkImage(Bitmap bitmap, Boolean clampToLight, int backgroundColor) {
        List lumas = new ArrayList(bitmap.getWidth() * bitmap.getHeight());
        int y = 0;
        int height = bitmap.getHeight();
        while (y < height) {
            int x = 0;
            int width = bitmap.getWidth();
            while (x < width) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) == 255) {
                    int alpha = Color.alpha(backgroundColor);
                    int color = pixel;
                    // Blend the background color over the opaque pixel
                    if (alpha != 0) {
                        // The background is weighted by its own alpha. For example, white at alpha
                        // 128 over a red channel of 0 gives (255 * 128 + 0 * 127) / 255 = 128.
                        int r = (Color.red(backgroundColor) * alpha + Color.red(pixel) * (255 - alpha)) / 255;
                        int g = (Color.green(backgroundColor) * alpha + Color.green(pixel) * (255 - alpha)) / 255;
                        int b = (Color.blue(backgroundColor) * alpha + Color.blue(pixel) * (255 - alpha)) / 255;
                        color = Color.rgb(r, g, b);
                    }
                    double luma = relativeLuminance(color);
                    lumas.add(luma);
                }
                ++x;
            }
            ++y;
        }
        if (lumas.isEmpty()) {
            return null;
        }
        if (lumas.size() > 1) {
            Collections.sort(lumas);
        }
        // With an even count this takes the upper median, for example index 2 of 4.
        double median = ((Number) lumas.get(lumas.size() / 2)).doubleValue();
        return shouldUseDarkText(median, clampToLight);
    }

    /**
     * When first is not below last, the range is empty: intRange(5, 5) is 5..4.
     */
    public static IntRange intRange(int first, int last) {
        // The end is exclusive: intRange(0, 5) covers 0..4. When last is Integer.MIN_VALUE, last -
        // 1 would wrap around, so IntRange.EMPTY is returned instead.
        return last <= Integer.MIN_VALUE ? IntRange.Companion.getEMPTY() : new IntRange(first, last - 1);
    }
}
