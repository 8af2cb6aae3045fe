/*
 * Describes a DexKit search for constructors whose parameter types are just Context and that use a
 * given int constant: a kind-0 callback is applied to a FindMethod query, and the kind-1 callback
 * it nests does the filtering on the MethodMatcher.
 */
package app.hook;

import android.content.Context;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import org.luckypray.dexkit.query.FindMethod;
import org.luckypray.dexkit.query.enums.NumberEncodeValueType;
import org.luckypray.dexkit.query.matchers.EncodeValueByte;
import org.luckypray.dexkit.query.matchers.EncodeValueDouble;
import org.luckypray.dexkit.query.matchers.EncodeValueFloat;
import org.luckypray.dexkit.query.matchers.EncodeValueInt;
import org.luckypray.dexkit.query.matchers.EncodeValueLong;
import org.luckypray.dexkit.query.matchers.EncodeValueShort;
import org.luckypray.dexkit.query.matchers.MethodMatcher;
import org.luckypray.dexkit.query.matchers.base.NumberEncodeValueMatcher;

/**
 * Kind 0 hands the scope a new kind-1 callback with the same offset. Any other kind configures the
 * scope as a MethodMatcher and stores a one-element list built from offset.
 */
public final class ParamMatchCallback implements Function1 {
    public final int kind;
    public final int offset;

    /**
     * Arguments come as (offset, kind), the reverse of the field order; swapping them silently
     * changes both the branch and the searched constant.
     */
    public ParamMatchCallback(int offset, int kind) {
        this.kind = kind;
        this.offset = offset;
    }

    @Override
    public final Object invoke(Object scope) {
        switch (this.kind) {
            case 0: {
                FindMethod methods = (FindMethod) scope;
                methods.matcher(new ParamMatchCallback(this.offset, 1));
                break;
            }
            default: {
                MethodMatcher matcher = (MethodMatcher) scope;
                // "<init>" is the bytecode name of a constructor and constructors return void, so
                // only constructors can match.
                matcher.name("<init>");
                matcher.paramTypes(Context.class);
                matcher.returnType("void");
                // The single offset value becomes a one-element list of number matchers.
                Number[] nArr = {this.offset};
                ArrayList arrayList = new ArrayList(1);
                Number number = nArr[0];
                NumberEncodeValueMatcher node = new NumberEncodeValueMatcher();
                // The node type follows the boxed type: Byte, Short, Integer, Long, Float, Double.
                // offset is an int and autoboxes to Integer, so IntValue is taken.
                if (number instanceof Byte) {
                    node.value = new EncodeValueByte(number.byteValue());
                    node.type = NumberEncodeValueType.ByteValue;
                } else if (number instanceof Short) {
                    node.value = new EncodeValueShort(number.shortValue());
                    node.type = NumberEncodeValueType.ShortValue;
                } else if (number instanceof Integer) {
                    node.value = new EncodeValueInt(number.intValue());
                    node.type = NumberEncodeValueType.IntValue;
                } else if (number instanceof Long) {
                    node.value = new EncodeValueLong(number.longValue());
                    node.type = NumberEncodeValueType.LongValue;
                } else if (number instanceof Float) {
                    node.value = new EncodeValueFloat(number.floatValue());
                    node.type = NumberEncodeValueType.FloatValue;
                } else if (number instanceof Double) {
                    node.value = new EncodeValueDouble(number.doubleValue());
                    node.type = NumberEncodeValueType.DoubleValue;
                }
                arrayList.add(node);
                // The assignment replaces any numbers matcher already set instead of adding to it.
                matcher.usingNumbersMatcher = CollectionsKt.toMutableList(arrayList);
                break;
            }
        }
        // Function1 needs a return value; Unit stands for none.
        return Unit.INSTANCE;
    }
}
