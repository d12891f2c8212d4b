/*
 * Maps stored integer codes to image placement modes. parse matches each code by its stored value,
 * not by ordinal, and returns DEFAULT for any unknown code.
 */
package com.fr.android.stable;

/**
 * @describe 图片位置
 */
public enum IFImagePosition {
    DEFAULT(3),
    TILED(0),
    EXTEND(2),
    ADJUST(4),
    CENTER(1);

    private int p;

    IFImagePosition(int p) {
        this.p = p;
    }

    private static IFImagePosition[] arrayOfValues;

    public static IFImagePosition parse(int p) {
        if (arrayOfValues == null) {
            arrayOfValues = values();
        }
        for (IFImagePosition ip : arrayOfValues) {
            if (ip.p == p) {
                return ip;
            }
        }

        return DEFAULT;
    }
}
