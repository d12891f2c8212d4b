/*
 * Builds per-series fill colors from a fill style, falling back first to the shared static
 * preStyle and then to the default palette.
 */
package com.fr.android.chart.base;

import com.fr.android.chart.IFChartAttrFillStyle;

public class IFChartUtils {
    // 设置样式
    public static IFChartAttrFillStyle preStyle = null;

    /**
     * Returns length colors. A null or default style uses preStyle when that is non-default, and
     * otherwise the palette cycled by index; for example, index 33 of 32 colors gives entry 1.
     * COLOR_ACC takes each color by index. COLOR_GRADIENT interpolates between exactly two colors;
     * with any other color count the slots keep their initial 0.
     */
    public static int[] createFillColorArray(IFChartAttrFillStyle cloneObj, int length) {
        int[] colorList = new int[length];
        if (cloneObj == null || cloneObj.getColorStyle() == IFColorStyle.COLOR_DEFAULT) {
            if (preStyle != null && preStyle.getColorStyle() != IFColorStyle.COLOR_DEFAULT) {
                colorList = IFChartUtils.createFillColorArray(preStyle, length);
            } else {
                for (int i = 0; i < length; i++) {
                    colorList[i] = IFChartConstants.CHART_COLOR_ARRAY[i % IFChartConstants.CHART_COLOR_ARRAY.length];
                }
            }
        } else if (cloneObj.getColorStyle() == IFColorStyle.COLOR_ACC) {
            for (int i = 0; i < length; i++) {
                colorList[i] = cloneObj.getColorIndex(i);
            }
        } else if (cloneObj.getColorStyle() == IFColorStyle.COLOR_GRADIENT) {
            if (cloneObj.getColorSize() == 2) {
                for (int i = 0; i < length; i++) {
                    colorList[i] = IFBaseChartUtils.getSeriesColor(cloneObj.getColorIndex(0),
                            cloneObj.getColorIndex(1), i, length);
                }
            }
        }
        return colorList;
    }
}
