/*
 * Carries a typeface, colour, size and style for chart text. Sizes are converted from PC units to
 * mobile pixels in some constructors, through IFHelper. The no-arg and (options, size)
 * constructors use pcPix2MobilePix4Chart, and the JSON constructor uses dip2px4ChartText. The
 * (size, name) constructor stores its size unconverted. The style is parsed from JSON, and
 * setFontName reuses it.
 */
package com.fr.android.ifbase;

import android.graphics.Color;
import android.graphics.Typeface;

import com.fr.android.stable.IFHelper;

import org.json.JSONObject;

public class IFFont implements Cloneable {
    public final static int DEFAULT_SIZE = 9;
    /**
     * These initializers give the defaults kept when a constructor sets nothing, for example when
     * the JSON constructor gets null options.
     */
    private Typeface font = Typeface.create("SimSun", Typeface.NORMAL);
    private int color = Color.BLACK;
    private float size = 9;
    private int style;

    public IFFont() {
        font = Typeface.create("SimSun", Typeface.NORMAL);
        color = Color.BLACK;
        size = IFHelper.pcPix2MobilePix4Chart((float) DEFAULT_SIZE);

    }

    /**
     * Here the size is stored as given, with no pixel conversion, while the colour stays at the
     * black default.
     */
    public IFFont(int size, String fontName) {
        this.size = size;
        font = Typeface.create(fontName, Typeface.NORMAL);
    }

    /**
     * Copies font, colour and size but not style, so a copy's style is 0 and a later setFontName
     * on it uses Typeface.NORMAL.
     */
    public IFFont(IFFont font2) {
        this.font = font2.font;
        this.color = font2.color;
        this.size = font2.size;
    }

    public IFFont(JSONObject options) {
        if (options != null) {
            style = getFontStyle(options.optString("style"));
            font = Typeface.create(options.optString("fontName", "SimSun"), style);
            color = IFHelper.rgb2Color(options.optString("color", "rgb(0, 0, 0)"));
            // JSON sizes go through dip2px4ChartText, with a default of 9.
            size = IFHelper.dip2px4ChartText(options.optInt("size", DEFAULT_SIZE));
        }
    }

    public IFFont(JSONObject options, int size) {
        this(options);
        // The explicit size replaces the JSON size and is converted with pcPix2MobilePix4Chart
        // instead.
        this.size = IFHelper.pcPix2MobilePix4Chart(size);
    }

    /**
     * Matching is exact and case-sensitive: "bold italic" gives BOLD_ITALIC, while any other text,
     * such as "Bold", gives NORMAL.
     */
    private int getFontStyle(String style) {
        return ("bold".equals(style)) ? Typeface.BOLD
                : ("italic".equals(style)) ? Typeface.ITALIC
                : ("bold italic".equals(style)) ? Typeface.BOLD_ITALIC
                : Typeface.NORMAL;
    }

    public void setFontName(String fontName) {
        font = Typeface.create(fontName, style);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setTypeface(String name) {
        // Unlike setFontName, this always uses Typeface.NORMAL and ignores the stored style.
        this.font = Typeface.create(name, Typeface.NORMAL);
    }

    public void setTypeface(Typeface typeface) {
        this.font = typeface;
    }

    public Typeface getFont() {
        return font;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the clone shares the same Typeface instance.
        return super.clone();
    }

    public boolean canDisplay() {
        return true;
    }
}
