/*
 * Draws a 270-degree arc that advances 8 degrees per frame while spinning is on, invalidating
 * itself after every draw; stopSpinning ends the loop at the next draw.
 */
package com.zalbezo.frame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc that shows work in progress.
 */
public class ProgressWheel extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean spinning;
    private float angle;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(Color.rgb(0x2e, 0x7d, 0x32));
    }

    public void spin() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!spinning) return;
        // Insetting by the stroke width, 6, keeps the stroke inside the view's edges.
        bounds.set(6, 6, getWidth() - 6, getHeight() - 6);
        canvas.drawArc(bounds, angle, 270, false, paint);
        // At 8 degrees a step, one full turn takes 45 drawn frames; the modulo keeps angle between
        // 0 and 360.
        angle = (angle + 8) % 360;
        postInvalidateOnAnimation();
    }
}
