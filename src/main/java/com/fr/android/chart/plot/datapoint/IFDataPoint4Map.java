/*
 * A map-chart data point that carries drill-layer info and several titled values from its area,
 * builds its label text, and draws a tooltip with hyperlink, drill-down and drill-up buttons. The
 * JSON constructor reads the layer fields and area value and loads the button icons scaled to 8dp.
 * drawChooseTips draws one title/value row per area title value plus the category line, then calls
 * drawLink, which lays out the buttons and stores their hit rectangles. clickOnDrillDownButton and
 * clickOnDrillUpButton test the pointer against those stored rectangles, so they can only report a
 * hit after a tooltip has been drawn. doDrillDown passes the switch to the next layer to the plot
 * glyph.
 */
package com.fr.android.chart.plot.datapoint;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.fr.android.IFWidget.R;
import com.fr.android.base.IFChartHandler;
import com.fr.android.chart.IFChartAttrContents;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.plot.IFMapAreaValue;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartFoldLine;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFFormatFactory;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.script.IFHyperlinkFactory;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFContextManager;

import java.text.Format;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图的点，处理地址相关属性
 */
public class IFDataPoint4Map extends IFDataPoint {

    /**
     * Button widths in dp for phones and pads, and the button height in dp; each is turned into
     * pixels with dip2px4Chart at the point of use.
     */
    private final static int MAP_ICON_WIDTH = 80;
    private final static int MAP_ICON_WIDTH_PAD = 100;
    private final static int MAP_ICON_HEIGHT = 18;

    /*地图中的下一级扩展*/
    private boolean hasNextTo = false;
    /*地图中的下一级扩展layername*/
    private String nameLayerTo = "";
    /*地图上层扩展*/
    private String nameFrom = "";
    /*地图层级*/
    private int layerIndex = 0;

    /*地图热点点击值*/
    protected IFMapAreaValue areaValue;

    /**
     * Hit rectangles written by drawLink while the tooltip is drawn; the drill rectangles are set
     * back to null on each draw, so a button not drawn this time cannot be hit.
     */
    private IFChartRect drillDownIconRect;
    private IFChartRect linkIconRect;//超链
    private IFChartRect drillUpIconRect;

    /**
     * Drawn by drawLabel right after the label, and only when the label has bounds.
     */
    private IFChartFoldLine leadLine;

    /**
     * Button icons, each scaled to 8x8 dp; they are loaded only by the JSON constructor and only
     * when a device context exists.
     */
    private Bitmap linkIcon;
    private Bitmap drillDownIcon;
    private Bitmap drillDownIconGray;
    private Bitmap drillUpIcon;
    private Bitmap drillUpIconGray;

    /**
     * Layer fields keep their defaults (no next layer, layer 0), so drawLink draws no drill
     * buttons for a point built this way, and no icons are loaded here.
     */
    public IFDataPoint4Map(int series, int category, double value, String seriesName, String categoryName, IFMapAreaValue areaValue) {
        super(series, category, null, value, seriesName, categoryName);
        this.areaValue = areaValue;
    }

    /**
     * Missing keys fall back to the opt* defaults (false, empty string, 0); an IFMapAreaValue is
     * always created, even when the "areaValue" key is absent and null is passed.
     */
    public IFDataPoint4Map(JSONObject dataPointJSON) {
        super(dataPointJSON);
        if (dataPointJSON != null) {
            this.hasNextTo = dataPointJSON.optBoolean("hasNextTo");
            this.nameLayerTo = dataPointJSON.optString("nameLayerTo");
            this.nameFrom = dataPointJSON.optString("nameFrom");
            this.layerIndex = dataPointJSON.optInt("layerIndex");
            this.areaValue = new IFMapAreaValue(dataPointJSON.optJSONObject("areaValue"));

            // Each resource is cast to BitmapDrawable and its bitmap is scaled by adjustIconSize1
            // before it is stored.
            if (IFContextManager.getDeviceContext() != null) {
                BitmapDrawable chartButtonBitmap = (BitmapDrawable) IFResourceUtil.getDrawableById(IFContextManager.getDeviceContext(), "fr_icon_map_link");
                linkIcon = adjustIconSize1(chartButtonBitmap.getBitmap());

                chartButtonBitmap = (BitmapDrawable) IFResourceUtil.getDrawableById(IFContextManager.getDeviceContext(), "fr_icon_map_drilldown");
                drillDownIcon = adjustIconSize1(chartButtonBitmap.getBitmap());

                chartButtonBitmap = (BitmapDrawable) IFResourceUtil.getDrawableById(IFContextManager.getDeviceContext(), "fr_icon_map_drilldown_gray");
                drillDownIconGray = adjustIconSize1(chartButtonBitmap.getBitmap());

                chartButtonBitmap = (BitmapDrawable) IFResourceUtil.getDrawableById(IFContextManager.getDeviceContext(), "fr_icon_map_drillup");
                drillUpIcon = adjustIconSize1(chartButtonBitmap.getBitmap());

                chartButtonBitmap = (BitmapDrawable) IFResourceUtil.getDrawableById(IFContextManager.getDeviceContext(), "fr_icon_map_drillup_gray");
                drillUpIconGray = adjustIconSize1(chartButtonBitmap.getBitmap());
            }
        }
    }

