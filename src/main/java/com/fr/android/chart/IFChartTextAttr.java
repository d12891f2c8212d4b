/*
 * Holds the text style of a chart element: a font plus integer rotation and alignText, read from
 * JSON or set directly. When "font" is absent, the JSON constructor falls back to a new default
 * IFFont. The color accessors read and write through to that font.
 */
package com.fr.android.chart;

import com.fr.android.ifbase.IFFont;

import org.json.JSONObject;

/**
 * 图表文字属性: the font ("font"), the rotation in degrees ("rotation") and the text direction
 * ("alignText": 0 horizontal, 1 vertical).
 */
public class IFChartTextAttr {
    /**
     * May be null when passed to a constructor or to setFont; the color accessors then return 0
     * and ignore writes.
     */
    private IFFont font;
    private int rotation = 0;
    private int alignText = 0;

    public IFChartTextAttr() {
        this.font = new IFFont();
    }

    public IFChartTextAttr(IFFont font) {
        this.font = font;
    }

    /**
     * Default font at the given chart size.
     */
    public IFChartTextAttr(int size) {
        this.font = new IFFont((JSONObject) null, size);
    }

    public IFChartTextAttr(JSONObject options) {
        if (options == null) {
            this.font = new IFFont();
            return;
        }
        JSONObject fontJo = options.optJSONObject("font");
        this.font = fontJo == null ? new IFFont() : new IFFont(fontJo);
        // optInt yields 0 when the key is missing or not a number, so both fields keep their
        // defaults.
        this.rotation = options.optInt("rotation");
        this.alignText = options.optInt("alignText");
    }

    public IFFont getFont() {
        return font;
    }

    public void setFont(IFFont font) {
        this.font = font;
    }

    public int getFontColor() {
        return font == null ? 0 : font.getColor();
    }

    public void setFontColor(int color) {
        if (font != null) {
            font.setColor(color);
        }
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getAlignText() {
        return alignText;
    }

    public void setAlignText(int alignText) {
        this.alignText = alignText;
    }
}
