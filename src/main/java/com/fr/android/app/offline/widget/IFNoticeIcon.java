package com.fr.android.app.offline.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

/**
 * The error mark of a temporarily stored entry whose last verify or submit failed: a red disc with
 * a white "!" in the middle of the view. On the tablet the mark lies over the entry's cover, which
 * it dims. It starts hidden.
 */
public class IFNoticeIcon extends View {
    private static final int MAX_DIAMETER = 24;
    private static final int DIM_COLOR = Color.argb(0x66, 0, 0, 0);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean dimBehind = false;

    public IFNoticeIcon(Context context) {
        super(context);
        setVisibility(INVISIBLE);
    }

    public void setVisible() {
        dimBehind = false;
        setVisibility(VISIBLE);
        invalidate();
    }

    /**
     * Shows the mark over the cover that this view covers, dimmed.
     */
    public void setVisibleInPad() {
        dimBehind = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void setInvisible() {
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (dimBehind) {
            canvas.drawColor(DIM_COLOR);
        }
        float radius = Math.min(Math.min(width, height) * 0.6f, IFHelper.dip2px(getContext(), MAX_DIAMETER)) / 2;
        paint.setColor(IFUIConstants.TEXT_COLOR_RED);
        canvas.drawCircle(width / 2f, height / 2f, radius, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius * 1.4f);
        paint.setFakeBoldText(true);
        canvas.drawText("!", width / 2f, height / 2f - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