    /**
     * 放大地图按钮的图标
     */
    private Bitmap adjustIconSize(Bitmap btnbt) {
        int w = btnbt.getWidth();
        int h = btnbt.getHeight();
        int scaleW = IFHelper.dip2px4Chart(60);
        int scaleH = IFHelper.dip2px4Chart(16);
        float scaleWidth = ((float) scaleW) / w;
        float scaleHeight = ((float) scaleH) / h;

        Matrix m = new Matrix();
        m.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(btnbt, 0, 0, w, h, m, true);
    }

    /**
     * Scales width and height separately to 8dp. For example, a 48x48 source on a device where 8dp
     * is 16px gives a scale of 16/48 in each direction and a filtered 16x16 result.
     */
    private Bitmap adjustIconSize1(Bitmap btnbt) {
        int w = btnbt.getWidth();
        int h = btnbt.getHeight();
        int scaleW = IFHelper.dip2px4Chart(8);
        int scaleH = IFHelper.dip2px4Chart(8);
        float scaleWidth = ((float) scaleW) / w;
        float scaleHeight = ((float) scaleH) / h;

        Matrix m = new Matrix();
        m.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(btnbt, 0, 0, w, h, m, true);
    }

    @Override
    public void drawLabel(Canvas canvas, Paint paint) {
        // A point whose value is null gets no label and no lead line.
        if (isValueIsNull()) {
            return;
        }
        // Clears paint state left by earlier drawing, such as the STROKE style and colour that
        // drawdrillIcon sets.
        paint.reset();
        if (getDataLabel() != null && getDataLabel().getBounds() != null) {
            getDataLabel().draw(canvas, paint);
            if (leadLine != null) {
                leadLine.draw(canvas, paint);
            }
        }
    }

    @Override
    public void onClick(IFPoint2D mousePoint, IFChartGlyph event) {
        // The delegate's singleTap fires for any tap routed here while the point has a shape, even
        // outside it. The hyperlink click attribute is taken only when the tap is inside the
        // shape, and the data tip is handled in both cases.
        if (getShape() != null) {
            if (event.getChartDelegate() != null) {
                event.getChartDelegate().singleTap(this);
            }
            if (getShape().isContains(mousePoint)) {
                event.getClickAttr(hyperlink);
                event.setDoRelateOnly(event.getPlotGlyph().isShowDataTip());
            }
            IFPlotGlyph dataPlot = event.getPlotGlyph();
            if (dataPlot.isSupportDataTip()) {
                dataPlot.dealDataTip(seriesIndex, categoryIndex, event);
            }
        }
    }

    public boolean isHasNextTo() {
        return this.hasNextTo;
    }

    public void setHasNextTo(boolean hasNextTo) {
        this.hasNextTo = hasNextTo;
    }

    @Override
    public void setLeadLine(IFChartFoldLine line) {
        this.leadLine = line;
    }

    public String getNameLayerTo() {
        return this.nameLayerTo;
    }

    public void setNameLayerTo(String nameLayerTo) {
        this.nameLayerTo = nameLayerTo;
    }

    public String getNameFrom() {
        return this.nameFrom;
    }

    public void setNameFrom(String nameFrom) {
        this.nameFrom = nameFrom;
    }

    public int getLayerIndex() {
        return this.layerIndex;
    }

