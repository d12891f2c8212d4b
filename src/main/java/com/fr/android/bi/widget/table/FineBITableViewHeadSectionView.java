/*
 * A single table cell view that shows one line of centred black 13 sp text, cut with an ellipsis
 * at the end. The background is grey for a header cell and white otherwise. onDraw adds a light
 * grey line on the right edge and another on the bottom edge, so neighbouring cells share one
 * separator.
 */
package com.fr.android.bi.widget.table;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.fr.android.bi.utils.FineBIDefines;

/**
 * 表格的一格: 居中的一行文字, 右边和下边画分隔线. 表头格(head 为 true)是灰底.
 */
public class FineBITableViewHeadSectionView extends TextView {

    private static final int HEAD_COLOR = Color.rgb(232, 232, 232);
    private static final float TEXT_SIZE_SP = 13;

    private final Paint linePaint = new Paint();

    public FineBITableViewHeadSectionView(Context context, String title, boolean head) {
        super(context);
        setText(title);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        setTextColor(Color.BLACK);
        setBackgroundColor(head ? HEAD_COLOR : Color.WHITE);
        linePaint.setColor(Color.LTGRAY);
        // Clamped to at least 1 so the separators stay visible when FineBIDefines.lineWidth is 0
        // or negative.
        linePaint.setStrokeWidth(Math.max(1, FineBIDefines.lineWidth));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background and text are drawn first, so the separator lines land on top of them.
        super.onDraw(canvas);
        // The last pixel inside the view is one less than its size; for a 100 x 40 cell the lines
        // run at x = 99 and y = 39.
        int w = getWidth() - 1;
        int h = getHeight() - 1;
        canvas.drawLine(w, 0, w, h, linePaint);
        canvas.drawLine(0, h, w, h, linePaint);
    }
}
