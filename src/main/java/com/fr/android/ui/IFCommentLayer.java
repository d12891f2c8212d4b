/*
 * Transparent overlay for freehand red annotations. In edit mode, touches build a Path whose y
 * values are shifted by getYOffset. draw paints that path on screen and also into cacheBitmap, so
 * finished strokes accumulate. A copy of the cache taken at each ACTION_DOWN gives one step of
 * undo, and the cache saved by undo gives redo; buttonStatusListener is told which buttons to
 * enable. setEdit records the visible frame in rect, which sizes the cache when draw first creates
 * it.
 */
package com.fr.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.fr.android.report.IFShareBar;
import com.fr.android.stable.IFHelper;
import com.fr.android.utils.IFContextManager;

public class IFCommentLayer extends LinearLayout {

    private Path path = new Path();

    private Paint paint = new Paint();

    private boolean isEdit = false;

    /**
     * cacheBitmap holds all committed strokes, lastCache is the state before the latest stroke,
     * and thisCache is the state just before an undo.
     */
    private Bitmap cacheBitmap;
    private Bitmap lastCache;
    private Bitmap thisCache;

    private static final int STROKE_WIDTH = 3;
    private int scrolledY = 0;
    /**
     * Visible window frame, with its bottom extended by the scroll offset in setEdit.
     */
    private Rect rect = new Rect();

    public IFShareBar.ButtonStatusListener buttonStatusListener;

    private AbsoluteLayout absolute;
    private int shareBarHeight;

    public IFCommentLayer(Context context) {
        super(context);
        paint.setColor(Color.RED);
        setBackgroundColor(Color.TRANSPARENT);
        absolute = new AbsoluteLayout(context);

        shareBarHeight = IFHelper.dip2px(getContext(), 50);
    }

    public void setButtonStatusListener(IFShareBar.ButtonStatusListener listener) {
        this.buttonStatusListener = listener;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        if (isEdit) {
            getWindowVisibleDisplayFrame(rect);
            // The height grows by getScrollY, so the cache can cover content scrolled above the
            // visible frame.
            rect.set(rect.left, rect.top, rect.right, rect.bottom + getScrollY());
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Created lazily from rect. Bitmap.createBitmap rejects a zero width or height, so rect
        // must be filled by setEdit(true) before the first draw. On a pad the height adds
        // getYOffset: 1200 + (300-100) = 1400.
        if (cacheBitmap == null) {
            if (IFContextManager.isPad()) {
                cacheBitmap = Bitmap.createBitmap(rect.width(), rect.height() + getYOffset(), Bitmap.Config.ARGB_4444);
            } else {
                cacheBitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_4444);
            }
        }

        if (isEdit) {
            canvas.save();
            if (cacheBitmap != null) {
                canvas.drawBitmap(cacheBitmap, 0, 0, null);
            }
            canvas.restore();
            canvas.save();
            if (!path.isEmpty()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(IFHelper.dip2px(getContext(), STROKE_WIDTH));
                canvas.drawPath(path, paint);
                // The path is also drawn into the cache, so the stroke stays visible after a new
                // path replaces this one.
                Canvas canvas2 = new Canvas(cacheBitmap);
                canvas2.drawPath(path, paint);

            }
            canvas.restore();

        }
    }

    /**
     * Touch y plus this offset gives the path y: with scrolledY 300 and shareBarHeight 100, a
     * touch at y=50 lands at 250.
     */
    private int getYOffset() {
        return getScrolledY() - shareBarHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEdit) {

            float x = event.getX();
            float y = event.getY() + getYOffset();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Each stroke starts a new path. invalidate only schedules a redraw, so
                    // lastCache is copied before this stroke reaches the cache.
                    path = new Path();
                    path.moveTo(x, y);
                    invalidate();
                    if (cacheBitmap != null) {
                        lastCache = Bitmap.createBitmap(cacheBitmap);
                    }
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    path.lineTo(x, y);
                    invalidate();
                }
                break;
                case MotionEvent.ACTION_UP: {
                    // A moveTo on release ends the stroke without adding a segment.
                    path.moveTo(x, y);
                    invalidate();
                    if (buttonStatusListener != null) {
                        buttonStatusListener.onEnableUndo();
                        buttonStatusListener.onDisableRedo();
                    }
                }
                break;
                // Any other action, such as ACTION_CANCEL, extends the path.
                default: {
                    path.lineTo(x, y);
                    invalidate();
                }
            }
            // In edit mode every event is consumed; otherwise false lets touches reach views
            // underneath.
            return true;

        } else {
            return false;
        }
    }

    public void undo() {
        // Needs cacheBitmap, lastCache and the listener to be non-null. Clearing the path keeps
        // draw from painting the undone stroke back into the restored cache, and only one level is
        // kept.
        thisCache = Bitmap.createBitmap(cacheBitmap);
        cacheBitmap = Bitmap.createBitmap(lastCache);
        path = new Path();
        buttonStatusListener.onDisableUndo();
        buttonStatusListener.onEnableRedo();
        invalidate();
    }

    public void redo() {
        // Needs a prior undo, so that thisCache and the listener are set.
        cacheBitmap = Bitmap.createBitmap(thisCache);
        path = new Path();
        buttonStatusListener.onDisableRedo();
        buttonStatusListener.onEnableUndo();
        invalidate();
    }


    public int getScrolledY() {
        return scrolledY;
    }

    /**
     * Feeds getYOffset, so set it before touches or the first cache creation for the offset to
     * apply.
     */
    public void setScrolledY(int scrolledY) {
        this.scrolledY = scrolledY;
    }

    public void reset() {
        // Frees every bitmap so the next draw creates a fresh, empty cache, disables both buttons
        // and restores the red paint.
        path.reset();
        if (cacheBitmap != null) {
            cacheBitmap.recycle();
            cacheBitmap = null;
        }
        if (lastCache != null) {
            lastCache.recycle();
            lastCache = null;
        }
        if (thisCache != null) {
            thisCache.recycle();
            thisCache = null;
        }
        if (buttonStatusListener != null) {
            buttonStatusListener.onDisableRedo();
            buttonStatusListener.onDisableUndo();
        }
        path = new Path();
        paint.setColor(Color.RED);
    }


    /**
     * Returns the live paint; changes such as its color apply to later strokes until reset sets
     * red again.
     */
    public Paint getPaint() {
        return paint;
    }
}