    public void setLayerIndex(int layerIndex) {
        this.layerIndex = layerIndex;
    }

    @Override
    public void drawChooseTips(Canvas canvas, Paint paint, IFChartRect backgroundBound, IFChartAttrContents tooltipFormat) {
        // Without a tooltip rectangle nothing is drawn, not even the buttons.
        if (backgroundBound == null) {
            return;
        }
        // Applies the tooltip format first, because the row bounds below read textAttr and its
        // font size.
        setDataTipAttr(tooltipFormat);
        String sValue[];
        IFChartRect seriesLabelRect;
        IFChartRect valueLabelRect;
        int boundX = (int) backgroundBound.getX();
        int backgroundWidth = (int) backgroundBound.getWidth();
        int tmpInt = 0;

        // For a null value the rows and category are skipped, but drawLink below still draws the
        // buttons.
        if (!isValueIsNull()) {

            String dataLabel = tooltipFormat.getSeriesLabel();
            Format defaultFormat = IFFormatFactory.string2Format("#.##");
            Format perFormat = IFFormatFactory.string2Format("#.##%");
            // One row per title value of the area. Row 0 shows this point's own value and percent,
            // and every other row i reads areaValue.getTitleValue(i).
            sValue = new String[areaValue.titleValueSize()];
            double heatMapValue = 0;
            // The default "#.##" pattern turns 1234.567 into "1234.57"; a format from the tooltip
            // replaces it.
            if (dataLabel.contains("VALUE")) {
                if (tooltipFormat.getFormat() != null) {
                    defaultFormat = tooltipFormat.getFormat();
                }
                for (int i = 0; i < sValue.length; i++) {
                    if (i == tmpInt) {
                        heatMapValue = this.getValue();
                        sValue[i] = defaultFormat.format(Double.valueOf(heatMapValue));
                    } else {
                        heatMapValue = areaValue.getTitleValue(i).getValue();
                        sValue[i] = defaultFormat.format(Double.valueOf(heatMapValue));
                    }
                }
            }
            // The percent is appended after the value text with " , ", giving e.g. "1234.57 ,
            // 12.5%"; an entry with no value text gets the percent alone.
            if (dataLabel.contains("PERCENT")) {
                if (tooltipFormat.getPercentFormat() != null) {
                    perFormat = tooltipFormat.getPercentFormat();
                }
                for (int i = 0; i < sValue.length; i++) {
                    if (i == tmpInt) {
                        heatMapValue = this.getPercentValue();
                    } else {
                        heatMapValue = areaValue.getTitleValue(i).getPercentValue();
                    }
                    sValue[i] = (IFStringUtils.isEmpty(sValue[i]) ? "" : sValue[i] + " , ") + perFormat.format(Double.valueOf(heatMapValue));
                }
            }

            String emptyStr = "";
            // The steps for each row run in order: compute both rectangles, draw the background,
            // draw the title (which may shorten it and move valueLabelRect), then draw the value
            // in the possibly moved rectangle.
            for (int t = 0; t < sValue.length; t++) {
                emptyStr = areaValue.getTitleValue(t).getTitle();
                seriesLabelRect = getSeriesBounds(backgroundBound, t, emptyStr);
                valueLabelRect = getValueBounds(sValue[t], backgroundBound, t);
                drawDataTipBackground(canvas, paint, boundX, backgroundWidth, seriesLabelRect);
                adjustDataPointTip4Series(canvas, paint, backgroundBound, seriesLabelRect, valueLabelRect, emptyStr);
                IFGlyphUtils.drawStrings(canvas, paint, sValue[t], textAttr, valueLabelRect);
            }

            // The category line goes in its own rectangle. Setting the font colour to black
            // changes the shared textAttr font, so later drawing with textAttr also uses black.
            IFChartRect categoryLabelRect = getCategoryBounds(backgroundBound);
            drawDataTipBackground(canvas, paint, boundX, backgroundWidth, categoryLabelRect);
            if (textAttr != null) {
                textAttr.getFont().setColor(Color.BLACK);
            }
            IFGlyphUtils.drawStrings(canvas, paint, categoryName, textAttr, categoryLabelRect);

        }

        // Runs whether or not the value is null, so a point with no value still shows its buttons.
        drawLink(canvas, paint, backgroundBound);

    }

