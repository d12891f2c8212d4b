/*
 * Data tip whose only visual is an IFDataTipButton. The button is painted in place of the tip and
 * is handed the tip's series and category numbers when the tip is built.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 画成一个按钮的数据提示, 按钮带着提示的分类和系列编号
 */
public class IFButtonDataTip extends IFDataTip {
    private IFDataTipButton dataTipButton;

    public IFButtonDataTip(IFDataTipButton dataTipButton) {
        super();
        this.dataTipButton = dataTipButton;
        // The numbers are copied right after super(), so the button gets whatever values those
        // inherited fields hold at that point; a null button throws here.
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
