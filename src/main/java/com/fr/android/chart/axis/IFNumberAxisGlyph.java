/*
 * Holds a numeric value axis's settings, such as log scale and its base, percentage mode, a
 * display unit and alert values, read from JSON options. initMinMaxValue takes the data's own
 * minimum and maximum unless custom values were given, then picks the unit spacing: the log base
 * on a log axis, or an automatic increment otherwise. It snaps the bounds outward to whole units,
 * or to 1 and powers of the spacing on a log axis. Last, it makes sure the maximum ends up above
 * the minimum.
 */
package com.fr.android.chart.axis;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 值轴模型
 * 主要存储了值轴自定义的属性以及自动设置以及 一些提供值转化为实际dimension的api
 */
public abstract class IFNumberAxisGlyph extends IFAxisGlyph {
	/**
     * 默认每格占比为18
     */
    public static final double UNIT_HEIGHT = 18.0;
    
    private static final double MAX_MORE_THAN_MIN = 10;  
    
    private static final double DIV_4_SECOND = 5.0;
    
    private static final double LOG_MIN_VALUE = 0.0000000001;
    
    private String showUnit = null; // 值显示单位文档
    
    private boolean isLog = false; //是否是对数
    
    private double baseLog = MAX_MORE_THAN_MIN;//对数函数的底
    
    private boolean isPercentage = false; //是否是百分比

    private IFChartAlertValueGlyph[] alertValues = null;
    
    protected transient double maxLeftAlert;//用于记录值轴报警的左边的最大x偏移值，以便判断数字轴是否显示. 此值区别于报警信号灯.

    protected transient double maxRightAlert;
    
    
    public IFNumberAxisGlyph() {

	}
 
    
    public IFNumberAxisGlyph(JSONObject options) {
    	super(options);
    	if(options != null){
    		if(options.has("showUnit")){
    			this.showUnit = options.optString("showUnit");
    		}       
    		this.isLog = options.optBoolean("isLog");
    		// The log base defaults to 10 when the option is missing.
    		this.baseLog = options.optDouble("baseLog", MAX_MORE_THAN_MIN);
    		this.isPercentage = options.optBoolean("isPercentage");
    		JSONArray alertArray = options.optJSONArray("alertValueList");  //这些个json字段居然不统一
    		// When both keys are present, "alertList" wins over "alertValueList".
    		if(options.has("alertList")){
    			alertArray = options.optJSONArray("alertList");
    		}
    		if(alertArray != null){
    			alertValues = new IFChartAlertValueGlyph[alertArray.length()];
    			for(int i = 0; i < alertArray.length(); i++){
    				alertValues[i] = new IFChartAlertValueGlyph(alertArray.optJSONObject(i), this); //创建AlertValue时已经有了value轴的实例
    				this.alertValues[i].setValueAxisGlyph(this);
    			}
    		}
    	}
    }
    
    //返回最大的偏x
    public double getMaxLeftAlert() {
		return maxLeftAlert;
	}

	public double getMaxRightAlert() {
		return maxRightAlert;
	}

	@Override
	public boolean isLog() {
        return this.isLog;
    }

    @Override
    public void setLog(boolean isLog){
		this.isLog = isLog;
	}
    
    public void setBaseLog(double baseLog){
    	this.baseLog = baseLog;
    }
    
    public double getBaseLog(){
    	return this.baseLog;
    }
    
    public void setAlertValues(IFChartAlertValueGlyph[] alertValues){
    	this.alertValues = alertValues;
    }
    
    public IFChartAlertValueGlyph[] getAlertValues(){
    	// Never returns null: with no alerts set, an empty array is returned.
    	return this.alertValues == null ? new IFChartAlertValueGlyph[]{} : this.alertValues;
    }
    
    public void setPercentage(boolean isPercentage){
    	this.isPercentage = isPercentage;
    }
    
    @Override
    public boolean isPercentage() {
		return isPercentage;
	}
    
    public void setShowUnit(String showUnit){
    	this.showUnit = showUnit;
    }
    
    @Override
    public String getShowUnit(){
    	return this.showUnit;
    }
    
    /**
     * 重新设置最大最小值.
     */
    @Override
    public void initMinMaxValue(double autoMinValue, double autoMaxValue) {
        // 全局最小值处理

        double resMin = createResMinValue(autoMinValue);
        // 全局最大值处理
        double resMax = createResMaxValue(autoMaxValue);
        
        // The log branch always uses the log base as main unit. The plain branch only computes an
        // increment when the range is positive, and dealWhenMaxIsLessThanMin handles the other
        // case.
        if(this.isLog()){
        	//对数坐标轴
        	calculateUnitWithLog();
        }else{
        	if(resMax - resMin > 0){
        		//非对数的坐标轴
        		calculateUnitWidthoutLog(resMin, resMax);
        	}
        }
        
        if (isLog()) {
        	recalculateMinMaxValueWithLog();
            // A custom minimum of 0 is moved to 1 on a log axis.
            if (minValue == 0) {
            	minValue = 1;
            }
        } else {
            // 这个迭代公式是 (maxValue - minValue) / unit > size -1 这么算的结果为元素个数
            recalculateMinValue();
            recalculateMaxValue();
        }
        
        dealWhenMaxIsLessThanMin();
	}

