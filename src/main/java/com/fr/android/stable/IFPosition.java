/*
 * Maps integer position codes, starting at -1 for NULL, to enum constants. parse matches by code
 * and returns CENTER, not NULL, for an unknown code, while toInt gives the code back.
 */
package com.fr.android.stable;

/**
 *
 * 类名称：IFPosition
 * 类描述：位置类型常量
 */
public enum IFPosition {
    NULL(-1),
    CENTER(0),
    TOP(1),
    LEFT(2),
    BOTTOM(3),
    RIGHT(4),
    INSIDE(5),
    OUTSIDE(6),
    AXISINSIDE(7),
    RIGHT_TOP(8);
    private int p;

    private IFPosition(int p) {
        this.p = p;
    }

    public int toInt() {
        return p;
    }

    private static IFPosition[] arrayOfValues;

    public static IFPosition parse(int p) {
        if (arrayOfValues == null) {
            arrayOfValues = values();
        }
        for (IFPosition ip : arrayOfValues) {
            if (ip.p == p) {
                return ip;
            }
        }
        return CENTER;
    }
}
