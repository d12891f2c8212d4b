/*
 * Lays out and draws a pie plot as 3D slices, each data point becoming an IFPie3D placed through
 * the projection read from the JSON. layoutDataSeriesGlyph rebuilds pie3DList, stores each slice
 * on its data point as the draw implementation, and then computes label and lead-line positions,
 * which read those slices back. draw has slices to paint only after a layout has run, and it
 * paints them before the inherited parts and each series' labels. Data tips are switched off, and
 * a rotation gesture start only clears isRotating.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFProjection;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.plot.datapoint.IFDataPoint4Pie;
import com.fr.android.chart.shape.IFChartArc2D;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPie3D;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IFPie3DPlotGlyph extends IFPiePlotGlyph {

    private static final double THICKNESS = 5;
    private static final double ROUND = 360;

    /**
     * 3d饼的厚度
     */
    private int depth = 20;

    /**
     * 分离出的比例
     */
    private double separatePercent = 10;

    /**
     * Pie3D集合,渲染时使用的
     */
    private List<IFPie3D> pie3DList = null;
    
    private IFProjection projection;

    public IFPie3DPlotGlyph(JSONObject jo, IFChartGlyph parent) {
        super(jo, parent);
        // optInt gives 0 when the key "depth" is absent, which replaces the default of 20.
        depth = jo.optInt("depth");
        projection = new IFProjection(jo.optJSONObject("projection"));
        pie3DList = new ArrayList<IFPie3D>();
    }


    /**
     * 绘制
     * 
     * @param canvas
     *            画布
     * @param paint
     *            画笔
     */
    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The glyph's own paint runs before the slices, and labels are drawn last so the slices
        // never cover them.
        paint(canvas, paint);
        for (int i = 0; i < pie3DList.size(); i++) {
            pie3DList.get(i).paint(canvas, paint);
        }
        super.draw(canvas, paint);
        int i = 0, len = getSeriesSize();
        for (; i < len; i++) {
            IFDataSeries series = getSeries(i);
            series.drawLabel(canvas, paint);
        }

    }


    @Override
    public void layoutDataSeriesGlyph() {
        pie3DList.clear();

        // Each category gets an equal horizontal strip with its pie centred in it: a width of 600
        // and 3 categories give centres at 100, 300 and 500 from the left of the bounds. With no
        // categories the loop below never runs.
        double eachWidth = getBounds().getWidth() / getCategoryCount();
        // 这里的设计还是为了支持一个系列多个分类
        for (int i = 0; i < getCategoryCount(); i++) {
            initLabelData(i);
            // Shared by all points of this category and passed to dealLabelBounds for each of
            // them.
            IFChartGeneralPath leftLabelShape = new IFChartGeneralPath();
            for (int j = 0; j < getSeriesSize(); j++) {
                IFDataSeries ds = getSeries(j);
                // Points skipped here get no IFPie3D; dealLeadLineSeries applies the same two
                // skips, so its cast to IFPie3D only meets points laid out here.
                if (IFChartPaintStateType.notCalculateLayout(ds.getPaintState())){
                    continue;
                }
                IFDataPoint4Pie dp = (IFDataPoint4Pie) ds.getDataPoint(i);
                if (dp.isValueIsNull()) {
                    continue;
                }
                double startAngle = getSeriesStartAngle(i, j);
                double cx = i * eachWidth + eachWidth / 2 + getBounds().getX();
                IFPoint2D point2D = new IFPoint2D(cx, getBounds().getCenterY());
                // The slice is built with top at radius/5, e.g. 20 for radius 100, and its angular
                // span is the point's share of 360°.
                double top = radius / THICKNESS;
                IFPie3D pie3D = new IFPie3D(0, top, radius);
                double angleExtent = getPercent(j, i) * ROUND;
                IFChartArc2D pie = projection.projecteeArc(0,radius, startAngle, angleExtent);

                // A separated slice is pushed out along its projected mid-angle by 10% of the
                // projected arc's half-width and half-height, i.e. 5% of each; the sine term is
                // subtracted because screen y grows downward.
                double dx = separatePercent / 100 * pie.getBounds().getWidth() / 2;
                double dy = separatePercent / 100 * pie.getBounds().getHeight() / 2;
                if (!dp.isSeparateOut()) {
                    dx = 0;
                    dy = 0;
                }
                double angle = Math.toRadians(pie.getAngleHalf());
                pie3D.setAttribute((float)(point2D.getX() + Math.cos(angle) * dx), (float)(point2D.getY() - Math.sin(angle) * dy),
                        (float)startAngle, (float)angleExtent, projection);
                // The point's previous shape is handed to the new slice before the slice becomes
                // the point's draw implementation, which later steps read back.
                pie3D.setLastShape(dp.getShape());
                dp.setDrawImpl(pie3D);
                pie3D.getColorInfo().dealCondition(getConditionCollection(), dp, createColors4Series());
                getAnimationsShapes().addShapes(pie3D);
                pie3DList.add(pie3D);

                dealLabelBounds(dp, leftLabelShape);
            }
        }
        dealLabelBoundsInOrder();
        dealLeadLineSeries();
    }

    /**
     * 处理引导线系列。
     */
    @Override
    public void dealLeadLineSeries() {
        for (int i = 0; i < getCategoryCount(); i++) {
            for (int j = 0; j < getSeriesSize(); j++) {
                IFDataSeries ds = getSeries(j);
                if (IFChartPaintStateType.notCalculateLayout(ds.getPaintState())){
                    continue;
                }
                IFDataPoint4Pie dp = (IFDataPoint4Pie) ds.getDataPoint(i);
                if (dp.isValueIsNull()) {
                    continue;
                }
                IFPie3D pie3D = (IFPie3D) dp.getDrawImpl();
                double startAngle = getSeriesStartAngle(i, j);
                double endAngle = getHalfAngle(startAngle, j, i);
                // The lead line starts from the slice's top face, using the angle from
                // getHalfAngle wrapped into 0..360.
                dealLeadLine(pie3D.top(), dp, endAngle % ROUND);
            }
        }
    }

    @Override
    protected void dealInsideLabelBounds(IFDataPoint dp) {
        IFChartTextGlyph dl = dp.getDataLabel();
        // With no laid-out slice the label gets null bounds; otherwise it is centred on the
        // slice's top-face centre point.
        IFPoint2D center = getTopArcCenterPoint(dp);
        if (center != null) {
            double tg_height = getLabelDim(dp).getHeight();
            double tg_width = getLabelDim(dp).getWidth();
            double x = center.getX() - tg_width / 2;
            double y = center.getY() - tg_height / 2;
            dl.setBounds(new IFChartRect(x, y, tg_width, tg_height));
        } else {
            dl.setBounds(null);
        }
    }

    /**
     * 获取3d饼图顶部的圆心点
     * 
     * @param dp
     *            数据点
     * @return 顶部圆心点
     */
    private IFPoint2D getTopArcCenterPoint(IFDataPoint dp) {
        IFPoint2D point2D = null;
        if (dp.getDrawImpl() != null) {
            IFPie3D p = (IFPie3D) dp.getDrawImpl();
            point2D = p.getTopArcCenterPoint();
        }
        return point2D;
    }

    @Override
    protected boolean isNotNeedMoveChangeLabelRadius(IFShape pie, IFChartRect tg_lead) {
        return true;
    }
    @Override
	protected double getPercent(int seriesIndex, int categoryIndex) {
		// Shares use the absolute value, so −25 in a category totalling 100 still gets 0.25, a 90°
		// slice; a total of zero or below gives 0 for every point.
		double total = getTotalValue(categoryIndex);
		if (total <= 0) {
			return 0;
		}
		IFDataSeries ds = getSeries(seriesIndex);
		IFDataPoint4Pie dp = (IFDataPoint4Pie) ds.getDataPoint(categoryIndex);
		return Math.abs(dp.getValue()) / total;
	}
    @Override
    public void dealDataTip(int x, int y, IFChartGlyph glyph) {
    }

	@Override
	public boolean isSupportDataTip() {
		return false;
	}
	@Override
	public void onRotateStart(IFPoint2D sp, IFChartGlyph glyph) {
		// Clears the flag instead of starting a rotation, so a gesture start never marks this plot
		// as rotating.
		isRotating = false;
	}
}
