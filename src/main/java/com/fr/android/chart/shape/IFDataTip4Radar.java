/*
 * Radar-chart data tip using the pie chart's downward pointer button.
 */
package com.fr.android.chart.shape;

/**
 * 雷达图的数据提示: 雷达图正上方一个朝下的尖角, 指着被选中的分类
 */
public class IFDataTip4Radar extends IFButtonDataTip {

    public IFDataTip4Radar() {
        super(new IFDataTip4Pie.PointerButton());
    }
}