    private void calculateUnitWithLog(){
    	this.setMainUnit(new BigDecimal(Double.toString(this.getBaseLog())));
    	this.setSecUnit(this.getMainUnit() / DIV_4_SECOND);
    }
    
    private double createResMinValue(double autoMinValue){
    	if (!this.isCustomMinValue()) {
            this.setMinValue(autoMinValue);
        }
    	return this.getMinValue();
    }
    
    private double createResMaxValue(double autoMaxValue){
    	 if (!this.isCustomMaxValue()) {
             this.setMaxValue(autoMaxValue);
         }
    	 return this.getMaxValue();
	}
    
    private void calculateUnitWidthoutLog(double resMin, double resMax){
    	// 主单位处理
        if (this.isCustomMainUnit()) {
            if (this.isPercentage()) {
                this.tickLength = tickLength;
            }
        } else {
            // 未自定义时自动计算间隔
            this.tickLength =  IFAxisHelper.calculateIncrement(resMin, resMax).doubleValue();
        }
        // 次单位
        if (!this.isCustomSecUnit()) {
            this.setSecUnit(this.getMainUnit() / DIV_4_SECOND);
        }
    }
    
    private void recalculateMinValue(){
    	// Moves a non-custom minimum out to a whole multiple of the main unit, away from zero when
    	// negative. With unit 5, 7 becomes 5, -7 becomes -10, and -5 also becomes -10. Zero stays
    	// as it is.
    	int minT = (int) (Math.abs(this.getMinValue()) / this.getMainUnit());
        if (!this.isCustomMinValue()) {
            if (minValue < 0) {
                minValue = -(minT + 1) * this.getMainUnit();
            } else if (minValue > 0) {
                minValue = minT * this.getMainUnit();
            }
        }
    }
    
    private void recalculateMaxValue() {
        // Rounds the maximum up to a whole number of units above the minimum, adding one more unit
        // when the span already divides evenly, except on percentage axes. With min 0 and unit 5,
        // max 22 becomes 25 and max 20 becomes 25, or stays 20 when percentage.
        int sizeT = (int) ((maxValue - minValue) / this.getMainUnit());
        double countValue = (maxValue - minValue) / this.getMainUnit();
        // 这里的单位应该是不能小于0的，不然没法卡元素个数了
        if (countValue == sizeT) { 
        	if(!this.isPercentage){
        		 sizeT++;
        	}
        }else {
        	sizeT++;
        }
        
        if (!isCustomMaxValue) {
            maxValue = minValue + (sizeT * this.getMainUnit());
        }
    }
    
    private void dealWhenMaxIsLessThanMin() {
    	//当最大值不大于最小值时，给个默认处理
        if (minValue >= maxValue) {
            // With a positive tick length the range becomes three ticks. Otherwise it adds the
            // next power of ten above the minimum: 250 divides to 25 and 2.5 before 0.25 stops the
            // loop, giving order 3 and max 1250. A minimum of 10 or less gets +10.
            if (tickLength > 0) {
            	maxValue = minValue + tickLength * 3;
            } else {

                int order = 1;
                double testValue = minValue;
                while ((testValue = testValue / 10) > 1) {
                    order++;
                }
                double maxMore = Math.pow(10, order);
                maxValue = minValue + maxMore;
            }
        }
    }
    
    private void recalculateMinMaxValueWithLog() {
        if (!isCustomMinValue) {
            // A minimum at or below 1e-10, or at or above 1, becomes 1. Values in between snap to
            // a power of tickLength one step below: with 10 and 0.05, log10 is -1.30, minus 1
            // gives -2.30, which rounds to -2, so 0.01.
            if (minValue <= LOG_MIN_VALUE) {//小于0.0000000001
            	minValue = 1;
            } else if(minValue < 1){
            	minValue = Math.pow(tickLength, Math.round(Math.log(minValue)/Math.log(tickLength)-1));
            }else if(minValue >= 1){
            	minValue = 1;
            }    
        }
        
        if (!isCustomMaxValue) {
        	// A non-custom maximum that is not positive defaults to 10.
        	if(maxValue <= 0){  		
        		maxValue = 10;
        	}
        }
    }

	
}
