/*
 * Holds one BI statistics widget as a support Fragment, whose view is a BIStatisticsWidgetClient.
 * parseJSON reads the server configuration into dimension, target and view arrays and derives
 * mobileType. It then drops dimensions that the server reports as unrelated to the targets,
 * through a chain of asynchronous requests. When that chain ends, the widget is marked initialized
 * and, if a refresh is pending, the config built by toJSONObject is posted to fetch data, and the
 * reply is handed to client.loadData. initParentWidget wires linked widgets into each parent's
 * subWidgets, and linkSubWidgetsByName pushes clicked values into them. Self-drilling goes forward
 * through the context menu and back through the level-up button; both rewrite the dimension views
 * and selfDrillInfo, then reset and refresh.
 */
package com.fr.android.bi.model;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.bi.utils.FineBIDefines;
import com.fr.android.bi.utils.FineBIUtils;
import com.fr.android.bi.utils.JSONUtils;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hosting Activity must implement BIStatisticsWidgetDelegate, because onAttach casts it. The
 * fragment's view is a new BIStatisticsWidgetClient made in onCreateView, and most drawing goes
 * through that client.
 */
public class BIStatisticsWidget extends Fragment {

    private static final int TARGET_TYPE_NUMBER = 0;
    /**
     * Target config type whose targets removeInvalidDimensions leaves out of the dimension
     * relation checks.
     */
    private static final int TARGET_TYPE_CALCULATE = 2;

    /**
     * Read from the style's showDataPointLabel in parseJSON; stays false when the view has no
     * style.
     */
    public boolean showDataPointLabel;

    /**
     * Set false at the start of parseJSON and true only when the dimension-filtering chain reaches
     * its end. While it is false, fetchWidgetData only sets needsRefresh, so no data request is
     * sent before invalid dimensions have been removed.
     */
    protected boolean initialized;
    /**
     * Set true by reset and by a failed load, and cleared by a successful load. refresh and the
     * end of the filtering chain fetch data only while it is true.
     */
    public boolean needsRefresh;

    /**
     * Assigned from the host activity in onAttach; onCreateContextMenu calls it before filling the
     * drill menu.
     */
    public BIStatisticsWidgetDelegate widgetDelegate;

    /**
     * Raw widget type from view.type. getMobileType maps it to mobileType, and toJSONObject sends
     * it back, switched to the accumulated variant when accelerate is set.
     */
    public int type;
    public String name;

    /**
     * When true, refresh shows a not-supported message and never fetches data.
     */
    public boolean complexTable;

    /**
     * Built as new Rect(x, y, w, h), so right and bottom hold the raw w and h values rather than
     * computed edges; toJSONObject writes them back unchanged.
     */
    public Rect widgetBounds;

    /**
     * Widgets that bind to this one. It is filled by the other widgets' initParentWidget and
     * replaced with an empty list by parseJSON, so every widget must be parsed before any
     * initParentWidget call, or earlier links are lost.
     */
    public List<BIStatisticsWidget> subWidgets;
    /**
     * Maps a map name reached by a drill to the map name shown before it; selfDrillBack uses it to
     * restore nameOfMap when stepping back.
     */
    private Map<String, String> mapsFrom;

    /**
     * The fragment's view, replaced on every onCreateView. It is null before the first view is
     * created; refresh, loadingStart and loadingEnd use it without checking.
     */
    public BIStatisticsWidgetClient client;
    /**
     * Last reply of the mobile_widget_setting request, stored whether it holds data or an error.
     */
    private JSONObject data;

    /**
     * Set when the drill menu is built and cleared when an item is handled, so that only one
     * selection is processed per menu.
     */
    private boolean showContextMenu = false;
    /**
     * Drill path passed to dealWithHyperlinkLayerTo. The first key of its last object names the
     * dimension being drilled.
     */
    private transient JSONArray tmpDigObjectArray;
    /**
     * Candidate dimension names offered in the drill menu; each menu item's order is its index
     * here.
     */
    private transient JSONArray tmpDigDimensionArray;
    /**
     * Derived by getMobileType from type, and for axis charts from the targets' chart styles; -1
     * when type is not one of the mapped values.
     */
    public int mobileType;
    public String nameOfMap;
    /**
     * Set by getMobileType for accumulated types. toJSONObject and parseTargetsToServer turn it
     * back into the accumulated type and a style_of_chart of 1.
     */
    public boolean accelerate;

    public boolean groupExpandAll;
    /**
     * Filled with empty lists by parseJSON; toJSONObject always sends empty x and y expander
     * arrays instead of these lists.
     */
    public List expanderX;
    public List expanderY;

    /**
     * Built in parseTarget from lTargets, rTargets and targets, in that order; getAllElements,
     * getTargetByName and removeInvalidDimensions all walk this list.
     */
    public List<BIStatisticsTarget> targets;
    /**
     * Dimension configs from xDimensions, yDimensions and dimensions, concatenated. It is replaced
     * by the filtered array when the relation checks finish.
     */
    public JSONArray dimensions;

    /**
     * Names of the dimensions shown on each axis; position codes 0 and 1 in getSelectedElements.
     * Drills replace names here in place.
     */
    public JSONArray xDimensionsView;
    public JSONArray yDimensionsView;
    /**
     * Target names per group; position codes 2, 3 and 4 in getSelectedElements and
     * getTargetAtViewIndex. zTargetsView stays null unless a third group exists or
     * getSelectedElements(4) creates it.
     */
    public JSONArray xTargetsView;
    public JSONArray yTargetsView;
    public JSONArray zTargetsView;

    /**
     * Passed through from the config to toJSONObject unchanged, and sent only when present.
     */
    public JSONObject targetSort;

    /**
     * Direct links as objects with widget_name and target_name. A single bind_target object in the
     * config becomes a one-element array.
     */
    public JSONArray bindInfoArray;
    /**
     * Values pushed by a parent's linkSubWidgetsByName or read from drill_target. They are sent
     * with the config and shown in the filter info view.
     */
    public JSONArray drillValueArray;
    /**
     * Calculated links: each item has a name (the target) and a value array of parent entries
     * carrying widget_name and target_name.
     */
    public JSONArray bindCalculateInfoArray;
    /**
     * Self-drill state with at most one key, the root dimension, mapped to a stack of steps that
     * each hold target_name, widget_name and widget_value. Every reader uses only the first key.
     */
    public JSONObject selfDrillInfo;

    /**
     * Style from the view config. For charts, getStyleAfterSet adds mobile flags to this same
     * object.
     */
    private JSONObject style;

    public BIStatisticsWidget() {
        super();
        mapsFrom = new HashMap();
    }

    /**
     * reset(false) only marks the widget for refresh, because the old client is about to be
     * replaced. Registering the fragment as the context-menu listener makes onCreateContextMenu
     * fill the client's menu.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        reset(false);
        client = BIStatisticsWidgetClient.initWithWidget(getActivity(), this);
        client.setOnCreateContextMenuListener(this);
        return client;
    }

    /**
     * Collects the statistics_element of each dimension, then of each target, skipping entries
     * that have none. It needs dimensions and targets set by parseJSON.
     */
    public JSONArray getStatisticsElements() {
        JSONArray jo = new JSONArray();
        for(int i = 0; i < dimensions.length(); i++) {
            JSONObject tmpJO = dimensions.optJSONObject(i).optJSONObject("statistics_element");
            if(tmpJO != null) {
                jo.put(tmpJO);
            }
        }
        for(BIStatisticsTarget target : targets) {
            JSONObject tmpJO = target.config.optJSONObject("statistics_element");
            if(tmpJO != null) {
                jo.put(tmpJO);
            }
        }
        return jo;
    }

