/*
 * Draws a fixed string as a faint, rotated, repeating grid over its bounds. The constructor builds
 * the paint and derives tile spacing from the measured text width. draw covers an area larger than
 * the bounds so the rotation leaves no empty corners.
 */
package app.hook;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class WatermarkDrawable extends Drawable {
    public final String text;
    public final Paint paint;
    public final float horizontalStep;
    public final float verticalStep;

    public WatermarkDrawable(Context ctx, int color) {
        super();
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        this.text = "\u514d\u8d39\u6a21\u5757\u5012\u5356\u6b7b\u5168\u5bb6";
        // Flag 1 turns on anti-aliasing. Alpha 24 of 255 makes the text about 9% opaque until
        // setAlpha replaces it.
        Paint paint = new Paint(1);
        paint.setColor(color);
        paint.setAlpha(24);
        paint.setTextSize(ctx.getResources().getDisplayMetrics().scaledDensity * 12.5f);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
        this.paint = paint;
        float textWidth = this.paint.measureText(this.text);
        AppConfig appConfig = AppConfig.INSTANCE;
        // Tiles sit the text width plus 54 dp apart across, and rows sit 72 dp apart.
        this.horizontalStep = textWidth + AppConfig.dp(ctx, 54.0f);
        this.verticalStep = AppConfig.dp(ctx, 72.0f);
    }

    @Override
    public final void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        if (getBounds().isEmpty()) {
            return;
        }
        int saveCount = canvas.save();
        canvas.clipRect(getBounds());
        canvas.rotate(-24.0f, getBounds().exactCenterX(), getBounds().exactCenterY());
        // Rows run from one bounds height above to two heights below, and columns from one width
        // left to two widths right. This fills the corners exposed by the -24 degree turn about
        // the center.
        float top = -getBounds().height();
        int row = 0;
        // odd rows are shifted by half a step to stagger the tiles
        while (top < getBounds().height() * 2.0f) {
            int i = row % 2;
            float left = -getBounds().width();
            float offset = i == 0 ? 0.0f : this.horizontalStep / 2.0f;
            for (float left2 = left - offset; left2 < getBounds().width() * 2.0f; left2 += this.horizontalStep) {
                canvas.drawText(this.text, left2, top, this.paint);
            }
            top += this.verticalStep;
            row++;
        }
        canvas.restoreToCount(saveCount);
    }

    @Override
    public final void setAlpha(int alpha) {
        this.paint.setAlpha(RangesKt.coerceIn(alpha, 0, 255));
        invalidateSelf();
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
        this.paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, since the text covers only part of the bounds.
        return -3;
    }
}
