/*
 * Finger-drawing layer. Touch events extend a single Path, which onDraw strokes with a red,
 * round-capped paint whose width scales with screen density. Every ACTION_DOWN starts a new
 * sub-path, so separate strokes pile up until reset() clears them all and redraws.
 */
package com.fr.android.bi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * 盖在 BI 报表上的批注画布: 手指划过处画红线, reset 清空.
 */
public class CanvasView extends View {

    private static final float STROKE_WIDTH = 4f;

    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CanvasView(Context context) {
        super(context);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // 4 dp converted to pixels: at density 2 the line is 8 px wide.
        paint.setStrokeWidth(STROKE_WIDTH * context.getResources().getDisplayMetrics().density);
    }

    public void reset() {
        path.reset();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // moveTo starts a fresh sub-path, so a new stroke is not joined to the end of the
                // previous one.
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                break;
            default:
                break;
        }
        invalidate();
        // Returning true claims the gesture, so the MOVE events that follow keep arriving here and
        // do not reach views underneath.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }
}
