/*
 * Parses one widget's JSON configuration into dimension and target groups, bindings to other
 * widgets and a mobile chart type, then rebuilds a config object from that state in toJSONObject.
 * The constructor runs parseJSON, which fills the dimension and target views in parseTarget, reads
 * dimensions, bindings and self-drill data in parseConfig, and only then maps the widget type in
 * initMobileType, because the axis-chart mapping reads the parsed targets. Once every model
 * exists, initSubWidget must run on each model with the full list, since it adds the model to its
 * parents' subWidgets lists. When a chart point is tapped, doLinkage4Chart turns the point into
 * dimension/value pairs through itemWithDataPoint and passes them to linkSubWidgetsByName. That
 * method writes drillValueArray into each matching child, and the child's next rebuilt config
 * carries those values as drill_target.
 */
package com.fr.android.bi.model;

import android.graphics.Rect;
import android.widget.Button;
import android.widget.ProgressBar;

import com.fr.android.bi.utils.FineBIDefines;
import com.fr.android.bi.utils.JSONUtils;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFBIWidgetDataModel {
    private static final int TARGET_TYPE_NUMBER = 0;
    private static final int TARGET_TYPE_CALCULATE = 2;

    private String name;
    /**
     * Raw widget type from view.type, 0 when absent; it decides isChart, the mobileType mapping
     * and the type placed in the rebuilt view.
     */
    private int type;
    /**
     * Set by initMobileType from type, and for axis charts from the targets; -1 when no mapping
     * applies.
     */
    protected int mobileType;
    /**
     * Set when the widget or its left-axis targets use an accumulated bar style; it changes the
     * view type sent and the style_of_chart written for bar targets.
     */
    private boolean accelerate;
    private boolean initialized;
    private List<BIStatisticsTarget> targets;
    private boolean groupExpandAll;

    /**
     * Set by reset when a parent pushes new drill values into this model.
     */
    private boolean needsRefresh;
    private String nameOfMap;

    private JSONObject data;
    private JSONArray dimensions;


    /**
     * While true, the next toJSONObject call rebuilds config; each rebuild clears it, and
     * refreshConfig sets it again.
     */
    private boolean isNeedsRefreshConfig = true;


    private JSONObject style;
    private boolean complexTable;
    private boolean showDataPointLabel;

    /**
     * Each entry holds widget_name and target_name, the parent widget and the target whose clicks
     * drive this model.
     */
    private JSONArray bindInfoArray;
    /**
     * Each entry holds a target name under "name" and a "value" array of parent entries that each
     * carry widget_name and target_name.
     */
    private JSONArray bindCalculateInfoArray;
    /**
     * Written by the parent model's linkSubWidgetsByName and sent as drill_target in the rebuilt
     * config.
     */
    private JSONArray drillValueArray;//从上一个widget中传过来的中间值封装
    /**
     * Built as Rect(x, y, w, h), so right and bottom hold the width and height rather than edge
     * coordinates.
     */
    private Rect widgetBounds;
    private List expanderX;
    private List expanderY;
    private JSONObject targetSort;

    protected JSONArray xTargetsView;
    private JSONArray yTargetsView;
    /**
     * Stays null unless groups_of_targets has a third group.
     */
    private JSONArray zTargetsView;
    private Map<String, String> mapsFrom = new HashMap<String, String>();

    private transient JSONArray tmpDigDimensionArray;
    private transient JSONArray tmpDigObjectArray;

    /**
     * Cached result of toJSONObject, returned unchanged until a rebuild is requested.
     */
    private JSONObject config;
    /**
     * The object last passed to parseJSON; toJSONObject copies it as the base of every rebuilt
     * config, and style points into its view.
     */
    private JSONObject options;
    /**
     * parseConfig trims this to the first key only, so later code can take keys().next() as the
     * one self-drill entry.
     */
    private JSONObject selfDrillInfo;//存放自下钻信息

    protected JSONArray yDimensionsView;
    protected JSONArray xDimensionsView;
    /**
     * Filled by other models' initSubWidget calls and replaced by an empty list on every
     * parseJSON.
     */
    protected List<IFBIWidgetDataModel> subWidgets;

    private Button levelUpButton;
    private ProgressBar bar;
    private BIStatisticsWidgetClient client;
    private BIStatisticsWidgetDelegate widgetDelegate;

    /**
     * json must contain "view" and "bounds" objects, because parseJSON reads both without null
     * checks.
     */
    public IFBIWidgetDataModel(JSONObject json) {
        parseJSON(json);
    }

    /**
     * Every type except the two table types counts as a chart, including types that map to
     * mobileType -1.
     */
    public boolean isChart() {
        return type != FineBIDefines.WIDGET_TYPE_TABLE_VIEW && type != FineBIDefines.WIDGET_TYPE_DETAIL_TABLE_VIEW;
    }

    public JSONObject toJSONObject() {
        // The first call always builds; later calls rebuild only after refreshConfig(true). If
        // drill values were pushed by linkSubWidgetsByName without a refresh, the cached config
        // still lacks them.
        if (config == null || isNeedsRefreshConfig) {
            isNeedsRefreshConfig = false;
            config = new JSONObject();
            JSONObject bounds = new JSONObject();

            try {
                // Starts from the widget's own config, so what the model does not rebuild (a
                // text's content, an image's src, a web widget's url) reaches the widget.
                config = new JSONObject(options.toString());
                // Reverses parseJSON: right and bottom hold w and h, so bounds
                // {x:10,y:20,w:300,h:200} round-trip unchanged.
                bounds.put("x", widgetBounds.left);
                bounds.put("y", widgetBounds.top);
                bounds.put("w", widgetBounds.right);
                bounds.put("h", widgetBounds.bottom);

                // Runs after the options copy, so bounds, name, isMobile, page and any bindings
                // overwrite whatever options held under those keys.
                initConfigJSON(config, bounds);

                // Expander is always sent with empty x and y arrays, whatever options contained.
                JSONObject expander = new JSONObject();
                expander.put("x", new JSONArray());
                expander.put("y", new JSONArray());
                config.put("expander", expander);

                // The view is rebuilt from the parsed fields rather than copied, so keys of the
                // original view not listed here are dropped.
                JSONObject view = new JSONObject();
                // When type equals TARGET_TYPE_CALCULATE and accelerate is set, 3 is sent instead
                // of type.
                view.put("type", (type == TARGET_TYPE_CALCULATE && accelerate) ? 3 : type);
                JSONArray dimArray = new JSONArray();
                // Group order is x then y, matching the indexes parseJSON read
                // groups_of_dimensions from.
                dimArray.put(xDimensionsView);
                dimArray.put(yDimensionsView);
                view.put("groups_of_dimensions", dimArray);
                JSONArray targetsArray = new JSONArray();
                targetsArray.put(xTargetsView);
                targetsArray.put(yTargetsView);
                // zTargetsView is only set when groups_of_targets has a third group, so that group
                // may be left out.
                if (zTargetsView != null) {
                    targetsArray.put(zTargetsView);
                }
                view.put("groups_of_targets", targetsArray);
                view.put("style", getStyleAfterSet());

                // name_of_map is sent only for map widgets, even though parseJSON reads it for
                // every widget.
                if (mobileType == FineBIDefines.MOBILE_TYPE_MAP) {
                    view.put("name_of_map", nameOfMap);
                }
                config.put("view", view);

                if (targetSort != null) {
                    config.put("targetSort", targetSort);
                }

                // Targets go through parseTargetsToServer, which for bar charts also edits each
                // target's config object in place.
                config.put("targets", parseTargetsToServer());
                // Sends the merged list from parseConfig: xDimensions, then yDimensions, then
                // dimensions.
                config.put("dimensions", dimensions);

                // Only charts get their type overwritten; table configs keep whatever type the
                // options copy carried.
                if (isChart()) {
                    config.put("type", "chartwidget4bi");
                }

                config.put("widgetName", name);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }
        return config;
    }

    /**
     * Each optional binding is written only when its field is non-null. Otherwise the key stays as
     * the copied options had it; for example, a raw bind_target object is left unconverted.
     */
    private void initConfigJSON(JSONObject config, JSONObject bounds) {
        try {
            config.put("bounds", bounds);
            config.put("name", name);
            config.put("isMobile", true);
            if (bindInfoArray != null) {
                config.put("bind_target", bindInfoArray);
            }
            if (bindCalculateInfoArray != null) {
                config.put("bind_cal_target", bindCalculateInfoArray);
            }
            if (drillValueArray != null) {
                config.put("drill_target", drillValueArray);
            }
            if (selfDrillInfo != null) {
                config.put("self_drill", selfDrillInfo);
            }
            config.put("page", -1);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
    }

    public void parseJSON(JSONObject conf) {
        // Everything below is rebuilt from conf, but accelerate and zTargetsView keep any value
        // from an earlier parse when conf does not set them again.
        initialized = false;
        options = conf;
        name = conf.optString("name", "");
        final JSONObject view = conf.optJSONObject("view");
        type = view.optInt("type");
        nameOfMap = view.optString("name_of_map");
        JSONObject bounds = conf.optJSONObject("bounds");
        // Width and height go into the right and bottom slots; toJSONObject reads them back from
        // there.
        widgetBounds = new Rect(bounds.optInt("x"), bounds.optInt("y"), bounds.optInt("w"), bounds.optInt("h"));
        // style belongs to conf, so getStyleAfterSet's edits to a chart style also show up in
        // options.
        style = view.optJSONObject("style");
        if (style != null) {
            complexTable = (style.optInt("tableStyle") == 3);
            showDataPointLabel = style.optBoolean("showDataPointLabel");
        }
        groupExpandAll = true;
        targetSort = conf.optJSONObject("targetSort");
        // A fresh list drops children registered by earlier initSubWidget calls, so those calls
        // must be repeated after a re-parse.
        subWidgets = new ArrayList<IFBIWidgetDataModel>();


        expanderX = new ArrayList();
        expanderY = new ArrayList();

        xDimensionsView = new JSONArray();
        yDimensionsView = new JSONArray();

        xTargetsView = new JSONArray();
        yTargetsView = new JSONArray();

        // Groups missing from view leave the matching view array empty, because both arrays were
        // created just above.
        JSONArray viewOfDimensions = view.optJSONArray("groups_of_dimensions");
        if (viewOfDimensions != null) {
            if (viewOfDimensions.length() >= 1) {
                final JSONArray items = viewOfDimensions.optJSONArray(0);
                JSONUtils.jsonArrayConcat(xDimensionsView, items);
            }
            if (viewOfDimensions.length() >= 2) {
                final JSONArray items = viewOfDimensions.optJSONArray(1);
                JSONUtils.jsonArrayConcat(yDimensionsView, items);
            }
        }
        // parseTarget must run before initMobileType: the axis-chart mapping reads yTargetsView,
        // xTargetsView and targets.
        parseTarget(view, conf);
        parseConfig(conf);
        initMobileType();
    }

    private void parseTarget(final JSONObject view, final JSONObject conf) {
        JSONArray viewOfTargets = view.optJSONArray("groups_of_targets");
        if (viewOfTargets != null) {
            if (viewOfTargets.length() >= 1) {
                final JSONArray items = viewOfTargets.optJSONArray(0);
                JSONUtils.jsonArrayConcat(xTargetsView, items);
            }
            if (viewOfTargets.length() >= 2) {
                final JSONArray items = viewOfTargets.optJSONArray(1);
                JSONUtils.jsonArrayConcat(yTargetsView, items);
            }

            // Only a third group creates zTargetsView; toJSONObject and getDimensionsAndTargets
            // rely on null meaning no third group.
            if (viewOfTargets.length() >= 3) {
                final JSONArray items = viewOfTargets.optJSONArray(2);
                zTargetsView = new JSONArray();
                JSONUtils.jsonArrayConcat(zTargetsView, items);
            }
        }

        // Targets are collected in order lTargets, rTargets, targets; getTargetByName returns the
        // first name match, so an earlier list wins on duplicates.
        List<JSONObject> tmpTargetsConfigArray = new ArrayList<JSONObject>();

        JSONArray lTargets = conf.optJSONArray("lTargets");
        if (lTargets != null) {
            for (int i = 0; i < lTargets.length(); i++) {
                // optJSONObject yields null for entries that are not objects, and those nulls are
                // passed to initWithDictionary as they are.
                tmpTargetsConfigArray.add(lTargets.optJSONObject(i));
            }
        }
        JSONArray rTargets = conf.optJSONArray("rTargets");
        if (rTargets != null) {
            for (int i = 0; i < rTargets.length(); i++) {
                tmpTargetsConfigArray.add(rTargets.optJSONObject(i));
            }
        }

        JSONArray allTargets = conf.optJSONArray("targets");
        if (allTargets != null) {
            for (int i = 0; i < allTargets.length(); i++) {
                tmpTargetsConfigArray.add(allTargets.optJSONObject(i));
            }
        }

        targets = new ArrayList<BIStatisticsTarget>();
        for (JSONObject targetConf : tmpTargetsConfigArray) {
            targets.add(BIStatisticsTarget.initWithDictionary(targetConf));
        }
    }

    private void parseConfig(JSONObject conf) {
        dimensions = new JSONArray();
        // Dimensions are appended in order xDimensions, yDimensions, dimensions, with no removal
        // of repeats.
        JSONArray xDimenionsClicked = conf.optJSONArray("xDimensions");
        if (xDimenionsClicked != null) {
            JSONUtils.jsonArrayConcat(dimensions, xDimenionsClicked);
        }
        JSONArray yDimensionsClicked = conf.optJSONArray("yDimensions");
        if (yDimensionsClicked != null) {
            JSONUtils.jsonArrayConcat(dimensions, yDimensionsClicked);
        }
        JSONArray allDimensions = conf.optJSONArray("dimensions");
        if (allDimensions != null) {
            JSONUtils.jsonArrayConcat(dimensions, allDimensions);
        }


        // A single bind_target object is turned into a one-entry array whose keys are renamed to
        // the widget_name/target_name form that matchedWidgetLink reads.
        Object bindedInfor = conf.opt("bind_target");
        if (bindedInfor != null && bindedInfor instanceof JSONObject) {
            bindInfoArray = new JSONArray();
            JSONObject item = new JSONObject();
            try {
                item.putOpt("widget_name", ((JSONObject) bindedInfor).optString("name_of_widget"));
                item.putOpt("target_name", ((JSONObject) bindedInfor).optString("name_of_target"));
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
            bindInfoArray.put(item);
        } else if (bindedInfor != null && bindedInfor instanceof JSONArray) {
            bindInfoArray = (JSONArray) bindedInfor;
        }

        bindCalculateInfoArray = conf.optJSONArray("bind_cal_target");
        drillValueArray = conf.optJSONArray("drill_target");

        selfDrillInfo = conf.optJSONObject("self_drill");
        // Keeps only the first key the iterator returns. An empty self_drill object still becomes
        // a non-null, empty selfDrillInfo, which linkSubWidgetsByName tests with keys().hasNext().
        if (selfDrillInfo != null) {
            Iterator<String> it = selfDrillInfo.keys();
            JSONObject jo = new JSONObject();
            //只处理第一条自下钻数据
            if (it.hasNext()) {
                String key = it.next();
                try {
                    jo.putOpt(key, selfDrillInfo.opt(key));
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            }
            selfDrillInfo = jo;
        }
    }

    // 将控件类型映射为移动端控件类型
    private void initMobileType() {
        // Maps the widget type to a mobile chart type. Axis charts are resolved from their targets
        // in getMobileAxesChartType, and any type not listed gets -1.
        switch (type) {
            case FineBIDefines.WIDGET_TYPE_TABLE_VIEW:
                mobileType = FineBIDefines.MOBILE_TYPE_TABLE;
                break;
            case FineBIDefines.WIDGET_TYPE_CHART_TIAO:
                mobileType = FineBIDefines.MOBILE_TYPE_TIAO;
                break;
            // The accumulated bar variant shares the plain bar's mobile type and differs only by
            // accelerate.
            case FineBIDefines.WIDGET_TYPE_CHART_TIAO_ACCUMULATED:
                mobileType = FineBIDefines.MOBILE_TYPE_TIAO;
                accelerate = true;
                break;
            case FineBIDefines.WIDGET_TYPE_CHART_PIE:
                mobileType = FineBIDefines.MOBILE_TYPE_PIE;
                break;
            case FineBIDefines.WIDGET_TYPE_CHART_DASHBOARD:
                mobileType = FineBIDefines.MOBILE_TYPE_DASHBOARD;
                break;
            case FineBIDefines.WIDGET_TYPE_CHART_AXIS:
                mobileType = getMobileAxesChartType(); //根据目标的图表类型来决定
                break;
            case FineBIDefines.WIDGET_TYPE_CHART_MAP:
                mobileType = FineBIDefines.MOBILE_TYPE_MAP;
                break;
            case FineBIDefines.WIDGET_TYPE_CHART_DONUT:
                mobileType = FineBIDefines.MOBILE_TYPE_DONUT;
                break;
            case FineBIDefines.WIDGET_TYPE_CHART_BUBBLE:
                mobileType = FineBIDefines.MOBILE_TYPE_BUBBLE;
                break;
            case FineBIDefines.WIDGET_TYPE_CHART_XY_SCATTER:
                mobileType = FineBIDefines.MOBILE_TYPE_XY_SCATTER;
                break;
            case FineBIDefines.WIDGET_TYPE_CHART_RADAR:
                mobileType = FineBIDefines.MOBILE_TYPE_RADAR;
                break;
            default:
                mobileType = -1;
                break;
        }


    }

    /**
     * 储存子控件
     */
    public void initSubWidget(List<IFBIWidgetDataModel> widgets) {
        // this is registered as a child of each listed parent, taking only the first model in
        // widgets whose name matches. widgets must hold models already parsed, since each parent's
        // subWidgets list is written directly.
        if (bindInfoArray != null) {
            for (int i = 0; i < bindInfoArray.length(); i++) {
                JSONObject info = bindInfoArray.optJSONObject(i);
                if (info != null) {
                    String parentWidgetName = info.optString("widget_name");
                    if (parentWidgetName != null) {
                        for (IFBIWidgetDataModel parentModel : widgets) {
                            if (IFComparatorUtils.equals(parentModel.name, parentWidgetName)) {
                                parentModel.subWidgets.add(this);
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Calculated bindings also make this a child. A model bound to the same parent through
        // several entries is added once per entry.
        if (bindCalculateInfoArray != null) {
            for (int i = 0; i < bindCalculateInfoArray.length(); i++) {
                JSONObject info = bindCalculateInfoArray.optJSONObject(i);
                if (info != null) {
                    JSONArray value = info.optJSONArray("value");
                    if (value != null) {
                        for (int j = 0; j < value.length(); j++) {
                            String parentWidgetName = value.optJSONObject(j).optString("widget_name");
                            if (parentWidgetName != null) {
                                for (IFBIWidgetDataModel parentModel : widgets) {
                                    if (IFComparatorUtils.equals(parentModel.name, parentWidgetName)) {
                                        parentModel.subWidgets.add(this);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 返回给后台的targets
     */
    private JSONArray parseTargetsToServer() {
        JSONArray targets2Parse = new JSONArray();
        // The array holds each target's config object itself, so the puts below change those
        // objects, not copies.
        for (BIStatisticsTarget target : targets) {
            targets2Parse.put(target.config);
        }

        JSONArray result = null;
        // Combo targets are passed through in their original order without changes.
        if (mobileType == FineBIDefines.MOBILE_TYPE_COMBO) {//多个点图的组合
            result = new JSONArray();
            for (int i = 0; i < targets2Parse.length(); i++) {
                JSONObject target = targets2Parse.optJSONObject(i);
                result.put(target);
            }
        } else if (mobileType == FineBIDefines.MOBILE_TYPE_BAR) {//独立的一个点图
            result = new JSONArray();
            for (int i = 0; i < targets2Parse.length(); i++) {
                JSONObject target = targets2Parse.optJSONObject(i);
                try {
                    // For a single bar chart every target gets style_of_chart 1 when accelerate is
                    // set and 0 otherwise.
                    target.put("style_of_chart", accelerate ? 1 : 0);
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
                result.put(target);
            }
        } else {
            // Other types return the same array built above.
            result = targets2Parse;
        }
        return result;
    }

    private JSONObject getStyleAfterSet() {
        JSONObject styleJSON;

        // A chart reuses the parsed style object, so the four keys below are written into it, and
        // through it into options. Tables start from an empty style.
        if (isChart() && style != null) {
            styleJSON = style;
        } else {
            styleJSON = new JSONObject();
        }

        // These four keys overwrite any matching values taken from the parsed style.
        try {
            styleJSON.put("isMobile", true);
            styleJSON.put("expand", true);
            styleJSON.put("freeze", false);
            styleJSON.put("realdata", 0);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }

        return styleJSON;
    }

    private int getMobileAxesChartType() {
        int mobileType = -1;
        if (type == FineBIDefines.WIDGET_TYPE_CHART_AXIS) {
            // Any right-axis target makes the widget a combo, whatever styles the left-axis
            // targets use.
            if (yTargetsView.length() > 0) {//有右轴指标
                mobileType = FineBIDefines.MOBILE_TYPE_COMBO;
            } else {
                //需要根据所有目标所配置的图表类型来找图表形态
                List<Integer> chartMapStyleArray = new ArrayList<Integer>();
                for (int i = 0; i < xTargetsView.length(); i++) {
                    // Each left-axis target name must match a parsed target, because
                    // getTargetByName returns null otherwise. A missing style_of_chart reads as 0.
                    chartMapStyleArray.add(getTargetByName(xTargetsView.optString(i)).optInt("style_of_chart"));
                }

                // value -1 marks the first style not yet seen. For styles [1, 1, 2], value becomes
                // 1, the third differs, and the result is a combo. An empty list leaves value at
                // -1 and falls to the default, giving -1.
                int value = -1;
                boolean isSameStyle = true;//是否左轴目标的图表类型一致
                for (Integer item : chartMapStyleArray) {
                    if (value == -1) {
                        value = item;
                    } else if (item != value) {
                        isSameStyle = false;
                        break;
                    }
                }

                if (!isSameStyle) {
                    mobileType = FineBIDefines.MOBILE_TYPE_COMBO;
                } else {
                    switch (value) {
                        case FineBIDefines.CHART_STYLE_BAR:
                        case FineBIDefines.CHART_STYLE_BAR_ACCUMULATED:
                            // Both bar styles give a bar chart; only the accumulated one also sets
                            // accelerate.
                            if (value == FineBIDefines.CHART_STYLE_BAR_ACCUMULATED) {
                                accelerate = true;
                            }
                            mobileType = FineBIDefines.MOBILE_TYPE_BAR;
                            break;
                        case FineBIDefines.CHART_STYLE_LINE:
                            mobileType = FineBIDefines.MOBILE_TYPE_LINE;
                            break;
                        case FineBIDefines.CHART_STYLE_AREA:
                            mobileType = FineBIDefines.MOBILE_TYPE_AREA;
                            break;
                        default:
                            mobileType = -1;
                            break;
                    }
                }
            }
        }

        return mobileType;
    }


    /**
     * 获得name所对应的target
     */
    private JSONObject getTargetByName(String name) {
        // Searches in the order parseTarget built, returning the first target whose name equals
        // name, or null when none does.
        JSONObject result = null;
        for (BIStatisticsTarget target : targets) {
            if (IFComparatorUtils.equals(target.name, name)) {
                result = target.config;
                break;
            }
        }
        return result;
    }


    public List<IFBIWidgetDataModel> getSubWidgets() {
        return subWidgets;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }


    public String getWidgetName() {
        return name;
    }

    /**
     * Returns the children bound to this widget and targetName, after loading drill values into
     * them, or null when none match.
     */
    public List<IFBIWidgetDataModel> linkSubWidgetsByName(String targetName, JSONArray value) {
        List<IFBIWidgetDataModel> result = new ArrayList<IFBIWidgetDataModel>();
        for (IFBIWidgetDataModel widgetDataModel : subWidgets) {
            if (widgetDataModel.matchedWidgetLink(name, targetName)) {
                result.add(widgetDataModel);
            }
        }

        if (result.isEmpty()) {
            result = null;
        } else {
            try {
                JSONArray mutableValue = new JSONArray();
                // Every item under the single self-drill key becomes one entry ahead of the
                // clicked value. Two items give three entries, with the clicked value last at
                // index 2.
                if (selfDrillInfo != null && selfDrillInfo.keys().hasNext()) {
                    String key = selfDrillInfo.keys().next().toString();
                    JSONArray selfDrillArray = selfDrillInfo.optJSONArray(key);
                    for (int i = 0; i < selfDrillArray.length(); i++) {
                        JSONObject selfDrillItem = selfDrillArray.optJSONObject(i);
                        JSONArray selfDrillWidgetValueArray = selfDrillItem.optJSONArray("widget_value");
                        JSONObject item = new JSONObject();
                        item.put("widget_name", name);
                        item.put("target_name", targetName);
                        item.put("widget_value", selfDrillWidgetValueArray);
                        mutableValue.put(item);
                    }
                }

                // The clicked value always goes last; the calculated-link branch below relies on
                // that position.
                JSONObject item = new JSONObject();
                item.put("widget_name", name);
                item.put("target_name", targetName);
                item.put("widget_value", value);
                mutableValue.put(item);

                for (IFBIWidgetDataModel widget : result) {
                    // Marks the child for refresh before its drill values are replaced.
                    widget.reset();
                    JSONObject calculateLinkItem = widget.matchedCalculateLink(name, targetName);
                    if (calculateLinkItem != null) {
                        // The round trip through toString makes a deep copy, so marking the last
                        // entry for this child does not change the array shared with other
                        // children.
                        JSONArray clonesArray = new JSONArray(mutableValue.toString());
                        // mutableValue always has at least the clicked entry, so the last index is
                        // never below 0.
                        JSONObject lastDic = clonesArray.optJSONObject(mutableValue.length() - 1);
                        lastDic.put("is_cal_target", true);
                        lastDic.put("target_name", calculateLinkItem.optString("target_name"));
                        lastDic.put("cur_target_name", targetName);
                        widget.drillValueArray = clonesArray;
                    } else {
                        // Children bound without a calculated link all receive the same array
                        // instance.
                        widget.drillValueArray = mutableValue;
                    }
                }
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }

        return result;
    }

    /**
     * Returns the first value entry whose widget_name is widgetName, inside a calculated binding
     * whose name is targetName; linkSubWidgetsByName copies its target_name into the last drill
     * entry.
     */
    private JSONObject matchedCalculateLink(String widgetName, String targetName) {
        if (bindCalculateInfoArray == null) {
            return null;
        }

        for (int i = 0; i < bindCalculateInfoArray.length(); i++) {
            JSONObject info = bindCalculateInfoArray.optJSONObject(i);
            String tar = info.optString("name");
            if (IFComparatorUtils.equals(targetName, tar)) {
                JSONArray value = info.optJSONArray("value");
                if (value != null) {
                    for (int j = 0; j < value.length(); j++) {
                        JSONObject object = value.optJSONObject(j);
                        String parentWidgetName = object.optString("widget_name");
                        if (IFComparatorUtils.equals(widgetName, parentWidgetName)) {
                            return object;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * True when a plain binding matches both names, or a calculated binding named targetName lists
     * widgetName among its parents. This is the same test initSubWidget's parents use to pick
     * which children to drive.
     */
    private boolean matchedWidgetLink(String widgetName, String targetName) {
        if (bindInfoArray != null) {
            for (int i = 0; i < bindInfoArray.length(); i++) {
                JSONObject info = bindInfoArray.optJSONObject(i);
                String bindWidgetName = info.optString("widget_name");
                String bindTargetName = info.optString("target_name");
                if (IFComparatorUtils.equals(widgetName, bindWidgetName) &&
                        IFComparatorUtils.equals(targetName, bindTargetName)) {
                    return true;
                }
            }
        }

        if (bindCalculateInfoArray != null) {
            for (int i = 0; i < bindCalculateInfoArray.length(); i++) {
                JSONObject info = bindCalculateInfoArray.optJSONObject(i);
                String tar = info.optString("name");
                if (IFComparatorUtils.equals(targetName, tar)) {
                    JSONArray value = info.optJSONArray("value");
                    if (value != null) {
                        for (int j = 0; j < value.length(); j++) {
                            JSONObject jo = value.optJSONObject(j);
                            String parentWidgetName = jo.optString("widget_name");
                            if (IFComparatorUtils.equals(widgetName, parentWidgetName)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * Only sets the flag; it does not clear drill values or request a config rebuild.
     */
    public void reset() {
        needsRefresh = true;
    }

    /**
     * Returns null when there are no children, no usable target name, or no drill values to send.
     */
    public List<IFBIWidgetDataModel> doLinkage4Chart(IFDataPoint dataPoint) {
        List<IFBIWidgetDataModel> list = null;
        if (!this.subWidgets.isEmpty()) {
            String targetName;
            // Pies, and donuts without an x dimension, take the target from the point's category
            // name.
            if (this.mobileType == FineBIDefines.MOBILE_TYPE_PIE ||
                    (this.mobileType == FineBIDefines.MOBILE_TYPE_DONUT && xDimensionsView.length() == 0)) {
                targetName = dataPoint.getCategoryName();
            } else if (this.mobileType == FineBIDefines.MOBILE_TYPE_MAP) {
                // A map with no x targets cannot name a target, so linkage stops here.
                if (xTargetsView.length() == 0) {
                    return list;
                }
                targetName = xTargetsView.optString(0);
            } else if (this.mobileType != FineBIDefines.MOBILE_TYPE_COMBO && yDimensionsView.length() > 0) {
                targetName = xTargetsView.optString(0);
            } else {
                targetName = dataPoint.getSeriesName();
            }

            JSONArray digValue = itemWithDataPoint(dataPoint);

            // Linkage happens only when itemWithDataPoint produced at least one pair.
            if (targetName != null && digValue.length() > 0) {
                list = linkSubWidgetsByName(targetName, digValue);
            }
        }
        return list;
    }

    /**
     * Builds one-key objects mapping a dimension name to the point's category or series value. For
     * a combo with x dimension city and y dimension year, a point in category A of series S1 gives
     * [{"city":"A"},{"year":"S1"}].
     */
    public JSONArray itemWithDataPoint(IFDataPoint point) {
        JSONArray array = new JSONArray();
        try {
            boolean noXDimension = dealDataPoint4JSON(array, point);
            //多维系列名联动
            if (yDimensionsView.length() > 0 && !noXDimension) {
                JSONObject jo = new JSONObject();
                jo.put(yDimensionsView.optString(0), point.getSeriesName());
                array.put(jo);
            }
        } catch (JSONException e) {
            IFLogger.error("error in item DataPoint in ChartViewClient");
        } catch (Exception e) {
            IFLogger.error("error in item DataPoint in ChartViewClient");
        }
        return array;
    }

    private boolean dealDataPoint4JSON(JSONArray array, IFDataPoint point) throws JSONException {
        boolean noXDimension = false;
        // Combos key the first x dimension with the category name.
        if (mobileType == FineBIDefines.MOBILE_TYPE_COMBO) {
            if (xDimensionsView.length() > 0) {
                JSONObject jo = new JSONObject();
                jo.put(xDimensionsView.optString(0), point.getCategoryName());
                array.put(jo);
            } else {
                noXDimension = true;
            }
        } else if (mobileType == FineBIDefines.MOBILE_TYPE_PIE) {
            if (xDimensionsView.length() > 0) {
                JSONObject jo = new JSONObject();
                jo.put(xDimensionsView.optString(0), point.getSeriesName());
                array.put(jo);
            } else {
                noXDimension = true;
            }
        } else if (mobileType == FineBIDefines.MOBILE_TYPE_DONUT && xDimensionsView.length() == 0) {
            if (yDimensionsView.length() > 0) {
                JSONObject jo = new JSONObject();
                jo.put(yDimensionsView.optString(0), point.getCategoryName());
                array.put(jo);
            } else {
                noXDimension = true;
            }
        } else if (mobileType == FineBIDefines.MOBILE_TYPE_MAP) {
            JSONObject jo = new JSONObject();
            jo.put(xDimensionsView.optString(0), point.getCategoryName());
            array.put(jo);
        } else if (mobileType == FineBIDefines.MOBILE_TYPE_BUBBLE || mobileType == FineBIDefines.MOBILE_TYPE_XY_SCATTER) {
            if (xDimensionsView.length() > 0) {
                JSONObject jo = new JSONObject();
                jo.put(xDimensionsView.optString(0), point.getSeriesName());
                array.put(jo);
            }
        } else {
            noXDimension = pointWithJSON4Dimension(array, point);
        }
        return noXDimension;
    }

    /**
     * Return true 代表放弃使用再钻取字段
     */
    private boolean pointWithJSON4Dimension(JSONArray array, IFDataPoint point) throws JSONException {
        // With an x dimension, returns false after keying it with the category. Otherwise returns
        // true, keying the first y dimension with the category if there is one, so
        // itemWithDataPoint skips the series pair.
        boolean abandonCallback = false;
        if (xDimensionsView.length() > 0) {
            JSONObject jo = new JSONObject();
            jo.put(xDimensionsView.optString(0), point.getCategoryName());
            array.put(jo);
        } else {
            if (yDimensionsView.length() > 0) {
                JSONObject jo = new JSONObject();
                jo.put(yDimensionsView.optString(0), point.getCategoryName());
                array.put(jo);
            }
            abandonCallback = true;
        }
        return abandonCallback;
    }

    public JSONObject getDimensionsAndTargets() {
        JSONObject config = new JSONObject();
        JSONObject fieldInfo = new JSONObject();
        try {
            fieldInfo.put("xDimension", xDimensionsView);
            fieldInfo.put("yDimension", yDimensionsView);
            fieldInfo.put("xTargets", xTargetsView);
            fieldInfo.put("yTargets", yTargetsView);
            // With no third target group the value is null, and Android's org.json put then leaves
            // zTargets out.
            fieldInfo.put("zTargets", zTargetsView);
            config.put("fieldInfo", fieldInfo);
            config.put("type", type);
        }catch (JSONException e){
            IFLogger.error(e.getMessage());
        }
        return config;
    }

    /**
     * Holds what the parent's last linkSubWidgetsByName pushed, or the drill_target read at parse
     * time.
     */
    public JSONArray getDrillValue(){
        return drillValueArray;
    }

    /**
     * Passing false keeps toJSONObject returning the cached config even after fields change, as
     * long as one was built.
     */
    public void refreshConfig(boolean isRefresh){
        isNeedsRefreshConfig = isRefresh;
    }
}
