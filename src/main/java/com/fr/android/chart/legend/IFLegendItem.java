/*
 * Represents one legend entry: a line-and-marker icon followed by a text label, placed in a
 * rectangle that the owning legend assigns. The legend can ask preferredSize for the space the
 * entry needs and then pass a rectangle to setBounds. After that, draw paints the icon at the
 * rectangle's corner and the label to its right, shortening the label with an ellipsis when it
 * does not fit. A click toggles the disabled flag and, when a plot is present, hides or shows the
 * data series at seriesIndex. Drag and move gestures are forwarded to the chart's legend glyph.
 */
package com.fr.android.chart.legend;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fr.android.base.IFChartHandler;
import com.fr.android.base.IFColorBackground;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.legend.marker.IFLineMarkerIcon;
import com.fr.android.chart.legend.marker.IFMarker;
import com.fr.android.chart.plot.IFDataSeries;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.ifbase.IFFont;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFHelper;

import org.json.JSONObject;

public class IFLegendItem implements IFChartHandler {
    /**
     * Alpha and gray applied to the label while the item is disabled; they override both fontColor
     * and the font's own color.
     */
    public static final int DISABLE_ALPHA = 0xCC;
    public static final int DISABLE_COLOR = Color.rgb(128, 128, 128);

    private static final int LABEL_MARKER_GAP = 4;//label和marker之间的间隔
    private String label;

    private IFLineMarkerIcon lineMarkerIcon;

    private IFChartRect bounds;//marker和label所占据的总区域，包含它们之间的间隔

    /**
     * A value of 0 means no item color was given, so drawLabel falls back to the font's color.
     */
    private int fontColor = 0;

    private boolean disable = false;//图例项是否被禁用(对应数据列隐藏)

    //图例项对应的数据列的序号,序号从0开始
    private int seriesIndex = 0;

    /**
     * Only stored and returned here; being transient it is skipped by Java serialization.
     */
    private transient boolean drawInCut = false;

    private IFLegendGlyph legendGlyph;

    /**
     * Reads label, icon and font color from the JSON. With a null object the item has no label or
     * icon and fontColor stays 0. seriesIndex is not read and stays 0 until setSeriesIndex is
     * called.
     */
    public IFLegendItem(IFLegendGlyph legendGlyph, JSONObject optObject) {
        this.legendGlyph = legendGlyph;
        if (optObject != null) {
            this.label = optObject.optString("label");
            this.lineMarkerIcon = new IFLineMarkerIcon(optObject.optJSONObject("lineMarkerIcon"));
            this.fontColor=IFHelper.rgb2Color(optObject.optString("fontColor"));
        }
    }

    /**
     * Gives the icon and its marker solid backgrounds of the same color, so both must be non-null.
     * legendGlyph stays null here, which makes isDragEnable return true.
     */
    public IFLegendItem(String label, IFLineMarkerIcon lineMarkerIcon, int color, int fontColor) {
        this.label = label;
        this.lineMarkerIcon = lineMarkerIcon;
        lineMarkerIcon.setBackground(IFColorBackground.getInstance(color));
        lineMarkerIcon.getMarker().setBackground(IFColorBackground.getInstance(color));
        this.fontColor = fontColor;
    }

    public void setBounds(IFChartRect rect) {
        this.bounds = rect;
    }

    public void setDrawInCut(boolean inCut) {
        this.drawInCut = inCut;

    }

    public boolean isDrawInCut() {
        return drawInCut;
    }

    public int getSeriesIndex() {
        return this.seriesIndex;
    }


    public void setLabel(String name) {
        this.label = name;
    }

    public void setSeriesIndex(int seriesIndex) {
        this.seriesIndex=seriesIndex;
    }

    /**
     * Does nothing until setBounds has given a rectangle. The icon is sized to the font size first
     * so that icon and text share a height.
     */
    public void draw(Canvas canvas, Paint paint, IFFont font) {
        if(bounds!=null){
            if (this.lineMarkerIcon != null) {
                this.lineMarkerIcon.setIconSize(font.getSize());
            }
            drawLineMarkerIcon(canvas, paint);
            drawLabel(canvas, paint, font);
        }

    }

