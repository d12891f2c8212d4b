/*
 * Builds a range chart plot from JSON: it removes the chart's legend and reads the series width
 * and one range axis. refreshAxisGlyph resets the axis and rescales it from left-axis data. Both
 * layout methods have empty bodies, and draw delegates to drawWhenPlotToDevelop.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.axis.IFRangeAxisGlyph;
import com.fr.android.chart.base.IFChartAxisPosition;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFPosition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IFRangePlotGlyph extends IFPlotGlyph {
	private double seriesWidth = 2;
	private IFRangeAxisGlyph rangeAxisGlyph;
	private List rangeAxisGlyphList = new ArrayList();
	private static int DEFAULT_HEIGHT = 50;

	public IFRangePlotGlyph() {
	}

	public IFRangePlotGlyph(JSONObject json, IFChartGlyph chartGlyph) {
		super(json);
		if(chartGlyph != null){
			chartGlyph.setLegendGlyph(null);
		}
		// optDouble gives NaN when the key is absent.
		seriesWidth = json.optDouble("seriesWidth");
		rangeAxisGlyph = new IFRangeAxisGlyph(json.optJSONObject("rangeAxisGlyph"));
	}

	@Override
	public void layoutAxisGlyph() {
	}

	@Override
	public void layoutDataSeriesGlyph() {

	}

	@Override
	public void refreshAxisGlyph() {
		// Old min and max are reset before the new data range is applied.
		rangeAxisGlyph.resetOldMinMax();
		rangeAxisGlyph.initMinMaxValue(
				getMinValueFromData(rangeAxisGlyph.isLog(), IFChartAxisPosition.AXIS_LEFT),
				getMaxValueFromData(IFChartAxisPosition.AXIS_LEFT));
	}
	protected IFChartRect getDataPointLabelBoundsWithPosition(
			IFChartDimension labelPreDim, IFChartRect dataPointRect, IFPosition position){
		// The label is centred horizontally on the point: x 10, width 40 and label width 20 give
		// labelx 20. It sits above or below with a 2-unit gap.
		double labelx = dataPointRect.getX() + (dataPointRect.getWidth() - labelPreDim.getWidth()) / 2;
		double labely = 0;
		double gap4Label = 2;
		if (IFPosition.TOP == position) {
			labely = dataPointRect.getY() - labelPreDim.getHeight() - gap4Label;
		} else if (IFPosition.BOTTOM == position) {
			labely = dataPointRect.getY() + dataPointRect.getHeight() + gap4Label;
		} else {
			// Any other position places the label 2 units to the right, centred vertically.
			labelx = dataPointRect.getX() + dataPointRect.getWidth() + gap4Label;
			labely = dataPointRect.getY() + (dataPointRect.getHeight() - labelPreDim.getHeight()) / 2 ;
		}
		return new IFChartRect(labelx, labely, labelPreDim.getWidth(), labelPreDim.getHeight());
	}
	public void draw(Canvas canvas, Paint paint){
		drawWhenPlotToDevelop(canvas, paint);
	}

	private void drawAxisGird(Canvas canvas, Paint paint){
		if(rangeAxisGlyphList != null){
			for(int i = 0; i < rangeAxisGlyphList.size(); i++){
				((IFRangeAxisGlyph)rangeAxisGlyphList.get(i)).drawAxisGrid(canvas, paint);
			}
		}
	}
}
