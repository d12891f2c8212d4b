/*
 * Area series that can also draw a top fold line. The line is drawn after the area, only when it
 * has been set and the paint state allows drawing. The copy constructor also carries over the
 * source's paint state.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.shape.IFChartFoldLine;

import org.json.JSONObject;

/**
 * 面积图的系列: 面积之上还画一条顶部折线
 */
public class IFDataSeries4Area extends IFDataSeries {
    /**
     * Null until setTopFoldLine is called; while null, draw adds nothing.
     */
    private IFChartFoldLine topFoldLine;

    public IFDataSeries4Area(IFDataSeries dataSeries) {
        super(dataSeries);
        if (dataSeries != null) {
            // The paint state is copied here explicitly, after the super copy.
            setPaintState(dataSeries.getPaintState());
        }
    }

    public IFDataSeries4Area(JSONObject options) {
        super(options);
    }

    public IFChartFoldLine getTopFoldLine() {
        return topFoldLine;
    }

    public void setTopFoldLine(IFChartFoldLine topFoldLine) {
        this.topFoldLine = topFoldLine;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        super.draw(canvas, paint);
        if (topFoldLine != null && IFChartPaintStateType.isDraw(getPaintState())) {
            // Clears whatever settings the area drawing left on the shared paint before the line
            // is drawn.
            paint.reset();
            topFoldLine.draw(canvas, paint);
        }
    }
}
