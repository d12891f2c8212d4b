package com.fr.android.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.ifbase.IFFont;
import com.fr.android.stable.IFImagePosition;
import com.fr.android.stable.IFLine;
import com.fr.android.stable.IFPosition;

/**
 * Drawing helpers of the charts and backgrounds: line widths, text sizes and images.
 */
public class IFGraphHelper {
    private static final float THIN_WIDTH = 1f;
    private static final float MEDIUM_WIDTH = 2f;
    private static final float THICK_WIDTH = 3f;

    /**
     * The stroke width of a line style; NONE gives 0.
     */
    public static float getLineStyleSize(IFLine line) {
        if (line == null) {
            return 0;
        }
        switch (line) {
            case NONE:
                return 0;
            case THIN:
            case LINE_CHART_THIN_ARROW:
                return THIN_WIDTH;
            case THICK:
            case DOUBLE:
            case LINE_CHART_THICK_ARROW:
                return THICK_WIDTH;
            default:
                return MEDIUM_WIDTH;
        }
    }

    /**
     * Draws the text with its baseline at (x, y) in the paint's current settings.
     */
    public static void drawString(Canvas canvas, Paint paint, String text, double x, double y) {
        if (text == null) {
            return;
        }
        canvas.drawText(text, (float) x, (float) y, paint);
    }

    /**
     * The size of a one-line text in the font, as the box it takes when turned by rotation degrees.
     */
    public static IFChartDimension stringDimensionWithRotation(String text, IFFont font, int rotation) {
        if (text == null || text.length() == 0) {
            return new IFChartDimension(0, 0);
        }
        Paint paint = new Paint();
        if (font != null) {
            paint.setTypeface(font.getFont());
            paint.setTextSize(font.getSize());
        }
        double width = paint.measureText(text);
        Paint.FontMetrics fm = paint.getFontMetrics();
        double height = fm.descent - fm.ascent;
        if (rotation == 0) {
            return new IFChartDimension(width, height);
        }
        double radian = Math.toRadians(rotation);
        double cos = Math.abs(Math.cos(radian));
        double sin = Math.abs(Math.sin(radian));
        return new IFChartDimension(width * cos + height * sin, width * sin + height * cos);
    }

    /**
     * Draws the image in the area (0, 0, width, height), scrolled by (moveWidth, moveHeight):
     * TILED repeats it, EXTEND stretches it over the area, ADJUST fits it keeping its ratio, and
     * otherwise it keeps its size (or the specified size when both are positive) and is placed by
     * the horizontal (LEFT, CENTER, RIGHT) and vertical (TOP, CENTER, BOTTOM) alignment. With clip
     * nothing is drawn outside the area.
     */
    public static void paintImageMoved(Canvas canvas, Paint paint, int width, int height, Bitmap image,
                                       IFImagePosition layout, IFPosition hAlign, IFPosition vAlign,
                                       int specifiedWidth, int specifiedHeight, int moveWidth, int moveHeight, boolean clip) {
        if (image == null || width <= 0 || height <= 0) {
            return;
        }
        canvas.save();
        if (clip) {
            canvas.clipRect(0, 0, width, height);
        }
        int imageWidth = specifiedWidth > 0 && specifiedHeight > 0 ? specifiedWidth : image.getWidth();
        int imageHeight = specifiedWidth > 0 && specifiedHeight > 0 ? specifiedHeight : image.getHeight();
        if (layout == IFImagePosition.TILED) {
            if (imageWidth > 0 && imageHeight > 0) {
                int startX = -(moveWidth % imageWidth);
                int startY = -(moveHeight % imageHeight);
                for (int x = startX; x < width; x += imageWidth) {
                    for (int y = startY; y < height; y += imageHeight) {
                        canvas.drawBitmap(image, null, new Rect(x, y, x + imageWidth, y + imageHeight), paint);
                    }
                }
            }
        } else if (layout == IFImagePosition.EXTEND) {
            canvas.drawBitmap(image, null, new Rect(-moveWidth, -moveHeight, width - moveWidth, height - moveHeight), paint);
        } else if (layout == IFImagePosition.ADJUST) {
            double scale = Math.min((double) width / image.getWidth(), (double) height / image.getHeight());
            int w = (int) (image.getWidth() * scale);
            int h = (int) (image.getHeight() * scale);
            int x = (width - w) / 2 - moveWidth;
            int y = (height - h) / 2 - moveHeight;
            canvas.drawBitmap(image, null, new Rect(x, y, x + w, y + h), paint);
        } else {
            int x = alignStart(hAlign, IFPosition.LEFT, IFPosition.RIGHT, width, imageWidth) - moveWidth;
            int y = alignStart(vAlign, IFPosition.TOP, IFPosition.BOTTOM, height, imageHeight) - moveHeight;
            canvas.drawBitmap(image, null, new Rect(x, y, x + imageWidth, y + imageHeight), paint);
        }
        canvas.restore();
    }

    private static int alignStart(IFPosition align, IFPosition start, IFPosition end, int areaSize, int imageSize) {
        if (align == start) {
            return 0;
        }
        if (align == end) {
            return areaSize - imageSize;
        }
        return (areaSize - imageSize) / 2;
    }
}
