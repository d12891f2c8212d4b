/*
 * Builds a tablet parameter panel on the right of the screen: a column of one label per supported
 * widget from the "parameter" JSON array, and beside it an editor for the label last tapped. The
 * constructor fills the lists, lays out the toolbar and the two columns, then creates each
 * IFParameter and its label. Tapping a label first commits the editor that was open
 * (saveLastData). A tap on a new label is refused when the old editor holds an invalid value. A
 * committed value spreads to dependent parameters by linkage, value dependence and options
 * dependence. The toolbar's OK button validates every parameter before calling doParameterOK.
 */
package com.fr.android.parameter.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFBaseWidget;
import com.fr.android.ifbase.CallBackListener;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.convert.IFParameterFactory;
import com.fr.android.parameter.ui.uitools.IFParaLabel4Pad;
import com.fr.android.parameter.ui.uitools.IFParaLabelSwitch4Pad;
import com.fr.android.parameter.ui.uitools.IFParaTitle;
import com.fr.android.parameter.ui.uitools.IFParameterToolbar;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.parameter.utils.IFParaEditListener;
import com.fr.android.parameter.utils.IFParaValidator;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFOptionsDependenceHelper;
import com.fr.android.utils.IFValueDependenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Pad上的参数界面：左侧为参数标签列表，右侧为当前参数的编辑器
 */
public class IFParameterUI4Pad extends IFParameterUI {

    /**
     * Root white column of fixed width holding the toolbar above widgetLayout.
     */
    private LinearLayout container;//布局容器
    /**
     * Vertical list inside the left ScrollView to which each label is appended in JSON order.
     */
    protected LinearLayout scrollContainer;

    /**
     * Horizontal row holding the label column, a 1dp divider and the editor pane.
     */
    private LinearLayout widgetLayout;//widget容器
    private LinearLayout widgetEditorLayout;
    private ScrollView widgetLabelView;

    /**
     * Holds one label per created parameter, in the same order as parameterList, since
     * initWidgetLabel and initLabel add to both in one pass.
     */
    protected List<IFParaLabel4Pad> labelList;
    protected List<IFParameter> parameterList;
    protected List<IFBaseWidget> widgets;

    /**
     * Caches editors by widget name so a label reopens its earlier editor unless its parameter was
     * flagged for refresh.
     */
    private Map<String, IFParaBaseEditor> editorMap;

    /**
     * Panel width in pixels: display width capped at 640dp; each column gets half.
     */
    private int width;
    /**
     * Filled by checkValid and passed to doParameterError or returned by getErrorMsg.
     */
    private String errMsg;
    /**
     * The open editor, its parameter and its label, set together in initRightLabel and read by
     * saveLastData to commit the previous edit.
     */
    private IFParaBaseEditor currentEditor;
    private IFParaLabel4Pad currentLabel;
    private IFParameter currentParameter;

    private IFValueDependenceHelper valueDependenceHelper = new IFValueDependenceHelper();//值依赖
    // Targets on the current value dependency path
    private Set<String> valueDepPath = new HashSet<String>();
    private IFOptionsDependenceHelper optionsDependenceHelper = new IFOptionsDependenceHelper();//选项依赖
    /**
     * At field initialisation widgets is still null because initParas has not run; initWidgetLabel
     * later hands over the filled list with setWidgetList.
     */
    private IFParameterUIManager parameterUIManager = new IFParameterUIManager(widgets);

    /**
     * 构造函数
     *
     * @param context
     * @param jsCx
     * @param parentScope
     * @param options json配置参数
     * @param url
     * @param showType
     * @param entryid
     */
    public IFParameterUI4Pad(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String url, IFReportShowType showType, String entryid) {
        // The calls below must keep this order: width is needed for layout, initLayout creates
        // widgetLayout, which initWidgetList fills, and scrollContainer must exist before labels
        // are added to it.
        super(context, parentScope, jsCx, options, url, showType, entryid);
        initParas();
        initLayout();
        initWidgetList();
        initWidgetLabel(options);
    }

