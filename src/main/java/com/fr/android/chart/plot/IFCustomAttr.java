/*
 * Attribute set for series in a custom chart. It adds a renderer code and a JSON condition, both
 * read from the same options as the inherited attributes. IFConditionCollection reads getCondition
 * to pair this attr with its condition in lookups. getStackedSeriesList applies the same matching
 * rule to a list of series. getAxisPosition reads whatever axis-position condition the attr holds.
 */
package com.fr.android.chart.plot;

import com.fr.android.chart.IFChartAttrAxisPosition;
import com.fr.android.chart.IFConditionAttr;
import com.fr.android.chart.base.IFChartAxisPosition;
import com.fr.android.chart.base.IFChartConstants;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义(组合)图的系列属性: 系列画成什么(renderer, IFChartConstants中BAR_RENDERER到BAR3D_STACK的值),
 * 在左轴还是右轴, 以及它对哪些系列起作用("condition", 见IFConditionCollection)
 */
public class IFCustomAttr extends IFConditionAttr {
    private int renderer = IFChartConstants.BAR_RENDERER;
    private JSONObject condition;

    public IFCustomAttr() {
        super();
    }

    public IFCustomAttr(JSONObject options) {
        super(options);
        if (options != null) {
            // Falls back to BAR_RENDERER when "renderer" is missing.
            this.renderer = options.optInt("renderer", IFChartConstants.BAR_RENDERER);
            // Null when "condition" is missing, and a null condition matches no series.
            this.condition = options.optJSONObject("condition");
        }
    }

    public int getRenderer() {
        return renderer;
    }

    public void setRenderer(int renderer) {
        this.renderer = renderer;
    }

    public JSONObject getCondition() {
        return condition;
    }

    /**
     * 系列所在的轴, 没有设置时在左轴
     */
    public IFChartAxisPosition getAxisPosition() {
        IFChartAttrAxisPosition attr = (IFChartAttrAxisPosition) isContains(new IFChartAttrAxisPosition());
        return attr == null ? IFChartAxisPosition.AXIS_LEFT : attr.getAxisPosition();
    }

    public boolean isStackedBarShape() {
        // Only BAR_STACK counts here; other renderer codes return false.
        return renderer == IFChartConstants.BAR_STACK;
    }

    /**
     * 本属性起作用的那些系列在列表中的序号
     */
    public Integer[] getStackedSeriesList(List<IFDataSeries> seriesArray) {
        List<Integer> result = new ArrayList<Integer>();
        for (int i = 0, len = seriesArray == null ? 0 : seriesArray.size(); i < len; i++) {
            IFDataSeries series = seriesArray.get(i);
            // Collects positions in seriesArray, not seriesIndex values.
            if (IFConditionCollection.matches(condition, series.getSeriesIndex(), series.getSeriesName())) {
                result.add(i);
            }
        }
        return result.toArray(new Integer[result.size()]);
    }

    /**
     * 复制类型设置(renderer、轴、条件), 改动复制的不影响原来的
     */
    public IFCustomAttr createTypeConditionAttr() {
        // The copy carries only the name, renderer, condition and axis position. The condition
        // field refers to the same JSONObject as this attr.
        IFCustomAttr attr = new IFCustomAttr();
        attr.setName(getName());
        attr.renderer = renderer;
        attr.condition = condition;
        IFChartAttrAxisPosition position = (IFChartAttrAxisPosition) isContains(new IFChartAttrAxisPosition());
        // Added only when this attr has one; without it the copy reports the left axis.
        if (position != null) {
            attr.addDataSeriesCondition(position);
        }
        return attr;
    }
}
