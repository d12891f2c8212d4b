/*
 * Fills a shape with its bitmap tiled in both directions through a BitmapShader, then resets the
 * caller's paint.
 */
package com.fr.android.base;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.fr.android.chart.IFBackground;

import org.json.JSONObject;

public class IFTextureBackground extends IFBackgroundUseBitMap implements IFBackground {

    public IFTextureBackground(JSONObject json) {
        super(json);
    }

    public void paint(Canvas canvas, Paint paint, IFShape shape) {
        // When the bitmap or shape is missing, nothing is drawn and the paint keeps its settings.
        if (bitmap == null || shape == null) {

        } else {
            Shader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            paint.setShader(shader);
            shape.paint(canvas, paint);
            // reset clears every setting on the paint, not only the shader, including colour and
            // style, so callers must set the paint up again before reusing it.
            paint.reset();
        }
    }

    public void draw(Canvas canvas, Paint paint, IFShape shape) {
        if (bitmap == null || shape == null) {

        } else {
            Shader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            paint.setShader(shader);
            shape.draw(canvas, paint);
            paint.reset();
        }
    }

    public void change4DragBorder(Paint paint) {

    }

    @Override
    public int getColor() {
        return 0;
    }

    public Bitmap getImage() {
        return bitmap;
    }
}