    /**
     * Fires "afterinit" on each non-null parameter, then syncs every label, because the scripts
     * may change values, visibility or enablement.
     */
    @Override
    public void doAfterInitial() {
        if (this.parameterList != null && !this.parameterList.isEmpty()) {
            for (IFParameter parameter : parameterList) {
                if (parameter != null) {
                    parameter.fireEvent("afterinit");
                }
            }
        }
        refreshLabels();
    }

    /**
     * Reads the display width and caps it, e.g. a 2048px screen at density 2 gives 640dp = 1280px,
     * so width is 1280 and each column 640px.
     */
    private void initParas() {
        //获取容器宽度，最大为640dp
        Activity activity = (Activity) getContext();
        WindowManager wm = activity.getWindowManager();
        width = wm.getDefaultDisplay().getWidth();
        if (width > IFHelper.dip2px(getContext(), 640.0F)) {
            width = IFHelper.dip2px(getContext(), 640.0F);
        }
        labelList = new ArrayList<IFParaLabel4Pad>();
        parameterList = new ArrayList<IFParameter>();
        widgets = new ArrayList<IFBaseWidget>();
        editorMap = new HashMap<String, IFParaBaseEditor>();
    }

    /**
     * Sets up the dimming overlay; being clickable it takes touches so they do not reach views
     * beneath the panel.
     */
    private void initLayout() {
        this.setClickable(true);
        this.setGravity(Gravity.RIGHT);
        // Alpha 100 of 255 makes a dark, see-through backdrop; the right gravity pins the white
        // column to the right edge.
        this.setBackgroundColor(Color.argb(100, 20, 20, 20));

        container = new LinearLayout(getContext());
        container.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        this.addView(container);

        //添加toolbar
        initToolbar();

        //widgetView
        widgetLayout = new LinearLayout(this.getContext());
        widgetLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        widgetLayout.setOrientation(LinearLayout.HORIZONTAL);
        container.addView(widgetLayout);
    }

