/*
 * Drawable that paints a form background created by IFBackgroundFactory from JSON options. The
 * background is built once in the constructor. On each draw it is painted into a rectangle the
 * size of the drawable's bounds, or the canvas when bounds are null. Alpha and colour filters have
 * no effect.
 */
package com.fr.android.form;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.fr.android.base.IFBackgroundFactory;
import com.fr.android.chart.IFBackground;
import com.fr.android.chart.shape.IFChartRect;

import org.json.JSONObject;

/**
 * 填报界面背景
 */
public class IFFormUIBackgroundPane extends Drawable {

    /**
     * Null when the factory returns null, in which case draw paints nothing.
     */
    private IFBackground titleBackground;
    /**
     * Reused on every draw; only its size is reset.
     */
    private IFChartRect backgroundRect = new IFChartRect();
    private Paint paint = new Paint();

    public IFFormUIBackgroundPane(JSONObject background) {
        initBackground(background);
    }

    /**
     * 初始化数据
     *
     * @param backgoundOptions 背景样式
     */
    private void initBackground(JSONObject backgoundOptions) {
        // Both branches pass the argument to the factory as it is.
        if (backgoundOptions == null) {
            titleBackground = IFBackgroundFactory.createBackground(null);
        } else {
            titleBackground = IFBackgroundFactory.createBackground(backgoundOptions);
        }
    }


    @Override
    public void draw(Canvas canvas) {
        if (titleBackground != null) {
            Rect bounds = getBounds();

            if (bounds != null) {
                // The origin is fixed at 0,0, so painting uses the bounds' size but not their left
                // and top offset.
                backgroundRect.setRect(0, 0, bounds.width(), bounds.height());
            } else {
                backgroundRect.setRect(0, 0, canvas.getWidth(), canvas.getHeight());
            }
            // A zero or negative width or height skips painting.
            if (backgroundRect.getWidth() > 0 && backgroundRect.getHeight() > 0) {
                titleBackground.paint(canvas, paint, backgroundRect);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        // 0 is PixelFormat.UNKNOWN, so no opacity is declared to the framework.
        return 0;
    }
}
