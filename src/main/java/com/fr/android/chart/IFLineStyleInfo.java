/*
 * Holds a chart series' alpha, border and line colour/style settings and uses them to stroke an
 * IFShape on an Android canvas. The settings come from defaults or from four sub-objects of a JSON
 * object. paint draws a border pass first and a line pass over it, both with one shared Paint.
 */
package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFGraphHelper;
import com.fr.android.base.IFShape;
import com.fr.android.stable.IFLine;

import org.json.JSONObject;

public class IFLineStyleInfo {
	private IFChartAttrAlpha seriesAttrAlpha;
	private IFChartAttrBorder seriesAttrBorder;
	private IFChartAttrColor attrLineColor;
	private IFChartAttrLineStyle attrLineStyle;
	
	public IFLineStyleInfo(){
		super();
		seriesAttrAlpha = new IFChartAttrAlpha();
		seriesAttrBorder = new IFChartAttrBorder();
		attrLineColor = new IFChartAttrColor();
		attrLineStyle = new IFChartAttrLineStyle();
	}
	
	/**
	 * With a null json every attribute stays null, and paint then skips each step that checks for
	 * null.
	 */
	public IFLineStyleInfo(JSONObject json){
		super();
		if(json != null){
			seriesAttrAlpha = new IFChartAttrAlpha(json.optJSONObject("seriesAttrAlpha"));
			seriesAttrBorder = new IFChartAttrBorder(json.optJSONObject("seriesAttrBorder"));
			attrLineColor = new IFChartAttrColor(json.optJSONObject("attrLineColor"));
			attrLineStyle = new IFChartAttrLineStyle(json.optJSONObject("attrLineStyle"));
		}
	}
	
	public void setSeriesAttrAlpha(IFChartAttrAlpha alpha){this.seriesAttrAlpha = alpha;}
	public IFChartAttrAlpha getSeriesAttrAlpha(){return this.seriesAttrAlpha;}
	
	public void setAttrLineColor(IFChartAttrColor color){this.attrLineColor = color;}
	public IFChartAttrColor getAttrLineColor(){return this.attrLineColor;}
	
	public void setAttrLineStyle(IFChartAttrLineStyle style){this.attrLineStyle = style;}
	public IFChartAttrLineStyle getAttrLineStyle(){return this.attrLineStyle;}
	
	public void paint(Canvas ctx, Paint paint, IFShape shape){
		if(shape == null){
			return;
		}
		// The canvas is saved and restored, but the Paint is not. It keeps the last colour, alpha
		// and stroke width set here.
		ctx.save();
		if(seriesAttrAlpha !=null){
			paint.setAlpha(seriesAttrAlpha.getAlpha());
		}
		// A border style of IFLine.NONE or a colour of 0 turns off the border pass.
		if(seriesAttrBorder != null && seriesAttrBorder.getBorderStyle() != IFLine.NONE && seriesAttrBorder.getBorderColor() != 0){
			paint.setColor(seriesAttrBorder.getBorderColor());
			if(seriesAttrAlpha != null){
				// Alpha is set again because Paint.setColor also replaces alpha with the colour's
				// own alpha byte.
				paint.setAlpha(seriesAttrAlpha.getAlpha());
			}
			paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(seriesAttrBorder.getBorderStyle()));
			shape.draw(ctx, paint);
		}
		// The line pass is drawn after the border, so it lies on top of it.
		if(attrLineColor !=null && attrLineStyle != null && attrLineColor.getSeriesColor() != 0 && attrLineStyle.getLineStyle() != IFLine.NONE){
			paint.setColor(attrLineColor.getSeriesColor());
			if(seriesAttrAlpha != null){
				paint.setAlpha(seriesAttrAlpha.getAlpha());
			}
			paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(attrLineStyle.getLineStyle()));
			shape.draw(ctx, paint);
		}
		ctx.restore();
	}
}