    /**
     * Builds the label text from the template's tokens, always in the order CATEGORY, SERIES,
     * VALUE, PERCENT. count starts at the number of separators in the template, and one separator
     * is added after a piece only while count is still positive. For example, with one title
     * value, "CATEGORY,SERIES,VALUE" and generatedBy "," gives count 2 and the text
     * "Beijing,Sales,12.5".
     */
    @Override
    public void updateLabel4ConditionAttr(IFChartAttrContents tooltipFormat, String generatedBy) {
        String s = null;
        // With no format or an empty template, the label keeps its current text.
        if (tooltipFormat == null || IFStringUtils.isEmpty(tooltipFormat.getSeriesLabel())) {
            return;
        }
        // When generatedBy is "BR", pieces are joined with a newline, but the template is still
        // split on "BR" to count separators; String.split reads generatedBy as a regular
        // expression.
        if (IFComparatorUtils.equals(generatedBy, "BR")) {
            s = "\n";
        } else {
            s = generatedBy;
        }
        String dataTipTxt = tooltipFormat.getSeriesLabel();
        Format format = IFFormatFactory.string2Format("#.##");
        Format perFormat = IFFormatFactory.string2Format("#.##%");
        int tmpInt = 0;
        int count = dataTipTxt.split(generatedBy).length - 1;
        String[] sValue = new String[areaValue.titleValueSize()];
        double heatMapValue = 0;
        String emptyStr = "";

        if (dataTipTxt.contains("CATEGORY")) {
            emptyStr += categoryName;
            if (count-- > 0) {
                emptyStr += s;
            }
        }

        if (dataTipTxt.contains("SERIES")) {
            emptyStr += seriesName;
            if (count-- > 0) {
                emptyStr += s;
            }
        }

        if (dataTipTxt.contains("VALUE")) {
            if (tooltipFormat.getFormat() != null) {
                format = tooltipFormat.getFormat();
            }
            for (int j = 0; j < sValue.length; j++) {
                if (j == tmpInt) {
                    emptyStr += format.format(Double.valueOf(this.getValue()));
                } else {
                    emptyStr += format.format(Double.valueOf(areaValue.getTitleValue(j).getValue()));
                }
                if (count-- > 0) {
                    emptyStr += s;
                }
            }
        }

        // Percent pieces are appended with no separator between them or after them.
        if (dataTipTxt.contains("PERCENT")) {
            if (tooltipFormat.getPercentFormat() != null) {
                perFormat = tooltipFormat.getPercentFormat();
            }
            for (int t = 0; t < sValue.length; t++) {
                if (t == tmpInt) {
                    heatMapValue = this.getPercentValue();
                } else {
                    heatMapValue = areaValue.getTitleValue(t).getPercentValue();
                }
                emptyStr += perFormat.format(Double.valueOf(heatMapValue));
            }
        }
        // Text and text attribute change only when a label object exists; the built string is
        // otherwise dropped.
        if (dataLabel != null) {
            dataLabel.setText(emptyStr);
            if (tooltipFormat.getTextAttr() != null) {
                dataLabel.setTextAttr(tooltipFormat.getTextAttr());
            }
        }
    }

