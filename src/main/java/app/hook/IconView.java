/*
 * Draws small stroked line icons, each with an active and an inactive shape, reusing one Path and
 * one round-capped paint. The constructor picks the mode: the Context constructor selects dp-based
 * drawing in the default branch, while the Activity constructor selects mode 0, a 44-unit grid
 * scaled to the view width, and also gives the view a rounded background and hides it from
 * accessibility services.
 */
package app.hook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public final class IconView extends View {
    /**
     * Only 0 or 1, set once by the constructor and read on every draw.
     */
    public final int mode;
    public final boolean active;
    public final Paint strokePaint;
    public final Path path;

    /**
     * Because Activity is a Context, calling with an Activity and three arguments still lands here
     * and yields mode 1.
     */
    public IconView(Context ctx, int color, boolean active) {
        super(ctx);
        this.mode = 1;
        this.active = active;
        Paint paint = new Paint(1);
        paint.setColor(color);
        AppConfig config = AppConfig.INSTANCE;
        // The width is in pixels (1.5dp converted by AppConfig.dp) because the default branch
        // draws without scaling the canvas.
        paint.setStrokeWidth(AppConfig.dp(ctx, 1.5f));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        this.strokePaint = paint;
        this.path = new Path();
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        switch (this.mode) {
            case 0: {
                super.onDraw(canvas);
                // Coordinates below are on a 44x44 grid and both axes scale by width/44. Example:
                // an 88px-wide view gets scale 2, so the triangle apex (22, 11) lands at (44, 22)
                // and the 1.8 stroke becomes 3.6px.
                float width = getWidth() / 44.0f;
                canvas.save();
                canvas.scale(width, width);
                if (this.active) {
                    this.path.reset();
                    // Active shape: a triangle from (22, 11) to (34, 32) and (10, 32), with a
                    // short vertical line and a dot beneath it.
                    this.path.moveTo(22.0f, 11.0f);
                    this.path.lineTo(34.0f, 32.0f);
                    this.path.lineTo(10.0f, 32.0f);
                    this.path.close();
                    canvas.drawPath(this.path, this.strokePaint);
                    canvas.drawLine(22.0f, 19.0f, 22.0f, 24.0f, this.strokePaint);
                    // With the ROUND cap the point is drawn as a round dot one stroke width
                    // across.
                    canvas.drawPoint(22.0f, 28.0f, this.strokePaint);
                } else {
                    // Inactive shape: an 18x24-unit rounded rectangle with a line near its top and
                    // a check-like stroke below.
                    canvas.drawRoundRect(13.0f, 10.0f, 31.0f, 34.0f, 3.0f, 3.0f, this.strokePaint);
                    canvas.drawLine(18.0f, 17.0f, 26.0f, 17.0f, this.strokePaint);
                    this.path.reset();
                    this.path.moveTo(17.0f, 25.0f);
                    this.path.lineTo(21.0f, 29.0f);
                    this.path.lineTo(28.0f, 22.0f);
                    canvas.drawPath(this.path, this.strokePaint);
                }
                // Undoes the scale so the canvas is unchanged for whatever draws after this view.
                canvas.restore();
                return;
            }
            default: {
                super.onDraw(canvas);
                float density = getResources().getDisplayMetrics().density;
                float centerX = getWidth() / 2.0f;
                float centerY = getHeight() / 2.0f;
                if (this.active) {
                    // three vertical lines, each with a short crossbar
                    for (int i = -1; i < 2; i++) {
                        // Lines sit at centerX - 5dp, centerX and centerX + 5dp, each 16dp tall;
                        // the middle crossbar is 3dp above center and the outer ones 3dp below,
                        // each 4dp wide.
                        float lineX = i * 5.0f * density + centerX;
                        float barY = (i == 0 ? -3.0f : 3.0f) * density + centerY;
                        float halfLength = 8.0f * density;
                        canvas.drawLine(lineX, centerY - halfLength, lineX, centerY + halfLength, this.strokePaint);
                        float halfBar = density * 2.0f;
                        canvas.drawLine(lineX - halfBar, barY, lineX + halfBar, barY, this.strokePaint);
                    }
                } else {
                    // downward chevron
                    this.path.reset();
                    // The chevron is 8dp wide and 4dp tall, its point 2dp below center.
                    float halfWidth = 4.0f * density;
                    float halfHeight = density * 2.0f;
                    float topY = centerY - halfHeight;
                    this.path.moveTo(centerX - halfWidth, topY);
                    this.path.lineTo(centerX, centerY + halfHeight);
                    this.path.lineTo(centerX + halfWidth, topY);
                    canvas.drawPath(this.path, this.strokePaint);
                }
                return;
            }
        }
    }

    public IconView(Activity ctx, int color, int bg, boolean active) {
        super(ctx);
        this.mode = 0;
        this.active = active;
        Paint paint = new Paint(1);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        // Kept as a raw 1.8 because mode 0 scales the canvas, which scales the stroke with it.
        paint.setStrokeWidth(1.8f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        this.strokePaint = paint;
        this.path = new Path();
        AppConfig config = AppConfig.INSTANCE;
        setBackground(HookUtils.createRoundRectBackground(ctx, bg, 15.0f, null, 0.0f));
        setImportantForAccessibility(2);
    }
}
