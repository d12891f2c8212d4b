/*
 * Base for one edge of a cell border. It reads width "w", style "s" and colour "c" from the JSON
 * object under the key the subclass returns from getBorderFlag. It then sets up the paint and
 * leaves the actual line to drawBorderLine. An edge with no JSON object keeps width 0 and draws
 * nothing.
 */
package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFHelper;

import org.json.JSONObject;

public abstract class IFCellEachBorder {


    private static final String LINE_THIN = "t";
    private static final String LINE_MEDIUM = "m";
    private static final String LINE_THICK = "tk";
    private static final String LINE_DOUBLE = "de";
    private static final String LINE_DOT = "dt";
    private static final String LINE_DASH_DOT = "dadt";
    private static final String LINE_DASH_DOT_DOT = "ddd";

    /**
     * 0 is the unset value, and drawEachBorder skips any edge with colour 0.
     */
    private int borderColor;
    protected float borderWith;
    protected Rect cellRect;
    protected String style;


    public IFCellEachBorder(JSONObject cellOptions, Rect cRect) {
        // getBorderFlag runs from this constructor, before subclass field initialisers, so it must
        // not depend on subclass fields.
        if (cellOptions == null || cRect == null) {
            return;
        }
        this.cellRect = cRect;

        JSONObject borderJSON = cellOptions.optJSONObject(getBorderFlag());
        if (borderJSON != null) {
            // optInt drops any fraction. A missing "w" gives 0, which disables drawing for this
            // edge.
            borderWith = borderJSON.optInt("w");
            style = borderJSON.optString("s");
            String colorStr = borderJSON.optString("c");
            // An empty or missing colour falls back to black; otherwise the string goes through
            // IFHelper.rgb2Color.
            if (IFStringUtils.isNotEmpty(colorStr)) {
                borderColor = IFHelper.rgb2Color(colorStr);
            } else {
                borderColor = Color.BLACK;
            }
        }
    }

    public void drawEachBorder(Canvas canvas, Paint paint) {
        // Zero or negative width, or colour 0, skips drawing before the paint is touched.
        if (paint == null || borderWith <= 0 || borderColor == 0) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWith);
        if (cellRect == null || canvas == null) {
            return;
        }
        // Only style "dash" draws dashed here, with 6-pixel dashes, 2-pixel gaps and phase 2. The
        // else branch clears the effect because IFCellBorder reuses one paint for all four edges.
        if (IFComparatorUtils.equals("dash", style)) {
            //当边框采用该分割线时,借助PathEffect的API来进行分割线的绘制
            PathEffect effects = new DashPathEffect(new float[]{6, 2}, 2);
            paint.setPathEffect(effects);
        } else {
            paint.setPathEffect(null);
        }
        drawBorderLine(canvas, paint);
    }

    private boolean isDot() {

        return IFComparatorUtils.equals("dash", style)
                || IFComparatorUtils.equals(LINE_DASH_DOT, style)
                || IFComparatorUtils.equals(LINE_DASH_DOT_DOT, style);
    }

    /**
     * 函数 画框~~
     *
     * @param canvas
     * @param paint
     */
    protected abstract void drawBorderLine(Canvas canvas, Paint paint);

    public float getBorderWith() {
        // IFCellBorder reads this for the widths that IFCell uses to narrow the content area.
        return borderWith;
    }

    protected abstract String getBorderFlag();
}
