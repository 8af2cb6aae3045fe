/*
 * Draws the saturation/value square of a ColorPickerView and edits the model's shared hsv array
 * from touches. The square is a white-to-pure-hue horizontal gradient with a transparent-to-black
 * vertical gradient on top, plus a black and white ring at the current saturation and value. After
 * each touch update the model refreshes and its listener receives the new colour.
 */
package app.hook;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class SolidColorPlane extends View {
    public final ColorPickerView model;
    public final Paint paint;
    /**
     * NaN never equals a hue, so the first draw always builds the hue gradient.
     */
    public float lastHue = Float.NaN;
    public LinearGradient hueGradient;
    public LinearGradient valueGradient;

    public SolidColorPlane(ColorPickerView colorPanel, Context context) {
        super(context);
        this.model = colorPanel;
        // Flag 1 is ANTI_ALIAS_FLAG.
        this.paint = new Paint(1);
        setTag("solid_color_plane");
        setContentDescription("颜色板，横向饱和度、纵向明度；也可使用下方滑块调节");
        setClickable(true);
        setFocusable(true);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        ColorPickerView colorPanel = this.model;
        float f = this.lastHue;
        float[] fArr = colorPanel.hsv;
        // The horizontal gradient is rebuilt only when the hue has changed since the last build.
        // Its width is clamped to at least 1.
        if (f != fArr[0]) {
            int width = getWidth();
            if (width < 1) {
                width = 1;
            }
            this.hueGradient = new LinearGradient(0.0f, 0.0f, width, 0.0f, -1, Color.HSVToColor(new float[]{fArr[0], 1.0f, 1.0f}), Shader.TileMode.CLAMP);
            this.lastHue = fArr[0];
        }
        Paint paint = this.paint;
        Paint.Style style = Paint.Style.FILL;
        paint.setStyle(style);
        paint.setShader(this.hueGradient);
        canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), paint);
        // The vertical gradient comes from onSizeChanged. Drawing it over the hue layer darkens
        // toward the bottom.
        paint.setShader(this.valueGradient);
        canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), paint);
        paint.setShader(null);
        Paint.Style style2 = Paint.Style.STROKE;
        paint.setStyle(style2);
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        AppConfig appConfig = AppConfig.INSTANCE;
        paint.setStrokeWidth(AppConfig.dp(context, 3.0f));
        paint.setColor(-16777216);
        // The ring centre is (s·width, (1−v)·height). For example, s=0.5 and v=0.25 in a 200×100
        // view give (100, 75).
        float f2 = fArr[1] * getWidth();
        float width2 = (1.0f - fArr[2]) * getHeight();
        Context context2 = getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
        // A 3dp black ring of radius 8dp sits under a 2dp white ring of radius 6dp, so the marker
        // stays visible on both light and dark colours.
        canvas.drawCircle(f2, width2, AppConfig.dp(context2, 8.0f), paint);
        Context context3 = getContext();
        Intrinsics.checkNotNullExpressionValue(context3, "getContext(...)");
        paint.setStrokeWidth(AppConfig.dp(context3, 2.0f));
        paint.setColor(-1);
        Context context4 = getContext();
        Intrinsics.checkNotNullExpressionValue(context4, "getContext(...)");
        canvas.drawCircle(f2, width2, AppConfig.dp(context4, 6.0f), paint);
    }

    @Override
    public final void onSizeChanged(int i, int i2, int i3, int i4) {
        // Resetting lastHue makes the next draw rebuild the hue gradient for the new width.
        this.lastHue = Float.NaN;
        this.valueGradient = new LinearGradient(0.0f, 0.0f, 0.0f, i2 < 1 ? 1 : i2, 0, -16777216, Shader.TileMode.CLAMP);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        ColorPickerView colorPanel = this.model;
        float[] fArr = colorPanel.hsv;
        Intrinsics.checkNotNullParameter(event, "event");
        // Action 3 is ACTION_CANCEL, which only hands touch handling back to the parent.
        if (event.getActionMasked() == 3) {
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        } else if (ArraysKt.asList(new Integer[]{0, 2, 1}).contains(Integer.valueOf(event.getActionMasked()))) {
            ViewParent parent2 = getParent();
            if (parent2 != null) {
                // Blocking interception keeps a scrolling parent from taking over the drag.
                parent2.requestDisallowInterceptTouchEvent(true);
            }
            float x = event.getX();
            int width = getWidth();
            if (width < 1) {
                width = 1;
            }
            // The clamp keeps drags outside the view in range. For example, x=250 on a 200px width
            // gives 1.0.
            fArr[1] = RangesKt.coerceIn(x / width, 0.0f, 1.0f);
            float y = event.getY();
            int height = getHeight();
            // Y is inverted, so the top edge is value 1 and the bottom edge is value 0.
            fArr[2] = 1.0f - RangesKt.coerceIn(y / (height >= 1 ? height : 1), 0.0f, 1.0f);
            colorPanel.refresh(true);
            colorPanel.listener.invoke(Integer.valueOf(colorPanel.getColor()));
            // UP also counts as a click for accessibility and releases the parent.
            if (event.getActionMasked() == 1) {
                super.performClick();
                ViewParent parent3 = getParent();
                if (parent3 != null) {
                    parent3.requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return true;
    }

    @Override
    public final boolean performClick() {
        super.performClick();
        return true;
    }
}