    /**
     * Lays out the buttons right to left along the tooltip's top at yPos = top + labelGap:
     * hyperlink flush right inside textGap, drill-down 8dp to its left (or flush right with no
     * link), drill-up 8dp left of drill-down. For example, on a phone where 1dp is 2px, with x 0,
     * width 600 and textGap 10: link x = 600-160-10 = 430, drill-down x = 430-16-160 = 254,
     * drill-up x = 254-160-16 = 78.
     */
    private void drawLink(Canvas canvas, Paint paint, IFChartRect backgroundBound) {

        int MAP_ICON_GAP = IFHelper.dip2px4Chart(8);

        float yPos = (float) backgroundBound.getY() + labelGap;

        // 超链
        if (hasHyperlink()) {
            double xPos;
            // Pads get the 100dp button width and phones the 80dp one; this is chosen again for
            // each button.
            if (!IFContextManager.isPadForAll(IFContextManager.getDeviceContext())) {
                xPos = backgroundBound.getX()
                        + backgroundBound.getWidth() - IFHelper.dip2px4Chart(MAP_ICON_WIDTH) - textGap;
                linkIconRect = new IFChartRect(xPos, yPos,
                        IFHelper.dip2px4Chart(MAP_ICON_WIDTH),
                        IFHelper.dip2px4Chart(MAP_ICON_HEIGHT));
                drawdrillIcon(linkIconRect, linkIcon, IFInternationalUtil.getString("super_link"),
                        Color.rgb(0, 122, 255), MAP_ICON_WIDTH, canvas,
                        paint, xPos, yPos);
            } else {
                xPos = backgroundBound.getX()
                        + backgroundBound.getWidth() - IFHelper.dip2px4Chart(MAP_ICON_WIDTH_PAD) - textGap;
                linkIconRect = new IFChartRect(xPos, yPos,
                        IFHelper.dip2px4Chart(MAP_ICON_WIDTH_PAD),
                        IFHelper.dip2px4Chart(MAP_ICON_HEIGHT));
                drawdrillIcon(linkIconRect, linkIcon, IFInternationalUtil.getString("super_link"),
                        Color.rgb(0, 122, 255), MAP_ICON_WIDTH_PAD, canvas,
                        paint, xPos, yPos);
            }
        }

        drillDownIconRect = null;
        drillUpIconRect = null;

        // A next layer gives a blue drill-down button. With no next layer but a layer above
        // (layerIndex > 0), a gray drill-down is drawn instead, and that rectangle is still stored
        // and clickable.
        if (hasNextTo) {
            double xPos;
            if (linkIconRect != null) {
                xPos = linkIconRect.getX() - MAP_ICON_GAP;
            } else {
                xPos = backgroundBound.getX() + backgroundBound.getWidth() - textGap;
            }
            if (!IFContextManager.isPadForAll(IFContextManager.getDeviceContext())) {
                xPos = xPos - IFHelper.dip2px4Chart(MAP_ICON_WIDTH);
                // The hit rectangle starts half a button height above yPos and is twice the button
                // height, so it reaches half a height beyond the drawn button at top and bottom.
                // For example, with a 36px button it runs from yPos-18 to yPos+54.
                int halfRectHeight = IFHelper.dip2px4Chart(MAP_ICON_HEIGHT) >> 1;
                drillDownIconRect = new IFChartRect(xPos, yPos - halfRectHeight, IFHelper.dip2px4Chart(MAP_ICON_WIDTH), IFHelper.dip2px4Chart(MAP_ICON_HEIGHT) << 1);
                drawdrillIcon(drillDownIconRect, drillDownIcon, IFInternationalUtil.getString("drill_down"), Color.rgb(0, 122, 255), MAP_ICON_WIDTH, canvas, paint, xPos, yPos);
            } else {
                xPos = xPos - IFHelper.dip2px4Chart(MAP_ICON_WIDTH_PAD);
                int halfRectHeight = IFHelper.dip2px4Chart(MAP_ICON_HEIGHT) >> 1;
                drillDownIconRect = new IFChartRect(xPos, yPos - halfRectHeight, IFHelper.dip2px4Chart(MAP_ICON_WIDTH_PAD), IFHelper.dip2px4Chart(MAP_ICON_HEIGHT) << 1);
                drawdrillIcon(drillDownIconRect, drillDownIcon, IFInternationalUtil.getString("drill_down"), Color.rgb(0, 122, 255), MAP_ICON_WIDTH_PAD, canvas, paint, xPos, yPos);
            }
        } else if (layerIndex > 0) {
            double xPos;
            if (linkIconRect != null) {
                xPos = linkIconRect.getX() - MAP_ICON_GAP;
            } else {
                xPos = backgroundBound.getX() + backgroundBound.getWidth() - textGap;
            }
            if (!IFContextManager.isPadForAll(IFContextManager.getDeviceContext())) {
                xPos = xPos - IFHelper.dip2px4Chart(MAP_ICON_WIDTH);
                int halfRectHeight = IFHelper.dip2px4Chart(MAP_ICON_HEIGHT) >> 1;
                drillDownIconRect = new IFChartRect(xPos, yPos - halfRectHeight, IFHelper.dip2px4Chart(MAP_ICON_WIDTH), IFHelper.dip2px4Chart(MAP_ICON_HEIGHT) << 1);
                drawdrillIcon(drillDownIconRect, drillDownIconGray, IFInternationalUtil.getString("drill_down"), Color.rgb(169, 169, 169), MAP_ICON_WIDTH, canvas, paint, xPos, yPos);
            } else {
                xPos = xPos - IFHelper.dip2px4Chart(MAP_ICON_WIDTH_PAD);
                int halfRectHeight = IFHelper.dip2px4Chart(MAP_ICON_HEIGHT) >> 1;
                drillDownIconRect = new IFChartRect(xPos, yPos - halfRectHeight, IFHelper.dip2px4Chart(MAP_ICON_WIDTH_PAD), IFHelper.dip2px4Chart(MAP_ICON_HEIGHT) << 1);
                drawdrillIcon(drillDownIconRect, drillDownIconGray, IFInternationalUtil.getString("drill_down"), Color.rgb(169, 169, 169), MAP_ICON_WIDTH_PAD, canvas, paint, xPos, yPos);
            }
        }
        // Drill-up appears only below the top layer. drillDownIconRect is never null here, because
        // layerIndex > 0 always enters one of the two drill-down branches above.
        if (layerIndex > 0) {
            double xPos;
            if (!IFContextManager.isPadForAll(IFContextManager.getDeviceContext())) {
                xPos = drillDownIconRect.getX() - IFHelper.dip2px4Chart(MAP_ICON_WIDTH) - MAP_ICON_GAP;
                int halfRectHeight = IFHelper.dip2px4Chart(MAP_ICON_HEIGHT) >> 1;
                drillUpIconRect = new IFChartRect(xPos, yPos - halfRectHeight, IFHelper.dip2px4Chart(MAP_ICON_WIDTH), IFHelper.dip2px4Chart(MAP_ICON_HEIGHT) << 1);
                drawdrillIcon(drillUpIconRect, drillUpIcon, IFContextManager.getDeviceContext().getString(R.string.drill_up), Color.rgb(0, 122, 255), MAP_ICON_WIDTH, canvas, paint, xPos, yPos);
            } else {
                xPos = drillDownIconRect.getX() - IFHelper.dip2px4Chart(MAP_ICON_WIDTH_PAD) - MAP_ICON_GAP;
                int halfRectHeight = IFHelper.dip2px4Chart(MAP_ICON_HEIGHT) >> 1;
                drillUpIconRect = new IFChartRect(xPos, yPos - halfRectHeight, IFHelper.dip2px4Chart(MAP_ICON_WIDTH_PAD), IFHelper.dip2px4Chart(MAP_ICON_HEIGHT) << 1);
                drawdrillIcon(drillUpIconRect, drillUpIcon, IFInternationalUtil.getString("drill_up"), Color.rgb(0, 122, 255), MAP_ICON_WIDTH_PAD, canvas, paint, xPos, yPos);
            }
        }
    }

