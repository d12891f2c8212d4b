/*
 * Sizes and draws a chart title from the inherited text and textAttr. preferredDimension reports
 * the measured text plus titleGap on each side, capped by the offered area. draw paints the
 * background, clips to the bounds and calls drawText. drawText splits the text at newlines and
 * stacks the lines from the top of the bounds. A line that is too wide is shortened with a
 * trailing ellipsis, and a lone ellipsis takes the place of a line that would pass the bottom
 * edge.
 */
package com.fr.android.chart.title;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFHelper;

import org.json.JSONObject;

public class IFChartTitleGlyph extends IFChartTextGlyph{
    
    protected static final double MAX_TITLE_HEIGHT_PERCENT = 0.2;
    protected static final double TITLE_GAP = 4;
    
    protected float titleGap = (float)TITLE_GAP;
    
    public IFChartTitleGlyph(){
        super();
        this.titleGap = IFHelper.calculateSize((float)TITLE_GAP);
    }
    
    public IFChartTitleGlyph(JSONObject jo){
        super(jo);
        this.titleGap = IFHelper.calculateSize((float)TITLE_GAP);
        this.getGeneralInfo().setAlpha(255);
        
    }

    /**
     * Width is the text width plus two gaps, at most w; height is the text height plus two gaps,
     * at most 20% of h. Example: with titleGap 8 and text measuring 100 by 20, an area of 300 by
     * 400 gives 116 by 36, while an h of 150 caps the height at 30.
     */
    public IFChartDimension preferredDimension(double w, double h) {
        IFChartDimension textSize = IFGlyphUtils.calculateTextDimensionWithNoRotation(text, textAttr);
        return new IFChartDimension(Math.min(textSize.getWidth() + titleGap * 2, w),
                Math.min(textSize.getHeight() + titleGap * 2,  MAX_TITLE_HEIGHT_PERCENT * h));
    }
    
    @Override
    public void draw(Canvas canvas, Paint paint) {
        if(getBounds() != null){
            drawBackground(canvas, paint);
            
            // Saving before clipRect and restoring to that count afterwards keeps the clip from
            // narrowing whatever is drawn on this canvas after the title; the background above is
            // drawn before the clip is set.
            int saveCount = canvas.save();
            canvas.clipRect(bounds.getRect());
            drawText(canvas, paint);
            canvas.restoreToCount(saveCount);
        }
    }
    
    /**
    * 绘制标题内容
    * <p/>
     * @param canvas 画板
     * @param paint 画笔
     *
    */
    @Override
    protected void drawText(Canvas canvas, Paint paint) {
        IFChartRect bg = getTextBoundsWithOutGap(getBounds());
        if(bg != null && IFStringUtils.isNotEmpty(text)){
            String[] al = text.split("\n");
            paint.reset();
            for(int relineIndex = 0 ; relineIndex < al.length ; relineIndex++){
                IFChartDimension rectText = IFGlyphUtils.calculateTextDimensionWithNoRotation(al[relineIndex], textAttr);
                double labelX = getHorizontalLabelX(bg, rectText);
                double labelY = bg.getY() + rectText.getHeight() * relineIndex;
                IFChartRect bound = new IFChartRect(labelX, labelY, rectText.getWidth(), rectText.getHeight());
                // A line is drawn only when its bottom stays within bg; every later line that
                // overflows gets an ellipsis at its own position, and the clip set in draw cuts
                // off what lies past the bounds.
                if((rectText.getHeight() + labelY) <= (bg.getY() + bg.getHeight())){
                    adjustTitleText(canvas, paint, al[relineIndex], labelY, bg);
                }else{
                    IFGlyphUtils.drawStrings(canvas, paint, "\u2026", textAttr, bound);
                }
            }
        }
    }

    /**
     * 绘制一行标题，过宽时截断并加省略号
     * @param canvas 画板
     * @param paint 画笔
     * @param s 标题文字
     * @param labelY Y坐标
     * @param bg 显示区域
     */
    private void adjustTitleText(Canvas canvas, Paint paint, String s, double labelY, IFChartRect bg) {
        double textSize = IFGlyphUtils.calculateTextDimensionWithNoRotation(s, textAttr).getWidth();
        if(textSize > bg.getWidth()){
            double widthOfPointStr = IFGlyphUtils.calculateTextDimensionWithNoRotation("\u2026", textAttr).getWidth();
            String titleText = "";
            String tempText = "";
            // tempText holds the first i characters when measured, and titleText takes it only
            // after it passes, so titleText ends as the longest checked prefix that leaves room
            // for the ellipsis. Example: with each character and the ellipsis 10 wide and bg 35
            // wide, "ABCD" passes "", "A" and "AB" (20 + 10 = 30) and stops at "ABC" (40), giving
            // "AB".
            for(int i = 0 ; i < s.length() ; i++){
                double suitablewidth = IFGlyphUtils.calculateTextDimensionWithNoRotation(tempText, textAttr).getWidth();
                if(suitablewidth + widthOfPointStr <= bg.getWidth()){
                    titleText = tempText;
                    tempText += s.charAt(i);
                }else{
                    break;
                }
            }
            titleText = titleText + "\u2026  ";
            IFChartDimension rectText = IFGlyphUtils.calculateTextDimensionWithNoRotation(titleText, textAttr);
            double width = rectText.getWidth();
            double height = rectText.getHeight();
            IFChartRect rect = new IFChartRect(getHorizontalLabelX(bg, rectText), labelY, width, height);
            IFGlyphUtils.drawStrings(canvas, paint, titleText, textAttr, rect);
        }else{
            IFChartDimension rectText = IFGlyphUtils.calculateTextDimensionWithNoRotation(s, textAttr);
            double width = rectText.getWidth();
            double height = rectText.getHeight();
            IFChartRect rect = new IFChartRect(getHorizontalLabelX(bg, rectText), labelY, width, height);
            IFGlyphUtils.drawStrings(canvas, paint, s, textAttr, rect);
        }
    }

    @Override
    protected double getHorizontalLabelX(IFChartRect bound, IFChartDimension rectText) {
        // The inherited x is taken as an offset inside bound, so bound's left edge is added to get
        // a canvas position.
        return super.getHorizontalLabelX(bound, rectText) + bound.getX();
    }
    
    protected IFChartRect getTextBoundsWithOutGap(IFChartRect chartRect){
        if(notEnoughBounds4Text(chartRect)){
            return null;
        }
        // The copy keeps chartRect's position and size; titleGap enters only through the size
        // check above.
        return new IFChartRect(chartRect.getX(), chartRect.getY(),
                chartRect.getWidth(), chartRect.getHeight());
    }

    /**
    * 区域空间是否够绘制文字内容
    * <p/>
     * @param ra 矩形区域
     * @return 空间不够时返回true
     *
    */
    private boolean notEnoughBounds4Text(IFChartRect ra) {
        return ra == null || Math.abs(ra.getWidth()) < Math.abs(titleGap) * 2 || Math.abs(ra.getHeight()) < Math.abs(titleGap) * 2;
    }

}
