/*
 * Maps a date axis onto whole numbers counted in its main date unit (such as days or months), then
 * draws its line, grid, ticks and labels by stepping a Date from the minimum to the maximum.
 * initMinMaxValue must run first: it turns the second-based minimum and maximum into main-unit
 * counts, picks a default main unit of 5 and a secondary unit, and rounds the maximum up to whole
 * main units. Drawing decodes minValue and maxValue back to Dates and advances them with nextDate,
 * which changes the Date it is given. Axis length per unit and every screen point are measured
 * from the minimum, which is also the cross value.
 */
package com.fr.android.chart.axis;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFGraphHelper;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.base.IFBaseChartUtils;
import com.fr.android.chart.base.IFBoundsManager;
import com.fr.android.chart.base.IFChartConstants;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartLine2D;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.ifbase.IFDateUtils;
import com.fr.android.stable.IFLine;
import com.fr.android.stable.IFPosition;

import java.math.BigDecimal;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class IFDateAxisGlyph extends IFCategoryAxisGlyph {
	private static final double LABEL_WIDTH = 8;
	private static final double FIVE = 5;
	//次最多比极小值多的点数
    private static final double MAXMOREVALUE =10 ;
    private static final double MONTHDAY = 30;
    private static final double YEARDAY = 365;
	
    /**
     * Besides the parent's options, reads the main and secondary date types; with null options
     * both keep their defaults.
     */
    public IFDateAxisGlyph(JSONObject options) {
		super(options);
		if(options != null){
			this.mainType = options.optInt("mainType");
			this.secondType = options.optInt("secondType");
		}
	}
    
	@Override
	public void initMinMaxValue(double autoMinValue, double autoMaxValue) {
		makeSureMinValue(autoMinValue);
		makeSureMaxValuePreliminary(autoMaxValue);
		double minResValue = this.getMinValue();
        double maxResValue = this.getMaxValue();
		calculate4Unit(minResValue, maxResValue);
        makeSureMaxValueFinally(minResValue, maxResValue);
	}

	protected int tickNumberChangeUponLabelLocation() {
        return isDrawBetweenTick() ? 0 : -1;
	}
	
    private double getRealMinValue() {
        return this.getMinValue();
    }

    private double getRealMaxValue() {
        return this.getMaxValue() + 1;
    }
	
	@Override
    protected void calculateAxisLengthUnit() {
        // The maximum counts as one more slot, and labels on the ticks drop one. Example: min 0
        // and max 10 give 11 slots between ticks or 10 on ticks, so unitLength = axisLength / 11
        // or / 10. An empty range falls back to 1.
        double tickNumber = getRealMaxValue() - getRealMinValue() + tickNumberChangeUponLabelLocation();
        if (tickNumber <= 0) {
            this.unitLength = 1;
        } else {
            this.unitLength = axisLength / Math.max(1, tickNumber);
        }
    }
	
	private void makeSureMinValue(double autoMinValue){
    	//全局最小值，按秒(类型6)解析
    	if(this.isCustomMinValue()){
    		Date minDate = IFBaseChartUtils.long2Date((long)this.getMinValue(), 6);
    		double typMinValue = IFBaseChartUtils.date2Int(minDate, this.getMainType());
			this.setMinValue(typMinValue);
    	}else{
    		Date minDate = IFBaseChartUtils.long2Date((long)autoMinValue, 6);
    		double typMinValue = IFBaseChartUtils.date2Int(minDate, this.getMainType());
    		this.setMinValue(typMinValue);
    	}
	}
	
	private void makeSureMaxValuePreliminary(double autoMaxValue){
		//全局最大值，按秒(类型6)解析
    	if(this.isCustomMaxValue()){
    		Date maxDate = IFBaseChartUtils.long2Date((long)this.getMaxValue(), 6);
    		double typMaxValue = IFBaseChartUtils.date2Int(maxDate, this.getMainType());
			this.setMaxValue(typMaxValue);
    	}else{
    		Date maxDate = IFBaseChartUtils.long2Date((long)autoMaxValue, 6);
    		double typMaxValue = IFBaseChartUtils.date2Int(maxDate, this.getMainType());
    		this.setMaxValue(typMaxValue);
    	}
	}
	
	private void calculate4Unit(double minResValue, double maxResValue){
		// 坐标轴各种间隔的跨度处理
        if (maxResValue <= minResValue) {
            double tempValue = minResValue + MAXMOREVALUE;
        }
		// 主单位处理
        if (!this.isCustomMainUnit()) {
            this.setMainUnit(new BigDecimal("5"));
        }
        
		// 次单位
        if (!this.isCustomSecUnit()) {
            // The main unit is cast to int before dividing by 5.0, so a main unit of 5 gives 1 and
            // 7 gives 1.4.
            this.setSecUnit((int) this.getMainUnit() / FIVE);
        }
	}
	
	/**
	 * Pads the span up to a whole number of main units, then adds one more unless the maximum is
	 * custom. Example: min 100, max 112, unit 5: 12 % 5 = 2, so max becomes 115 and then 120. If
	 * min still reaches max, max becomes min + 10.
	 */
	private void makeSureMaxValueFinally(double minResValue, double maxResValue){
		if((maxResValue - minResValue) % this.getMainUnit() != 0){
        	maxResValue = maxResValue + this.getMainUnit() - (maxResValue - minResValue)% this.getMainUnit();
        }
        if (!isCustomMaxValue()) {
            this.setMaxValue(maxResValue + this.getMainUnit());
        }
        if(getMinValue() >= getMaxValue()){
        	setMaxValue(getMinValue() + MAXMOREVALUE);
        }
	}
	
 
	@Override
	protected double getDateTypeNumber(){
		 // Rough number of days in one main unit: 30 for months, 365 for years and 1 for any other
		 // type.
		 double dateTypeNumber = 1;
	        if(this.getMainType() == IFChartConstants.MONTH_TYPE) {
	        	dateTypeNumber = MONTHDAY;
	        }else if(this.getMainType() == IFChartConstants.YEAR_TYPE){
	        	dateTypeNumber = YEARDAY;
	        }
	     return dateTypeNumber;
	}
	
	 @Override
	 public int getTickIndex4Value(int i) {
	    	// Parses the i-th category label as a date and returns its position in main-unit
	    	// counts, so it lines up with minValue and maxValue.
	    	return (int)IFBaseChartUtils.date2Int(IFDateUtils.object2Date(categoryLabelList.get(i), true), this.getMainType());
	    }

	 @Override
	 protected double getMaxLabelWidthAndInitStartEndLabelDim() {
	        // Returns the widest label width, never below 8, for the labels that will show. The
	        // first formatted label sets startLabelDim, and each later one overwrites endLabelDim,
	        // so the last one stays there. Labels are formatted with format, or with yyyy-MM-dd
	        // when it is null.
	        if (!showLabel) {
	            return 0;
	        }
	        if (!isShowAxisLabel && !isSupportDataTip()) {
	            return 0;
	        }
	        double tempMaxWidth = LABEL_WIDTH;
	        int dateCount = 0;
	        Date minDate = IFBaseChartUtils.long2Date((long)minValue,this.getMainType());
	        Date maxDate = IFBaseChartUtils.long2Date((long)maxValue,this.getMainType());
	        int tickSamplingTime = this.getTickNumber4CalDim();
	        //可以显示的刻度
			int labelCrement = getLabelNumber() > 0 ? getLabelNumber() : tickSamplingTime ; 
	        // The step is main unit times the label interval. If the step is not positive the loop
	        // does not run and 8 is returned.
	        while (isBeyondDateRange(minDate, maxDate, (int)this.getMainUnit() * labelCrement)) {
	            String valueString;
				if(format != null){
					valueString =  format.format(minDate);
				}else{
					Format df = new SimpleDateFormat("yyyy-MM-dd");
					valueString =  df.format(minDate);
				}
	            IFChartDimension dim = getAxisLabelDim(valueString.toString());
	            
	            if (dateCount == 0) {
	            	startLabelDim = dim;
	            	dateCount++;
	            } else {
	            	endLabelDim = dim;
	            }
	            
	            double tmpWidth = getAxisLabelWidth(valueString.toString());
	            if (!(tmpWidth < tempMaxWidth)) {
	                tempMaxWidth = tmpWidth;
	            }
	            minDate = nextDate(minDate, getMainType(), (int)this.getMainUnit() * labelCrement);
	        }

	        return tempMaxWidth;
	    }
	 
	 @Override
	 public IFPoint2D getPoint2D(double currentTick) {
	    	// Distance is counted in units from the cross value, which is the minimum. Vertical
	    	// axes subtract from y because screen y grows downward.
	    	double distance = currentTick - this.getCrossValue();
	    	IFPoint2D point = null;
	    	if( this.getPosition()  == IFPosition.LEFT || this.getPosition() == IFPosition.RIGHT){
	    		point = new IFPoint2D(originPoint.getX() , originPoint.getY() - unitLength * distance);
	    	}else{
	    		point = new IFPoint2D(originPoint.getX() + unitLength * distance, originPoint.getY());
	    	}        
	    	return point;
	    }
	 
	 /**
		 * 画出主网格线
		 */
		@Override
		 public void drawAxisGrid(Canvas canvas, Paint paint) {
			if(this.needDrawMainAxisGrid()){
				this.drawGridLine(canvas, paint, this.getMainGridStyle(), this.getMainGridColor(), (int)this.getMainUnit(), this.getMainType());
			}
		 }
		 
		 private boolean needDrawMainAxisGrid(){
			 // The grid is skipped when its style is NONE, the main unit is not positive, or its
			 // color is 0.
			 return (this.getMainGridStyle() == IFLine.NONE || !(this.getMainUnit() > 0) || this.getMainGridColor() == 0) ? false : true;
		 }
		 
		 /**
		  * Walks the dates from min to max in steps of unitValue times the sampling interval,
		  * drawing every grid line at each date's main-unit position. The canvas is saved before
		  * and restored after so the paint and stroke work stays inside this call.
		  */
		 private void drawGridLine(Canvas canvas, Paint paint, IFLine lineStyle, int lineColor, int unitValue, int type){
			canvas.save();
			paint.setColor(lineColor);
			paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(lineStyle));
			Date minDate = IFBaseChartUtils.long2Date((long)minValue, this.getMainType());
			Date maxDate = IFBaseChartUtils.long2Date((long)maxValue, this.getMainType());
			int tickSamplingTime = this.getTickSamplingTime();
			IFDateUtils.object2Date(new Double(this.getMinValue()), false);
			while (isBeyondDateRange(minDate, maxDate,  unitValue * tickSamplingTime)) {
				double tmpValue = IFBaseChartUtils.date2Int(minDate, this.getMainType());
				IFChartLine2D lines[] = this.getGridLine(tmpValue);
				for (int i = 0, len = lines.length; i < len; i++) {
					lines[i].draw(canvas, paint);
				}
					minDate = nextDate(minDate, type, unitValue * tickSamplingTime);
			}
			canvas.restore();
		}
		 
		 @Override
		protected void drawAxisLine(Canvas canvas, Paint paint) {
			canvas.save();
			IFLine lineStyle = this.getLineStyle();
		    if (this.getLineColor() != 0 && lineStyle != IFLine.NONE){
		    	// Equal bounds give a zero-length axis, so no line, arrow or ticks are drawn.
		    	if(this.getMinValue() == this.getMaxValue()){
		    		return;
		    	}
		    	paint.setColor(this.getLineColor());
		    	paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(lineStyle));
		    	// The line runs from the minimum to one unit past the maximum, less one when
		    	// labels sit on ticks, the same slot count used in calculateAxisLengthUnit.
		    	IFChartLine2D line = new IFChartLine2D(getPoint2D(getRealMinValue()), getPoint2D(getRealMaxValue() + tickNumberChangeUponLabelLocation()));
		    	line.draw(canvas, paint);
		    	drawArrow(canvas, paint, getPoint2D(this.getMinValue()),getPoint2D(this.getMaxValue()));
			}
		    drawTicks(canvas, paint);
			canvas.restore();
		}
		 @Override
		 protected void drawTicks(Canvas canvas, Paint paint) {
			 // Axes shorter than 15 get no ticks or labels.
			 if (axisLength < 15) {
	            return;
	        }
			 paint.setStrokeWidth(1);
			 Date minDate = IFBaseChartUtils.long2Date((long)minValue, this.getMainType());
			 Date maxDate = IFBaseChartUtils.long2Date((long)maxValue, this.getMainType());
			 Format format = null;
			 if(this.getFormat() == null){
				 format = new SimpleDateFormat("yyyy-MM-dd");
			 }else{
				 format = this.getFormat();
			 }
			 //标题该跳过多少个刻度
			 int tickSamplingTime = this.getTickSamplingTime();
			//可以显示的刻度
			int labelCrement = getLabelNumber() > 0 ? getLabelNumber() : tickSamplingTime ; 
			double offset = isDrawBetweenTick() ? 0.5 : 0;
			// Tick marks are placed at every main unit times the label interval. The loop moves
			// minDate forward in place, so it is decoded again before the label pass.
			while (isBeyondDateRange(minDate, maxDate,  (int)this.getMainUnit())) {
	        	double tmpValue = IFBaseChartUtils.date2Int(minDate, this.getMainType());
	        	IFChartLine2D line = getTickLine(tmpValue, 5, this.getTickMarkType());
	        	drawTickLine(canvas, paint, line);
	        	minDate = nextDate(minDate, getMainType(), (int)this.getMainUnit() * labelCrement);
			 }
			 
			minDate = IFBaseChartUtils.long2Date((long)minValue, this.getMainType());
			IFBoundsManager boundsPath = new IFBoundsManager();
			paint.reset();
			 // Each label is placed half a unit over when drawn between ticks. A label whose
			 // bounds meet any label already drawn is skipped, so crowded labels thin out and do
			 // not overlap.
			 while (isBeyondDateRange(minDate, maxDate, (int)this.getMainUnit())) {
	            double tmpValue = IFBaseChartUtils.date2Int(minDate, this.getMainType());
	            String valueString = format.format(minDate);
	            IFChartRect labelBounds = getLabelBounds(tmpValue, offset, valueString);
	            if (boundsPath.isInteract(labelBounds)) {
	            	minDate = nextDate(minDate, getMainType(), (int)this.getMainUnit() * labelCrement);
	                continue;
	            }
	            this.drawLabel(canvas, paint, tmpValue, offset, valueString);
	            boundsPath.addBounds(labelBounds);
	            minDate = nextDate(minDate, getMainType(), (int)this.getMainUnit() * labelCrement);
	        }
		 }
		 private boolean isBeyondDateRange(Date minDate, Date maxDate, int unitValue) {
			 // The positive-step check matters: with a step of 0, nextDate would never move the
			 // date and the drawing loops would not end.
			 return (minDate.getTime() <= maxDate.getTime()) && unitValue > 0;
	    }
		 
		 // 类型：6秒 5分 4时 2月 3年 1日
		 public Date nextDate(Date date, int type, int unitValue) {
			 if (type == IFChartConstants.SECOND_TYPE) {
				 date.setSeconds(date.getSeconds() + unitValue);
			 } else if (type == IFChartConstants.MINUTE_TYPE) {
				 date.setMinutes(date.getMinutes() + unitValue);
			 } else if (type == IFChartConstants.HOUR_TYPE) {
				 date.setHours(date.getHours() + unitValue);
			 } else if (type == IFChartConstants.MONTH_TYPE) {
				 date.setMonth(date.getMonth() + unitValue);
			 } else if (type == IFChartConstants.YEAR_TYPE) {
				 date.setYear(date.getYear() + unitValue);
			 } else {
				 date.setDate(date.getDate() + unitValue);
			 }
			 return date;
	 }

		@Override
		public double getCrossValue() {
			// The axis crosses at its minimum and points its arrow one unit past its maximum,
			// matching the ends used for the axis length.
			return getRealMinValue();
		}

		@Override
		public double getArrowValue() {
			return getRealMaxValue();
		}
}
