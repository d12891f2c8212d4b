/*
 * Draws multi-line text on a canvas, using an IFStyle's font, padding and rotation.
 */
package com.fr.android.base;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.ifbase.IFFont;

/**
 * 按样式绘制文字
 */
public class IFBaseUtils {

    /**
     * 在 width x height 的区域中按样式画多行文字: 各行居中, 整体绕区域中心按样式的角度逆时针旋转.
     * 画完后 paint 保留样式的字号, 颜色和字体.
     */
    public static void drawStringStyleInRotation(Canvas canvas, Paint paint, int width, int height, String text, IFStyle style) {
        if (text == null) {
            return;
        }
        IFFont font = style.getFont();
        paint.setTextSize(font.getSize());
        paint.setColor(font.getColor());
        paint.setTypeface(font.getFont());
        paint.setAntiAlias(true);
        // The two-character sequence backslash n is turned into a real line break first, so both
        // forms split lines.
        String[] lines = text.replace("\\n", "\n").split("\n");
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        float left = style.getPaddingLeft();
        float showWidth = width - style.getPaddingLeft() - style.getPaddingRight();
        float centerX = left + showWidth / 2;
        float centerY = height / 2.0f;

        canvas.save();
        // Turns the canvas about the centre of the padded width and the full height.
        canvas.rotate(-style.getRotation(), centerX, centerY);
        // Centres the block vertically. For example, 3 lines of height 20 in a height of 100 give
        // top 20, and the baselines fall at 20, 40 and 60 minus the ascent.
        float top = centerY - lineHeight * lines.length / 2;
        for (int i = 0; i < lines.length; i++) {
            float lineWidth = paint.measureText(lines[i]);
            canvas.drawText(lines[i], centerX - lineWidth / 2, top + lineHeight * i - metrics.ascent, paint);
        }
        // Only the canvas transform is undone; the font settings stay on paint.
        canvas.restore();
    }
}
