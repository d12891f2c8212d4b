/*
 * Base for form layouts whose parameter widgets open full-screen editor fragments and update
 * dependent widgets when a value changes. initWidget registers each widget with IFLinkManager and
 * both dependence helpers. For enabled widgets that have an editor, it also attaches a click
 * handler that opens a cached or new IFEditorFragment. When an editor returns (onFragReturn) or a
 * result arrives (getResult), the value is linked through IFLinkManager, and doValueDep resets and
 * refreshes the dependent widgets. Plain widgets get values from the server's form_getsource call
 * first; charts, then other chosen-state widgets, then receive the session's collected parameter
 * values.
 */
package com.fr.android.ui.layout;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.convert.IFParameterConverter;
import com.fr.android.parameter.convert.IFParameterConverterFactory;
import com.fr.android.parameter.data.IFWidgetLinkHandler;
import com.fr.android.parameter.ui.fragment.IFEditorFragment;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.Callback;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFLinkManager;
import com.fr.android.utils.IFNetworkHelper;
import com.fr.android.utils.IFOptionsDependenceHelper;
import com.fr.android.utils.IFValueConverter;
import com.fr.android.utils.IFValueDependenceHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFFitLayout extends IFLayout {
    protected IFEditorFragment fragment;
    /**
     * Editor fragments cached by widget name, so reopening a widget reuses its fragment unless it
     * must be rebuilt.
     */
    protected Map<String, Fragment> fragmentMap = new HashMap<String, Fragment>();
    protected IFValueDependenceHelper valueDependenceHelper = new IFValueDependenceHelper();
    protected IFOptionsDependenceHelper optionsDependenceHelper = new IFOptionsDependenceHelper();
    /**
     * Options of the widget last updated by getResult; writeToOption edits this object in place.
     */
    protected JSONObject object;
    protected IFWidgetLinkHandler linkHandler;

    protected static final int INNER_COLOR = Color.WHITE;
    protected static final int OUTER_COLOR = Color.WHITE;

    public IFFitLayout(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID,int entryInfoID, int showWidth, int showHeight) {
        super(context, jsCx, parentScope, options, sessionID,entryInfoID, showWidth, showHeight);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onFragReturn(String widgetName) {
        IFWidget widgetUse = IFLinkManager.getWidget(widgetName, sessionID);

        if (widgetUse != null) {
            // The fragment is found by the tag it was committed under in clickOperation. Its shown
            // and real values go to the widget, and the refresh flag is cleared so the next click
            // reuses the cached fragment.
            IFEditorFragment fragment = (IFEditorFragment) ((Activity) getContext()).getFragmentManager().findFragmentByTag(widgetName);
            if (fragment != null) {
                IFParaBaseEditor editor = fragment.getEditor();
                String newValue = editor.getValue();
                String realValue = editor.getRealValue();
                widgetUse.setText(newValue);
                widgetUse.setValue(realValue);
                widgetUse.setNeedRefresh(false);
            }
        }
        IFEditorFragment fragment = (IFEditorFragment) ((Activity) getContext()).getFragmentManager().findFragmentByTag(widgetName);
        if (fragment != null) {
            IFParaBaseEditor editor = fragment.getEditor();
            // Links with the editor's values while the fragment exists; otherwise the widget's
            // value serves as both shown and real value.
            IFLinkManager.generalLink(widgetName, editor.getValue(), editor.getRealValue(), sessionID);
        } else if (widgetUse != null) {
            IFLinkManager.generalLink(widgetName, widgetUse.getValue(), widgetUse.getValue(), sessionID);
        }
        // Runs even when no widget or fragment was found; it acts only when checkDependence
        // reports dependants.
        doValueDep(widgetName);
    }

    protected void doValueDep(String widgetName) {
        if (valueDependenceHelper.checkDependence(widgetName)) {
            ArrayList<String> targetList = valueDependenceHelper.getDependence(widgetName);

            ArrayList<String> widgets = new ArrayList<String>();
            ArrayList<String> charts = new ArrayList<String>();
            ArrayList<String> reports = new ArrayList<String>();

            // Dependants are reset and sorted into three lists; executeWidgets then updates plain
            // widgets, charts and reports in that order.
            pushLinkWidgetIntoListAndReset(targetList, widgets, charts, reports);

            executeWidgets(widgets, charts, reports);
        }
    }

    /**
     * Each target with a registered widget is reset, but it is listed only if it also has stored
     * options: chosen-state widgets as chart or report, all others as plain widgets.
     */
    private void pushLinkWidgetIntoListAndReset(ArrayList<String> targetList, ArrayList<String> widgets, ArrayList<String> charts, ArrayList<String> reports) {
        for (String target : targetList) {
            IFWidget wid = IFLinkManager.getWidget(target, sessionID);
            if (wid != null) {
                wid.reset();
                JSONObject option = IFLinkManager.getWidgetOptions(target, sessionID);
                if (option != null) {
                    if (wid.isSupportChosenState()) {
                        if (wid.isChart()) {
                            charts.add(target);
                        } else {
                            reports.add(target);
                        }
                    } else {
                        widgets.add(target);
                    }
                }
            }
        }
    }

    private void executeWidgets(final ArrayList<String> widgets, final ArrayList<String> charts, final ArrayList<String> reports) {
        // With no plain widgets there is nothing to fetch, so charts and reports are updated at
        // once.
        if (widgets.isEmpty()) {
            executeCharts(charts, reports);
        } else {
            Map<String, String> mapParas = new HashMap<String, String>();
            mapParas.put("sessionID", sessionID);
            // "_" carries the current time in milliseconds, and __widgetname__ holds the joined
            // names wrapped in brackets.
            mapParas.put("_", "" + new Date().getTime());
            mapParas.put("__widgetname__", "[" + IFStringUtils.join(",", widgets) + "]");
            mapParas.put("__parameters__", IFLinkManager.getCollectionValue(sessionID).toString());
            IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getBaseServerURL(), "fr_form", "form_getsource", mapParas, new Callback<JSONObject>() {
                @Override
                public void load(JSONObject jsonObject) {
                    // Each key of the reply is a widget name. Its string value is set on that
                    // widget and written into its options by the converter for the option's type,
                    // when one exists.
                    if (jsonObject != null) {
                        Iterator iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String target = iterator.next().toString();
                            IFWidget wid = IFLinkManager.getWidget(target, sessionID);
                            if (wid != null) {
                                JSONObject option = IFLinkManager.getWidgetOptions(target, sessionID);
                                if (option != null) {
                                    String endValue = jsonObject.optString(target);
                                    wid.setValue(endValue);
                                    IFParameterConverter converter = IFParameterConverterFactory.getParameterConverter(option.optString("type"));
                                    if (converter != null) {
                                        converter.writeValue2Option(endValue, endValue, option);
                                    }
                                }
                            }
                        }
                    }
                    // Charts and reports are updated only after server values are applied; on
                    // failure only an error is logged and they stay as they are.
                    executeCharts(charts, reports);
                }

                @Override
                public void loadFail() {
                    IFLogger.error("error in get form_getsource");
                }
            });
        }
    }

    private void executeCharts(ArrayList<String> charts, ArrayList<String> reports) {
        for (String target : charts) {
            IFWidget wid = IFLinkManager.getWidget(target, sessionID);
            if (wid != null) {
                // Charts, and other chosen-state widgets in executeElements, receive the session's
                // whole collected parameter map as one string.
                wid.setValue(IFLinkManager.getCollectionValue(sessionID).toString());
            }
        }
        executeElements(reports);
    }

    private void executeElements(ArrayList<String> reports) {
        for (String target : reports) {
            IFWidget wid = IFLinkManager.getWidget(target, sessionID);
            if (wid != null) {
                wid.setValue(IFLinkManager.getCollectionValue(sessionID).toString());
            }
        }
    }

    public void addOnClickEvent(final IFWidget widget, final JSONObject finalValue) {
        widget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickOperation(widget, finalValue);
            }
        });
    }

    protected JSONObject optionsConverterTitle(JSONObject object) {
        JSONArray items = object.optJSONArray("items");
        // Returns the second nested item; a missing array gives an empty object, and an array
        // shorter than two gives null.
        return items == null ? new JSONObject() : items.optJSONObject(1);
    }

    protected void clickOperation(final IFWidget widget, JSONObject finalValue2){
        // While offline, editing is refused with a short toast and no fragment opens.
        if(IFAppConfig.isOffLine){
            IFUIMessager.toast(getContext(), IFInternationalUtil.getString("fr_widget_disabled"), 300);
            return;
        }
        FragmentManager fm = ((Activity) getContext()).getFragmentManager();
        String widgetName = widget.getWidgetName();
        fragment = (IFEditorFragment) fragmentMap.get(widgetName);
        // A fragment cached before an orientation change is dropped so it is rebuilt below.
        if(fragment != null && fragment.hasChangeOrientation()){
            fragment = null;
        }
        if (fragment == null || widget.isNeedRefresh()) {
            widget.setNeedRefresh(false);
            fragment = new IFEditorFragment();
            Bundle args = new Bundle();
            // A new fragment gets the widget's options with its current value synced in, plus the
            // session, name and dependent-parameter string.
            args.putString("widgetJson", syncEditorValue(finalValue2,widget.getValue()).toString());
            args.putString("sessionID", sessionID);
            args.putString("widgetName", widgetName);
            args.putString("depPara", widget.getDepParaMapStr());
            fragment.setArguments(args);
            fragment.setWidget(widget);
            fragmentMap.put(widgetName, fragment);
        }
        FragmentTransaction transaction = fm.beginTransaction();
        // Tagging with the widget name lets onFragReturn find the fragment. The back-stack entry
        // lets back navigation return to the form, and commitAllowingStateLoss commits even after
        // the activity saved its state.
        transaction.replace(999, fragment, widgetName);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(widgetName);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void setHandler(IFWidgetLinkHandler handler) {
    }


    /**
     * Writes the value into the options and their controlAttr in place and returns the same
     * object; a null object comes back unchanged. JSON errors are only logged.
     */
    private JSONObject syncEditorValue(JSONObject object,String value){
        if(object!=null){
            try {
                object.put("value",value);
                JSONObject controlObject=object.optJSONObject("controlAttr");
                if(controlObject!=null){
                    controlObject.put("value",value);
                }
                object.put("controlAttr",controlObject);
            }catch (Exception e){
                IFLogger.error(e.getLocalizedMessage());
            }
        }
        return object;
    }

    protected void initWidget(IFWidget widget, JSONObject value) {
        // Only enabled widgets with an editor get a click handler, but every widget is registered
        // for links and dependences.
        if (!value.optBoolean("disabled") && widget.hasEditor()) {
            addOnClickEvent(widget, value);
        }
        IFLinkManager.addDependence(value, sessionID);
        valueDependenceHelper.addDependence(value);
        optionsDependenceHelper.addDependence(value);
        IFLinkManager.addWidget(widget, sessionID);
    }

    @Override
    public void getResult(int requestCode, String text, String realValue) {
        // Request code 21 maps to widget index 0, so code 23 selects index 2; codes below 21 are
        // ignored.
        int index = requestCode - 21;
        if (index >= 0) {
            IFWidget wgd = IFLinkManager.getWidget(index, sessionID);
            wgd.setValue(text);
            IFLinkManager.generalLink(wgd.getWidgetName(), text, realValue, sessionID);
            doValueDep(wgd.getWidgetName());

            // Options are read after the dependants update, written with the new value, and the
            // click handler is rebound with them.
            object = IFLinkManager.getWidgetOptions(wgd.getWidgetName(), sessionID);
            writeToOption(text, realValue);

            addOnClickEvent(wgd, object);
        }
    }

    protected void writeToOption(String text, String realValue) {
        if (object != null) {
            // An option whose value is a JSON object holds a date: the text is parsed with the
            // option's format and stored as date_milliseconds. Otherwise the text becomes the
            // plain value, and controlAttr's value when present. JSON errors are logged, not
            // thrown.
            JSONObject objValue = object.optJSONObject("value");
            if(objValue != null){
                String format = object.optString("format");
                try {
                    objValue.put("date_milliseconds", IFValueConverter.time2Long(text, format));
                    object.put("value", objValue);
                } catch (JSONException e) {
                    IFLogger.info("Failed to put value to option");
                }
            } else {
                try {
                    object.put("value", text);
                } catch (JSONException e) {
                    IFLogger.info("Failed to put value to option");
                }

                JSONObject control = object.optJSONObject("controlAttr");
                if(control != null){
                    try {
                        control.put("value", text);
                        object.put("controlAttr", control);
                    } catch (JSONException e) {
                        IFLogger.info(e.getMessage());
                    }
                }
            }
        }
    }
}
