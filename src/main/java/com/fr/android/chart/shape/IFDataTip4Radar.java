package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 雷达图的数据提示: 雷达图正上方一个朝下的尖角, 指着被选中的分类
 */
public class IFDataTip4Radar extends IFDataTip {
    private IFDataTip4Pie.PointerButton dataTipButton;

    public IFDataTip4Radar() {
        super();
        dataTipButton = new IFDataTip4Pie.PointerButton();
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