    /**
     * Draws a rounded outline that is dp(width) wide and dp(18) high at (xPos, yPos), then centres
     * the icon, a 4dp gap and the text across the passed rectangle's width. For example, with
     * rectW 160, text 48 and icon 16, allWidth is 68 and the content starts at xPos+46. The text
     * baseline is the button's middle minus (top+bottom)/2 of the font metrics, which centres the
     * glyph box vertically. The paint is left in FILL style with the button colour.
     */
    private void drawdrillIcon(IFChartRect drillUpIconRect2, Bitmap drillUpBM, String text, int color, int width, Canvas g2d, Paint paint, double xPos, float yPos){
        Rect drillUpIconRectRect = drillUpIconRect2.getRect();
        float rectW = drillUpIconRectRect.width();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(IFHelper.dip2px4Chart(1));
        paint.setTextSize(IFHelper.sp2px(10));
        RectF r1 = new RectF((int) xPos, (int) yPos, (int) (IFHelper.dip2px4Chart(width) + xPos),
                (int) (IFHelper.dip2px4Chart(MAP_ICON_HEIGHT) + yPos));
        g2d.drawRoundRect(r1, 2, 2, paint);
        Rect rect=new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);

        float rectW1 = rect.width();
        int bmpW = drillUpBM.getWidth();
        int bmpH = drillUpBM.getHeight();
        float allWidth = rectW1 + IFHelper.dip2px4Chart(4) + bmpW;
        // The icon's vertical centring uses int division on both halves, so an odd size is rounded
        // down by one pixel at most.
        g2d.drawBitmap(drillUpBM, (float) (xPos + rectW / 2 - allWidth / 2), yPos + IFHelper.dip2px4Chart(MAP_ICON_HEIGHT) / 2 - bmpH / 2, paint);
        paint.setStyle(Paint.Style.FILL);
        g2d.drawText(text, (float) (xPos + rectW / 2 - allWidth / 2) + bmpW + IFHelper.dip2px4Chart(4), yPos + IFHelper.dip2px4Chart(MAP_ICON_HEIGHT) / 2 + paint.getFontMetrics().bottom / 2 - paint.getFontMetrics().top / 2 - paint.getFontMetrics().bottom, paint);
    }

    /**
     * Returns backgroundBound as given, so findOnMoveDataTips treats the whole tooltip as the link
     * area.
     */
    private IFChartRect getLinkBounds(IFChartRect backgroundBound) {
        if (hasHyperlink()) {
        }
        return backgroundBound;
    }

    @Override
    public void doOnLink(IFChartGlyph event) {
        // A hyperlink is followed only when the plot shows data tips and the point has hyperlink
        // text.
        if (event.getPlotGlyph().isShowDataTip()) {
            if (hyperlink != null) {
                event.dealHyperlink(hyperlink);
            }
        }
    }

    public void doDrillDown(IFChartGlyph event) {
        // Does nothing at the deepest layer; the plot glyph performs the switch to the next layer
        // for this point.
        if (hasNextTo) {
            event.getPlotGlyph().layerToDataPointNext(this, event);
        }
    }

    public boolean clickOnDrillDownButton(IFPoint2D mousePoint) {
        // False until a draw has placed the button, and false again after a draw that did not
        // place it.
        return drillDownIconRect == null ? false : drillDownIconRect.isContains(mousePoint);
    }

    public boolean clickOnDrillUpButton(IFPoint2D mousePoint) {
        return drillUpIconRect == null ? false : drillUpIconRect.isContains(mousePoint);
    }

    @Override
    public void findOnMoveDataTips(IFPoint2D mousePoint, IFChartGlyph event, IFChartRect backgroundBound, IFChartHandler chartHandler) {
        // With a non-null background, linkBounds is that same rectangle, so any pointer inside the
        // tooltip leads to findWithGlyph.
        if (backgroundBound == null) {
            return;
        }
        IFChartRect linkBounds = getLinkBounds(backgroundBound);
        if (linkBounds != null && linkBounds.isContains(mousePoint)) {
            event.findWithGlyph(chartHandler);
        } else if (linkBounds == null) {
            if (clickOnDrillDownButton(mousePoint) || clickOnDrillUpButton(mousePoint)) {
                event.findWithGlyph(chartHandler);
            }
        }
    }

    /**
     * Row t sits at top + first + t*(labelGap + fontSize), where first leaves room for the
     * category line (2*labelGap + fontSize) unless the category name is empty. For example, with
     * labelGap 6 and font size 12, first is 24 and row 2 is at top+60.
     */
    protected IFChartRect getSeriesBounds(IFChartRect backgroundBound, int t, String seriesName) {
        IFChartDimension defaultDimension = IFGlyphUtils.calculateTextDimensionWithNoRotation(
                seriesName, textAttr);
        double x = backgroundBound.getX() + textGap;
        double fstLabelY = labelGap * 2 + textAttr.getFont().getSize();
        if (IFStringUtils.isEmpty(categoryName)) {
            fstLabelY = labelGap;
        }
        double y = backgroundBound.getY() + fstLabelY + t * (labelGap + textAttr.getFont().getSize());
        return new IFChartRect(x, y, defaultDimension.getWidth(), defaultDimension.getHeight());
    }

    /**
     * Right-aligns the value text inside textGap on the same row grid as getSeriesBounds, so a
     * title and its value share a y position.
     */
    protected IFChartRect getValueBounds(String sValue, IFChartRect backgroundBound, int i) {
        IFChartDimension defaultDimension = IFGlyphUtils.calculateTextDimensionWithNoRotation(
                sValue, textAttr);
        double x = backgroundBound.getX()
                + backgroundBound.getWidth() - defaultDimension.getWidth() - textGap;
        double fstLabelY = labelGap * 2 + textAttr.getFont().getSize();
        if (IFStringUtils.isEmpty(categoryName)) {
            fstLabelY = labelGap;
        }
        double y = backgroundBound.getY() + fstLabelY + i * (labelGap + textAttr.getFont().getSize());
        return new IFChartRect(x, y, defaultDimension.getWidth(), defaultDimension.getHeight());
    }

    /**
     * Shortens a title that would run into its value. It keeps the longest prefix whose width plus
     * the ellipsis width fits between the title's x and the value's x. For example, with 100px of
     * space, an 8px ellipsis and 10px characters, 9 characters give 98 and fit, while a 10th would
     * give 108, so 9 are kept.
     */
    protected void adjustDataPointTip4Series(Canvas g2d, Paint paint, IFChartRect backgroundBound, IFChartRect seriesLabelRect, IFChartRect valueLabelRect, String seriesName) {
        paint.reset();
        if ((seriesLabelRect.getX() + seriesLabelRect
                .getWidth()) > valueLabelRect.getX()) {//需要截取seriesName字符
            double dot3Length = IFGlyphUtils.calculateTextDimensionWithNoRotation("\u2026", textAttr).getWidth();
            double seriesWidth = IFGlyphUtils.calculateTextDimensionWithNoRotation(seriesName,
                    textAttr).getWidth();
            // A title no wider than the ellipsis is drawn in full, and the value rectangle is
            // moved to start right after it.
            if (seriesWidth <= dot3Length) {//可容下一个字符
                valueLabelRect.setRect(seriesLabelRect.getX() + seriesWidth, valueLabelRect.getY(),
                        backgroundBound.getWidth() - textGap - seriesWidth,
                        valueLabelRect.getHeight());
                IFGlyphUtils.drawStrings(g2d, paint, seriesName, textAttr, seriesLabelRect);
            } else {
                double seriesLength = dot3Length;
                String tmp = "";
                for (int k = 0; k < seriesName.length(); k++) {
                    double testLength = IFGlyphUtils.calculateTextDimensionWithNoRotation(
                            tmp + seriesName.charAt(k),
                            textAttr
                    ).getWidth() + dot3Length;
                    if (testLength > valueLabelRect.getX() - seriesLabelRect.getX()) {
                        break;
                    } else {
                        tmp += seriesName.charAt(k);
                        seriesLength = testLength;
                    }
                }
                // seriesLength keeps the width of the kept prefix plus the ellipsis. That width
                // becomes the title width, and the value rectangle starts right after it.
                tmp += "\u2026  ";
                seriesLabelRect.setRect(seriesLabelRect.getX(), seriesLabelRect.getY(),
                        seriesLength, seriesLabelRect.getHeight());
                valueLabelRect
                        .setRect(seriesLabelRect.getX() + seriesLength, valueLabelRect.getY(),
                                backgroundBound.getWidth() - textGap - seriesLength,
                                valueLabelRect.getHeight());
                IFGlyphUtils.drawStrings(g2d, paint, tmp, textAttr, seriesLabelRect);
            }
        } else {
            IFGlyphUtils.drawStrings(g2d, paint, seriesName, textAttr, seriesLabelRect);
        }

    }

    /**
     * Draws nothing in this class; drawChooseTips calls it once for each row and once for the
     * category line.
     */
    protected void drawDataTipBackground(Canvas g2d, Paint paint, int boundX,
                                         int backgroundWidth, IFChartRect backgroundRect) {
    }


    public IFMapAreaValue getAreaValue() {
        return areaValue;
    }

    /**
     * 判断地图中该数据点是否有超链
     */
    public boolean hasHyperlink() {
        // True when the hyperlink JSON array holds at least one entry whose type is not a
        // related-module type. Empty text, arrays of only related-module entries, and text that
        // fails to parse as a JSON array give false; a parse failure is also logged.
        if (IFStringUtils.isNotEmpty(hyperlink)) {
            try {
                JSONArray arrays = new JSONArray(this.hyperlink);
                int size = arrays.length();

                for (int i = 0; i < size; i++) {
                    JSONObject jso = arrays.optJSONObject(i);
                    String type = jso.optString("type");
                    if (!IFHyperlinkFactory.isRelatedModule(type)) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                IFLogger.error("Error in new JSONArray hasHyperlink");
            }
        }
        return false;
    }

}
