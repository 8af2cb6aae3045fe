/*
 * Takes an Integer from a slider-like callback and writes it into the target's hsv array. Only
 * index 0 keeps the raw value; any index other than 0 or 1 also lands in hsv[2]. Float division is
 * used, so 75 becomes 0.75f, not 0. A non-Integer argument fails the cast.
 */
package app.hook;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** 三分量更新器：index 0 直接写入，1/2 先除以 100 再写入。 */
public final class FloatArraySetter implements Function1 {
    public final int index;
    public final ColorPickerView target;

    public FloatArraySetter(int index, ColorPickerView target) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final Object invoke(Object value) {
        int idx = this.index;
        int intValue = (Integer) value;
        if (idx == 0) {
            this.target.hsv[0] = intValue;
        } else if (idx == 1) {
            this.target.hsv[1] = intValue / 100.0f;
        } else {
            this.target.hsv[2] = intValue / 100.0f;
        }
        return Unit.INSTANCE;
    }

}
