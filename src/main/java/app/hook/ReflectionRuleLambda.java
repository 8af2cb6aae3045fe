/*
 * Gathers many small lambdas behind one Function1, with kind choosing which one runs. Most kinds
 * configure a DexKit FindMethod, FindClass or ClassMatcher by assigning a matcher built from
 * strings, parameter types, return types or method names. Some kinds nest another instance of this
 * class, or a ClassFilter, as the inner matcher. The rest are Class predicates, name extractors
 * for Method and Field, and a file fingerprint. The argument's runtime type must fit the cast for
 * its kind, or a ClassCastException is thrown.
 */
package app.hook;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.luckypray.dexkit.query.FindClass;
import org.luckypray.dexkit.query.FindMethod;
import org.luckypray.dexkit.query.enums.StringMatchType;
import org.luckypray.dexkit.query.matchers.ClassMatcher;
import org.luckypray.dexkit.query.matchers.MethodMatcher;
import org.luckypray.dexkit.query.matchers.MethodsMatcher;
import org.luckypray.dexkit.query.matchers.base.StringMatcher;

public final class ReflectionRuleLambda implements Function1 {
    public final int kind;

    public ReflectionRuleLambda(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // Kind 0 builds "path|length|lastModified". For a missing file both numbers are 0,
                // giving for example "/x|0|0", so any change in size or timestamp yields a
                // different string.
                String str = (String) obj;
                Intrinsics.checkNotNullParameter(str, "path");
                File file = new File(str);
                return str + "|" + file.length() + "|" + file.lastModified();
            case 1:
                FindMethod methodQuery = (FindMethod) obj;
                Intrinsics.checkNotNullParameter(methodQuery, "$this$methods");
                MethodMatcher dexFilterB = new MethodMatcher();
                // With Equals, each string must match whole, not as a substring.
                dexFilterB.usingStrings(CollectionsKt.listOf(new String[]{"clear_screen_on", "clear_screen_off"}), StringMatchType.Equals);
                methodQuery.matcher = dexFilterB;
                return Unit.INSTANCE;
            case 2:
                FindClass classQuery = (FindClass) obj;
                Intrinsics.checkNotNullParameter(classQuery, "$this$classes");
                // Class-query kinds delegate to an instance that configures the ClassMatcher: 2
                // uses 23, 9 uses 22, 13 uses 27, 20 uses 24, and 21 uses 29, which falls to the
                // default branch.
                classQuery.matcher(new ReflectionRuleLambda(23));
                return Unit.INSTANCE;
            case 3:
                Class cls = (Class) obj;
                Intrinsics.checkNotNullParameter(cls, "it");
                // Only TextView itself is excluded by exact equality, so TextView subclasses still
                // pass if they are Views.
                return View.class.isAssignableFrom(cls) && !cls.equals(TextView.class);
            case 4:
                Method method = (Method) obj;
                Intrinsics.checkNotNullParameter(method, "it");
                // Kinds 4 and 15 map a Method or a Field to its name.
                String name = method.getName();
                Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                return name;
            case 5:
                FindMethod methodQuery2 = (FindMethod) obj;
                Intrinsics.checkNotNullParameter(methodQuery2, "$this$methods");
                MethodMatcher dexFilterB2 = new MethodMatcher();
                // Kind 5 needs a single List parameter, a void return and use of the exact string.
                dexFilterB2.paramTypes(List.class);
                dexFilterB2.returnType("void");
                dexFilterB2.usingStrings(CollectionsKt.listOf("screen_brightness"), StringMatchType.Equals);
                methodQuery2.matcher = dexFilterB2;
                return Unit.INSTANCE;
            case 6:
                FindMethod methodQuery3 = (FindMethod) obj;
                Intrinsics.checkNotNullParameter(methodQuery3, "$this$methods");
                MethodMatcher dexFilterB3 = new MethodMatcher();
                // Contains accepts any used string that includes this text.
                dexFilterB3.usingStrings(CollectionsKt.listOf("video_download_limit_expansion"), StringMatchType.Contains);
                methodQuery3.matcher = dexFilterB3;
                return Unit.INSTANCE;
            case 7:
                FindMethod methodQuery4 = (FindMethod) obj;
                Intrinsics.checkNotNullParameter(methodQuery4, "$this$methods");
                MethodMatcher dexFilterB4 = new MethodMatcher();
                // The strings here come from SerializerBridge.INSTANCE rather than from a literal
                // list.
                dexFilterB4.usingStrings(SerializerBridge.INSTANCE, StringMatchType.Equals);
                methodQuery4.matcher = dexFilterB4;
                return Unit.INSTANCE;
            case 8:
                FindClass classQuery2 = (FindClass) obj;
                Intrinsics.checkNotNullParameter(classQuery2, "$this$classes");
                // Kind 8 restricts the class search to one package, and ClassFilter(1) supplies
                // the method constraints.
                classQuery2.searchPackages = ArraysKt.toList(new String[]{"com.dragon.read.component.shortvideo.impl.autoplay"});
                ClassMatcher ruleNode = new ClassMatcher();
                ruleNode.methods(new ClassFilter(1));
                classQuery2.matcher = ruleNode;
                return Unit.INSTANCE;
            case 9:
                FindClass classQuery3 = (FindClass) obj;
                Intrinsics.checkNotNullParameter(classQuery3, "$this$classes");
                classQuery3.matcher(new ReflectionRuleLambda(22));
                return Unit.INSTANCE;
            case 10:
                FindMethod methodQuery5 = (FindMethod) obj;
                Intrinsics.checkNotNullParameter(methodQuery5, "$this$methods");
                MethodMatcher dexFilterB5 = new MethodMatcher();
                // The exact string includes the trailing colon, so a version without it does not
                // match.
                dexFilterB5.usingStrings(CollectionsKt.listOf("transformToLand scrollState:"), StringMatchType.Equals);
                methodQuery5.matcher = dexFilterB5;
                return Unit.INSTANCE;
            case 11:
                FindMethod methodQuery6 = (FindMethod) obj;
                Intrinsics.checkNotNullParameter(methodQuery6, "$this$methods");
                MethodMatcher dexFilterB6 = new MethodMatcher();
                dexFilterB6.returnType("void");
                dexFilterB6.paramTypes(View.class);
                MethodMatcher dexFilterA = new MethodMatcher();
                dexFilterA.name("calcScaleSize");
                // Kind 11 matches a void method that takes one View and calls a method named
                // calcScaleSize.
                dexFilterB6.addInvoke(dexFilterA);
                methodQuery6.matcher = dexFilterB6;
                return Unit.INSTANCE;
            case 12:
                FindClass classQuery4 = (FindClass) obj;
                Intrinsics.checkNotNullParameter(classQuery4, "$this$classes");
                ClassMatcher ruleNode2 = new ClassMatcher();
                // Any class whose name contains this text matches, whatever its package.
                ruleNode2.className("SSSeekBarFixed", StringMatchType.Contains);
                classQuery4.matcher = ruleNode2;
                return Unit.INSTANCE;
            case 13:
                FindClass classQuery5 = (FindClass) obj;
                Intrinsics.checkNotNullParameter(classQuery5, "$this$classes");
                classQuery5.matcher(new ReflectionRuleLambda(27));
                return Unit.INSTANCE;
            case 14:
                FindClass classQuery6 = (FindClass) obj;
                Intrinsics.checkNotNullParameter(classQuery6, "$this$classes");
                ClassMatcher ruleNode3 = new ClassMatcher();
                // Kind 14 matches classes using a string that contains this prefix.
                ruleNode3.usingStrings(CollectionsKt.listOf("SeriesCommentListState(pageLoadStatus="), StringMatchType.Contains);
                classQuery6.matcher = ruleNode3;
                return Unit.INSTANCE;
            case 15:
                Field field = (Field) obj;
                Intrinsics.checkNotNullParameter(field, "it");
                String name2 = field.getName();
                Intrinsics.checkNotNullExpressionValue(name2, "getName(...)");
                return name2;
            case 16:
                FindClass classQuery7 = (FindClass) obj;
                Intrinsics.checkNotNullParameter(classQuery7, "$this$classes");
                ClassMatcher ruleNode4 = new ClassMatcher();
                // Kind 16 matches a class using both strings exactly.
                ruleNode4.usingStrings(CollectionsKt.listOf(new String[]{"updateDanmakuEntranceState, off state", "click_danmu_button"}), StringMatchType.Equals);
                classQuery7.matcher = ruleNode4;
                return Unit.INSTANCE;
            case 17:
                FindMethod methodQuery7 = (FindMethod) obj;
                Intrinsics.checkNotNullParameter(methodQuery7, "$this$methods");
                MethodMatcher dexFilterB7 = new MethodMatcher();
                dexFilterB7.returnType("void");
                Class[] clsArr = new Class[4];
                clsArr[0] = String.class;
                clsArr[1] = String.class;
                // The chained assignment puts the primitive int in slots 2 and 3, giving (String,
                // String, int, int).
                clsArr[3] = clsArr[2] = Integer.TYPE;
                dexFilterB7.paramTypes(clsArr);
                dexFilterB7.usingStrings(CollectionsKt.listOf("showDefinitionFinishToast"), StringMatchType.Equals);
                methodQuery7.matcher = dexFilterB7;
                return Unit.INSTANCE;
            case 18:
                Class cls2 = (Class) obj;
                Intrinsics.checkNotNullParameter(cls2, "it");
                // Kinds 18 and 19 are the same predicate: TextView or any subclass of it.
                return TextView.class.isAssignableFrom(cls2);
            case 19:
                Class cls3 = (Class) obj;
                Intrinsics.checkNotNullParameter(cls3, "it");
                return TextView.class.isAssignableFrom(cls3);
            case 20:
                FindClass classQuery8 = (FindClass) obj;
                Intrinsics.checkNotNullParameter(classQuery8, "$this$classes");
                classQuery8.matcher(new ReflectionRuleLambda(24));
                return Unit.INSTANCE;
            case 21:
                FindClass classQuery9 = (FindClass) obj;
                Intrinsics.checkNotNullParameter(classQuery9, "$this$classes");
                classQuery9.matcher(new ReflectionRuleLambda(29));
                return Unit.INSTANCE;
            case 22:
                ClassMatcher ruleNode5 = (ClassMatcher) obj;
                Intrinsics.checkNotNullParameter(ruleNode5, "$this$matcher");
                ruleNode5.methods(new ClassFilter(2));
                return Unit.INSTANCE;
            case 23:
                ClassMatcher ruleNode6 = (ClassMatcher) obj;
                Intrinsics.checkNotNullParameter(ruleNode6, "$this$matcher");
                ClassMatcher ruleNode7 = new ClassMatcher();
                // Kind 23 requires the superclass to be named exactly android.widget.FrameLayout,
                // with method constraints from ClassFilter(0).
                ruleNode7.classNameMatcher = new StringMatcher("android.widget.FrameLayout", StringMatchType.Equals);
                ruleNode6.superClassMatcher = ruleNode7;
                ruleNode6.methods(new ClassFilter(0));
                return Unit.INSTANCE;
            case 24:
                ClassMatcher ruleNode8 = (ClassMatcher) obj;
                Intrinsics.checkNotNullParameter(ruleNode8, "$this$matcher");
                MethodsMatcher itemList = new MethodsMatcher();
                MethodMatcher dexFilterB8 = new MethodMatcher();
                // Kind 24 lists two method matchers: a void method taking one Context, and a
                // method named getShowAnimator.
                dexFilterB8.paramTypes(Context.class);
                dexFilterB8.returnType("void");
                itemList.add(dexFilterB8);
                MethodMatcher dexFilterA2 = new MethodMatcher();
                dexFilterA2.name("getShowAnimator");
                itemList.add(dexFilterA2);
                ruleNode8.methodsMatcher = itemList;
                return Unit.INSTANCE;
            case 25:
                ClassMatcher ruleNode9 = (ClassMatcher) obj;
                Intrinsics.checkNotNullParameter(ruleNode9, "$this$matcher");
                MethodsMatcher itemList2 = new MethodsMatcher();
                MethodMatcher dexFilterB9 = new MethodMatcher();
                dexFilterB9.name("setPlaySpeed");
                itemList2.add(dexFilterB9);
                ruleNode9.methodsMatcher = itemList2;
                return Unit.INSTANCE;
            case 26:
                ClassMatcher ruleNode10 = (ClassMatcher) obj;
                Intrinsics.checkNotNullParameter(ruleNode10, "$this$matcher");
                MethodsMatcher itemList3 = new MethodsMatcher();
                MethodMatcher dexFilterB10 = new MethodMatcher();
                // These types are given by name instead of as Class objects, as is the return type
                // of the second matcher.
                dexFilterB10.paramTypes("com.ss.ttvideoengine.Resolution", "com.ss.ttvideoengine.Resolution");
                dexFilterB10.returnType("void");
                itemList3.add(dexFilterB10);
                MethodMatcher dexFilterB11 = new MethodMatcher();
                dexFilterB11.returnType("com.dragon.read.component.shortvideo.api.docker.viewmamanager.BizArea");
                itemList3.add(dexFilterB11);
                ruleNode10.methodsMatcher = itemList3;
                return Unit.INSTANCE;
            case 27:
                ClassMatcher ruleNode11 = (ClassMatcher) obj;
                Intrinsics.checkNotNullParameter(ruleNode11, "$this$matcher");
                MethodsMatcher itemList4 = new MethodsMatcher();
                MethodMatcher dexFilterA3 = new MethodMatcher();
                dexFilterA3.name("getSeekBarLoadingLottieView");
                itemList4.add(dexFilterA3);
                ruleNode11.methodsMatcher = itemList4;
                return Unit.INSTANCE;
            case 28:
                ClassMatcher ruleNode12 = (ClassMatcher) obj;
                Intrinsics.checkNotNullParameter(ruleNode12, "$this$matcher");
                MethodsMatcher itemList5 = new MethodsMatcher();
                MethodMatcher dexFilterB12 = new MethodMatcher();
                // Kind 28 needs a void method taking a Bundle and then a String.
                dexFilterB12.paramTypes(Bundle.class, String.class);
                dexFilterB12.returnType("void");
                itemList5.add(dexFilterB12);
                ruleNode12.methodsMatcher = itemList5;
                return Unit.INSTANCE;
            // The default branch serves kind 29 and any unlisted value, and matches classes by a
            // getShowAnimator method.
            default:
                ClassMatcher ruleNode13 = (ClassMatcher) obj;
                Intrinsics.checkNotNullParameter(ruleNode13, "$this$matcher");
                MethodsMatcher itemList6 = new MethodsMatcher();
                MethodMatcher dexFilterA4 = new MethodMatcher();
                dexFilterA4.name("getShowAnimator");
                itemList6.add(dexFilterA4);
                ruleNode13.methodsMatcher = itemList6;
                return Unit.INSTANCE;
        }
    }
}
