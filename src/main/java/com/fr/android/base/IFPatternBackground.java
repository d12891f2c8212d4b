/*
 * Fills a shape with its bitmap repeated in both directions, through a BitmapShader set on the
 * caller's paint. The shader is left on that paint after painting.
 */
package com.fr.android.base;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.fr.android.chart.IFBackground;

import org.json.JSONObject;

public class IFPatternBackground extends IFBackgroundUseBitMap implements IFBackground {

    public IFPatternBackground(JSONObject json) {
        super(json);
    }

    /**
     * 画背景
     * @param c 画布
     * @param paint 画笔
     * @param shape 形状
     */
    public void paint(Canvas c, Paint paint, IFShape shape) {
        // A missing bitmap or shape paints nothing and leaves the paint unchanged.
        if (bitmap == null || shape == null) {

        } else {
            Shader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            paint.setShader(shader);
            shape.paint(c, paint);
        }
    }

    /**
     * Same shader setup as paint, but the paint goes to the shape's draw method instead of its
     * paint method.
     */
    public void draw(Canvas canvas, Paint paint, IFShape shape) {

        if (bitmap == null || shape == null) {

        } else {
            Shader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            paint.setShader(shader);
            shape.draw(canvas, paint);
        }
    }

    public void change4DragBorder(Paint paint) {

    }

    public int getColor() {
        return 0;
    }

    public Bitmap getImage() {
        return bitmap;
    }
}
