/*
 * Base view for parameter-screen widgets. It keeps a widget's name, title, label, enabled and
 * visible flags, dependency map and JavaScript event listeners. The main constructor stores the
 * Rhino context and scope, and builds text-to-value lookup maps from controlAttr.data. It then
 * reads the name, title and listener list from the options and registers the widget with the
 * monitor. Subclasses supply getText and setText, which back getValue and setValue. Events run
 * each registered action string in the scope last given by the constructor or setJsEnv.
 */
package com.fr.android.parameter.convert;

import android.view.View;
import android.widget.TextView;

import com.fr.android.ifbase.IFMozillaJSUtils;
import com.fr.android.tools.IFFeature;
import com.fr.android.tools.IFMonitor;
import com.fr.android.ui.layout.core.CoreWarpperLayout;
import com.fr.android.utils.IFFeatureObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * 参数界面的控件. 控件共有的接口: 监听、触发参数界面控件的事件, 启用或禁用参数界面控件,
 * 获取、设置参数界面控件的值
 */
abstract public class IFParameterWidget extends CoreWarpperLayout implements IFFeatureObserver {

    /**
     * Mirrors the last setEnable call and starts false until set.
     */
    protected boolean enable;

    // 依赖参数Map
    protected Map<String, String> depMap = new HashMap<String, String>();

    /**
     * 控件标题信息
     */
    protected JSONObject widgetTitle;
    protected String widgetName;

    // 控件监听，Key：事件名称 Value：所有注册该事件的action
    protected Map<String, List<String>> listenersMap;

    protected String label;

    /**
     * Context and scope used to run listener actions; setJsEnv replaces them together.
     */
    protected Context jsCx;
    protected Scriptable parentScope;

    /**
     * Called with a null view on every setEnable, so an implementation cannot rely on the view
     * argument.
     */
    protected View.OnClickListener enableListener;

    protected boolean visible;

    protected String sessionID;

    protected boolean needRefresh = false;

    protected int offset = 0;
    private int dimenWith = 0;
    private int dimenHeight = 0;

    /**
     * Filled from controlAttr.data by initShowValueMaps: show2RealValue maps option text to value,
     * and realValue2Show maps value to text.
     */
    protected HashMap<String, String> show2RealValue = new HashMap<String, String>();
    protected HashMap<String, String> realValue2Show = new HashMap<String, String>();

    protected int entryInfoID = -1;

    protected int showWidth = 0;
    protected int showHeight = 0;

    private TextView titleValue;

    private int minHeight;

    public IFParameterWidget(android.content.Context context, Context jsCx, Scriptable parentScope, JSONObject options,
            String sessionID) {
        // Delegates with appRelayout true, which in turn starts with a show width and height of 0.
        this(context, jsCx, parentScope, options, sessionID, true);
    }

