/*
 * Package-private value holder, filled once by its constructor, that a plot's layout hands to
 * getBarShape. barIndex is 0 and barNumber is 1 when stacked.
 */
package com.fr.android.chart.plot;

import com.fr.android.chart.axis.IFAxisGlyph;

/**
 * 算一个系列的柱子时用的数据: 分类轴、值轴、每个分类里的柱子个数和这个系列是第几个柱子
 */
public class IFBarDataWithAxisGlyph {
    IFAxisGlyph xAxisGlyph;
    IFAxisGlyph yAxisGlyph;
    int barNumber;
    int barIndex;

    public IFBarDataWithAxisGlyph(IFAxisGlyph xAxisGlyph, IFAxisGlyph yAxisGlyph, int barNumber, int barIndex) {
        this.xAxisGlyph = xAxisGlyph;
        this.yAxisGlyph = yAxisGlyph;
        this.barNumber = barNumber;
        this.barIndex = barIndex;
    }
}