    /**
     * The client reloads its data for the new orientation or size; nothing happens while no view
     * exists.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (client != null) {
            client.reloadData();
        }
    }

    /**
     * digArray is the drill path: objects keyed by dimension name. The candidates are every
     * dimension name except the drilled one (the last object's first key), minus names already in
     * the path, the self-drill root and every dimension already drilled to. Returns false when
     * nothing is left or matchedWidgetDig rejects the dimension; otherwise it opens the menu and
     * returns true. Example: dimensions A, B, C, path [{A: x}] with no self-drill gives the menu
     * B, C.
     */
    public boolean dealWithHyperlinkLayerTo(final JSONArray digArray) {
        boolean needContextMenu = true;
        // Clears the old candidates so a dimension found in neither view does not reuse a previous
        // list.
        tmpDigDimensionArray = null;
        tmpDigObjectArray = digArray;

        if (mobileType == FineBIDefines.MOBILE_TYPE_MAP) {

        }
        // Gathers every key of every path object; these dimensions are already in use and must not
        // be offered again.
        JSONArray showingDimensions = new JSONArray();
        for (int i1 = 0, len = digArray.length(); i1 < len; i1++) {
            JSONObject digItem = digArray.optJSONObject(i1);
            if (digItem == null) {
                continue;
            }
            Iterator<String> keys = digItem.keys();
            while (keys.hasNext()) {
                showingDimensions.put(keys.next());
            }
        }
        // Assumes a non-empty digArray whose last item has at least one key.
        JSONObject lastObject = digArray.optJSONObject(digArray.length() - 1);
        String key = lastObject.keys().next().toString();
        // getAllElements returns dimension names for both position 0 and 1, so x and y give the
        // same list; the branch only decides whether a list is built at all.
        if(JSONUtils.jsonArrayIndexOf(this.xDimensionsView, key) >= 0){
            tmpDigDimensionArray = getUnSelectedElements(0, key);

        }else if(JSONUtils.jsonArrayIndexOf(this.yDimensionsView, key) >= 0){
            tmpDigDimensionArray = getUnSelectedElements(1, key);
        }
        this.removeShowingDimensions4DigDimArray(showingDimensions);

        // The root dimension and each dimension already drilled to are removed, so the menu never
        // offers a level already on the stack.
        if(selfDrillInfo != null && selfDrillInfo.keys().hasNext()) {
            String keydimension = selfDrillInfo.keys().next().toString();
            tmpDigDimensionArray = JSONUtils.removeFromJSONArray(tmpDigDimensionArray, keydimension);
            JSONArray key0Array = selfDrillInfo.optJSONArray(keydimension);
            if(key0Array != null) {
                for(int i = 0; i < key0Array.length(); i ++) {
                    JSONObject digInfo = key0Array.optJSONObject(i);
                    tmpDigDimensionArray = JSONUtils.removeFromJSONArray(tmpDigDimensionArray, digInfo.optString("target_name"));
                }
            }
        }

        if (tmpDigDimensionArray.length() <= 0 || !this.matchedWidgetDig(key)) {
            needContextMenu = false;
        } else {
            client.showContextMenu();
        }
        return needContextMenu;
    }

    /**
     * Removes from the candidate names every name that appears among the dimensions already shown;
     * it does nothing when there are no candidates.
     */
    private void removeShowingDimensions4DigDimArray(JSONArray showingDimensions) {
        if(tmpDigDimensionArray != null) {
            JSONArray newDigDimensionArray = JSONUtils.jsonArrayConcat(tmpDigDimensionArray, new JSONArray());
            for (int i = 0, lengthI = showingDimensions.length(); i < lengthI; i++) {
                String key = showingDimensions.optString(i);
                for (int j = 0, lengthJ = tmpDigDimensionArray.length(); j < lengthJ; j++) {
                    String name = tmpDigDimensionArray.optString(j);
                    if (IFComparatorUtils.equals(key, name)) {
                        newDigDimensionArray = JSONUtils.removeFromJSONArray(newDigDimensionArray, key);
                    }
                }
            }
            tmpDigDimensionArray = newDigDimensionArray;
        }
    }

