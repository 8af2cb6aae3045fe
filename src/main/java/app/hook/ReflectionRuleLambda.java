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

/**
 * One Function1 per rule kind; invoke switches on kind, and any value outside 0–28 takes the
 * default branch. Kinds 22, 23, 24, 27 and 29 get a nested matcher object as their argument, and
 * kinds 9, 2, 20, 13 and 21 create them.
 */
public final class ReflectionRuleLambda implements Function1 {
    public final int kind;

    public ReflectionRuleLambda(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // The key joins path, size and modification time, e.g. "/x/a.apk|2048|12345". A
                // missing file gives length 0 and lastModified 0, so its key is "/x/a.apk|0|0".
                String str = (String) obj;
                Intrinsics.checkNotNullParameter(str, "path");
                File file = new File(str);
                return str + "|" + file.length() + "|" + file.lastModified();
            case 1:
                t.b_2 methodQuery = (t.b_2) obj;
                Intrinsics.checkNotNullParameter(methodQuery, "$this$methods");
                w.k_2 dexFilterB = new w.k_2();
                dexFilterB.H(5, CollectionsKt.listOf(new String[]{"clear_screen_on", "clear_screen_off"}));
                methodQuery.d = dexFilterB;
                return Unit.INSTANCE;
            case 2:
                t.a_2 classQuery = (t.a_2) obj;
                Intrinsics.checkNotNullParameter(classQuery, "$this$classes");
                // The nested rule is a new instance of kind 23, which gets the matcher object
                // rather than this class query.
                classQuery.y(new ReflectionRuleLambda(23));
                return Unit.INSTANCE;
            case 3:
                Class cls = (Class) obj;
                Intrinsics.checkNotNullParameter(cls, "it");
                // The value is boxed to a Boolean. Any View subclass passes except TextView
                // itself. equals checks only the exact class, so subclasses of TextView still
                // pass.
                return View.class.isAssignableFrom(cls) && !cls.equals(TextView.class);
            case 4:
                Method method = (Method) obj;
                Intrinsics.checkNotNullParameter(method, "it");
                // getName gives only the bare method name, with no class or parameter types.
                // Overloads therefore map to the same string.
                String name = method.getName();
                Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                return name;
            case 5:
                t.b_2 methodQuery2 = (t.b_2) obj;
                Intrinsics.checkNotNullParameter(methodQuery2, "$this$methods");
                w.k_2 dexFilterB2 = new w.k_2();
                dexFilterB2.D(List.class);
                w.k_2.G(dexFilterB2, "void");
                dexFilterB2.H(5, CollectionsKt.listOf("screen_brightness"));
                methodQuery2.d = dexFilterB2;
                return Unit.INSTANCE;
            case 6:
                t.b_2 methodQuery3 = (t.b_2) obj;
                Intrinsics.checkNotNullParameter(methodQuery3, "$this$methods");
                w.k_2 dexFilterB3 = new w.k_2();
                dexFilterB3.H(1, CollectionsKt.listOf("video_download_limit_expansion"));
                methodQuery3.d = dexFilterB3;
                return Unit.INSTANCE;
            case 7:
                t.b_2 methodQuery4 = (t.b_2) obj;
                Intrinsics.checkNotNullParameter(methodQuery4, "$this$methods");
                w.k_2 dexFilterB4 = new w.k_2();
                dexFilterB4.H(5, SerializerBridge.INSTANCE);
                methodQuery4.d = dexFilterB4;
                return Unit.INSTANCE;
            case 8:
                t.a_2 classQuery2 = (t.a_2) obj;
                Intrinsics.checkNotNullParameter(classQuery2, "$this$classes");
                // The query is limited to this one package, set before the class rule is attached.
                classQuery2.c_3 = ArraysKt.toList(new String[]{"com.dragon.read.component.shortvideo.impl.autoplay"});
                w.a_2 ruleNode = new w.a_2();
                ruleNode.y(new ClassFilter(1));
                classQuery2.d = ruleNode;
                return Unit.INSTANCE;
            case 9:
                t.a_2 classQuery3 = (t.a_2) obj;
                Intrinsics.checkNotNullParameter(classQuery3, "$this$classes");
                classQuery3.y(new ReflectionRuleLambda(22));
                return Unit.INSTANCE;
            case 10:
                t.b_2 methodQuery5 = (t.b_2) obj;
                Intrinsics.checkNotNullParameter(methodQuery5, "$this$methods");
                w.k_2 dexFilterB5 = new w.k_2();
                dexFilterB5.H(5, CollectionsKt.listOf("transformToLand scrollState:"));
                methodQuery5.d = dexFilterB5;
                return Unit.INSTANCE;
            case 11:
                t.b_2 methodQuery6 = (t.b_2) obj;
                Intrinsics.checkNotNullParameter(methodQuery6, "$this$methods");
                w.k_2 dexFilterB6 = new w.k_2();
                w.k_2.G(dexFilterB6, "void");
                dexFilterB6.D(View.class);
                w.k_2 dexFilterA = new w.k_2();
                dexFilterA.A("calcScaleSize");
                dexFilterB6.x(dexFilterA);
                methodQuery6.d = dexFilterB6;
                return Unit.INSTANCE;
            case 12:
                t.a_2 classQuery4 = (t.a_2) obj;
                Intrinsics.checkNotNullParameter(classQuery4, "$this$classes");
                w.a_2 ruleNode2 = new w.a_2();
                ruleNode2.x(1, "SSSeekBarFixed");
                classQuery4.d = ruleNode2;
                return Unit.INSTANCE;
            case 13:
                t.a_2 classQuery5 = (t.a_2) obj;
                Intrinsics.checkNotNullParameter(classQuery5, "$this$classes");
                classQuery5.y(new ReflectionRuleLambda(27));
                return Unit.INSTANCE;
            case 14:
                t.a_2 classQuery6 = (t.a_2) obj;
                Intrinsics.checkNotNullParameter(classQuery6, "$this$classes");
                w.a_2 ruleNode3 = new w.a_2();
                ruleNode3.z(CollectionsKt.listOf("SeriesCommentListState(pageLoadStatus="), 1);
                classQuery6.d = ruleNode3;
                return Unit.INSTANCE;
            case 15:
                Field field = (Field) obj;
                Intrinsics.checkNotNullParameter(field, "it");
                String name2 = field.getName();
                Intrinsics.checkNotNullExpressionValue(name2, "getName(...)");
                return name2;
            case 16:
                t.a_2 classQuery7 = (t.a_2) obj;
                Intrinsics.checkNotNullParameter(classQuery7, "$this$classes");
                w.a_2 ruleNode4 = new w.a_2();
                ruleNode4.z(CollectionsKt.listOf(new String[]{"updateDanmakuEntranceState, off state", "click_danmu_button"}), 5);
                classQuery7.d = ruleNode4;
                return Unit.INSTANCE;
            case 17:
                t.b_2 methodQuery7 = (t.b_2) obj;
                Intrinsics.checkNotNullParameter(methodQuery7, "$this$methods");
                w.k_2 dexFilterB7 = new w.k_2();
                w.k_2.G(dexFilterB7, "void");
                // The slots are filled in order: (String, String, int, int). Both trailing slots
                // hold the primitive int.class, not Integer.class, so a method with boxed Integer
                // parameters is a different signature.
                Class[] clsArr = new Class[4];
                clsArr[0] = String.class;
                clsArr[1] = String.class;
                // Slot 2 is set first and its value is copied into slot 3. Leaving either unset
                // would put a null in the array.
                clsArr[3] = clsArr[2] = Integer.TYPE;
                dexFilterB7.D(clsArr);
                dexFilterB7.H(5, CollectionsKt.listOf("showDefinitionFinishToast"));
                methodQuery7.d = dexFilterB7;
                return Unit.INSTANCE;
            case 18:
                Class cls2 = (Class) obj;
                Intrinsics.checkNotNullParameter(cls2, "it");
                // Kinds 18 and 19 behave the same. Both accept TextView and every subclass, which
                // kind 3 excludes.
                return TextView.class.isAssignableFrom(cls2);
            case 19:
                Class cls3 = (Class) obj;
                Intrinsics.checkNotNullParameter(cls3, "it");
                return TextView.class.isAssignableFrom(cls3);
            case 20:
                t.a_2 classQuery8 = (t.a_2) obj;
                Intrinsics.checkNotNullParameter(classQuery8, "$this$classes");
                classQuery8.y(new ReflectionRuleLambda(24));
                return Unit.INSTANCE;
            case 21:
                t.a_2 classQuery9 = (t.a_2) obj;
                Intrinsics.checkNotNullParameter(classQuery9, "$this$classes");
                classQuery9.y(new ReflectionRuleLambda(29));
                return Unit.INSTANCE;
            case 22:
                w.a_2 ruleNode5 = (w.a_2) obj;
                Intrinsics.checkNotNullParameter(ruleNode5, "$this$matcher");
                ruleNode5.y(new ClassFilter(2));
                return Unit.INSTANCE;
            case 23:
                w.a_2 ruleNode6 = (w.a_2) obj;
                Intrinsics.checkNotNullParameter(ruleNode6, "$this$matcher");
                w.a_2 ruleNode7 = new w.a_2();
                // The package-qualified class name must stay an exact string. It is not resolved
                // through the class loader here.
                ruleNode7.c_3 = new x.c_2(5, "android.widget.FrameLayout");
                ruleNode6.d = ruleNode7;
                ruleNode6.y(new ClassFilter(0));
                return Unit.INSTANCE;
            case 24:
                w.a_2 ruleNode8 = (w.a_2) obj;
                Intrinsics.checkNotNullParameter(ruleNode8, "$this$matcher");
                w.l_2 itemList = new w.l_2();
                w.k_2 dexFilterB8 = new w.k_2();
                dexFilterB8.D(Context.class);
                w.k_2.G(dexFilterB8, "void");
                itemList.x(dexFilterB8);
                w.k_2 dexFilterA2 = new w.k_2();
                dexFilterA2.A("getShowAnimator");
                itemList.x(dexFilterA2);
                ruleNode8.f = itemList;
                return Unit.INSTANCE;
            case 25:
                w.a_2 ruleNode9 = (w.a_2) obj;
                Intrinsics.checkNotNullParameter(ruleNode9, "$this$matcher");
                w.l_2 itemList2 = new w.l_2();
                w.k_2 dexFilterB9 = new w.k_2();
                w.k_2.B(dexFilterB9, "setPlaySpeed");
                itemList2.x(dexFilterB9);
                ruleNode9.f = itemList2;
                return Unit.INSTANCE;
            case 26:
                w.a_2 ruleNode10 = (w.a_2) obj;
                Intrinsics.checkNotNullParameter(ruleNode10, "$this$matcher");
                w.l_2 itemList3 = new w.l_2();
                w.k_2 dexFilterB10 = new w.k_2();
                // The same type name appears twice, once for each of two parameters in order.
                dexFilterB10.E("com.ss.ttvideoengine.Resolution", "com.ss.ttvideoengine.Resolution");
                w.k_2.G(dexFilterB10, "void");
                itemList3.x(dexFilterB10);
                w.k_2 dexFilterB11 = new w.k_2();
                // This is a second, separate item in the same list, not another condition on the
                // first one.
                w.k_2.G(dexFilterB11, "com.dragon.read.component.shortvideo.api.docker.viewmamanager.BizArea");
                itemList3.x(dexFilterB11);
                ruleNode10.f = itemList3;
                return Unit.INSTANCE;
            case 27:
                w.a_2 ruleNode11 = (w.a_2) obj;
                Intrinsics.checkNotNullParameter(ruleNode11, "$this$matcher");
                w.l_2 itemList4 = new w.l_2();
                w.k_2 dexFilterA3 = new w.k_2();
                dexFilterA3.A("getSeekBarLoadingLottieView");
                itemList4.x(dexFilterA3);
                ruleNode11.f = itemList4;
                return Unit.INSTANCE;
            case 28:
                w.a_2 ruleNode12 = (w.a_2) obj;
                Intrinsics.checkNotNullParameter(ruleNode12, "$this$matcher");
                w.l_2 itemList5 = new w.l_2();
                w.k_2 dexFilterB12 = new w.k_2();
                dexFilterB12.D(Bundle.class, String.class);
                w.k_2.G(dexFilterB12, "void");
                itemList5.x(dexFilterB12);
                ruleNode12.f = itemList5;
                return Unit.INSTANCE;
            // Handles kind 29 and any kind not listed. It holds only the "getShowAnimator" item,
            // without the Context-parameter item that kind 24 adds.
            default:
                w.a_2 ruleNode13 = (w.a_2) obj;
                Intrinsics.checkNotNullParameter(ruleNode13, "$this$matcher");
                w.l_2 itemList6 = new w.l_2();
                w.k_2 dexFilterA4 = new w.k_2();
                dexFilterA4.A("getShowAnimator");
                itemList6.x(dexFilterA4);
                ruleNode13.f = itemList6;
                return Unit.INSTANCE;
        }
    }
}
