/*
 * Builds UI widgets from JSON option objects by looking up a widget class from the options' "type"
 * and invoking its constructor by reflection. Three static tables, filled once when the class
 * loads, drive this. widgetMaps holds form and report widgets keyed by lower-case type names,
 * biWidgets holds dashboard widgets keyed by numeric type codes written as strings, and
 * canFullScreenMaps lists the types that may be shown full screen. supportWidget checks both type
 * tables, while createWidget and createWidget4BI each search only their own table and return null
 * on any lookup or construction failure.
 */
package com.fr.android.utils;

import android.content.Context;

import com.fr.android.bi.model.IFBIWidgetDataModel;
import com.fr.android.bi.widget.BIImageWidget;
import com.fr.android.bi.widget.BITextWidget;
import com.fr.android.bi.widget.BIWebWidget;
import com.fr.android.form.widget.IFButton;
import com.fr.android.form.widget.IFCheckBoxCollector;
import com.fr.android.form.widget.IFCheckbox;
import com.fr.android.form.widget.IFComboBox;
import com.fr.android.form.widget.IFComboCheckBox;
import com.fr.android.form.widget.IFDateTimePicker;
import com.fr.android.form.widget.IFLabel;
import com.fr.android.form.widget.IFNumberEditor;
import com.fr.android.form.widget.IFPassword;
import com.fr.android.form.widget.IFRadioCollector;
import com.fr.android.form.widget.IFReportWidget;
import com.fr.android.form.widget.IFTextArea;
import com.fr.android.form.widget.IFTextEditor;
import com.fr.android.form.widget.IFTreeComboBox;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.IFChart;
import com.fr.android.ui.IFChart4BI;
import com.fr.android.ui.IFScan;
import com.fr.android.ui.IFWidget;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 组件生产的模版类
 */
public class IFWidgetFactory {
    /**
     * Several names can share one class, such as "button" and "freebutton", or "tree" and
     * "treecombobox".
     */
    private static Map<String, Class<? extends IFWidget>> widgetMaps = new HashMap<String, Class<? extends IFWidget>>();
    private static Map<String, Class<? extends IFWidget>> canFullScreenMaps = new HashMap<String, Class<? extends IFWidget>>();
    private static Map<String, Class<? extends IFWidget>> biWidgets = new HashMap<String, Class<? extends IFWidget>>();

    static {
        widgetMaps.put("text", IFTextEditor.class);
        widgetMaps.put("textarea", IFTextArea.class);//文本域
        widgetMaps.put("password", IFPassword.class);
        widgetMaps.put("number", IFNumberEditor.class);
        widgetMaps.put("label", IFLabel.class);
        widgetMaps.put("button", IFButton.class);
        widgetMaps.put("freebutton", IFButton.class);
        widgetMaps.put("combo", IFComboBox.class);
        widgetMaps.put("tagcombocheckbox", IFComboCheckBox.class);//tag下拉多选
        widgetMaps.put("combocheckbox", IFComboCheckBox.class);
        widgetMaps.put("datetime", IFDateTimePicker.class);
        widgetMaps.put("checkbox", IFCheckbox.class);
        widgetMaps.put("checkboxgroup", IFCheckBoxCollector.class);
        widgetMaps.put("radiogroup", IFRadioCollector.class);
        widgetMaps.put("treecombobox", IFTreeComboBox.class);
        widgetMaps.put("tree", IFTreeComboBox.class);
        widgetMaps.put("elementcase", IFReportWidget.class);
        widgetMaps.put("chartwidget", IFChart.class);
        widgetMaps.put("scan", IFScan.class);

        //能全屏的元素Map
        canFullScreenMaps.put("elementcase", IFReportWidget.class);
        canFullScreenMaps.put("chartwidget", IFChart.class);

        // Checked once at class load, so "chartwidget4bi" is registered only if the device is not
        // a pad at that moment. On a pad, createWidget returns null for that type.
        if (!IFContextManager.isPad()) {
            widgetMaps.put("chartwidget4bi", IFChart4BI.class);
        }

        // Keys are the integer type codes as strings, matching the "" + type lookup in
        // createWidget4BI. Codes not listed, such as 8, are unsupported.
        biWidgets.put("2", IFChart4BI.class);
        biWidgets.put("3", IFChart4BI.class);
        biWidgets.put("4", IFChart4BI.class);
        biWidgets.put("5", IFChart4BI.class);
        biWidgets.put("6", IFChart4BI.class);
        biWidgets.put("7", IFChart4BI.class);
        biWidgets.put("9", IFChart4BI.class);
        biWidgets.put("10", IFChart4BI.class);
        biWidgets.put("11", IFChart4BI.class);
        biWidgets.put("55", BITextWidget.class);//文字
        biWidgets.put("56", BIImageWidget.class);//图片
        biWidgets.put("57", BIWebWidget.class);//网页
    }

