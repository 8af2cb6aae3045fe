package app.hook;

import android.content.Context;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * Kind 0 hands the scope a new kind-1 callback with the same offset. Any other kind configures the
 * scope as w.k_2 and stores a one-element list built from offset.
 */
public final class ParamMatchCallback implements Function1 {
    public final int kind;
    public final int offset;

    public ParamMatchCallback(int offset, int kind) {
        this.kind = kind;
        this.offset = offset;
    }

    @Override
    public final Object invoke(Object scope) {
        switch (this.kind) {
            case 0: {
                t.b_2 methods = (t.b_2) scope;
                methods.y(new ParamMatchCallback(this.offset, 1));
                break;
            }
            default: {
                w.k_2 matcher = (w.k_2) scope;
                matcher.A("<init>");
                matcher.D(Context.class);
                w.k_2.G(matcher, "void");
                Number[] nArr = {this.offset};
                ArrayList arrayList = new ArrayList(1);
                Number number = nArr[0];
                x.b_2 node = new x.b_2();
                // The node tag follows the boxed type: Byte 1, Short 2, Integer 3, Long 4, Float
                // 5, Double 6. offset is an int and autoboxes to Integer, so tag 3 is taken.
                if (number instanceof Byte) {
                    node.a = new w.c_2(number.byteValue());
                    node.b = 1;
                } else if (number instanceof Short) {
                    node.a = new w.h_2(number.shortValue());
                    node.b = 2;
                } else if (number instanceof Integer) {
                    node.a = new w.f_2(number.intValue());
                    node.b = 3;
                } else if (number instanceof Long) {
                    node.a = new w.g_2(number.longValue());
                    node.b = 4;
                } else if (number instanceof Float) {
                    node.a = new w.e(number.floatValue());
                    node.b = 5;
                } else if (number instanceof Double) {
                    node.a = new w.d_2(number.doubleValue());
                    node.b = 6;
                }
                arrayList.add(node);
                matcher.i = CollectionsKt.toMutableList(arrayList);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
