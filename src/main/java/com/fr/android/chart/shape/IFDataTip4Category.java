/*
 * Category-chart data tip using the plain bar-style sliding button.
 */
package com.fr.android.chart.shape;

/**
 * 柱形图、条形图、折线图等分类图的数据提示: 沿分类轴滑动的按钮
 */
public class IFDataTip4Category extends IFButtonDataTip {

    public IFDataTip4Category() {
        super(new IFDataTipButton4Bar());
    }
}
