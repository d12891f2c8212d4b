/*
 * Shows parameters as a ListView, building one IFParameter per entry of the options' "parameter"
 * array and registering each with the linkage manager, the value-dependence helper and the
 * options-dependence helper. When an editor returns a value, getResult or getEditorResult stores
 * it and fires "statechange", "afteredit" and "stopedit". It then pushes the change through
 * linkage, value dependence and options dependence, and redraws through the adapter. preLinkage
 * runs once after loading, so linked widgets are marked against the starting values. checkValid
 * validates every parameter and updateParameters gathers all results into one JSON object.
 */
package com.fr.android.parameter.ui;

import android.content.Context;
import android.widget.ListView;

import com.fr.android.base.IFBaseWidget;
import com.fr.android.ifbase.CallBackListener;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.convert.IFParameterFactory;
import com.fr.android.parameter.data.IFParaListAdapter;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.parameter.utils.IFParaValidator;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.utils.IFOptionsDependenceHelper;
import com.fr.android.utils.IFValueDependenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterList extends ListView {
    /**
     * Request codes for editor results are this value plus the index of a visible parameter, and
     * getResult subtracts it again. Example: requestCode 12 selects the visible parameter at index
     * 2.
     */
    public static final int RESERVED_REQUEST_NUM = 10;
    /**
     * Every created parameter in JSON array order, visible or not; indexes here are not the
     * visible indexes used by getResult and getEditorResult.
     */
    protected List<IFParameter> parameters;
    private String errMsg;
    protected IFParaListAdapter adapter;
    private ArrayList<IFBaseWidget> widgetList = new ArrayList<IFBaseWidget>();

    /**
     * Built from widgetList. initUI adds widget names to it in the same order as parameters, so
     * getWidgetName(i) in preLinkage refers to parameters.get(i).
     */
    private IFParameterUIManager parameterUIManager = new IFParameterUIManager(widgetList);
    // 替换值依赖项
    private IFValueDependenceHelper valueDependenceHelper = new IFValueDependenceHelper();
    // Targets on the current value dependency path
    private Set<String> valueDepPath = new HashSet<String>();
    // options依赖
    private IFOptionsDependenceHelper optionsDependenceHelper = new IFOptionsDependenceHelper();
    /**
     * Indexes into parameters, not visible indexes, of the entries that failed the latest
     * checkValid.
     */
    private ArrayList<Integer> errorList = new ArrayList<Integer>();

    /**
     * initUI runs here, after this class's field initializers, so the helpers above already exist;
     * a subclass that overrides initUI runs before any of its own field initializers.
     */
    public IFParameterList(Context context, org.mozilla.javascript.Context jsx, Scriptable softScope, JSONObject originOptions) {
        super(context);
        initUI(context, jsx, softScope, originOptions);
        setDivider(null);
    }

    public void doAfterInitial() {
        if(parameters == null || parameters.isEmpty()) {
            return;
        }
        for(IFParameter para : parameters) {
            if(para != null) {
                // Fires "afterinit" on every non-null parameter in list order, invisible ones
                // included.
                para.fireEvent("afterinit");
            }
        }
    }

    public void getResult(int requestCode, String value, String realValue) {
        // Turns the request code into a visible index; a code below the reserved number gives a
        // negative index, which matches no parameter and makes the call do nothing.
        int paraNum = requestCode - RESERVED_REQUEST_NUM;
        IFParameter parameter = getVisibleParameter(paraNum);
        if (adapter != null && parameter != null) {
            parameter.setValue(value);
            parameter.setRealValue(realValue);
            adapter.removeFromErrorList(paraNum);
            // The three events fire before any propagation, so linked and dependent parameters
            // have not been updated yet when they run.
            parameter.fireEvent("statechange");
            parameter.fireEvent("afteredit");
            parameter.fireEvent("stopedit");
            // Linkage receives the stored real value read back from the parameter, while value and
            // options dependence receive the raw arguments.
            doLinkage(parameter, parameter.getRealValue());
            doValueDep(parameter.getWidgetName(), value, realValue);
            doOptionsDep(parameter.getWidgetName(), value, realValue);
            if (IFStringUtils.isEmpty(value)) {
                String hint = parameter.getWatermark();
                parameter.setWaterMark(hint);
            }
            // Redraws once, after every propagation step has updated the parameters.
            adapter.notifyDataSetChanged();
        }
    }

    public void getEditorResult(int requestCode, String value, String realValue) {
        // Unlike getResult, requestCode is used directly as the visible index, with no reserved
        // offset subtracted.
        IFParameter parameter = getVisibleParameter(requestCode);
        if (adapter != null) {
            parameter.setValue(value);
            parameter.setRealValue(realValue);
            adapter.removeFromErrorList(requestCode);
            parameter.fireEvent("statechange");
            parameter.fireEvent("afteredit");
            parameter.fireEvent("stopedit");
            doLinkage(parameter, parameter.getRealValue());
            doValueDep(parameter.getWidgetName(), value, realValue);
            doOptionsDep(parameter.getWidgetName(), value, realValue);
            if (IFStringUtils.isEmpty(value)) {
                String hint = parameter.getWatermark();
                parameter.setWaterMark(hint);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private IFParameter getVisibleParameter(int paraNum) {
        // Counts only non-null visible parameters. Example: with [A visible, B hidden, C visible],
        // paraNum 1 skips B and returns C; an index past the last visible entry returns null.
        int size = (parameters==null) ? 0 : parameters.size();
        int visibleNum = 0;
        IFParameter parameter = null;
        for (int i=0;i<size;i++) {
            IFParameter tmpPara = parameters.get(i);
            if (tmpPara != null && tmpPara.isVisible()) {
                if (visibleNum == paraNum) {
                    parameter = tmpPara;
                    break;
                }
                visibleNum ++;
            }
        }
        return parameter;
    }

    /**
     * 联动
     */
    public void doLinkage(IFParameter parameter, String realValue) {
        // 被依赖参数改变刷新
        if (parameterUIManager.generateLinkage(parameter.getWidgetName())) {
            // getLinkedWidget is read right after generateLinkage for this name. The map holds
            // only this source's name and real value, and refreshLinkedWidget hands it to each
            // linked parameter.
            String sourceName = parameter.getWidgetName();
            Map<String, String> map = new HashMap<String, String>();
            // 联动
            map.put(sourceName, realValue);
            refreshLinkedWidget(map, parameterUIManager.getLinkedWidget());
        }
    }

    /**
     * Walks the value dependency chain depth-first, continuing from each target. A target equal to
     * its own source, or already on the current path, is skipped. Parameter names are lowercased
     * before the comparison, so targets must be stored lowercase.
     */
    public void doValueDep(final String source, String value, String realValue) {
        // 被值依赖参数改变刷新
        if (valueDependenceHelper.checkDependence(source)) {
            ArrayList<String> targetList = valueDependenceHelper.getDependence(source);
            for (final String target : targetList) {
                for (IFParameter parameter : parameters) {
                    if (IFComparatorUtils.equals(parameter.getWidgetName().toLowerCase(), target)) {
                        // Each parameter whose lowercased name equals the target runs
                        // executeWidgets with the whole target list, and the adapter redraws
                        // whenever the callback fires.
                        parameter.executeWidgets(targetList, parameters, new CallBackListener() {
                            @Override
                            public void callBack() {
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                        // Because the finally removes each target on return, valueDepPath holds
                        // only the current recursion branch. A cycle therefore stops, while a
                        // target reached by two separate branches is followed on both. Example
                        // with A→B and B→A: doValueDep(A) runs B and recurses, then B runs A and
                        // recurses, then A runs B again, but B is on the path, so the recursion
                        // ends.
                        if (!IFComparatorUtils.equals(target, source) && valueDepPath.add(target)) {
                            try {
                                doValueDep(target, value, realValue);
                            } finally {
                                valueDepPath.remove(target);
                            }
                        }
                    }
                }
            }

        }
    }

    public void doOptionsDep(String source, String value, String realValue) {
        // 被依赖选项参数改变刷新
        if (optionsDependenceHelper != null) {
            optionsDependenceHelper.doOptionsDep(source, realValue, parameters);
        }
    }

    public JSONObject updateParameters() {
        // Each parameter, visible or not, writes into the same object through
        // IFParameterUI.addWidgetResultToJSON.
        JSONObject jsonObject = new JSONObject();
        for (IFParameter para : parameters) {
            IFParameterUI.addWidgetResultToJSON(jsonObject, para);
        }
        return jsonObject;
    }

    protected void initUI(Context context, org.mozilla.javascript.Context jsx, Scriptable softScope, JSONObject originOptions) {
        parameters = new ArrayList<IFParameter>();
        // Without a "parameter" key the list stays empty and adapter stays null, so the result
        // handlers skip their work and checkValid finds nothing to report.
        if(originOptions.has("parameter")) {
            JSONArray paraWidgetList = originOptions.optJSONArray("parameter");
            String sessionID = originOptions.optString("sessionid");

            for (int i = 0; i < paraWidgetList.length(); i++) {
                JSONObject tempJSON = paraWidgetList.optJSONObject(i);
                JSONObject widgetOptions = tempJSON.optJSONObject("widget");
                // A container widget is replaced by its first supported child before the factory
                // sees it; see handleAbsolute.
                widgetOptions = handleAbsolute(widgetOptions);

                IFParameter parameter = IFParameterFactory.createParameter(context, jsx, softScope, tempJSON.optString("label"),
                       widgetOptions, sessionID);
                // A parameter the factory cannot build is skipped before any registration, which
                // keeps parameters and the manager's widget names at matching indexes.
                if (parameter == null) {
                    continue;
                }
                parameters.add(parameter);
                // Hidden parameters stay in every list and in dependence tracking; only the
                // visible index used by the result handlers skips them.
                if (widgetOptions.optBoolean("invisible")) {
                    parameter.setVisible(false);
                }
                parameterUIManager.addWidgetName(widgetOptions.optString("widgetName"));
                parameterUIManager.addDependence(widgetOptions);
                // 初始化值依赖项
                valueDependenceHelper.addValueDependence(parameter);
                // 初始化选项依赖项
                optionsDependenceHelper.addOptionsDependence(parameter);
                widgetList.add(parameter);
            }

            adapter = new IFParaListAdapter(context, jsx, softScope, sessionID, parameters);
            setAdapter(adapter);
            adapter.setParaListUI(this);

            // Runs after the adapter is set and after every parameter's dependences are
            // registered.
            preLinkage();
        }
    }

    private void preLinkage() {
        for (int i = 0; i < parameters.size(); i++) {
            IFParameter parameter = parameters.get(i);
            if (parameterUIManager.generateLinkage(parameter.getWidgetName())) {
                // 初始化的时候需要联动一次
                String sourceName = parameterUIManager.getWidgetName(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put(sourceName, parameter.getRealValue());
                // 找到被联动组件
                List<IFBaseWidget> widgets = parameterUIManager.getLinkedWidget();
                if (widgets != null) {
                    for (IFBaseWidget widget : widgets) {

                        // Unlike refreshLinkedWidget, nothing is reset here; linked widgets and
                        // their parameters are only marked for refresh and given the source's
                        // starting real value.
                        widget.setNeedRefresh(true);
                        IFParameter parameterTmp = getParameter(widget.getWidgetName());
                        if (parameterTmp != null) {
                            parameterTmp.setNeedRefresh(true);
                            parameterTmp.setDepParaMap(map);
                        }
                    }
                }
            }
        }

        // 联动之外,初始化还需要加载依赖于其它组件options的组件
        for (int i = 0; i < parameters.size(); i++) {
            IFParameter parameter = parameters.get(i);
            if (parameterUIManager.generateLinkage(parameter.getWidgetName())) {
            }
            // Every parameter, linked or not, runs options dependence with its starting values.
            doOptionsDep(parameter.getWidgetName(), parameter.getValue(), parameter.getRealValue());
        }
    }

    /**
     * Exact match with IFComparatorUtils.equals; the first match wins, and null means no parameter
     * has that name.
     */
    private IFParameter getParameter(String name) {
        IFParameter parameter = null;
        for (IFParameter parameter2 : parameters) {
            if (IFComparatorUtils.equals(parameter2.getWidgetName(), name)) {
                parameter = parameter2;
                break;
            }
        }
        return parameter;
    }

    // 重置选项并加载选项
    public void refreshLinkedWidget(Map<String, String> depPara, List<IFBaseWidget> widgets) {
        // For each linked widget, the widget and every parameter with the same name are reset,
        // marked for refresh and given depPara.
        if (widgets != null) {
            for (IFBaseWidget widget : widgets) {
                widget.reset();
                for (IFParameter parameter : parameters) {
                    if (IFComparatorUtils.equals(parameter.getWidgetName(), widget.getWidgetName())) {
                        parameter.reset();
                        parameter.setNeedRefresh(true);
                        // 存入要联动的参数
                        parameter.setDepParaMap(depPara);
                    }
                }
            }
        }
    }

    public boolean checkValid() {
        // errMsg and errorList start fresh on every call, so only the latest failures are kept.
        errMsg = "";
        boolean allCorrect = true;
        errorList.clear();
        for (int i=0; parameters!=null && i < parameters.size(); i++) {
            IFParameter para = parameters.get(i);
            // Each value is checked against its own options; a non-empty message marks that
            // parameter as failed and is appended to errMsg.
            String curMsg = IFParaValidator.checkValid(para.getValue(), para.getOptions());
            if (IFStringUtils.isNotEmpty(curMsg)) {
                errorList.add(i);
                errMsg = IFUIHelper.makeWrapStr(errMsg, para.getValue(), curMsg);
                allCorrect = false;
            }
        }

        if (!allCorrect) {
            // The first character of the combined message is cut off. With no failures, errMsg
            // stays empty and the adapter is not touched.
            errMsg = errMsg.substring(1);
            adapter.setErrorList(errorList);
            adapter.notifyDataSetChanged();
        }
        return allCorrect;
    }

    public String getErrMsg() {
        return errMsg;
    }
    
    public IFParameter getWidgetByName(String name) {

        IFParameter parameter = null;

        for (IFParameter para : parameters) {
  
            // Returns the first parameter whose name matches through IFUIHelper.equalsNoCap, or
            // null if none does.
            if (IFUIHelper.equalsNoCap(name, para.getWidgetName())) {
                parameter = para;
                break;
            }
        }

        return parameter;
    }

    public JSONObject handleAbsolute(JSONObject widget) {
        // For a type that compatChildElement accepts, the first item whose type is supported or
        // has no editor replaces the widget options. Example: a container with items [unsupported,
        // supported, supported] yields the second item. If no item qualifies or items is missing,
        // the container itself is returned. Other types, and null, pass through unchanged.
        if (widget != null) {
            // 兼容绝对布局，取第一个支持的子元素做为参数
            String type = widget.optString("type");
            if (IFParaWidgetEditorFactory.compatChildElement(type)) {
                JSONArray items = widget.optJSONArray("items");
                for (int i=0; items!=null && i<items.length(); i++) {
                    JSONObject object = items.optJSONObject(i);
                    if (object != null) {
                        type = object.optString("type");
                        if (IFParaWidgetEditorFactory.checkSupport(type) || IFParaWidgetEditorFactory.hasNoEditor(type)) {
                            widget = object;
                            break;
                        }
                    }
                }
            }
        }
        return widget;
    }
}
