/*
 * Base for the point shapes on line and category charts. Subclasses supply paintMarker, which
 * draws the shape at a given center, and this class decides how to call it for each animation
 * type. paint dispatches to a default, chosen or random animation. These use factor, set per frame
 * through setFactor, to fade a point in or slide it from the center of lastShape. paint then
 * records the center for drawDragBorder. size is the current drawing size and oldSize the base
 * size it returns to after the chosen-state pulse.
 */
package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFBackgroundFactory;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFBackground;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFHelper;

import org.json.JSONObject;

/**
 * 所有marker的基类
 * marker:曲线图或者分类轴图表中单独的点的形状
 */
public abstract class IFMarker implements IFAnimationSetter {

    /** 尺寸 */
    protected double size = 5;
    protected double oldSize = 5;
    /**
     * Alpha of the enlarged halo drawn behind a chosen marker.
     */
    protected int ALPHA = 76;
    private IFMarkerType marker = IFMarkerType.CIRCLE;//样式
    private IFShape lastShape = null;
    protected float factor = 1F;
    protected IFAnimationType animationType = IFAnimationType.DEFAULT;//动画效果
    /**
     * Threshold for the random animation: a point without lastShape appears once factor reaches
     * it, so the default 1 shows it only at the end.
     */
    protected double random = 1D;

    protected IFBackground background;

    //拖拽中保存前一个的位置
    private double x;
    private double y;

    public IFMarker() {
        // Converts the default 5 dip to pixels.
        size = IFHelper.dip2px4Chart((int) size);
        oldSize = size;
    }

    public IFMarker(JSONObject jsonArray) {
        // With a null object, size keeps the unconverted value 5 and background stays null, so the
        // default and fallback branches of paint draw nothing.
        if (jsonArray != null) {
            size = IFHelper.dip2px4Chart(jsonArray.optInt("size", 5));
            oldSize = size;
            background = IFBackgroundFactory.createBackground(jsonArray.optJSONObject("background"));
            x = 0;
            y = 0;
        }
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        // oldSize is reset too, because paintChosenMarker restores size from oldSize after every
        // frame.
        this.size = size;
        oldSize = size;
    }

    public void setBackground(IFBackground background) {
        this.background = background;
    }

    public IFBackground getBackground(){
        return background;
    }

    /**
     * 设置动画渐隐渐现的比例
     */
    @Override
    public void setFactor(float factor) {
        this.factor = factor;
    }

    /**
     * 设置上一次的形状,动画中从它的中心移动到新位置
     */
    public void setLastShape(IFShape lastShape) {
        this.lastShape = lastShape;
    }

    public void paint(Canvas canvas, Paint paint, double ax, double ay) {
        paint.reset();//还原原色 这一步很重要 好多属性存在连带关系
        switch (this.animationType) {
            case DEFAULT:
                this.paintDefaultMarker(canvas, paint, ax, ay);
                break;
            case CHOSEN:
                this.paintChosenMarker(canvas, paint, ax, ay);
                break;
            case RANDOM:
                this.paintRandomMarker(canvas, paint, ax, ay);
                break;
            default://其他动画类型直接画点
                if (this.background != null) {
                    this.paintMarker(canvas, paint, ax, ay);
                }
                break;
        }

        // The center is recorded even when the animation drew nothing this frame.
        this.x = ax;
        this.y = ay;
    }

    /**
     * 画默认的点的形状,动画效果为中间的点渐隐渐现
     */
    protected void paintDefaultMarker(Canvas canvas, Paint paint, double x, double y) {
        if (this.background != null) {
            // Without lastShape the point stays hidden until factor reaches 1. With one, it moves
            // on a straight path from lastShape's center: lx 10, x 50 and factor 0.25 give 20.
            // lastShape must be an IFChartRect for the cast to succeed.
            if (this.lastShape == null) {
                if (this.factor >= 1) {
                    this.paintMarker(canvas, paint, x, y);
                }
            } else {
                double lx = ((IFChartRect) this.lastShape).getCenterX();
                double ly = ((IFChartRect) this.lastShape).getCenterY();
                double actionX = lx + (x - lx) * this.factor;
                double actionY = ly + (y - ly) * this.factor;
                this.paintMarker(canvas, paint, actionX, actionY);
            }
        }
    }

    /**
     * 随机点的形状的动画效果由随机数决定
     *
     * @param x         点的中心点坐标x
     * @param y         点的中心点坐标y
     */
    protected void paintRandomMarker(Canvas canvas, Paint paint, double x, double y) {
        double actionX,actionY;
        // Points with a smaller random value appear earlier as factor rises. Movement from
        // lastShape works as in paintDefaultMarker.
        if (this.lastShape == null) {
            if (this.factor >= this.random) {
                this.paintMarker(canvas, paint,x, y);
            }
        } else {
            double lx = ((IFChartRect) this.lastShape).getCenterX();
            double ly = ((IFChartRect) this.lastShape).getCenterY();
            actionX = lx + (x - lx) * this.factor;
            actionY = ly + (y - ly) * this.factor;
            this.paintMarker(canvas, paint,actionX, actionY);
        }
    }

    /**
     * 对未选中的点设置透明度后，进行画点。
     *
     * @param x         点的中心点坐标x
     * @param y         点的中心点坐标y
     */
    protected void paintBackMarker(Canvas canvas, Paint paint, double x, double y) {
        // The halo is a square three times size wide centered on the point, using the size that
        // paintChosenMarker sets for the current frame.
        this.background.paint(canvas, paint,
                new IFChartRect(x - this.size * 1.5,
                        y - this.size *1.5,
                        size * 3, size * 3));
    }


    /**
     * 画选中的点的效果,只是画点的大小变化
     */
    protected void paintChosenMarker(Canvas canvas, Paint paint, double x, double y) {
        // Size pulse: from factor 0 to 0.3 the size grows linearly to 1.5 times oldSize (0.3 × 5).
        // From 0.3 to 0.5 it shrinks back to 1.0 times, so factor 0.4 gives 1.25. Above 0.5,
        // factor is pinned to 1 and the base size is used.
        if (this.factor <= 0.3) {
            this.size = this.oldSize * this.factor * 5;
        } else if (this.factor <= 0.5) {
            this.size = (1.5 - (this.factor - 0.3) * 2.5) * this.oldSize;
        } else {
            this.factor = 1;
            this.size = this.oldSize;
        }

        // The halo is drawn with ALPHA. Then the saved color, whose alpha it includes, and the
        // base size are restored, so the marker itself is drawn opaque and at normal size.
        int oldColor = paint.getColor();
        paint.setAlpha(ALPHA);
        this.paintBackMarker(canvas, paint, x, y);
        paint.setColor(oldColor);
        this.size = this.oldSize;
        this.paintMarker(canvas, paint,x, y);
    }

    /**
     * 在上一次绘制的位置重新画点
     */
    protected void drawDragBorder(Canvas canvas, Paint paint) {
        // Uses the center recorded by the last paint call; before any paint that is the origin.
        this.paintMarker(canvas, paint,x, y);
    }


    public boolean isNullMarker() {
        return false;
    }

    public void setAnimationType(IFAnimationType animationType) {
        this.animationType = animationType;
    }

    public IFAnimationType getAnimationType() {
        return this.animationType;
    }

    /**
     * 设置随机数(用于随机动画中判断什么数的点开始变化)
     */
    public void setRandom(double random) {
        this.random = random;
    }


    /**
     * 在指定中心点绘制点的形状
     */
    protected abstract void paintMarker(Canvas canvas, Paint paint, double x, double y);


}
