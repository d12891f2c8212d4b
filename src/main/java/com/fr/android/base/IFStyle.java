/*
 * Text drawing style: font, vertical flag, rotation and left and right padding. No setters exist;
 * each derive method copies all five fields into a new style and changes only its own, so a style
 * can be shared and varied without affecting other holders.
 */
package com.fr.android.base;

import com.fr.android.ifbase.IFFont;

/**
 * 文字的绘制样式: 字体, 是否竖排, 旋转角度和左右内边距. 不可变, derive 方法给出改动后的新样式.
 */
public class IFStyle {

    /**
     * 竖排文字的取值
     */
    public static final int VERTICAL_TEXT = 1;

    /**
     * The same IFFont object is shared by a style and every style derived from it, since copy
     * passes the reference on.
     */
    private IFFont font;
    private int verticalText = 0;
    private int rotation = 0;
    private int paddingLeft = 0;
    private int paddingRight = 0;

    private IFStyle(IFFont font) {
        this.font = font;
    }

    public static IFStyle getInstance() {
        // Starts from a new default IFFont with horizontal text, no rotation and no padding.
        return new IFStyle(new IFFont());
    }

    public static IFStyle getInstance(IFFont font) {
        return new IFStyle(font);
    }

    /**
     * Base of every derive method: a new style with the same font reference and the same four int
     * fields.
     */
    private IFStyle copy() {
        IFStyle style = new IFStyle(font);
        style.verticalText = verticalText;
        style.rotation = rotation;
        style.paddingLeft = paddingLeft;
        style.paddingRight = paddingRight;
        return style;
    }

    /**
     * @param verticalText 1 竖排, 其它横排
     */
    public IFStyle deriveVerticalText(int verticalText) {
        IFStyle style = copy();
        // Only VERTICAL_TEXT (1) means vertical; any other value is horizontal.
        style.verticalText = verticalText;
        return style;
    }

    /**
     * @param rotation 逆时针旋转的角度
     */
    public IFStyle deriveRotation(int rotation) {
        IFStyle style = copy();
        style.rotation = rotation;
        return style;
    }

    public IFStyle derivePadding(int paddingLeft, int paddingRight) {
        IFStyle style = copy();
        style.paddingLeft = paddingLeft;
        style.paddingRight = paddingRight;
        return style;
    }

    public IFFont getFont() {
        return font;
    }

    public int getVerticalText() {
        return verticalText;
    }

    public int getRotation() {
        return rotation;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }
}
