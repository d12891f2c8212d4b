package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 气泡图的数据提示: 沿x轴滑动的按钮, 带一条指向气泡的引导线
 */
public class IFDataTip4Bubble extends IFDataTip {
    private IFDataTipButton4Bar dataTipButton;

    public IFDataTip4Bubble() {
        super();
        dataTipButton = new IFDataTipButton4Bar();
        dataTipButton.setHasLine(true);
        dataTipButton.setSeriesNum(seriesNum);
        dataTipButton.setCategoryNum(categoryNum);
    }

    @Override
    public IFDataTipButton getDataTipButton() {
        return dataTipButton;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (dataTipButton != null) {
            dataTipButton.paint(canvas, paint);
        }
    }
}