    private void drawLineMarkerIcon(Canvas canvas, Paint paint) {
        if (this.lineMarkerIcon != null) {
            this.lineMarkerIcon.draw(canvas, paint, bounds.getX(), bounds.getY(), disable);
        }
    }

    private void drawLabel(Canvas canvas, Paint paint, IFFont font) {
        if (IFStringUtils.isNotEmpty(label)){
            // The canvas is saved and the paint reset so settings left by the icon drawing do not
            // leak into the text; both are restored or reset again at the end.
            canvas.save();
            paint.reset();
            paint.setAlpha(255);
            if(fontColor!=0){
                paint.setColor(fontColor);
            }else{
                paint.setColor(font.getColor());
            }
            // The disabled look wins over any item or font color.
            if (this.disable) {
                paint.setColor(DISABLE_COLOR);
                paint.setAlpha(DISABLE_ALPHA);
            }
            paint.setTextSize(font.getSize());
            paint.setTypeface(font.getFont());
            paint.setAntiAlias(true);

            // sx is the text's offset from the left of bounds, 1.5 font sizes truncated to whole
            // pixels; size 13 gives 19.5, truncated to 19. The baseline sits 5/6 of the font size
            // below the top of bounds.
            float sx = (int)(font.getSize() * 3.0f / 2);
            String drawString = adjustTitleText(paint, bounds, sx);
            canvas.drawText(drawString, (float) bounds.getX() + sx, (float) bounds.getY() + font.getSize() * 5.0f / 6, paint);

            paint.reset();
            canvas.restore();
        }
    }

    /**
     * Returns the label unchanged if it fits in the width left after the offset and the gap, e.g.
     * width 100, sx 19 and gap 4 leave 77. Otherwise it tries ever shorter prefixes until prefix
     * plus ellipsis fits. If none fits, only the ellipsis is returned, and if even the ellipsis is
     * wider than maxWidth the result is empty.
     */
    private String adjustTitleText(Paint paint, IFChartRect rect, float sx) {
        double maxWidth = rect.getWidth() - sx -  LABEL_MARKER_GAP;

        String adjustTitle = this.label;

        double stringWidth =  paint.measureText(adjustTitle);

        if(stringWidth>maxWidth){
            final double ellipsisWidth = paint.measureText("…");
            adjustTitle = "";
            for (int i=label.length()-1;i>=0;i--){
                String subTitle = label.substring(0,i);
                stringWidth =  paint.measureText(subTitle)+ellipsisWidth;
                if(stringWidth<=maxWidth){
                    adjustTitle = subTitle;
                    break;
                }
            }
            if(ellipsisWidth<=maxWidth){
                adjustTitle+= "…";
            }
        }

        return adjustTitle;
    }


    /**
     * Height is the font size. Width is that size plus the label width, the gap and half a font
     * size; size 12 and text width 40 give 12+40+4+6 = 62. This matches the 1.5-size offset and
     * gap that drawLabel reserves. The paint is reset and configured as a side effect.
     */
    public IFChartDimension preferredSize(Paint paint, IFFont font) {
        int height = (int) font.getSize();
        int width = height + getStringWidthWithFont(paint, label, font);
        return new IFChartDimension(width, height);
    }

    private int getStringWidthWithFont(Paint paint, String string, IFFont font) {
        paint.reset();
        paint.setTypeface(font.getFont());
        paint.setTextSize(font.getSize());
        paint.setAntiAlias(true);
        int stringWidthWithFont = (int) paint.measureText(string);
        return stringWidthWithFont + LABEL_MARKER_GAP + (int)(font.getSize()) / 2;
    }

