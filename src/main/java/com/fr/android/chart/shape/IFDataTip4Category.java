package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 柱形图、条形图、折线图等分类图的数据提示: 沿分类轴滑动的按钮
 */
public class IFDataTip4Category extends IFDataTip {
    private IFDataTipButton4Bar dataTipButton;

    public IFDataTip4Category() {
        super();
        dataTipButton = new IFDataTipButton4Bar();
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
