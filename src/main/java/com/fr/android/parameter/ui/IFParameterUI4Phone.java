/*
 * Lays out the phone parameter screen as a vertical stack: a toolbar with a title, cancel and OK,
 * and below it a full-size parameter list. The query and result callbacks are forwarded to
 * paraList. When the list was never created, they fall back to false, null, "" or an empty
 * JSONObject, or they do nothing. Subclasses change only the list, by overriding initList.
 */
package com.fr.android.parameter.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.base.IFBaseWidget;
import com.fr.android.parameter.ui.uitools.IFParameterToolbar;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFResourceUtil;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterUI4Phone extends IFParameterUI {

    /**
     * Assigned by initList during construction; subclasses put their own list type here.
     */
    protected IFParameterList paraList;

    public IFParameterUI4Phone(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope
            , JSONObject options, String templateID, IFReportShowType showType, String sessionID) {
        super(context, parentScope, jsCx, options, templateID, showType, sessionID);
        setOrientation(LinearLayout.VERTICAL);
        // The toolbar is added before the list, so it is the first child and sits on top. initList
        // is overridable and runs inside this constructor, so an override runs before any field
        // initialisers of the subclass.
        initToolbar();
        initList(context, jsCx, parentScope, options, templateID);
    }

    private void initToolbar() {
        toolbar = new IFParameterToolbar(getContext());
        toolbar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT));
        // The title string is looked up by resource name through IFResourceUtil.
        String parameterSelection = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_parameter_selection"));
        toolbar.setTitle(parameterSelection);
        toolbar.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel goes straight to the inherited listener, with no validation.
                listener.onCancel();
            }
        });
        toolbar.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK validates the whole list first. Only a valid list reaches doParameterOK;
                // otherwise the list's error message goes to doParameterError.
                if (paraList.checkValid()) {
                    doParameterOK();
                } else {
                    doParameterError(getErrorMsg());
                }
            }
        });
        addView(toolbar);
    }

    protected void initList(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope
            , JSONObject options, String templateID) {
        paraList = new IFParameterList(context, jsCx, parentScope, options);
        // With MATCH_PARENT height, the list takes the space left under the wrap-content toolbar.
        paraList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        addView(paraList);
    }

    @Override
    public void doAfterInitial() {
        if (paraList != null) {
            paraList.doAfterInitial();
        }
    }

    @Override
    public void getResult(int requestCode, String selectedValueString, String selectedRealValueString) {
        if (paraList != null) {
            paraList.getResult(requestCode, selectedValueString, selectedRealValueString);
        }
    }

    @Override
    public void getEditorResult(int requestCode, String selectedValueString, String selectedRealValueString) {
        if (paraList != null) {
            paraList.getEditorResult(requestCode, selectedValueString, selectedRealValueString);
        }
    }

    @Override
    public boolean checkValid() {
        // Without a list, the screen counts as invalid.
        return paraList == null ? false : paraList.checkValid();
    }

    @Override
    public IFBaseWidget getWidgetByName(String name) {
        return paraList != null ? paraList.getWidgetByName(name) : null;
    }

    @Override
    public String getErrorMsg() {
        return paraList == null ? "" : paraList.getErrMsg();
    }

    @Override
    public JSONObject getResultObject() {
        // Without a list, an empty object is returned, so callers never receive null from here.
        return paraList == null ? new JSONObject() : paraList.updateParameters();
    }
}