    /**
     * 在controlAttr的data属性中找出真实值和显示值的对应关系
     *
     * @param options
     */
    private void initShowValueMaps(JSONObject options) {
        if (show2RealValue == null) {
            show2RealValue = new HashMap<String, String>();
        }
        if (realValue2Show == null) {
            realValue2Show = new HashMap<String, String>();
        }
        // Both maps are cleared first, so null options or missing data leave them empty. When two
        // options share a text or a value, the later one wins.
        realValue2Show.clear();
        show2RealValue.clear();
        if (options == null) {
            return;
        }
        JSONObject controlObject = options.optJSONObject("controlAttr");
        if (controlObject != null) {
            JSONArray data = controlObject.optJSONArray("data");
            if (data != null && data.length() > 0) {
                int size = data.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObject = data.optJSONObject(i);
                    if (jsonObject != null) {
                        if (show2RealValue != null) {
                            show2RealValue.put(jsonObject.optString("text"), jsonObject.optString("value"));
                        }
                        if (realValue2Show != null) {
                            realValue2Show.put(jsonObject.optString("value"), jsonObject.optString("text"));
                        }
                    }
                }
            }
        }
    }

    public IFParameterWidget(android.content.Context context, Context jsCx, Scriptable parentScope, JSONObject options,
            String sessionID, boolean appRelayout) {
        // Delegates with a show width and height of 0.
        this(context, jsCx, parentScope, options, sessionID, 0, 0);
    }

    /**
     * @param context
     * @param jsCx
     * @param parentScope
     * @param options
     * @param sessionID
     */
    public IFParameterWidget(android.content.Context context, Context jsCx, Scriptable parentScope, JSONObject options,
            String sessionID, int showWidth, int showHeight) {
        super(context);
        this.jsCx = jsCx;
        this.parentScope = parentScope;
        this.sessionID = sessionID;
        this.showWidth = showWidth;
        this.showHeight = showHeight;
        // The maps are built before initView4WidgetWhenLoadEnd runs. Because that call is made
        // from this constructor, a subclass override of it runs before the subclass's own fields
        // are initialized.
        initShowValueMaps(options);
        initView4WidgetWhenLoadEnd(context, options);
        // 0 is a fully transparent ARGB color.
        setBackgroundColor(0);
        // Registers under the feature built from the runtime class name.
        IFMonitor.getInstance().addMonitorNode(this.feature());
    }

    /**
     * 初始化View时遍历参数, 读取控件名、标题和事件监听
     *
     * @param context
     * @param options
     */
    protected void initView4WidgetWhenLoadEnd(android.content.Context context, JSONObject options) {
        if (options == null) {
            return;
        }
        // optString gives an empty name when widgetName is missing. Each listeners entry adds its
        // action under its eventName, so one event can hold several actions.
        widgetName = options.optString("widgetName");
        widgetTitle = options.optJSONObject("widget_title");
        JSONArray listeners = options.optJSONArray("listeners");
        if (listeners != null) {
            for (int i = 0; i < listeners.length(); i++) {
                JSONObject event = listeners.optJSONObject(i);
                addListeners(event.optString("eventName"), event.optString("action"));
            }
        }
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        super.setMinimumHeight(minHeight);
        this.minHeight = minHeight;
    }

    public String handleDataBinding(String s) {
        String result = s;
        // Brackets and double quotes are removed only when both [ and ] occur. So ["a","b"]
        // becomes a,b, while a"b is returned unchanged.
        if (s.contains("[") && s.contains("]")) {
            result = result.replace("[", "").replace("]", "").replace("\"", "");
        }
        return result;
    }

    public int getWidgetMinimumHeight() {
        return minHeight;
    }

    /*
     * 添加自定义控件事件
     */
    public void addListeners(String type, String action) {
        if (listenersMap == null) {
            listenersMap = new HashMap<String, List<String>>();
        }

        // Actions are appended without checking for duplicates, so an action registered twice runs
        // twice.
        if (listenersMap.get(type) == null) {
            listenersMap.put(type, new ArrayList<String>());
        }

        List<String> list = listenersMap.get(type);
        list.add(action);
    }

    /*
     * 触发控件事件
     */
    public void fireEvent(String type) {
        if (listenersMap != null) {
            List<String> singleList = listenersMap.get(type);
            if (singleList != null && !singleList.isEmpty()) {
                // Runs actions from the last registered to the first. An event name with no
                // actions does nothing.
                for (int i = singleList.size(); i > 0; i--) {
                    IFMozillaJSUtils.fireEvent(jsCx, parentScope, singleList.get(i - 1));
                }
            }
        }
    }

    public void fireEventWithThisChange(String type) {
        if (listenersMap != null) {
            List<String> singleList = listenersMap.get(type);
            if (singleList != null && !singleList.isEmpty()) {
                try {
                    // Before the actions run, the widget is exposed to scripts as widget in the
                    // parent scope, with the scope's options copied onto it. Any error in this
                    // step is ignored, and the actions still run.
                    Object jo = IFMozillaJSUtils.javaToJS(this, parentScope);
                    IFMozillaJSUtils.putProperty((Scriptable) jo, "options", parentScope.get("options", parentScope));
                    IFMozillaJSUtils.putProperty(parentScope, "widget", jo);
                } catch (Exception ignored) {
                }
                for (int i = singleList.size(); i > 0; i--) {
                    IFMozillaJSUtils.fireEventWithThisChange(jsCx, parentScope, singleList.get(i - 1));
                }
            }
        }
    }

    public void setWidgetName(String s) {
        widgetName = s;
    }

    public String getWidgetName() {
        return widgetName;
    }

    public void setValue(String s) {
        // Here the value is stored only as text through setText, and getValue reads it back
        // through getText.
        setText(s);
    }

    public abstract String getText();

    public abstract void setText(String s);

    public void setValue(String value, boolean para) {
        // The flag does not change behavior here. The call forwards to setValue(String), so
        // overrides of that method still apply.
        this.setValue(value);
    }

    public void setRealValue(String realValue) {

    }

    public String getValue() {
        return getText();
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean mEnable) {
        // Updates both the flag and the View enabled state, then notifies enableListener.
        this.enable = mEnable;
        this.setEnabled(mEnable);
        if (enableListener != null) {
            enableListener.onClick(null);
        }
    }

    public void setEnableListener(View.OnClickListener listener) {
        enableListener = listener;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        // Visibility also drives the enabled state. Hiding uses INVISIBLE, which keeps the
        // widget's layout space.
        setEnable(visible);
        if (visible) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.INVISIBLE);
        }
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    /**
     * 设置参数界面的控件的宽和高
     * @param widthDimen 控件宽度
     * @param heightDimen 控件高度
     * @param isLeftColumn 是否为左边那一列的控件
     * @param isSingle 是否独占一行
     */
    public void setDimension(int widthDimen, int heightDimen, boolean isLeftColumn, boolean isSingle) {
        // Only the width and height are stored; the column and single-row flags do not affect what
        // is kept.
        this.dimenWith = widthDimen;
        this.dimenHeight = heightDimen;
    }

    public int getDimenHeight() {
        return dimenHeight;
    }

    public boolean hasEditor() {
        return false;
    }

    /*
     * 当前坐标是否已经点击在控件区域内 @param x @param y @return
     */
    public boolean isContains(int x, int y) {
        // The comparisons are strict, so a point on the edge counts as outside. x and y must be in
        // the parent's coordinates, because getLeft and the related values are relative to the
        // parent.
        return this.getLeft() < x && x < getRight() && this.getTop() < y && y < getBottom();
    }

    public boolean concretHeight() {
        return false;
    }


    public void reset() {
    }

    /*
     * 根据参数类型的不同，有的控件会有relate事件
     */
    public void relate() {
    }

    /**
     * 是否是普通类型的参数
     * @return
     */
    public boolean isPlain() {
        return false;
    }

    /**
     * 获得异常监控特征
     */
    @Override
    public IFFeature feature() {
        // The feature is named Widget with the runtime class's simple name, so each subclass
        // reports separately.
        return IFFeature.createFeature("Widget", getClass().getSimpleName());
    }

    /**
     * dep字段放入控件
     * @param depPara 依赖参数
     */
    public void setDepParaMap(Map<String, String> depPara) {
        // Merges into the existing map: matching keys are overwritten and other entries are kept.
        for (Map.Entry<String, String> entry : depPara.entrySet()) {
            depMap.put(entry.getKey(), entry.getValue());
        }
    }

    public Map<String, String> getDepParaMap() {
        return depMap;
    }

    /**
     * @return 返回依赖参数字符串
     */
    public String getDepParaMapStr(){
        // Uses HashMap.toString, so the form is {key=value, ...} with no fixed order.
        return depMap.toString();
    }

    public void setNeedRefresh(boolean b) {
        needRefresh = b;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setJsEnv(Context cx, Scriptable parentScope){
        this.jsCx = cx;
        this.parentScope = parentScope;
    }

    public void dataRefresh() {
    }

    /**
     *
     * @param offset 如果标签有宽度传入offset
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

}
