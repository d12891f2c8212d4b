/*
 * Draws a progress value from 0 to max as a horizontal bar. The setters clamp and store the values
 * and then invalidate. onMeasure asks for the text's height, or for a 2dp bar when the text is
 * hidden. onDraw picks one of two layouts. Without text, two rectangles split the full padded
 * height at the reached point. With text, the percentage sits at the reached point, and thin bars
 * run up to it on each side, stopping a small gap short of it.
 */
package com.fr.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

/**
 * Horizontal progress bar: the reached part in blue, the rest in grey and, when the text is
 * visible, the percentage between the two.
 */
public class NumberProgressBar extends View {

    public enum ProgressTextVisibility {
        Visible, Invisible
    }

    /**
     * These three sizes are in dp and are turned into pixels with dip2px when used.
     */
    private static final int TEXT_SIZE = 10;
    private static final int TEXT_OFFSET = 3;
    private static final int BAR_HEIGHT = 2;

    /**
     * setMax takes only positive values, so max stays above zero and the divisions in onDraw are
     * safe.
     */
    private int max = 100;
    private int progress = 0;
    private boolean textVisible = true;

    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        super(context);
        reachedPaint.setColor(IFUIConstants.TEXT_COLOR_BLUE);
        unreachedPaint.setColor(IFUIConstants.DIVIDING_LINE_GREY);
        textPaint.setColor(IFUIConstants.TEXT_COLOR_BLUE);
        textPaint.setTextSize(IFHelper.dip2px(context, TEXT_SIZE));
    }

    public void setProgressTextVisibility(ProgressTextVisibility visibility) {
        textVisible = visibility == ProgressTextVisibility.Visible;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    /**
     * Only a positive max is taken; the progress is cut down to it.
     */
    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            if (progress > max) {
                progress = max;
            }
            invalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    /**
     * The progress is kept between 0 and max.
     */
    public void setProgress(int progress) {
        // With max 100, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public void incrementProgressBy(int by) {
        // A zero or negative step is ignored, so this call never moves the bar back.
        if (by > 0) {
            setProgress(progress + by);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize lets an EXACTLY spec from the parent override this minimum, which is how a
        // taller strip is possible.
        int minHeight = (int) (textVisible ? textPaint.descent() - textPaint.ascent() : IFHelper.dip2px(getContext(), BAR_HEIGHT))
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(minHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        if (right <= left || bottom <= top) {
            return;
        }
        // Float maths, e.g. a width of 200 with progress 30 of 100 puts the end at left + 60.
        float reachedEnd = left + (right - left) * progress / max;
        if (!textVisible) {
            // The bars fill the whole height, e.g. the 5dp strip of the settings page.
            canvas.drawRect(left, top, reachedEnd, bottom, reachedPaint);
            canvas.drawRect(reachedEnd, top, right, bottom, unreachedPaint);
            return;
        }
        // Integer division rounds down, e.g. progress 1 of 3 shows "33%".
        String text = progress * 100 / max + "%";
        float textWidth = textPaint.measureText(text);
        float offset = IFHelper.dip2px(getContext(), TEXT_OFFSET);
        float centerY = (top + bottom) / 2f;
        // The bar is 2dp thick, or thinner if the padded height is smaller than that.
        float barHalf = Math.min(IFHelper.dip2px(getContext(), BAR_HEIGHT), bottom - top) / 2f;
        // The text follows the reached end and stays inside the bar.
        float textStart = Math.min(Math.max(reachedEnd, left), right - textWidth);
        // At 0% the text starts at left, so this is false and no reached bar is drawn.
        if (textStart - offset > left) {
            canvas.drawRect(left, centerY - barHalf, textStart - offset, centerY + barHalf, reachedPaint);
        }
        // ascent is negative, so subtracting half of (descent + ascent) centres the text's box
        // vertically on centerY.
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        // At 100% the text is pushed to end at right, so no grey bar is drawn.
        if (textStart + textWidth + offset < right) {
            canvas.drawRect(textStart + textWidth + offset, centerY - barHalf, right, centerY + barHalf, unreachedPaint);
        }
    }
}