    /**
     * Adds the toolbar to container, so initLayout must have created container first.
     */
    private void initToolbar() {
        toolbar = new IFParameterToolbar(getContext());
        toolbar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        String title = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_parameter_selection"));
        toolbar.setTitle(title);

        String cancel = context.getString(IFResourceUtil.getStringId(context, "fr_cancel"));
        toolbar.setCancelButton(cancel);
        toolbar.setNoshadow(true);

        container.addView(toolbar);
        // Cancel leaves parameter mode; the action bar is shown again and the listener told only
        // when a listener is set.
        toolbar.setOnCancelListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                IFContextManager.setInParaUI(false);
                //重新显示actionBar
                if (listener != null) {
                    ActionBar actionBar = ((Activity) getContext()).getActionBar();
                    if (actionBar != null) {
                        actionBar.show();
                    }
                    listener.onCancel();
                }
                // When a refresh was in progress, cancelling clears that flag and navigates back
                // instead of staying on the page.
                if (IFContextManager.isDoingRefresh()) {
                    //回退
                    IFContextManager.setDoingRefresh(false);
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        // OK only proceeds when every parameter validates; otherwise errMsg, just built by
        // checkValid, is shown.
        toolbar.setOnOkListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //检查数据正确性
                if (checkValid()) {
                    doParameterOK();
                } else {
                    //给出tip
                    doParameterError(errMsg);
                }
            }
        });
    }

    /**
     * Validates every parameter's current value against its options, marks each matching label as
     * error and joins their messages into errMsg; returns false if any check failed.
     */
    @Override
    public boolean checkValid() {
        boolean isValid = true;
        errMsg = "";
        for (int i = 0; i < parameterList.size(); i++) {
            IFParameter parameter = parameterList.get(i);
            String msg = IFParaValidator.checkValid(parameter.getValue(), parameter.getOptions());
            if (IFStringUtils.isNotEmpty(msg)) {
                String name = parameter.getWidgetName();
                for (int j = 0; j < labelList.size(); j++) {
                    if (IFComparatorUtils.equals(labelList.get(j).getWidgetName(), name)) {
                        //设置label为error
                        labelList.get(j).setError();
                        // Every label whose widget name matches gets its own entry, so duplicate
                        // names add the message more than once.
                        errMsg = IFUIHelper.makeWrapStr(errMsg, labelList.get(j).getLabel() + "", msg);
                    }
                }
                // Only on the first failure is the first character of the accumulated text
                // dropped; later failures keep theirs, since isValid is false by then.
                if (isValid) {
                    errMsg = errMsg.substring(1);
                }
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Builds the left half-width scrollable label column, a 1dp grey divider and the right editor
     * pane that fills the remaining width.
     */
    private void initWidgetList() {
        widgetLabelView = new ScrollView(getContext());
        widgetLabelView.setLayoutParams(new LinearLayout.LayoutParams(width / 2, ViewGroup.LayoutParams.MATCH_PARENT));
        widgetLabelView.setBackgroundColor(Color.WHITE);
        widgetLayout.addView(widgetLabelView);

        scrollContainer = new LinearLayout(getContext());
        scrollContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollContainer.setOrientation(LinearLayout.VERTICAL);
        widgetLabelView.addView(scrollContainer);

        //分隔线
        ImageView line = new ImageView(getContext());
        line.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(), 1.0F), ViewGroup.LayoutParams.MATCH_PARENT));
        line.setBackgroundColor(Color.GRAY);
        widgetLayout.addView(line);

        widgetEditorLayout = new LinearLayout(getContext());
        widgetEditorLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        widgetEditorLayout.setGravity(Gravity.TOP);
        widgetLayout.addView(widgetEditorLayout);
    }

    /**
     * Clears the editor pane and shows the given editor; null leaves the pane empty.
     */
    private void initEditor(IFWidget widget) {
        widgetEditorLayout.removeAllViews();
        if (widget != null) {
            widgetEditorLayout.addView(widget);
        }
    }

    /**
     * 初始化label的基础数据
     *
     * @param object
     */
    protected void initWidgetLabel(JSONObject object) {
        //解析widgets
        JSONArray parameter = object.optJSONArray("parameter");
        for (int i = 0; i < parameter.length(); i++) {
            JSONObject options = parameter.optJSONObject(i);
            JSONObject widget = options.optJSONObject("widget");
            if (widget != null) {
                String type2Check = widget.optString("type");
                if (IFParaWidgetEditorFactory.checkSupport(type2Check) || IFParaWidgetEditorFactory.hasNoEditor(type2Check) || IFParaWidgetEditorFactory.compatChildElement(type2Check)) {
                    IFParaLabel4Pad label4Pad;
                    // Checkbox widgets get a switch-style label; every other type gets a plain
                    // label.
                    if (IFComparatorUtils.equals("checkbox", type2Check)) {
                        label4Pad = new IFParaLabelSwitch4Pad(getContext());
                    } else {
                        label4Pad = new IFParaLabel4Pad(getContext());
                    }
                    initLabel(label4Pad, options);
                    labelList.add(label4Pad);
                    scrollContainer.addView(label4Pad);
                }
            }
        }
        // Linkage can only be computed once all widgets are registered, so this runs after the
        // loop.
        parameterUIManager.setWidgetList(widgets);
        preLinkage();
    }

    /**
     * Primes dependencies once after loading. First, each parameter with linkage marks its linked
     * parameters to refresh and gives them a map of its name to its real value. Then options
     * dependence runs for every parameter with its current value.
     */
    private void preLinkage() {
        int size = parameterList.size();
        //先处理需要执行级联的
        for (int i = 0; i < size; i++) {
            IFParameter parameter = parameterList.get(i);
            String name = parameter.getWidgetName();
            if (parameterUIManager.generateLinkage(name)) {
                // A linked parameter reached by several sources keeps only the map of the last
                // source processed.
                Map<String, String> dep = new HashMap<String, String>();
                dep.put(name, parameter.getRealValue());
                //级联
                List<IFBaseWidget> widgets = parameterUIManager.getLinkedWidget();
                if (widgets != null) {
                    for (IFBaseWidget widget : widgets) {
                        widget.setNeedRefresh(true);
                        IFParameter parameterTmp = getParameter(widget.getWidgetName());
                        if (parameterTmp != null) {
                            parameterTmp.setNeedRefresh(true);
                            parameterTmp.setDepParaMap(dep);
                        }
                    }
                }

            }
        }

        //对有依赖的组件执行依赖函数
        for (int i = 0; i < parameterList.size(); i++) {
            IFParameter parameter = parameterList.get(i);
            if (parameterUIManager.generateLinkage(parameter.getWidgetName())) {

            }
            doOptionsDep(parameter.getWidgetName(), parameter.getValue(), parameter.getRealValue());
        }
    }

    /**
     * Exact-name lookup returning the first match, or null if none.
     */
    private IFParameter getParameter(String name) {
        for (IFParameter p : parameterList) {
            if (IFComparatorUtils.equals(p.getWidgetName(), name)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Creates the parameter for one entry and registers it in parameterList, widgets, the linkage
     * manager and both dependence helpers, then wires the label's click handling and state.
     */
    protected void initLabel(final IFParaLabel4Pad label4Pad, JSONObject options) {

        JSONObject widgetOptions = options.optJSONObject("widget");
        if (widgetOptions != null) {
            widgetOptions = handleAbsolute(widgetOptions);
            String type;
            String label;
            final String name;
            type = widgetOptions.optString("type");
            name = widgetOptions.optString("widgetName");
            // The label keeps the widget name; checkValid, refreshLinkedWidgetLabels and
            // doValueDep match labels through it.
            label4Pad.setWidgetName(name);
            label = widgetOptions.optString("label");
            final IFParameter parameter = IFParameterFactory.createParameter(getContext(), jsCx, scope, label, widgetOptions, sessionID);
            parameterList.add(parameter);
            widgets.add(parameter);
            label4Pad.setParameter(parameter);
            //获取参数
            String value = parameter.getValue4Label();
            label4Pad.setValue(value);
            //获取icon
            int id = parameter.getImageID(context);
            label4Pad.setIcon(id);
            label4Pad.setMobileUITitleLabel(parameter.getMobileUITitleLabel());
            //添加依赖关系
            parameterUIManager.addWidgetName(name);
            parameterUIManager.addDependence(widgetOptions);
            valueDependenceHelper.addValueDependence(parameter);
            optionsDependenceHelper.addOptionsDependence(parameter);
            //label添加点击事件
            initLabelClickEvent(label4Pad, parameter, widgetOptions, type);
            //标签是显示还是隐藏
            label4Pad.setVisibility(parameter.isVisible() ? View.VISIBLE : View.GONE);
            //是否允许输入
            label4Pad.setClickable(parameter.isEnable());
            label4Pad.setEnabled(parameter.isEnable());
        }

    }


    /**
     * Installs the general tap handler; for button and checkbox types a later setOnClickListener
     * replaces it, since a view keeps only one click listener.
     */
    protected void initLabelClickEvent(final IFParaLabel4Pad label4Pad, final IFParameter parameter, JSONObject widgetOptions, final String type) {

        label4Pad.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The in-parameter-UI flag is set before the disabled check, so it stays set even
                // when the tap is refused.
                IFContextManager.setInParaUI(true);
                if (!parameter.isEnable() || IFAppConfig.isOffLine || IFContextManager.isFromTempPage()) {
                    //弹出toast
                    showDisabledMessage();
                    return;
                }
                // A false result means the previous editor holds an invalid value; the tap then
                // does nothing and that editor stays open.
                if (saveLastData(true)) {
                    clearSelected();
                    //执行点击事件
                    fireJsEvent(parameter);
                    refreshLabels();
                    //选中当前
                    initRightLabel(parameter, label4Pad, type);
                }
            }
        });

        //对于数据类型是button，直接去点击事件
        if (IFComparatorUtils.equals(type, "button")) {
            initLabelClick4Button(label4Pad, parameter, widgetOptions);
        }

        if (IFComparatorUtils.equals(type, "checkbox")) {
            initLabelClick4Checkbox(label4Pad, parameter, widgetOptions);
        }
    }

    /**
     * Buttons have no editor: a tap fires beforeedit and click and refreshes labels, without
     * committing the open editor or changing the selection target.
     */
    private void initLabelClick4Button(final IFParaLabel4Pad label4Pad, final IFParameter parameter, JSONObject widgetOptions) {
        label4Pad.setButtonMode();
        label4Pad.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!parameter.isEnable() || IFAppConfig.isOffLine || IFContextManager.isFromTempPage()) {
                    //弹出toast
                    showDisabledMessage();
                    return;
                }
                clearSelected();
                fireJsEvent(parameter);
                refreshLabels();
            }
        });
    }

    /**
     * A checkbox toggles straight from the label: after committing the open editor, didClickItem
     * with index 0 changes the value. The new value, used as both value and real value, then
     * drives linkage, value dependence and options dependence.
     */
    private void initLabelClick4Checkbox(final IFParaLabel4Pad label4Pad, final IFParameter parameter, JSONObject widgetOptions) {
        label4Pad.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!parameter.isEnable() || IFAppConfig.isOffLine || IFContextManager.isFromTempPage()) {
                    //弹出toast
                    showDisabledMessage();
                    return;
                }
                if (saveLastData(true)) {
                    clearSelected();
                    //执行点击事件
                    fireJsEvent(parameter);
                    parameter.didClickItem(getContext(), jsCx, scope, 0, sessionID, null);
                    String name = parameter.getWidgetName();
                    String value = parameter.getValue();
                    label4Pad.setValue(value);
                    //级联
                    doLinkage(name, value);
                    //值依赖
                    doValueDep(name, value, value);
                    //选项依赖
                    doOptionsDep(name, value, value);
                    refreshLabels();
                }
            }
        });
    }

    /**
     * Shown when a tap hits a disabled parameter, offline mode or a page opened from a temporary
     * page.
     */
    private void showDisabledMessage() {
        String messge = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_widget_unavailable"));
        IFUIMessager.toast(getContext(), messge, 300);
    }

    /**
     * Fires beforeedit before click; null is ignored.
     */
    private void fireJsEvent(IFParameter parameter) {
        if (parameter != null) {
            parameter.fireEvent("beforeedit");
            parameter.fireEvent("click");
        }
    }

    /**
     * Commits the open editor into its parameter and propagates the change; returns false only
     * when an edited value fails validation. With no open editor yet it returns true. isSwitch is
     * true when leaving the label, so only then is its selected look reset with setNormal.
     */
    private boolean saveLastData(boolean isSwitch) {
        boolean canSwitch = true;
        //获得之前编辑的参数对象
        if (currentParameter != null) {
            String name = currentParameter.getWidgetName();
            String value = currentEditor.getValue();
            String realValue = currentEditor.getRealValue();
            // afteredit and stopedit fire before isUpdated is read, so scripts run by them can
            // affect which branch is taken.
            currentParameter.fireEvent("afteredit");
            currentParameter.fireEvent("stopedit");
            // The parameter marked itself updated, so its own value goes on the label while the
            // editor's values drive the dependents.
            if (currentParameter.isUpdated()) {
                currentLabel.setValue(currentParameter.getValue());
                if (isSwitch) {
                    currentLabel.setNormal();
                }
                //级联
                doLinkage(name, realValue);
                //值依赖
                doValueDep(name, value, realValue);
                //选项依赖
                doOptionsDep(name, value, value);
            } else {
                // Otherwise the editor's value is compared with the parameter's; equal values mean
                // nothing changed and the result stays true.
                refreshLabels();
                if (!IFComparatorUtils.equals(currentParameter.getValue(), value)) {
                    String msg = IFParaValidator.checkValid(value, currentParameter.getOptions());
                    if (IFStringUtils.isEmpty(msg)) {
                        currentParameter.setValue(value);
                        currentParameter.setRealValue(realValue);
                        currentLabel.setValue(currentParameter.getValue());
                        if (isSwitch) {
                            currentLabel.setNormal();
                        }
                        //级联
                        doLinkage(name, realValue);
                        //值依赖
                        doValueDep(name, value, realValue);
                        //选项依赖
                        doOptionsDep(name, value, value);

                    } else {
                        canSwitch = false;
                    }
                }
            }
        }
        return canSwitch;
    }

    /**
     * When the manager finds linked widgets for this name, those parameters are reset with a map
     * of name to realValue and marked for refresh, and their labels are blanked.
     */
    private void doLinkage(String name, String realValue) {
        if (parameterUIManager.generateLinkage(name)) {
            Map<String, String> dep = new HashMap<String, String>();
            dep.put(name, realValue);
            refreshLinkedWidget(dep, parameterUIManager.getLinkedWidget());
            refreshLinkedWidgetLabels(parameterUIManager.getLinkedWidget());
        }
    }

    /**
     * Each parameter whose name matches a target, duplicates included, is reset and given the same
     * map instance, so initRightLabel rebuilds its editor on the next open.
     */
    private void refreshLinkedWidget(Map<String, String> depPara, List<IFBaseWidget> targetWidgetList) {
        if (targetWidgetList != null) {
            for (IFBaseWidget widget : targetWidgetList) {
                String name = widget.getWidgetName();
                for (IFParameter parameter : parameterList) {
                    if (IFComparatorUtils.equals(parameter.getWidgetName(), name)) {
                        parameter.reset();
                        parameter.setDepParaMap(depPara);
                        parameter.setNeedRefresh(true);
                    }
                }

            }
        }
    }

    /**
     * Clears the shown text of each label tied to a linked widget; the label regains text when
     * refreshLabels reads the parameter again.
     */
    private void refreshLinkedWidgetLabels(List<IFBaseWidget> targetWidgetList) {
        if (targetWidgetList != null) {
            for (IFBaseWidget widget : targetWidgetList) {
                String name = widget.getWidgetName();
                for (IFParaLabel4Pad label4Pad : labelList) {
                    if (IFComparatorUtils.equals(label4Pad.getWidgetName(), name)) {
                        label4Pad.setValue("");
                    }
                }

            }
        }
    }

    /**
     * Opens the editor for a label: the cached one is reused unless missing or the parameter needs
     * refresh, in which case a new editor is built with the parameter's dependency map. The three
     * current fields are then set for saveLastData.
     */
    private void initRightLabel(final IFParameter parameter, final IFParaLabel4Pad label4Pad, final String type) {
        IFParaBaseEditor editor = editorMap.get(parameter.getWidgetName());
        if (editor == null || parameter.isNeedRefresh()) {
            //获得控件editor
            editor = IFParaWidgetEditorFactory.createParaWidgetEditor(getContext(), jsCx, scope, parameter.getOptions(), sessionID, new IFParaEditListener() {

                @Override
                public void onValueEdited() {
                    //编辑后保存当前值并处理依赖
                    saveLastData(false);
                }
            });
            // The flag is cleared even when the factory returns null, so a missing editor is not
            // retried until linkage flags it again.
            parameter.setNeedRefresh(false);
            //如果editor为空，则该widget为button或现在不支持
            if (editor == null) {
                initEditor(null);
                IFLogger.error(type + " not initialized  in IFParameterUI4Pad");
                if (IFComparatorUtils.equals(type, "button")) {
                    // This listener replaces the label's general one, so later taps call
                    // didClickItem directly without committing the open editor.
                    label4Pad.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            parameter.didClickItem(context, jsCx, scope, 0, sessionID, null);
                        }
                    });
                }
                if (IFComparatorUtils.equals(type, "scan")) {
                    label4Pad.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            parameter.didClickItem(context, jsCx, scope, 0, sessionID, label4Pad);
                        }
                    });
                }
                // Returns before the current fields are set, so the previously opened parameter
                // stays the one saveLastData commits.
                return;
            }

            editor.setLayoutParams(new LinearLayout.LayoutParams(width / 2, ViewGroup.LayoutParams.MATCH_PARENT));
            editor.setDepMap(parameter.getDepParaMap());
            //设置editor的网络参数
            editor.setNetworkPara(IFBaseFSConfig.getCurrentUrl(), sessionID);
            IFParaTitle titlebar = new IFParaTitle(getContext());
            editor.setTitleBar(titlebar);
            //不显示水印
            editor.setNoWatermark();
            editorMap.put(parameter.getWidgetName(), editor);
        }
        //设置label为选中
        label4Pad.setSelected(true);
        initEditor(editor);

        String tmpValue = parameter.getValue();
        // An updated parameter pushes its value into the editor; e.g. when the label already shows
        // the same text "A" as the parameter's value "A", the update flag is then cleared.
        if (parameter.isUpdated()) {
            editor.setValue(tmpValue);
        }
        if (IFComparatorUtils.equals(label4Pad.getValue(), tmpValue)) {
            parameter.setUpdated(false);
        }
        currentEditor = editor;
        currentParameter = parameter;
        currentLabel = label4Pad;
        final IFParaBaseEditor finalEditor = editor;
        // The clear action cleans this editor and this label, but blanks whatever parameter is
        // current when it is tapped.
        label4Pad.setOnClearListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finalEditor.clean();
                label4Pad.setValue("");
                currentParameter.setValue("");
            }
        });
    }

    /**
     * Passes a source's value to each dependent target whose lowercased widget name matches: the
     * label is updated, executeWidgets runs with a label refresh as callback, and the target is
     * flagged for refresh. A target whose options reject the value is left unchanged and not
     * followed further.
     */
    private void doValueDep(String source, String value, String realValue) {
        if (valueDependenceHelper.checkDependence(source)) {
            ArrayList<String> targets = valueDependenceHelper.getDependence(source);
            for (String target : targets) {
                IFParameter targetIFParameter = null;
                // No break here, so when several parameters match, the last one in the list is
                // used.
                for (IFParameter parameter : parameterList) {
                    if (IFComparatorUtils.equals(parameter.getWidgetName().toLowerCase(), target)) {
                        targetIFParameter = parameter;
                    }
                }
                //1.设置新的value并刷新界面
                if (targetIFParameter != null) {
                    String returnMsg = IFParaValidator.checkValid(value, targetIFParameter.getOptions());
                    //没有错误时刷新label
                    if (!IFStringUtils.isNotEmpty(returnMsg)) {
                        for (IFParaLabel4Pad label : labelList) {
                            if (label != null && IFComparatorUtils.equals(label.getWidgetName().toLowerCase(), target)) {
                                label.setValue(value);
                                label.setNormal();
                            }
                        }
                        targetIFParameter.executeWidgets(targets, parameterList, new CallBackListener() {
                            @Override
                            public void callBack() {
                                refreshLabels();
                            }
                        });
                        targetIFParameter.setNeedRefresh(true);
                        // Propagation recurses with the target as the new source and the same
                        // value. A target already on the current path is skipped, so a cycle ends.
                        if (valueDepPath.add(target)) {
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

    /**
     * Delegates to the helper with the display value and the full parameter list; realValue is not
     * used.
     */
    private void doOptionsDep(String source, String value, String realValue) {
        if (optionsDependenceHelper != null) {
            optionsDependenceHelper.doOptionsDep(source, value, parameterList);
        }
    }


    /**
     * Deselects only the first selected label found; at most one is expected to be selected.
     */
    private void clearSelected() {
        if (!labelList.isEmpty()) {
            for (int i = 0; i < labelList.size(); i++) {
                IFParaLabel4Pad label4Pad = labelList.get(i);
                if (label4Pad.isSelected()) {
                    label4Pad.setSelected(false);
                    break;
                }
            }
        }
    }

    @Override
    public String getErrorMsg() {
        return errMsg;
    }

    /**
     * Copies visibility, enablement and label text from each label's parameter; called after
     * scripts or dependence may have changed them.
     */
    public void refreshLabels() {
        for (IFParaLabel4Pad label : labelList) {
            IFParameter p = label.getParameter();
            if (p != null) {
                if (p.isVisible()) {
                    label.setVisibility(VISIBLE);
                } else {
                    label.setVisibility(GONE);
                }
                label.setEnabled(p.isEnable());
                label.setValue(p.getValue4Label());
            } else {
                IFLogger.error("cannot get parameter");
            }
        }

    }


    /**
     * Matches with IFUIHelper.equalsNoCap rather than the exact comparison used in getParameter;
     * first match wins, null when none.
     */
    @Override
    public IFBaseWidget getWidgetByName(String widgetName) {
        for (IFParameter widget : parameterList) {
            if (IFUIHelper.equalsNoCap(widgetName, widget.getWidgetName())) {
                return widget;
            }
        }
        return null;
    }

    /**
     * Collects every parameter's result into one JSON object through addWidgetResultToJSON, in
     * list order.
     */
    @Override
    public JSONObject getResultObject() {
        JSONObject jo = new JSONObject();
        for (IFParameter widget : parameterList) {
            addWidgetResultToJSON(jo, widget);
        }
        return jo;
    }

}
