/*
 * Holds one Gantt task read from JSON: planned and actual start and end times plus progress, each
 * -1 when absent. Layout code sets up to four glyphs, for the plan bar, the progress, and the
 * actual start and end marks, and both draw methods paint whichever of them are set in that fixed
 * order, so later ones lie on top.
 */
package com.fr.android.chart.plot.datapoint;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFGlyph;

import org.json.JSONObject;

/**
 * 甘特图的点: 一个任务的计划开始、计划结束、实际开始、实际结束(以秒计, 负数表示没有)和完成进度
 */
public class IFDataPoint4Gantt extends IFDataPoint {
    private double planStart = -1;
    private double planEnd = -1;
    private double realStart = -1;
    private double realEnd = -1;
    private double progress = -1;

    private IFGlyph planImpl;
    private IFGlyph progressImpl;
    private IFGlyph realStartImpl;
    private IFGlyph realEndImpl;

    public IFDataPoint4Gantt() {
        super();
    }

    public IFDataPoint4Gantt(JSONObject option) {
        super(option);
        if (option != null) {
            // Keys missing from the JSON keep -1, the same as a point built without JSON.
            planStart = option.optDouble("planStart", -1);
            planEnd = option.optDouble("planEnd", -1);
            realStart = option.optDouble("realStart", -1);
            realEnd = option.optDouble("realEnd", -1);
            progress = option.optDouble("progress", -1);
        }
    }

    public double getPlanStart() {
        return planStart;
    }

    public double getPlanEnd() {
        return planEnd;
    }

    public double getRealStart() {
        return realStart;
    }

    public double getRealEnd() {
        return realEnd;
    }

    public double getProgress() {
        return progress;
    }

    public void setPlanImpl(IFGlyph planImpl) {
        this.planImpl = planImpl;
        // The plan glyph also becomes the inherited drawImpl, so code that checks drawImpl sees
        // the plan bar; the other three glyphs are kept only in their own fields.
        this.drawImpl = planImpl;
    }

    public void setProgressImpl(IFGlyph progressImpl) {
        this.progressImpl = progressImpl;
    }

    public void setRealStartImpl(IFGlyph realStartImpl) {
        this.realStartImpl = realStartImpl;
    }

    public void setRealEndImpl(IFGlyph realEndImpl) {
        this.realEndImpl = realEndImpl;
    }

    /**
     * 先画计划, 再画进度, 最后画实际开始和结束的标记
     */
    @Override
    public void draw(Canvas canvas, Paint paint) {
        IFGlyph[] glyphs = {planImpl, progressImpl, realStartImpl, realEndImpl};
        for (IFGlyph glyph : glyphs) {
            // Glyphs that are null are skipped, so a task with only a plan bar draws just that
            // bar.
            if (glyph != null) {
                glyph.draw(canvas, paint);
            }
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int alpha) {
        IFGlyph[] glyphs = {planImpl, progressImpl, realStartImpl, realEndImpl};
        for (IFGlyph glyph : glyphs) {
            if (glyph != null) {
                // Each glyph is drawn with the same alpha.
                glyph.draw(canvas, paint, alpha);
            }
        }
    }
}
