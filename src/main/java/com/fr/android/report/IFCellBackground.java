/*
 * Holds one cell's background, built once from its JSON options by IFBackgroundFactory, and on
 * each draw fills the cell's Rect with it through the chart background painter.
 */
package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.fr.android.base.IFBackgroundFactory;
import com.fr.android.chart.IFBackground;
import com.fr.android.chart.shape.IFChartRect;

import org.json.JSONObject;

/**
 * 单元格背景：按 backgroundType 由 IFBackgroundFactory 创建（缺省为纯色 "color"），填满单元格区域
 */
public class IFCellBackground {

    private IFBackground background;
    private Rect cellRect;

    public IFCellBackground(JSONObject backgroundOptions, Rect cellRect) {
        this.cellRect = cellRect;
        this.background = IFBackgroundFactory.createBackground(backgroundOptions);
    }

    public void drawBackground(Canvas canvas, Paint paint) {
        // When the factory gave no background, or the rect or canvas is null, nothing is drawn.
        if (background == null || cellRect == null || canvas == null) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        // The Rect is converted from its left, top, width and height into the IFChartRect the
        // background paints into.
        background.paint(canvas, paint, new IFChartRect(cellRect.left, cellRect.top, cellRect.width(), cellRect.height()));
    }
}
