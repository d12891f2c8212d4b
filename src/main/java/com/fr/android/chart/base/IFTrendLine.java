/*
 * Reads one trend line's settings from JSON and exposes them read-only. Any field left out of the
 * JSON keeps its default: linear equation, degree 6, period 5 and a default line style. A null
 * object leaves every default in place.
 */
package com.fr.android.chart.base;

import com.fr.android.chart.IFLineStyleInfo;
import com.fr.android.chart.shape.IFTrendLineType;

import org.json.JSONObject;

/**
 * 一条趋势线的设置: 方程类型(见IFTrendLineType), 多项式的阶数, 移动平均的周期和线型.
 * JSON: "equation", "square", "moveAverage", "lineStyleInfo"(见IFLineStyleInfo)
 */
public class IFTrendLine {
    private static final int DEFAULT_SQUARE = 6;
    private static final int DEFAULT_AVERAGE = 5;

    private IFTrendLineType equation = IFTrendLineType.LINEAR;
    private int square = DEFAULT_SQUARE;
    private int moveAverage = DEFAULT_AVERAGE;
    private IFLineStyleInfo lineStyleInfo = new IFLineStyleInfo();

    public IFTrendLine(JSONObject options) {
        if (options == null) {
            return;
        }
        // A missing "equation" passes 0 to IFTrendLineType.parse.
        equation = IFTrendLineType.parse(options.optInt("equation"));
        square = options.optInt("square", DEFAULT_SQUARE);
        moveAverage = options.optInt("moveAverage", DEFAULT_AVERAGE);
        JSONObject lineJo = options.optJSONObject("lineStyleInfo");
        // Without "lineStyleInfo" the default line style built with the field is kept.
        if (lineJo != null) {
            lineStyleInfo = new IFLineStyleInfo(lineJo);
        }
    }

    public IFTrendLineType getEquation() {
        return equation;
    }

    public int getSquare() {
        return square;
    }

    public int getMoveAverage() {
        return moveAverage;
    }

    public IFLineStyleInfo getLineStyleInfo() {
        return lineStyleInfo;
    }
}
