/*
 * Fills a shape with a two-color linear gradient across its bounding box, either horizontally
 * (LEFT2RIGHT) or vertically (TOP2BOTTOM). Colors and direction come from constructors, setters or
 * a JSON object. paint and draw build a new LinearGradient from the shape's current bounds on each
 * call, set it as the Paint's shader, let the shape render, then reset the Paint. A null shape, or
 * a start or end color of 0, draws nothing. The cyclic flag chooses whether the gradient repeats
 * or clamps at its ends.
 */
package com.fr.android.base;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.fr.android.chart.IFBackground;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.stable.IFHelper;

import org.json.JSONObject;

/**
 * 渐变色背景
 */
public class IFGradientBackground implements IFBackground {
    /** 从左往右 */
    public static final int LEFT2RIGHT = 0;
    /** 从上往下 */
    public static final int TOP2BOTTOM = 1;
    /** 渐变的方向 */
    private int direction = 0;
    /** 是否按水平or竖直取色 */
    private boolean useCell = true;
    /** 是否周期变化 */
    private boolean cyclic = false;
    /** 起始时的占比 */
    private float begin = 0;
    /** 结束时的占比 */
    private float finish = 0;
    /**
     * Packed ARGB ints; a value of 0 in either one makes paint and draw skip drawing.
     */
    private int startColor;
    private int endColor;
    
    public IFGradientBackground() {
    }

    public IFGradientBackground(int beginColor4BG, int endColor4BG, int direction) {
        this.startColor = beginColor4BG;
        this.endColor = endColor4BG;
        this.direction = direction;
    }

    public IFGradientBackground(JSONObject obj) {
        if(obj==null){
            return;
        }
        // Missing boolean keys read as false and missing ints as 0. A non-null object without
        // "useCell" therefore sets useCell to false, not the field's default of true. begin and
        // finish are read as ints and widened to float.
        useCell = obj.optBoolean("useCell");
        direction = obj.optInt("direction");
        cyclic = obj.optBoolean("cyclic");
        begin = obj.optInt("begin", 0);
        finish = obj.optInt("finish", 0);
        startColor = IFHelper.rgb2Color(obj.optString("beginColor"));
        endColor = IFHelper.rgb2Color(obj.optString("endColor"));
    }
    
    /**
     * 生成实例
     * @param beginColor4BG 开始颜色
     * @param endColor4BG 结束颜色
     */
    public IFGradientBackground(int beginColor4BG, int endColor4BG) {
        // Direction 0 selects LEFT2RIGHT.
        this(beginColor4BG, endColor4BG, 0);
    }

    /**
     * 设置开始颜色
     */
    public void setStartColor(int startColor) {
    	this.startColor = startColor;
    }
    
    public int getStartColor() {
    	return startColor;
    }
    
    /**
     * 设置结束颜色
     */
    public void setEndColor(int endColor) {
    	this.endColor = endColor;
    }
    
    public int getEndColor() {
    	return endColor;
    }

    /**
     * 设置方向
     */
    public void setDirection(int direction) {
        // Only LEFT2RIGHT and TOP2BOTTOM are accepted; any other value throws, and the current
        // direction is kept.
        if (direction != LEFT2RIGHT && direction != TOP2BOTTOM)
            throw new IllegalArgumentException("Illegal direction!");

        this.direction = direction;
    }
    
    public int getDirection() {
    	return direction;
    }

    /**
     * 返回是否按水平或者按竖直
     */
    public boolean isUseCell(){
        return useCell;
    }
    
    /**
     * 设置是否按水平或者按竖直
     * @param bool
     */
    public void setUseCell(boolean bool){
        this.useCell = bool;
    }

    /**
     * 返回是否是周期变化
     */
    public boolean isCycle(){
        return cyclic;
    }
    
    /**
     * 设置是否是周期变化
     * @param bool
     */
    public void setCycle(boolean bool){
        this.cyclic = bool;
    }
    
    /**
     * 设置比例起始值
     * @param val
     */
    public void setBeginPlace(float val){
        this.begin = val;
    }
    
    /**
     * 返回比例起始值
     */
    public float getBeginPlace(){
        return begin;
    }
    
    /**
     * 设置比例结束值
     * @param val
     */
    public void setFinishPlace(float val){
        this.finish = val;
    }
    
    /**
     * 返回比例结束值
     */
    public float getFinishPlace(){
        return finish;
    }

    /* (non-Javadoc)
     * @see com.fr.android.chart.IFBackground#paint(android.graphics.Canvas, android.graphics.Paint, com.fr.android.base.IFShape)
     */
    @Override
    public void paint(Canvas canvas, Paint paint, IFShape shape) {
        if (shape == null) {
            return;
        }

        if (startColor == 0 || endColor == 0) {
            return;
        }
        // The shader overrides the Paint's color for filling, so the shape is drawn with the
        // gradient regardless of the Paint's previous color.
        paint.setShader(createGradient(shape));
        shape.paint(canvas, paint);
        // Paint.reset restores every setting to its default, not just the shader. Color, alpha,
        // style and stroke width set by the caller are gone after this call.
        paint.reset();
    }

    /* (non-Javadoc)
     * @see com.fr.android.chart.IFBackground#draw(android.graphics.Canvas, android.graphics.Paint, com.fr.android.base.IFShape)
     */
    @Override
    public void draw(Canvas canvas, Paint paint, IFShape shape) {
        if (shape == null) {
            return;
        }
        if (startColor == 0 || endColor == 0) {
            return;
        }
        paint.setShader(createGradient(shape));
        shape.draw(canvas, paint);
        paint.reset();
    }

    @Override
    public void change4DragBorder(Paint paint) {
        // no-op
    }
    
    /**
     * 得到起始颜色
     */
    @Override
    public int getColor() {
        // Only the start color is reported as the background's color.
        return startColor;
    }

    private LinearGradient createGradient(IFShape shape) {
        // The start point is the top-left of the bounds. The end point is top-right for LEFT2RIGHT
        // or bottom-left for TOP2BOTTOM. For example, bounds x=10, y=20, w=100, h=50 give
        // (10,20)→(110,20) horizontally and (10,20)→(10,70) vertically.
        IFPoint2D p1 = null;
        IFPoint2D p2 = null;
        p1 = new IFPoint2D((float)shape.getBounds2D().getX(), (float)shape.getBounds2D().getY());
        if (direction == LEFT2RIGHT) {
            p2 = new IFPoint2D((float)shape.getBounds2D().getX() + (float)shape.getBounds2D().getWidth(), (float) shape.getBounds2D().getY());
        } else if (direction == TOP2BOTTOM) {
            p2 = new IFPoint2D((float)shape.getBounds2D().getX(), (float) shape.getBounds2D().getY() + (float) shape.getBounds2D().getHeight());
        }
        LinearGradient linearGradient;
        float x1 = (float)p1.getX();
        float y1 = (float)p1.getY();
        float x2 = (float)p2.getX();
        float y2 = (float)p2.getY();
        // REPEAT starts the color ramp again beyond the end point, while CLAMP extends the start
        // and end colors past the two points.
        if(cyclic){
        	linearGradient = new LinearGradient(x1, y1, x2, y2, startColor, endColor, Shader.TileMode.REPEAT);
        }else{
        	linearGradient = new LinearGradient(x1, y1, x2, y2, startColor, endColor, Shader.TileMode.CLAMP);
        }
        return linearGradient;
    }

}
