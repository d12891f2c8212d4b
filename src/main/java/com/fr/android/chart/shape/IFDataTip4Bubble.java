/*
 * Bubble-chart data tip: the bar-style sliding button with its guide line turned on.
 */
package com.fr.android.chart.shape;

/**
 * 气泡图的数据提示: 沿x轴滑动的按钮, 带一条指向气泡的引导线
 */
public class IFDataTip4Bubble extends IFButtonDataTip {

    public IFDataTip4Bubble() {
        super(new IFDataTipButton4Bar());
        getDataTipButton().setHasLine(true);
    }
}