    /**
     * 创建普通的组件
     * 所有普通组件创建的入口：
     *
     * @param context     上下文
     * @param cx          JS上下文
     * @param scope       JS作用域
     * @param options     json数据
     * @param sessionid   sessionid
     * @param entryinfoid 入口信息id
     * @param appRelayout 是否app重新布局
     * @return 返回新创建的组件，无法创建时返回null
     */
    public static IFWidget createWidget(Context context, org.mozilla.javascript.Context cx, Scriptable scope, JSONObject options, String sessionid, int entryinfoid, boolean appRelayout) {
        if (options != null && options.has("type")) {
            String type = options.optString("type");
            if (IFStringUtils.isNotEmpty(type)) {
                // Locale.ROOT keeps lower-casing independent of the device language, so "Text"
                // becomes "text". An empty type stays empty and fails the lookup below.
                type = type.toLowerCase(Locale.ROOT);
            }
            Class<? extends IFWidget> widgetClass = widgetMaps.get(type);
            // Only widgetMaps is searched here, so a BI type code accepted by supportWidget still
            // yields null from this method.
            if (widgetClass == null) {
                IFLogger.error("Widget with type:" + type + " is not registered!");
                return null;
            }
            try {
                // The class must declare a public constructor with exactly this parameter list, in
                // this order. Otherwise getConstructor throws, the exception is logged and null is
                // returned, as happens for any exception thrown by the constructor itself.
                Constructor<? extends IFWidget> constructor = widgetClass.getConstructor(Context.class, org.mozilla.javascript.Context.class, Scriptable.class, JSONObject.class, String.class,
                        int.class, boolean.class);
                return constructor.newInstance(context, cx, scope, options, sessionid, entryinfoid, appRelayout);
            } catch (Exception e) {
                IFLogger.error(e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * 判断是否支持此类控件
     *
     * @param options json数据
     * @return 支持此类控件
     */
    public static boolean supportWidget(JSONObject options) {
        if (options != null && options.has("type")) {
            String type = options.optString("type");
            if (IFStringUtils.isNotEmpty(type)) {
                type = type.toLowerCase(Locale.ROOT);
            }
            Class<? extends IFWidget> widgetClass = widgetMaps.get(type);
            if (widgetClass != null) {
                return true;
            }

            // A type missing from widgetMaps is tried as a BI code, so "55" returns true here even
            // though createWidget cannot build it.
            Class<? extends IFWidget> biwidgetClass = biWidgets.get("" + type);
            if (biwidgetClass != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * create a widget for a bi dashboard
     * 创建BI组件
     *
     * @param context     上下文
     * @param cx          JS上下文
     * @param scope       JS作用域
     * @param options     json数据
     * @param dataModel   dataModel
     * @param sessionid   sessionid
     * @param entryinfoid 入口信息id
     * @param appRelayout 是否app重新布局
     * @return 返回新创建的组件，无法创建时返回null
     */
    public static IFWidget createWidget4BI(Context context, org.mozilla.javascript.Context cx, Scriptable scope, JSONObject options, IFBIWidgetDataModel dataModel, String sessionid, int entryinfoid, boolean appRelayout) {
        if (options != null && options.has("type")) {
            // optInt also accepts a numeric string, so "type": "55" and "type": 55 both look up
            // "55". A non-numeric type gives 0, which is not registered.
            int type = options.optInt("type");
            Class<? extends IFWidget> widgetClass = biWidgets.get("" + type);
            if (widgetClass == null) {
                IFLogger.error("Widget with type:" + type + " is not registered!");
                return null;
            }
            try {
                // BI widget classes need a public constructor that takes the IFBIWidgetDataModel
                // between the options and the session ID.
                Constructor<? extends IFWidget> constructor = widgetClass.getConstructor(Context.class, org.mozilla.javascript.Context.class, Scriptable.class, JSONObject.class,
                        IFBIWidgetDataModel.class, String.class, int.class, boolean.class);
                return constructor.newInstance(context, cx, scope, options, dataModel, sessionid, entryinfoid, appRelayout);
            } catch (NoSuchMethodException e) {
                IFLogger.error(e.getMessage(), e);
            } catch (InvocationTargetException e) {
                IFLogger.error(e.getMessage(), e);
            } catch (InstantiationException e) {
                IFLogger.error(e.getMessage(), e);
            } catch (IllegalAccessException e) {
                IFLogger.error(e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * 是否支持控件全屏显示
     *
     * @param controlType 组件类型
     * @return 是否全屏显示
     */
    public static boolean canFullScreen(String controlType) {
        // The lookup is exact and case-sensitive, unlike createWidget, so only "elementcase" and
        // "chartwidget" return true and "ElementCase" returns false.
        return canFullScreenMaps.containsKey(controlType);
    }
}