    /**
     * Returns the subWidgets linked to this widget through targetName, or null when none are. Each
     * match is reset and given a drillValueArray: one item per self-drill step carrying that
     * step's widget_value, then a final item with the clicked value. Example: self-drill steps
     * [v1] and value v2 give [{widget_value v1}, {widget_value v2}], both with this name and
     * targetName.
     */
    public List<BIStatisticsWidget> linkSubWidgetsByName(String targetName, JSONArray value) {
        List<BIStatisticsWidget> targetWidgets = new ArrayList();

        for (BIStatisticsWidget widget : subWidgets) {
            if (widget.matchedWidgetLink(name, targetName)) {
                targetWidgets.add(widget);
            }
        }
        if(targetWidgets.isEmpty()) {
            targetWidgets = null;
        } else {
            try {

                JSONArray mutableValue = new JSONArray();
                // The self-drill steps go first so that the linked widget also filters by the
                // drill levels that led to the clicked cell.
                if(selfDrillInfo != null && selfDrillInfo.keys().hasNext()) {
                    String key = selfDrillInfo.keys().next().toString();
                    JSONArray selfDrillArray = selfDrillInfo.optJSONArray(key);
                    for(int i = 0; i < selfDrillArray.length(); i++) {
                        JSONArray selfDrillWidgetValueArray = selfDrillArray.optJSONObject(i).optJSONArray("widget_value");
                        JSONObject item = new JSONObject();
                        item.put("widget_name", name);
                        item.put("target_name", targetName);
                        item.put("widget_value", selfDrillWidgetValueArray);
                        mutableValue.put(item);
                    }
                }
                JSONObject item = new JSONObject();
                item.put("widget_name", name);
                item.put("target_name", targetName);
                item.put("widget_value", value);
                mutableValue.put(item);
                // Widgets linked directly all share the same mutableValue instance; widgets linked
                // through a calculated target get their own copy.
                for(BIStatisticsWidget widget : targetWidgets) {
                    widget.reset(true);
                    JSONObject calculateLinkItem = widget.matchedCalculateLink(name, targetName);
                    if(calculateLinkItem != null) {
                        // Reparsing the string gives new objects, so marking the last item below
                        // does not change the array shared with other widgets. The last item then
                        // keeps the clicked target in cur_target_name and carries the calculated
                        // link's target_name.
                        JSONArray clonesArray = new JSONArray(mutableValue.toString());
                        JSONObject lastDic = clonesArray.optJSONObject(mutableValue.length() - 1);
                        lastDic.put("is_cal_target", true);
                        lastDic.put("target_name", calculateLinkItem.optString("target_name"));
                        lastDic.put("cur_target_name", targetName);
                        widget.drillValueArray = clonesArray;
                    }else {
                        widget.drillValueArray = mutableValue;
                    }
                }
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }

        return targetWidgets;
    }

    /**
     * Positions 0 and 1 read the dimension configs and any other position reads the target
     * configs. It returns their names in order, leaving out every entry equal to currenKey;
     * duplicates are kept. Example: names [A, B, C] with key B give [A, C].
     */
    public JSONArray getAllElements(int position, String currenKey) {
        JSONArray all = new JSONArray();

        JSONArray array;
        if(position == 0 || position == 1) {
            array = dimensions;
        } else {
            JSONArray targetsConfigArray = new JSONArray();
            for (BIStatisticsTarget target : targets) {
                targetsConfigArray.put(target.config);
            }
            array = targetsConfigArray;
        }

        for (int i = 0; i < array.length(); i ++) {
            JSONObject tmpElement = array.optJSONObject(i);
            String tmpKeyName = tmpElement.optString("name");
            if(!IFComparatorUtils.equals(tmpKeyName,currenKey)){
                all.put(tmpKeyName);
            }
        }
        return all;
    }

    /**
     * Returns the live view array for the position code, so edits by the caller change the widget.
     * Position 4 creates an empty zTargetsView when needed, and codes outside 0 to 4 give null.
     */
    public JSONArray getSelectedElements(int position) {
        JSONArray editArray = null;
        if(position == 0) {
            editArray = xDimensionsView;
        } else if(position == 1) {
            editArray = yDimensionsView;
        } else if(position == 2) {
            editArray = xTargetsView;
        } else if(position == 3) {
            editArray = yTargetsView;
        } else if(position == 4) {
            if(zTargetsView == null) {
                zTargetsView = new JSONArray();
            }
            editArray = zTargetsView;
        }
        return editArray;
    }

    /**
     * The names are not checked against the views, so shown dimensions are included; callers such
     * as dealWithHyperlinkLayerTo filter them afterwards.
     */
    public JSONArray getUnSelectedElements(int position, String currenKey) {

        return getAllElements(position, currenKey);
    }

    /**
     * Lists the target names from the x, y and z views that a click can link to. If any sub-widget
     * is a detail widget, every target name is returned; otherwise only those that some sub-widget
     * binds to through this widget's name. Without subWidgets the list is empty.
     */
    public List<String> getLinkTargetNames() {
        List<String> allTargetArray;
        if(subWidgets != null){
            boolean isSubHasDetail = false;
            Iterator<BIStatisticsWidget> subIterator = this.subWidgets.iterator();

            while(subIterator.hasNext()) {
                BIStatisticsWidget w = subIterator.next();
                if (w.mobileType == FineBIDefines.MOBILE_TYPE_DETAIL) {
                    isSubHasDetail = true;
                    break;
                }
            }

            JSONArray targetsArray = JSONUtils.jsonArrayConcat((JSONArray) null, xTargetsView);
            targetsArray = JSONUtils.jsonArrayConcat(targetsArray, yTargetsView);
            if(zTargetsView != null) {
                targetsArray = JSONUtils.jsonArrayConcat(targetsArray, zTargetsView);
            }

            if(isSubHasDetail) {
                allTargetArray = (List<String>) JSONUtils.JSONArrayToList(targetsArray);
                return allTargetArray;
            }

            allTargetArray = new ArrayList();

            for(int i = 0; i < targetsArray.length(); ++i) {
                String targetName = targetsArray.optString(i);
                Iterator<BIStatisticsWidget> widgetIterator = this.subWidgets.iterator();

                while(widgetIterator.hasNext()) {
                    BIStatisticsWidget widget = widgetIterator.next();
                    if (widget.matchedWidgetLink(this.name, targetName)) {
                        allTargetArray.add(targetName);
                        break;
                    }
                }
            }

            return allTargetArray;
        }

        allTargetArray = new ArrayList();
        return allTargetArray;
    }

    /**
     * Finds the parent entry of a calculated link: the first value item, within items whose name
     * equals targetName, whose widget_name equals widgetName. Returns null when there is no
     * calculated info or no match.
     */
    private JSONObject matchedCalculateLink(String widgetName, String targetName) {
        JSONObject dictionary = null;
        if (bindCalculateInfoArray == null) {
            return dictionary;
        } else {
            for(int i = 0; i < bindCalculateInfoArray.length(); ++i) {
                JSONObject info = bindCalculateInfoArray.optJSONObject(i);
                String tar = info.optString("name");
                if (IFComparatorUtils.equals(targetName, tar)) {
                    JSONArray value = info.optJSONArray("value");
                    if (value != null) {
                        for(int j = 0; j < value.length(); ++j) {
                            dictionary = value.optJSONObject(j);
                            String parentWidgetName = dictionary.optString("widget_name");
                            if (IFComparatorUtils.equals(widgetName, parentWidgetName)) {
                                return dictionary;
                            }
                        }
                    }
                }
            }

            return null;
        }
    }

    /**
     * Allows a drill unless a self-drill exists on another root dimension with a non-empty stack
     * that does not contain dimensionName as a target_name. Example: with {A: [{target_name B}]},
     * A and B are allowed and C is refused; with no self-drill everything is allowed.
     */
    private boolean matchedWidgetDig(String dimensionName) {
        boolean isFilter = true;
        if(this.selfDrillInfo != null && this.selfDrillInfo.keys().hasNext()) {
            String key = this.selfDrillInfo.keys().next().toString();
            if(!IFComparatorUtils.equals(key, dimensionName)) {
                JSONArray drillArray = this.selfDrillInfo.optJSONArray(key);
                boolean hasFound = false;
                if (drillArray != null) {
                    for(int i = 0; i < drillArray.length(); i++) {
                        JSONObject object = drillArray.optJSONObject(i);
                        if(IFComparatorUtils.equals(dimensionName,object.optString("target_name"))) {
                            hasFound = true;
                            break;
                        }
                    }
                }

                if(!hasFound && drillArray != null && drillArray.length() > 0) {
                    isFilter = false;
                }
            }

        }
        return isFilter;
    }

    /**
     * True when a direct binding pairs widgetName with targetName, or when a calculated binding
     * named targetName lists widgetName among its parents. Direct bindings are checked first, and
     * false is returned when both arrays are null.
     */
    public boolean matchedWidgetLink(String widgetName, String targetName) {
        if (bindInfoArray == null && bindCalculateInfoArray == null) {
            return false;
        } else {
            int i;
            JSONObject infor;
            for(i = 0; bindInfoArray != null && i < bindInfoArray.length(); ++i) {
                infor = bindInfoArray.optJSONObject(i);
                String bindWidgetName = infor.optString("widget_name");
                String bindTargetName = infor.optString("target_name");
                if (IFComparatorUtils.equals(widgetName, bindWidgetName) && IFComparatorUtils.equals(targetName,bindTargetName)) {
                    return true;
                }
            }

            if (bindCalculateInfoArray == null) {
                return false;
            } else {
                for(i = 0; i < bindCalculateInfoArray.length(); ++i) {
                    infor = bindCalculateInfoArray.optJSONObject(i);
                    String tar = infor.optString("name");
                    if (IFComparatorUtils.equals(targetName, tar)) {
                        JSONArray value = infor.optJSONArray("value");
                        if (value != null) {
                            for(int j = 0; j < value.length(); ++j) {
                                String parentWidgetName = value.optJSONObject(j).optString("widget_name");
                                if (IFComparatorUtils.equals(widgetName, parentWidgetName)) {
                                    return true;
                                }
                            }
                        }
                    }
                }

                return false;
            }
        }
    }

    /**
     * Does nothing before parseJSON has set dimensions. A widget with no dimensions and no
     * targets, or a complex table, only ends loading and shows a message. Otherwise the progress
     * bar is shown and data is fetched only while needsRefresh is set.
     */
    public void refresh() {
        String complexTableNotSupported = getString(IFResourceUtil.getStringId(getActivity(), "fr_complex_table_not_supported"));
        String emptyComponent = getString(IFResourceUtil.getStringId(getActivity(), "fr_empty_component"));
        String componentEmpty = getString(IFResourceUtil.getStringId(getActivity(), "fr_component_empty"));
        if (this.dimensions != null) {
            IFLogger.info("正在加载:" + this.name);
            if (this.dimensions.length() == 0 && this.targets.isEmpty()) {
                JSONObject errorJO = new JSONObject();
                try {
                    errorJO.put("error", emptyComponent);
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }

                this.loadingEnd();
                IFUIMessager.info(getActivity(), componentEmpty);
            } else if (this.complexTable) {
                JSONObject errorJSONObject = new JSONObject();
                try {
                    errorJSONObject.put("error", complexTableNotSupported);
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }

                this.loadingEnd();
                IFUIMessager.info(getActivity(), complexTableNotSupported);
            } else {
                this.loadingStart();
                // Data is already current, so loadingEnd removes the bar and lays out the drill
                // controls again.
                if (!this.needsRefresh) {
                    this.loadingEnd();
                } else {
                    // This call returns at once because the bar was attached just above.
                    this.loadingStart();
                    this.fetchWidgetData();
                }
            }
        }
    }

    /**
     * Always marks the data stale. With force, the existing client is also cleared, as done before
     * every drill or link refresh.
     */
    public void reset(boolean force) {
        needsRefresh = true;
        if (force && client != null) {
            client.reset();
        }
    }

    /**
     * The cast throws ClassCastException when the activity does not implement
     * BIStatisticsWidgetDelegate.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        widgetDelegate = (BIStatisticsWidgetDelegate) activity;
    }

    /**
     * Everything other than the two table types, unknown types included, counts as a chart; this
     * decides style handling and maxPage.
     */
    public boolean isChart() {
        return type != FineBIDefines.WIDGET_TYPE_TABLE_VIEW && type != FineBIDefines.WIDGET_TYPE_DETAIL_TABLE_VIEW;
    }

    /**
     * Builds the request config: bounds and the binding and drill fields, empty expanders, the
     * view (type, dimension and target groups, mobile style, map name for maps), then targetSort,
     * targets and dimensions. A JSONException is logged and the partly filled config is returned,
     * so the result is never null.
     */
    public JSONObject toJSONObject() {
        JSONObject config = new JSONObject();
        JSONObject bounds = new JSONObject();
        try {
            bounds.put("x", widgetBounds.left);
            bounds.put("y", widgetBounds.top);
            bounds.put("w", widgetBounds.right);
            bounds.put("h", widgetBounds.bottom);

            this.initConfigJSON(config, bounds);

            JSONObject expander = new JSONObject();
            expander.put("x",new JSONArray());
            expander.put("y",new JSONArray());
            config.put("expander", expander);

            JSONObject view = new JSONObject();
            // An accumulated bar is read in as the plain type plus accelerate, so it is written
            // back as the accumulated type. Example: the plain type with accelerate true is sent
            // as the accumulated type.
            view.put("type", type == FineBIDefines.WIDGET_TYPE_CHART_TIAO && accelerate ? FineBIDefines.WIDGET_TYPE_CHART_TIAO_ACCUMULATED : type);

            JSONArray dimensionGroups = new JSONArray();
            dimensionGroups.put(xDimensionsView);
            dimensionGroups.put(yDimensionsView);
            view.put("groups_of_dimensions", dimensionGroups);

            JSONArray targetGroups = new JSONArray();
            targetGroups.put(xTargetsView);
            targetGroups.put(yTargetsView);

            // The third target group is added only when it exists, so two-group widgets send
            // exactly two groups.
            if(zTargetsView != null) {
                targetGroups.put(zTargetsView);
            }
            view.put("groups_of_targets", targetGroups);


            // For charts this modifies the stored style in place, so the mobile flags stay in it
            // for later requests.
            JSONObject styleJSON = getStyleAfterSet();
            view.put("style", styleJSON);

            if (mobileType == FineBIDefines.MOBILE_TYPE_MAP) {
                view.put("name_of_map",nameOfMap);
            }
            config.put("view", view);

            if(targetSort != null) {
                config.put("targetSort", targetSort);
            }
            config.put("targets", parseTargetsToServer());
            config.put("dimensions", dimensions);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }

        return config;
    }

    /**
     * Optional binding and drill fields are written only when present, so a widget without them
     * sends no such keys.
     */
    private void initConfigJSON(JSONObject config, JSONObject bounds) {
        try {
            config.put("bounds", bounds);
            config.put("name", name);
            config.put("isMobile", true);
            if(bindInfoArray != null) {
                config.put("bind_target", bindInfoArray);
            }
            if(bindCalculateInfoArray != null) {
                config.put("bind_cal_target", bindCalculateInfoArray);
            }
            if(this.drillValueArray != null) {
                config.put("drill_target", drillValueArray);
            }
            if(this.selfDrillInfo != null) {
                config.put("self_drill", selfDrillInfo);
            }
            config.put("page", -1);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
    }

    /**
     * The order of steps matters. The views must be filled before parseTarget and getMobileType,
     * since axis charts look up their x and y targets. removeInvalidDimensions comes last because
     * it starts the asynchronous chain that finally sets initialized. The json must contain view
     * and bounds objects.
     */
    public void parseJSON(JSONObject json) {
        initialized = false;

        name = json.optString("name","");

        JSONObject view = json.optJSONObject("view");

        this.type = view.optInt("type");
        nameOfMap = view.optString("name_of_map");
        JSONObject bounds = json.optJSONObject("bounds");
        widgetBounds = new Rect(bounds.optInt("x"), bounds.optInt("y"), bounds.optInt("w"), bounds.optInt("h"));

        this.style = view.optJSONObject("style");
        if (this.style != null) {
            this.complexTable = this.style.optInt("tableStyle") == 3;
            this.showDataPointLabel = this.style.optBoolean("showDataPointLabel");
        }

        // Every collection is replaced so that parsing again does not keep entries from an earlier
        // config.
        this.groupExpandAll = true;
        this.targetSort = json.optJSONObject("targetSort");
        this.subWidgets = new ArrayList();
        this.expanderX = new ArrayList();
        this.expanderY = new ArrayList();
        this.xDimensionsView = new JSONArray();
        this.yDimensionsView = new JSONArray();
        this.xTargetsView = new JSONArray();
        this.yTargetsView = new JSONArray();
        JSONArray viewOfDimensions = view.optJSONArray("groups_of_dimensions");
        if(viewOfDimensions != null) {
            if(viewOfDimensions.length() >= 1) {
                JSONArray items = viewOfDimensions.optJSONArray(0);
                JSONUtils.jsonArrayConcat(this.xDimensionsView, items);
            }

            if(viewOfDimensions.length() >= 2) {
                JSONArray items = viewOfDimensions.optJSONArray(1);
                JSONUtils.jsonArrayConcat(this.yDimensionsView, items);
            }
        }
        this.parseTarget(view, json);
        this.parseConfig(json);
        this.getMobileType();
        this.removeInvalidDimensions();
    }

    /**
     * Targets are collected in the order lTargets, rTargets, targets. zTargetsView is created
     * only when groups_of_targets has a third group and left untouched otherwise. toJSONObject and
     * getLinkTargetNames check it for null.
     */
    private void parseTarget(JSONObject view, JSONObject json) {
        JSONArray viewOfTargets = view.optJSONArray("groups_of_targets");
        if(viewOfTargets != null) {
            if(viewOfTargets.length() >= 1) {
                JSONArray items = viewOfTargets.optJSONArray(0);
                JSONUtils.jsonArrayConcat(this.xTargetsView, items);
            }

            if(viewOfTargets.length() >= 1) {
                JSONArray items = viewOfTargets.optJSONArray(1);
                JSONUtils.jsonArrayConcat(this.yTargetsView, items);
            }

            if(viewOfTargets.length() >= 3) {
                JSONArray items = viewOfTargets.optJSONArray(2);
                this.zTargetsView = new JSONArray();
                JSONUtils.jsonArrayConcat(this.zTargetsView, items);
            }
        }

        // Configs from all three lists are merged, and each becomes a BIStatisticsTarget in this
        // order.
        List<JSONObject> tmpTargetsConfigArray = new ArrayList();
        JSONArray lTargets = json.optJSONArray("lTargets");
        if(lTargets != null) {
            for(int i = 0; i < lTargets.length(); i++){
                tmpTargetsConfigArray.add(lTargets.optJSONObject(i));
            }
        }

        JSONArray rTargets = json.optJSONArray("rTargets");
        if(rTargets != null) {
            for(int i = 0; i < rTargets.length(); i++){
                tmpTargetsConfigArray.add(rTargets.optJSONObject(i));
            }
        }

        JSONArray allTargets = json.optJSONArray("targets");
        if(allTargets != null) {
            for(int i = 0; i < allTargets.length(); i++){
                tmpTargetsConfigArray.add(allTargets.optJSONObject(i));
            }
        }
        this.targets = new ArrayList();
        for(JSONObject target : tmpTargetsConfigArray) {
            targets.add(BIStatisticsTarget.initWithDictionary(target));
        }
    }

    /**
     * Merges the three dimension lists and reads the bindings and drill state. bind_target may be
     * one object, whose name_of_widget and name_of_target are renamed to widget_name and
     * target_name, or an array used as it is.
     */
    private void parseConfig(JSONObject json) {
        dimensions = new JSONArray();
        JSONArray xDimensions = json.optJSONArray("xDimensions");
        if(xDimensions != null) {
            JSONUtils.jsonArrayConcat(dimensions, xDimensions);
        }

        JSONArray yDimensions = json.optJSONArray("yDimensions");
        if(yDimensions != null) {
            JSONUtils.jsonArrayConcat(dimensions, yDimensions);
        }

        JSONArray allDimensions = json.optJSONArray("dimensions");
        if(allDimensions != null) {
            JSONUtils.jsonArrayConcat(dimensions, allDimensions);
        }

        Object bindedInfor = json.opt("bind_target");
        if(bindedInfor != null && bindedInfor instanceof  JSONObject) {
            bindInfoArray = new JSONArray();
            JSONObject item = new JSONObject();
            try {
                item.putOpt("widget_name", ((JSONObject) bindedInfor).optString("name_of_widget"));
                item.putOpt("target_name", ((JSONObject) bindedInfor).optString("name_of_target"));
            }catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }

            bindInfoArray.put(item);
        } else if(bindedInfor != null && bindedInfor instanceof  JSONArray){
            bindInfoArray = (JSONArray)bindedInfor;
        }

        bindCalculateInfoArray = json.optJSONArray("bind_cal_target");
        drillValueArray = json.optJSONArray("drill_target");
        selfDrillInfo = json.optJSONObject("self_drill");
        // Only the first key is kept, because every other reader of selfDrillInfo uses only
        // keys().next().
        if(selfDrillInfo != null) {
            Iterator<String> it = selfDrillInfo.keys();
            JSONObject jo = new JSONObject();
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

    /**
     * Maps the widget type to the mobile type. The accumulated bar type also sets accelerate, axis
     * charts are decided by getMobileAxesChartType, and unknown types give -1.
     */
    private void getMobileType(){
        switch (type) {
            case FineBIDefines.WIDGET_TYPE_TABLE_VIEW: {
                mobileType = FineBIDefines.MOBILE_TYPE_TABLE;
                break;
            }
            case FineBIDefines.WIDGET_TYPE_CHART_TIAO: {
                mobileType = FineBIDefines.MOBILE_TYPE_TIAO;
                break;
            }
            case FineBIDefines.WIDGET_TYPE_CHART_TIAO_ACCUMULATED: {
                mobileType = FineBIDefines.MOBILE_TYPE_TIAO;
                accelerate = true;
                break;
            }
            case FineBIDefines.WIDGET_TYPE_CHART_PIE: {
                mobileType = FineBIDefines.MOBILE_TYPE_PIE;
                break;
            }
            case FineBIDefines.WIDGET_TYPE_CHART_DASHBOARD: {
                mobileType = FineBIDefines.MOBILE_TYPE_DASHBOARD;
                break;
            }
            case FineBIDefines.WIDGET_TYPE_CHART_AXIS: {
                mobileType = getMobileAxesChartType();
                break;
            }
            case FineBIDefines.WIDGET_TYPE_CHART_MAP: {
                mobileType = FineBIDefines.MOBILE_TYPE_MAP;
                break;
            }
            case FineBIDefines.WIDGET_TYPE_CHART_DONUT: {
                mobileType = FineBIDefines.MOBILE_TYPE_DONUT;
                break;
            }
            case FineBIDefines.WIDGET_TYPE_CHART_BUBBLE: {
                mobileType = FineBIDefines.MOBILE_TYPE_BUBBLE;
                break;
            }
            case FineBIDefines.WIDGET_TYPE_CHART_XY_SCATTER: {
                mobileType = FineBIDefines.MOBILE_TYPE_XY_SCATTER;
                break;
            }
            case FineBIDefines.WIDGET_TYPE_CHART_RADAR: {
                mobileType = FineBIDefines.MOBILE_TYPE_RADAR;
                break;
            }
            default:
                mobileType = -1;
        }
    }

    /**
     * For each parent widget name in the direct and calculated bindings, adds this widget to the
     * subWidgets of the first widget in the list with that name. A parent named in several
     * bindings gets this widget once per binding, and names with no matching widget are ignored.
     */
    public void initParentWidget(List<BIStatisticsWidget> widgets) {
        BIStatisticsWidget widget;
        String parentWidgetName;
        Iterator iter;
        if(bindInfoArray != null){
            for(int i = 0; i < bindInfoArray.length(); i++) {
                JSONObject infor = bindInfoArray.optJSONObject(i);
                if(infor != null) {
                    parentWidgetName = infor.optString("widget_name");
                    if(parentWidgetName != null) {
                        iter = widgets.iterator();
                        while(iter.hasNext()) {
                            widget = (BIStatisticsWidget)iter.next();
                            if(IFComparatorUtils.equals(widget.name, parentWidgetName)) {
                                widget.subWidgets.add(this);
                                break;
                            }
                        }
                    }
                }
            }
        }

        if(bindCalculateInfoArray != null) {
            for (int i = 0; i < bindCalculateInfoArray.length(); i++) {
                JSONObject infor = bindCalculateInfoArray.optJSONObject(i);
                if (infor != null) {
                    JSONArray value = infor.optJSONArray("value");
                    if (value != null) {
                        for(int j = 0; j < value.length(); j++) {
                            parentWidgetName = value.optJSONObject(j).optString("widget_name");
                            if(parentWidgetName != null) {
                                iter = widgets.iterator();
                                while(iter.hasNext()) {
                                    widget = (BIStatisticsWidget)iter.next();
                                    if(IFComparatorUtils.equals(widget.name, parentWidgetName)) {
                                        widget.subWidgets.add(this);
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
     * Turns the target configs into the array sent to the server. Combo charts get a new array
     * holding the same objects; bar charts have style_of_chart written into each stored config, 1
     * if accelerate else 0; other types get the array as built.
     */
    private JSONArray parseTargetsToServer() {
        JSONArray targets2Parse = new JSONArray();
        for(BIStatisticsTarget target : targets) {
            targets2Parse.put(target.config);
        }

        JSONArray result;
        if(mobileType == FineBIDefines.MOBILE_TYPE_COMBO) {
            result = new JSONArray();
            for(int i = 0; i < targets2Parse.length(); i++) {
                JSONObject target = targets2Parse.optJSONObject(i);
                result.put(target);
            }
        } else if(mobileType == FineBIDefines.MOBILE_TYPE_BAR) {
            result = new JSONArray();
            for(int i = 0; i < targets2Parse.length(); i++) {
                JSONObject target = targets2Parse.optJSONObject(i);
                try {
                    target.put("style_of_chart", accelerate ? 1 : 0);
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
                result.put(target);
            }
        } else {
            result = targets2Parse;
        }

        return result;
    }

    /**
     * Charts reuse the stored style, created if absent, so their own settings travel with the
     * mobile flags. Tables get a new object with only the mobile flags.
     */
    private JSONObject getStyleAfterSet() {
        JSONObject styleJSON;
        if (this.isChart()) {
            if (this.style == null) {
                this.style = new JSONObject();
            }
            styleJSON = this.style;
        } else {
            styleJSON = new JSONObject();
        }

        try {
            styleJSON.put("isMobile", true);
            styleJSON.put("expand", true);
            styleJSON.put("expandX", true);
            styleJSON.put("expandY", true);
            styleJSON.put("freeze", false);
            styleJSON.put("realdata", 0);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }

        return styleJSON;
    }

    /**
     * Any y-axis target makes the chart a combo. Otherwise the style_of_chart of each x target is
     * compared: one shared style gives bar, line or area, and the accumulated bar style also sets
     * accelerate; mixed styles give combo. Example: styles [s, s] keep s, while [s, t] give combo.
     * Each x target name must match a target.
     */
    private int getMobileAxesChartType() {
        int ret = -1;
        if (type == FineBIDefines.WIDGET_TYPE_CHART_AXIS) {
            if (yTargetsView.length() > 0) {
                ret = FineBIDefines.MOBILE_TYPE_COMBO;
            } else {
                List<Integer> chartMapStyleArray = new ArrayList();

                for(int k = 0; k < xTargetsView.length(); ++k) {
                    String targetName = xTargetsView.optString(k);
                    JSONObject target = getTargetByName(targetName);
                    chartMapStyleArray.add(target.optInt("style_of_chart"));
                }
                int value = -1;
                boolean isSameStyle = true;
                for (Integer styleOfChart : chartMapStyleArray) {
                    // -1 marks that no style has been seen yet, so the first target's style
                    // becomes the one the rest are compared with.
                    if (value == -1) {
                        value = styleOfChart;
                    } else if (styleOfChart != value) {
                        isSameStyle = false;
                        break;
                    }
                }
                if (isSameStyle) {
                    if (value == FineBIDefines.CHART_STYLE_BAR || value == FineBIDefines.CHART_STYLE_BAR_ACCUMULATED) {
                        ret = FineBIDefines.MOBILE_TYPE_BAR;
                        if(value == FineBIDefines.CHART_STYLE_BAR_ACCUMULATED) {
                            accelerate = true;
                        }
                    } else if (value == FineBIDefines.CHART_STYLE_LINE) {
                        ret = FineBIDefines.MOBILE_TYPE_LINE;
                    } else if (value == FineBIDefines.CHART_STYLE_AREA) {
                        ret = FineBIDefines.MOBILE_TYPE_AREA;
                    }
                } else {
                    ret = FineBIDefines.MOBILE_TYPE_COMBO;
                }
            }
        }
        return ret;
    }

    /**
     * Returns the config of the first target with this name, or null when none has it.
     */
    private JSONObject getTargetByName(String name) {
        JSONObject result = null;
        for(BIStatisticsTarget target : targets) {
            if(IFComparatorUtils.equals(target.name, name)) {
                result = target.config;
                break;
            }
        }
        return result;
    }

    /**
     * Before the filtering chain is done, it only marks the refresh as pending, and the end of the
     * chain calls it again. After that it posts the config and session id to
     * mobile_widget_setting. On success the flag is cleared, and either the error reply or the
     * html part goes to the client; charts get maxPage 1 and tables the server's page count. Both
     * outcomes post a message so that loadingEnd runs on the handler's thread.
     */
    private void fetchWidgetData() {
        JSONObject newConfig = toJSONObject();
        if(newConfig == null || !initialized) {
            needsRefresh = true;
            return;
        }
        Map<String, String>  parameters = new HashMap();
        parameters.put("config", newConfig.toString());
        parameters.put("sessionID", IFContextManager.bisessionID);
        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(IFBaseFSConfig.getBaseServerURL(), "fr_bi", "mobile_widget_setting", parameters,new Callback<JSONObject>(){
            @Override
            public void load(JSONObject endData) {
                needsRefresh = false;
                data = endData;
                if(data == null || data.opt("error") != null) {
                    if(data != null) {
                        client.loadData(data);
                    }
                } else {
                    JSONObject html = data.optJSONObject("html");
                    client.maxPage = isChart()? 1 : data.optInt("page");
                    client.loadData(html);
                }
//                程序正常结束时将会跳入消息循环的条件
                Message msg = Message.obtain();
                msg.what = 0;
                handler.sendMessage(msg);
            }

            @Override
            public void loadFail() {
                // The flag stays set after a failure, so the next refresh tries the request again.
                needsRefresh = true;
                String dataLoadingFailed = getString(IFResourceUtil.getStringId(getActivity(), "fr_data_loading_failed"));
                IFUIMessager.toast(getActivity(), dataLoadingFailed, 1000);
                handler.sendEmptyMessage(0);
            }
        },getActivity());
    }

    /**
     * Builds one descriptor per non-calculated target: name, dimension_maps and
     * statistics_element, falling back to table_infor when a target has none. It then starts the
     * check chain at the first dimension and first target.
     */
    private void removeInvalidDimensions() {
        JSONArray ja = new JSONArray();
        for(BIStatisticsTarget target : targets) {
            JSONObject jo = new JSONObject();
            JSONObject targetConfig = target.getConfig();
            try{
                if(targetConfig.optInt("type") == TARGET_TYPE_CALCULATE) continue;

                jo.put("name", targetConfig.optString("name"));
                if(targetConfig.optJSONObject("statistics_element") != null) {
                    jo.put("statistics_element", targetConfig.optJSONObject("statistics_element"));
                } else {
                    jo.put("statistics_element", targetConfig.optJSONObject("table_infor"));
                }
                jo.put("dimension_maps", targetConfig.optJSONArray("dimension_maps"));
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
            ja.put(jo);
        }
        removeInvalidDimensions(this.dimensions, 0, ja, 0);
    }

    /**
     * Checks one dimension against one target per call, moving through callbacks. A kept dimension
     * moves to the next target; a removed dimension is cut out of dims and the same dimension
     * index is checked again, since the next dimension moves into that slot. After the last
     * target, the next dimension starts at target 0. When no dimension is left, the result is
     * stored and a pending fetch runs. Example: 2 dimensions and 3 targets with nothing removed
     * take 6 checks.
     */
    private void removeInvalidDimensions(final JSONArray dims, int indexOfDims, JSONArray targets, int indexOfTargets) {
        if(indexOfDims >= dims.length()) {
//      所有维度都已检查完毕，终止递归调用
            updateDimension(dims);

            initialized = true;
            if (needsRefresh) {
                fetchWidgetData();
            }
            return;
        } else if(indexOfTargets >= targets.length()) {
//      完成一个维度的筛选，继续下一个维度的筛选
            removeInvalidDimensions(dims, indexOfDims + 1, targets, 0);
            return;
        }

        JSONObject dim = dims.optJSONObject(indexOfDims);
        JSONObject target = targets.optJSONObject(indexOfTargets);
        JSONObject dimInTarget = getDimensionInTarget(dim.optString("name"), target);
        // The check depends on how the target maps this dimension: with no mapping, the server
        // lists unavailable dimensions; with a reverse mapping, the reverse relations are checked;
        // otherwise the relation paths are compared.
        if(dimInTarget == null) {
            getUnavailableRelationAndCheck(dims, indexOfDims, targets, indexOfTargets);
        } else if(dimInTarget.optBoolean("isReverse")) {
            checkReverseRelations(dims, indexOfDims, targets, indexOfTargets);
        } else {
            getRelations(dims, dimInTarget, targets, indexOfDims, indexOfTargets);
        }
    }

    /**
     * Asks the server which dimension names are unavailable for this target. The dimension is
     * dropped if its name is in the reply. A null reply or a failed request keeps it and goes on
     * with the next target, so the chain still ends and the widget fetches its data.
     */
    private void getUnavailableRelationAndCheck(final JSONArray dims, final int indexOfDims, final JSONArray targets, final int indexOfTargets) {
        final JSONObject dim = dims.optJSONObject(indexOfDims);
        final JSONObject target = targets.optJSONObject(indexOfTargets);
        Map<String,String> parameters = new HashMap<String, String>();
        parameters.put("dimension", dim.toString());
        parameters.put("target", target.toString());
        parameters.put("sessionID", IFContextManager.bisessionID);
        IFNetworkHelper.loadJSONArrayAsync(IFBaseFSConfig.getBaseServerURL(), "fr_bi_dezi", "get_unavailable_dimension_maps_by_targets_and_dimension", parameters,new Callback<JSONArray>() {
            @Override
            public void load(JSONArray data) {
                if(data != null) {
                    String dimName = dim.optString("name");
                    int length = data.length();
                    for(int i = 0; i < length; i++) {
                        if(IFComparatorUtils.equals(data.optString(i),dimName)) {
                            removeInvalidDimensions(JSONUtils.remove(dims, indexOfDims), indexOfDims, targets, indexOfTargets);
                            return;
                        }
                    }
                }
                removeInvalidDimensions(dims, indexOfDims, targets, indexOfTargets + 1);
            }

            @Override
            public void loadFail() {
                removeInvalidDimensions(dims, indexOfDims, targets, indexOfTargets + 1);
            }
        });
    }

    /**
     * The server relations decide. Exactly one relation keeps the dimension for this target. None
     * retries with the dimension's own statistics_element, where exactly one keeps it and anything
     * else removes it. Several keep it only if one equals the target_relation stored in the
     * dimension map. A null reply or a failed request keeps it.
     */
    private void getRelations(final JSONArray dims, final JSONObject dimInTarget, final JSONArray targets, final int indexOfDims, final int indexOfTargets) {
        final JSONObject dim = dims.optJSONObject(indexOfDims);
        final JSONObject target = targets.optJSONObject(indexOfTargets);
        // The first request pairs the dimension's element as mapped in this target with the
        // target's own statistics_element.
        this.getRelations(dimInTarget, target.optJSONObject("statistics_element"), new Callback<JSONArray>() {
            @Override
            public void load(JSONArray data) {
                if(data == null || data.length() == 1) {
                    removeInvalidDimensions(dims, indexOfDims, targets, indexOfTargets + 1);
                } else if(data.length() == 0) {
                    JSONObject dimElement = dim.optJSONObject("statistics_element");
                    if(dimElement == null) {
                        removeInvalidDimensions(JSONUtils.remove(dims, indexOfDims), indexOfDims, targets, indexOfTargets);
                        return;
                    }
                    getRelations(dimElement, target.optJSONObject("statistics_element"), new Callback<JSONArray>()
                    {
                        @Override
                        public void load(JSONArray data) {
                            if(data == null || data.length() == 1) {
                                removeInvalidDimensions(dims, indexOfDims, targets, indexOfTargets+ 1);
                            } else {
                                removeInvalidDimensions(JSONUtils.remove(dims, indexOfDims), indexOfDims, targets, indexOfTargets);
                            }
                        }

                        @Override
                        public void loadFail() {
                            removeInvalidDimensions(dims, indexOfDims, targets, indexOfTargets + 1);
                        }
                    });
                } else {
                    // Each returned relation path is compared with the target_relation stored in
                    // the dimension map; the first match keeps the dimension.
                    for(int i = 0; i < data.length(); i ++) {
                        if(isRelationMatch(data.optJSONArray( i), dimInTarget.optJSONArray("target_relation"))) {
                            removeInvalidDimensions(dims, indexOfDims, targets, indexOfTargets + 1);
                            return;
                        }
                    }
                    removeInvalidDimensions(JSONUtils.remove(dims, indexOfDims), indexOfDims, targets, indexOfTargets);
                }
            }

            @Override
            public void loadFail() {
                removeInvalidDimensions(dims, indexOfDims, targets, indexOfTargets + 1);
            }
        });
    }

    /**
     * Sends the dimension and target as JSON strings, with the session id, to get_relations. The
     * callback receives an array of relation paths, where each path is itself an array.
     */
    private void getRelations(JSONObject dim, JSONObject target, Callback<JSONArray> callback) {
        Map<String, String>  parameters = new HashMap();
        parameters.put("dimension", dim.toString());
        parameters.put("target", target.toString());
        parameters.put("sessionID", IFContextManager.bisessionID);
        IFNetworkHelper.loadJSONArrayAsync(IFBaseFSConfig.getBaseServerURL(), "fr_bi_dezi","get_relations",parameters,callback);
    }

    /**
     * Works like the unavailable-dimension check, but asks check_reverse_relations with an empty
     * relations list. The dimension is dropped only if its name is in the reply, and a null reply
     * or a failed request keeps it.
     */
    private void checkReverseRelations(final JSONArray dims, final int indexOfDims, final JSONArray targets, final int indexOfTargets) {


        final JSONObject dim = dims.optJSONObject(indexOfDims);
        final JSONObject target = targets.optJSONObject(indexOfTargets);
        Map<String,String> parameters = new HashMap<String, String>();
        parameters.put("dimension", dim.toString());
        parameters.put("target", target.toString());
        parameters.put("relations", new JSONArray().toString());
        parameters.put("sessionID", IFContextManager.bisessionID);
        IFNetworkHelper.loadJSONArrayAsync(IFBaseFSConfig.getBaseServerURL(), "fr_bi_dezi", "check_reverse_relations", parameters,new Callback<JSONArray>() {
            @Override
            public void load(JSONArray data) {
                if(data != null) {
                    String dimName = dim.optString("name");
                    int length = data.length();
                    for(int i = 0; i < length; i++) {
                        if(IFComparatorUtils.equals(data.optString(i),dimName)) {
                            removeInvalidDimensions(JSONUtils.remove(dims, indexOfDims),  indexOfDims, targets, indexOfTargets);
                            return;
                        }
                    }
                }
                removeInvalidDimensions(dims, indexOfDims, targets, indexOfTargets + 1);
            }

            @Override
            public void loadFail() {
                removeInvalidDimensions(dims, indexOfDims, targets, indexOfTargets + 1);
            }
        });
    }

    /**
     * Returns the statistics_element of the first dimension map whose nameOfDimension equals the
     * name. It returns null when there are no maps, no match, or the matching map has no element,
     * and each of these is treated as an unmapped dimension.
     */
    private JSONObject getDimensionInTarget(String dimensionName, JSONObject target) {
        JSONArray dimensionMaps = target.optJSONArray("dimension_maps");
        JSONObject object;
        for(int i = 0; dimensionMaps != null && i < dimensionMaps.length(); i ++) {
            JSONObject dimensionMap = dimensionMaps.optJSONObject(i);
            if(IFComparatorUtils.equals(dimensionMap.optString("nameOfDimension"), dimensionName)) {
                object = dimensionMap.optJSONObject("statistics_element");
                return object;
            }
        }

        return null;
    }

    /**
     * Two paths match when both exist, have the same length, and every position has matching
     * primaryKey and foreignKey fields. Once a position fails, the result stays false. Two empty
     * paths match. Example: [r1, r2] against [r1, x] is false.
     */
    private boolean isRelationMatch(JSONArray relation1, JSONArray relation2) {
        boolean isMatch;
        if(relation1==null || relation2==null) {
            isMatch = false;
        } else if(relation1.length() != relation2.length()) {
            isMatch = false;
        } else {
            isMatch = true;
            for (int i = 0; i < relation1.length(); i ++) {
                JSONObject r1 = relation1.optJSONObject(i);
                JSONObject r2 = relation2.optJSONObject(i);
                if(isMatch
                        && isRelationFiledMatch(r1.optJSONObject("primaryKey"), r2.optJSONObject("primaryKey"))
                        && isRelationFiledMatch(r1.optJSONObject("foreignKey"), r2.optJSONObject("foreignKey"))) {
                    isMatch = true;
                } else {
                    isMatch = false;
                }
            }
        }
        return isMatch;
    }

    /**
     * Because && binds tighter than ||, the fields match when they are equal objects, or when
     * connection_name, schema_name, md5_table_name, group and target_relation are all equal.
     */
    private boolean isRelationFiledMatch(JSONObject field1, JSONObject field2) {
        return IFComparatorUtils.equals(field1, field2)
                ||IFComparatorUtils.equals(field1.optString("connection_name"), field2.optString("connection_name"))
                && IFComparatorUtils.equals(field1.optString("schema_name"), field2.optString("schema_name"))
                && IFComparatorUtils.equals(field1.optString("md5_table_name"), field2.optString("md5_table_name"))
                && IFComparatorUtils.equals(field1.optString("group"), field2.optString("group"))
                && IFComparatorUtils.equals(field1.optJSONArray("target_relation"), field2.optJSONArray("target_relation"));
    }

    /**
     * The views are pruned only when the filtered list differs from the current one, so a run that
     * removes nothing leaves the views as they are.
     */
    private void updateDimension(JSONArray newDimensions) {
        if (!IFComparatorUtils.equals(this.dimensions,newDimensions))
        {
            this.dimensions = newDimensions;
            updateDimensionView(0);
            updateDimensionView(1);
        }
    }

    private void updateDimensionView(int identify){
        // 移除视图中已不在 dimensions 里的维度
        if(identify != 0 && identify != 1) return;
        JSONArray dimensionView;
        if(identify == 0) {
            dimensionView = xDimensionsView;
        } else {
            dimensionView = yDimensionsView;
        }
        // For every name in the view, all dimensions are scanned; when no dimension has that name,
        // it is removed.
        for(int i = 0; i < dimensionView.length(); i++) {
            boolean isFound = false;
            for(int j = 0; j < dimensions.length(); j++) {
                try {
                    String dimName = ((JSONObject) dimensions.get(j)).optString("name");
                    if(IFComparatorUtils.equals(dimensionView.get(i).toString(), dimName)) {
                        isFound = true;
                    }
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            }
            if(!isFound) {
                dimensionView = JSONUtils.remove(dimensionView, i);
                // Stepping back makes the name that moved into slot i get checked too. Example:
                // [A, X, B] with X missing becomes [A, B], and B is then checked at index 1.
                i--;
            }
        }

        if(identify == 0) {
            xDimensionsView = dimensionView;
        } else {
            yDimensionsView = dimensionView;
        }
    }

    /**
     * One ProgressBar is created lazily and reused. It returns when the bar is already attached,
     * because adding a view that already has a parent throws. The bar sits at the top right with a
     * margin of 10 pixels.
     */
    public void loadingStart() {
        if(bar == null){
            bar=new ProgressBar(getActivity());
        }
        if (bar.getParent() != null) {
            return;
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.setMargins(0, 10, 10, 0);
        client.addView(bar, lp);
    }

    /**
     * Besides removing the bar, it lays out the level-up button and the filter info again for the
     * current drill state.
     */
    public void loadingEnd() {
        if (bar != null) {
            client.removeView(bar);
        }
        checkSelfDrillDrawer();
    }

    /**
     * Gathers the widget_value items of each self-drill step and of each pushed drill value. The
     * level-up button is placed at the bottom left, 50 dp square, only while self-drill steps
     * exist; it is removed and added again so that only one copy is ever attached. The filter info
     * view is shown only when any values were gathered.
     */
    private void checkSelfDrillDrawer() {
        JSONArray itemsArray = new JSONArray();
        int selfDrillCount = 0;
        if(this.selfDrillInfo != null && this.selfDrillInfo.keys().hasNext()) {
            String key = this.selfDrillInfo.keys().next().toString();
            JSONArray drillArray = this.selfDrillInfo.optJSONArray(key);
            selfDrillCount = drillArray.length();

            for (int i = 0; i < drillArray.length(); i++) {
                JSONObject drillItem = drillArray.optJSONObject(i);
                JSONArray items = drillItem.optJSONArray("widget_value");
                JSONUtils.jsonArrayConcat(itemsArray, items);

            }
        }
        if(selfDrillCount > 0) {
            if(levelUpButton == null) {
                this.initButton();
            } else {
                client.removeView(levelUpButton);
            }
            int size = FineBIUtils.convertDip2Px(50);
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(size, size);
            rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            client.addView(levelUpButton, rl);
        } else if(levelUpButton != null){
            client.removeView(levelUpButton);
        }
        if(drillValueArray != null && drillValueArray.length() > 0 ) {
            for (int i = 0; i < drillValueArray.length(); i++) {

                JSONObject drillItem = drillValueArray.optJSONObject(i);
                // widget_value is either an array of items or an object whose value array holds
                // them.
                Object widgetValue = drillItem.opt("widget_value");

                JSONArray array;
                //兼容以前版本
                if(widgetValue instanceof JSONArray){
                    array = (JSONArray)widgetValue;
                }else {
                    array = ((JSONObject)widgetValue).optJSONArray("value");
                }
                JSONUtils.jsonArrayConcat(itemsArray, array);
            }
        }
        if (itemsArray.length() > 0 ) {
            client.showFilterInforView(itemsArray);
        }
    }

    /**
     * Created once by initButton and then moved in and out of the client; a click steps one
     * self-drill level back.
     */
    private Button levelUpButton;

    /**
     * The label comes from the fr_upward resource and the background from the circle drawable.
     * Clicking it runs selfDrillBack.
     */
    private void initButton() {
        levelUpButton = new Button(getActivity());
        levelUpButton.setTextSize(10);
        levelUpButton.setAlpha((float) 0.9);
        String upward = getActivity().getString(IFResourceUtil.getStringId(getActivity(), "fr_upward"));
        levelUpButton.setText(upward);
        levelUpButton.setBackgroundDrawable(IFResourceUtil.getDrawableById(getActivity(), "circle"));
        levelUpButton.setTextColor(Color.WHITE);
        levelUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selfDrillBack();
            }
        });
    }

    /**
     * Uses the same target position codes as getSelectedElements: 2, 3 and 4. It returns the
     * target named at idx in that view, or null for other codes, an index past the end, or a name
     * with no target.
     */
    public BIStatisticsTarget getTargetAtViewIndex(int idx, int position) {
        JSONArray array = null;
        if(position == 2) {
            array = xTargetsView;
        } else if(position == 3) {
            array = yTargetsView;
        } else if(position == 4) {
            array = zTargetsView;
        }

        if(array != null && array.length() > idx) {
            String targetName = array.optString(idx);
            for(BIStatisticsTarget target : targets) {
                if(IFComparatorUtils.equals(targetName, target.name)) {
                    return target;
                }
            }
        }
        return null;
    }

    /**
     * Each item's id and order are its index in tmpDigDimensionArray, and onContextItemSelected
     * reads that index back through getOrder. The delegate is reset first, before this menu is
     * marked as showing.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        String selectSubDimension = getString(IFResourceUtil.getStringId(getActivity(), "fr_select_sub_dimension"));
        menu.setHeaderTitle(selectSubDimension);
        widgetDelegate.resetWidgetContextMenuState();
        showContextMenu = true;
        for (int i = 0; tmpDigDimensionArray != null && i < tmpDigDimensionArray.length(); i++) {
            String elementName = tmpDigDimensionArray.optString(i);
            menu.add(0, i, i, elementName);
        }
    }

    /**
     * Handles one selection per menu. It replaces the drilled dimension with the chosen one in
     * whichever view holds it (x first, else y), records the step in selfDrillInfo, switches the
     * map name while remembering the old one, then resets and refreshes. Example: view [A, B],
     * drilling A and choosing C gives [C, B] and {A: [{target_name C}]}. Without both arrays, they
     * are cleared and false is returned.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        if (showContextMenu) {
            showContextMenu = false;
            if (tmpDigObjectArray != null && tmpDigDimensionArray != null) {
                JSONObject tmpDigObject = tmpDigObjectArray.optJSONObject(tmpDigObjectArray.length() - 1);
                String dimension = tmpDigObject.keys().next().toString();
                String replacedDimensionName = tmpDigDimensionArray.optString(item.getOrder());
                if(JSONUtils.jsonArrayIndexOf(this.xDimensionsView, dimension) >= 0) {
                    int idx = JSONUtils.jsonArrayIndexOf(this.xDimensionsView, dimension);
                    this.xDimensionsView = JSONUtils.replaceFromJSONArray(this.xDimensionsView, replacedDimensionName, idx);
                }else {
                    int idx = JSONUtils.jsonArrayIndexOf(this.yDimensionsView, dimension);
                    this.yDimensionsView = JSONUtils.replaceFromJSONArray(this.yDimensionsView, replacedDimensionName, idx);
                }
                bindSelfDrillValue(tmpDigObjectArray, dimension, replacedDimensionName);

                // The drilled dimension's value in the last path object becomes the new map name;
                // mapsFrom keeps the previous name for stepping back.
                String toName = tmpDigObject.optString(dimension);
                if(!IFComparatorUtils.equals(nameOfMap, toName)) {
                    this.mapsFrom.put(toName, nameOfMap);
                    nameOfMap = toName;
                }
                reset(true);
                refresh();
                handled = true;

            } else {
                tmpDigObjectArray = null;
                tmpDigDimensionArray = null;
            }

        }
        return handled;
    }

    /**
     * Pops the last step. The dimension put back is the previous step's target_name, or the root
     * key once the stack is empty, and it replaces the popped step's dimension in its view.
     * Example: {A: [B, C]} with view [C] gives [B], and the next call gives [A]. The map name is
     * restored from mapsFrom when an entry exists, then the widget resets and refreshes.
     */
    private void selfDrillBack(){
        Iterator keys = selfDrillInfo.keys();
        if(keys.hasNext()) {
            String key = keys.next().toString();
            JSONArray drillArray = selfDrillInfo.optJSONArray(key);
            JSONObject currentItem = drillArray.optJSONObject(drillArray.length() - 1);
            if(currentItem != null ){
                String currentDimension = currentItem.optString("target_name");
                drillArray = JSONUtils.removeFromJSONArray(drillArray,drillArray.opt(drillArray.length() - 1));
                try{
                    selfDrillInfo.put(key, drillArray);
                }catch (JSONException ex){
                    IFLogger.error(ex.getMessage());
                }

                String replacedDimension;
                if(drillArray.length() == 0) {
                    replacedDimension = key;
                } else {
                    replacedDimension = drillArray.optJSONObject(drillArray.length() - 1).optString("target_name");
                }


                if(JSONUtils.jsonArrayIndexOf(this.xDimensionsView, currentDimension) >= 0) {
                    int index = JSONUtils.jsonArrayIndexOf(this.xDimensionsView, currentDimension);
                    this.xDimensionsView = JSONUtils.replaceFromJSONArray(this.xDimensionsView, replacedDimension, index);
                }else {
                    int index = JSONUtils.jsonArrayIndexOf(this.yDimensionsView, currentDimension);
                    this.yDimensionsView = JSONUtils.replaceFromJSONArray(this.yDimensionsView, replacedDimension, index);
                }
                String mapFrom = mapsFrom.get(nameOfMap);
                if(IFStringUtils.isNotEmpty(mapFrom)) {
                    nameOfMap = mapFrom;
                }
                reset(true);
                refresh();
            }
        }

    }


    /**
     * Records a drill from dimension to targetDimension and returns the stack it went into. With
     * no self-drill, or when dimension is the root, a new one-step stack replaces the old one
     * under dimension. If dimension is a target already on the stack, the step is appended to it.
     * Otherwise all self-drill state is dropped and a new stack starts under dimension. Example:
     * {A: [B]} drilling B to C gives {A: [B, C]}.
     */
    private JSONArray bindSelfDrillValue(JSONArray value, String dimension, String targetDimension) {
        if(selfDrillInfo == null) {
            selfDrillInfo = new JSONObject();
        }

        JSONArray array = null;
        Iterator<String> iterator = selfDrillInfo.keys();
        try{
            if(!iterator.hasNext() || IFComparatorUtils.equals(iterator.next(), dimension)) {
                array = new JSONArray();
                JSONObject drillItem = new JSONObject();
                drillItem.put("target_name", targetDimension);
                drillItem.put("widget_name", name);
                drillItem.put("widget_value", value);
                array.put(drillItem);
                selfDrillInfo.put(dimension, array);
            } else {
                String key = selfDrillInfo.keys().next().toString();
                JSONArray drillArray = selfDrillInfo.optJSONArray(key);

                boolean hasFound = false;
                for(int i = 0; i < drillArray.length(); i++) {
                    JSONObject object = drillArray.optJSONObject(i);
                    if(IFComparatorUtils.equals(object.optString("target_name"),dimension)) {
                        hasFound = true;
                        break;
                    }
                }

                if(hasFound) {
                    JSONArray drillValueArray = selfDrillInfo.optJSONArray(key);
                    array = drillValueArray;
                    JSONObject drillItem = new JSONObject();
                    drillItem.put("target_name", targetDimension);
                    drillItem.put("widget_name", name);
                    drillItem.put("widget_value", value);
                    drillValueArray.put(drillItem);
                } else {
                    selfDrillInfo =  new JSONObject();
                    array = new JSONArray();
                    JSONObject drillItem = new JSONObject();
                    drillItem.put("target_name", targetDimension);
                    drillItem.put("widget_name",name);
                    drillItem.put("widget_value",value);
                    array.put(drillItem);
                    selfDrillInfo.put(dimension, array);
                }
            }
        }catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        return array;
    }

    /**
     * Forwarded to the client when one exists; before onCreateView the call has no effect.
     */
    public void setOnScrolling(boolean onScrolling){
        if(client != null) {
            client.setOnScrolling(onScrolling);
        }
    }

    public void setShowContextMenu(boolean show) {
        showContextMenu = show;
    }


    /**
     * Created with the looper of the thread that builds the fragment, so loadingEnd runs there for
     * every message whatever its content, including after a network callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingEnd();
        }
    };

    public ProgressBar bar;
}