    /**
     * 找到鼠标所在位置
     */
    public void findOnMoveGlyph(IFPoint2D mousePoint, IFChartGlyph event) {
        // On a hit this item becomes the found glyph, while any drag is routed to the whole legend
        // rather than to the item.
        if (this.bounds != null && bounds.isContains(mousePoint)) {
            event.findWithGlyph(this);
            event.setDragTarget(event.getLegendGlyph());
        }
    }

    @Override
    public void onClick(IFPoint2D mousePoint, IFChartGlyph event) {
        // An enabled item makes its series DISAPPEAR and a disabled one makes it APPEAR; the
        // series is looked up by seriesIndex in the current plot.
        if (event.getPlotGlyph() != null) {
            IFPlotGlyph plotGlyph = event.getPlotGlyph();
            IFDataSeries series = plotGlyph.getSeries(this.seriesIndex);
            if (this.disable) {
                series.setPaintState(IFChartPaintStateType.APPEAR);
            } else {
                series.setPaintState(IFChartPaintStateType.DISAPPEAR);
            }
            plotGlyph.changeCurrentSeries();
            event.setNeedRefreshNoAnimate(true);
            event.setNeedAnimateDraw(true);
        }
        // Flipped only after the branch above, which reads the old state. The flag changes even
        // without a plot glyph.
        this.disable = !this.disable;
    }


    /**
     * This and the other gesture callbacks delegate to the chart's legend glyph, so dragging any
     * item moves the legend as a whole.
     */
    @Override
    public void doOnMove(IFPoint2D lastPosition, IFPoint2D currPosition, IFChartGlyph event) {
        IFLegendGlyph legendGlyph = event.getLegendGlyph();
        legendGlyph.doOnMove(lastPosition, currPosition, event);

    }


    @Override
    public void onDragEnd(IFPoint2D lastPoint, IFPoint2D point, IFChartGlyph event) {
        IFLegendGlyph legendGlyph = event.getLegendGlyph();
        legendGlyph.onDragEnd(lastPoint, point, event);
    }

    @Override
    public boolean isDragEnable() {
        // Without an owning legend, as with the second constructor, dragging is allowed.
        return legendGlyph == null ? true : legendGlyph.isDragEnable();
    }

    @Override
    public void findLongPressDragTargetGlyph(IFChartGlyph event) {
        event.setDragTarget(event.getLegendGlyph());
    }

    @Override
    public void findDragTargetGlyph(IFChartGlyph event) {
        event.setDragTarget(event.getLegendGlyph());
    }

    @Override
    public void onDragStart(IFPoint2D lastPoint, IFChartGlyph event) {
        IFLegendGlyph legendGlyph = event.getLegendGlyph();
        legendGlyph.onDragStart(lastPoint, event);
    }

    @Override
    public void longDragStart(IFPoint2D docPoint, IFChartGlyph event) {

    }

    @Override
    public void onRotateStart(IFPoint2D mousePoint, IFChartGlyph event) {
        //图例标识形状不支持旋转
    }

    @Override
    public void onRotateEnd(IFPoint2D lastPoint, IFPoint2D point, IFChartGlyph event) {
        //图例标识形状不支持旋转
    }


    /**
     * 将图例标识及其marker的颜色同步为数据系列的颜色
     */
    public void synchronizeLegendColorWithSeries(int color){
        // Only colors held in IFColorBackground instances are changed, in place; other background
        // kinds keep their color.
        if(this.lineMarkerIcon!=null){
            if(this.lineMarkerIcon.getBackground() instanceof IFColorBackground){
                ((IFColorBackground)this.lineMarkerIcon.getBackground()).setColor(color);
            }
            if(this.lineMarkerIcon.getMarker()!=null){
                IFMarker marker = this.lineMarkerIcon.getMarker();
                if(marker.getBackground() instanceof IFColorBackground){
                    ((IFColorBackground)marker.getBackground()).setColor(color);
                }
            }
        }
    }

    public IFChartRect getRect(){
        // Null until setBounds has been called.
        return bounds;
    }

    public boolean isDisable(){
        return disable;
    }
}
