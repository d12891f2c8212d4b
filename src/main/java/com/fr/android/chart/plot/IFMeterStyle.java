/*
 * Holds the display settings for one meter, with defaults of a 0 to 100 range, tick size 10 and a
 * 270 degree dial. The JSON constructor sets every field from the object, and the setters let a
 * meter replace the range, tick size, dial angle and interval list after parsing. The numeric
 * getters return plain doubles and read a null Number as 0.
 */
package com.fr.android.chart.plot;

import com.fr.android.chart.IFChartAttrContents;
import com.fr.android.chart.IFChartTextAttr;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;

/**
 * 仪表盘的样式: 刻度范围(designType为0时自动), 刻度间隔, 数量级, 表盘角度, 分区, 各处文字和单位.
 * JSON: "designType", "startValue", "endValue", "tickSize", "order", "maxArrowAngle", "units",
 * "unitFormat"(Base64, 同坐标轴格式), "isShowCategoryTitle", "isTickLabelsVisible", "titleTextAttr",
 * "valueTextAttr", "unitTextAttr", "intervalList"(见IFMeterInterval)
 */
public class IFMeterStyle {
    private static final int DEFAULT_ANGLE = 270;
    private static final double DEFAULT_END = 100;
    private static final double DEFAULT_TICK = 10;

    private int designType = 0;
    private Number startValue = new BigDecimal(0);
    private Number endValue = new BigDecimal(DEFAULT_END);
    private Number tickSize = new BigDecimal(DEFAULT_TICK);
    private int order = 0;
    private int maxArrowAngle = DEFAULT_ANGLE;
    private int meterAngle = DEFAULT_ANGLE;
    private String units = "";
    private Format unitFormat;
    private boolean isShowCategoryTitle = true;
    private boolean isTickLabelsVisible = true;
    private IFChartTextAttr titleTextAttr = new IFChartTextAttr();
    private IFChartTextAttr valueTextAttr = new IFChartTextAttr();
    private IFChartTextAttr unitTextAttr = new IFChartTextAttr();
    private List<IFMeterInterval> intervalList = new ArrayList<IFMeterInterval>();

    /**
     * Keeps all field defaults, including an empty interval list and default text attributes.
     */
    public IFMeterStyle() {
    }

    public IFMeterStyle(JSONObject options) {
        if (options == null) {
            // A null object keeps the same defaults as the no-argument constructor.
            return;
        }
        // A missing designType reads as 0, the automatic range mode.
        designType = options.optInt("designType");
        // Missing start, end and tick keys fall back to 0, 100 and 10; each double is wrapped
        // exactly in a BigDecimal.
        startValue = new BigDecimal(options.optDouble("startValue", 0));
        endValue = new BigDecimal(options.optDouble("endValue", DEFAULT_END));
        tickSize = new BigDecimal(options.optDouble("tickSize", DEFAULT_TICK));
        order = options.optInt("order");
        maxArrowAngle = options.optInt("maxArrowAngle", DEFAULT_ANGLE);
        // The dial angle starts equal to the arrow's maximum angle and only differs from it after
        // setMeterAngle.
        meterAngle = maxArrowAngle;
        units = options.optString("units");
        unitFormat = IFChartAttrContents.decodeFormat(options.optString("unitFormat"));
        isShowCategoryTitle = options.optBoolean("isShowCategoryTitle", true);
        isTickLabelsVisible = options.optBoolean("isTickLabelsVisible", true);
        // A missing text attribute object yields a default IFChartTextAttr rather than null, so
        // the three text getters never return null.
        titleTextAttr = createTextAttr(options.optJSONObject("titleTextAttr"));
        valueTextAttr = createTextAttr(options.optJSONObject("valueTextAttr"));
        unitTextAttr = createTextAttr(options.optJSONObject("unitTextAttr"));
        JSONArray list = options.optJSONArray("intervalList");
        // Only object entries become intervals and others are skipped, so the list may be shorter
        // than the array.
        for (int i = 0, len = list == null ? 0 : list.length(); i < len; i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null) {
                intervalList.add(new IFMeterInterval(item));
            }
        }
    }

    private static IFChartTextAttr createTextAttr(JSONObject jo) {
        return jo == null ? new IFChartTextAttr() : new IFChartTextAttr(jo);
    }

    public int getDesignType() {
        return designType;
    }

    public void setStartValue(Number startValue) {
        this.startValue = startValue;
    }

    public double getStartValueResult() {
        // A null start, set through setStartValue, reads as 0; the end and tick getters below
        // follow the same rule.
        return startValue == null ? 0 : startValue.doubleValue();
    }

    public void setEndValue(Number endValue) {
        this.endValue = endValue;
    }

    public double getEndValueFormula() {
        return endValue == null ? 0 : endValue.doubleValue();
    }

    public void setTickSize(Number tickSize) {
        this.tickSize = tickSize;
    }

    public double getTickSizeFormula() {
        return tickSize == null ? 0 : tickSize.doubleValue();
    }

    /**
     * 数量级: 值按10的order次方为单位显示
     */
    public int getOrder() {
        return order;
    }

    public int getMaxArrowAngle() {
        return maxArrowAngle;
    }

    public int getMeterAngle() {
        return meterAngle;
    }

    /**
     * Changes only the dial angle; maxArrowAngle keeps its parsed value.
     */
    public void setMeterAngle(int meterAngle) {
        this.meterAngle = meterAngle;
    }

    public String getUnits() {
        return units;
    }

    public Format getUnitFormat() {
        return unitFormat;
    }

    public boolean isShowCategoryTitle() {
        return isShowCategoryTitle;
    }

    public boolean isTickLabelsVisible() {
        return isTickLabelsVisible;
    }

    public IFChartTextAttr getTitleTextAttr() {
        return titleTextAttr;
    }

    public IFChartTextAttr getValueTextAttr() {
        return valueTextAttr;
    }

    public IFChartTextAttr getUnitTextAttr() {
        return unitTextAttr;
    }

    /**
     * Intervals keep insertion order; clearAllInterval followed by addInterval lets a caller
     * rebuild the bands.
     */
    public void addInterval(IFMeterInterval interval) {
        intervalList.add(interval);
    }

    public void clearAllInterval() {
        intervalList.clear();
    }

    public int getIntervalCount() {
        return intervalList.size();
    }

    public IFMeterInterval getInterval(int index) {
        // Throws IndexOutOfBoundsException outside 0 to getIntervalCount()-1.
        return intervalList.get(index);
    }
}
