/*
 * Builds the form's button widget. createRenderer creates one attacher view, picking the pad or
 * phone variant, labels it from the options' "text" and wires its click handler. A click is
 * checked against the inherited enable flag first. On a temp page or offline it only shows a
 * toast; otherwise it fires the script "click" event through fireEventWithThisChange. The other
 * accessors delegate to the attacher, so it must exist before any of them is called.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaButtonAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaButtonAttacher4Pad;
import com.fr.android.stable.IFHelper;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFContextManager;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/*
 * 移动填报表单 - 按钮控件
 */
public class IFButton extends IFWidget {
    /**
     * Null until createRenderer runs; setText, getText, the visibility methods and the enable
     * methods dereference it without a check, so they depend on the renderer having been built.
     */
    private IFAbsFormParaWidgetAttacher button;

    public IFButton(Context context, org.mozilla.javascript.Context jsCx,
                    Scriptable parentScope, JSONObject options, String sessionID, int entryinfoid,boolean appRelayout) {
        super(context, jsCx, parentScope, options,sessionID,entryinfoid,appRelayout);
    }

    @Override
    protected IFAbsFormParaWidgetAttacher createRenderer(final Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        // Only the first call builds the view, so later calls reuse the same button and listener
        // instead of stacking a second one.
        if(button == null) {
            if(usePadLayoutView()){
                button = new IFFormParaButtonAttacher4Pad(context);
            }else{
                button = new IFFormParaButtonAttacher(context);
            }
            button.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            button.setText(options.optString("text"));
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Reads the inherited field, not the view's enabled state, which is why
                    // setEnable has to write both.
                    if (IFButton.this.enable) {
                        // On a temp page or in offline mode the click only shows the localized
                        // disabled message and no script event fires.
                        if (IFContextManager.isFromTempPage() || IFAppConfig.isOffLine) {
                            IFUIMessager.toast(context,
                                    IFInternationalUtil.getString(context,"fr_widget_disabled"),
                                    300);
                        } else {
                            fireEventWithThisChange("click");
                        }

                    }
                }
            });
        }
        return button;
    }
    public void setText(String text) {
        button.setText(text);
    }

    @Override
    public String getText() {
        return button.getValue();
    }

    public void setVisible(boolean visible) {
        button.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    @Override
    public int getWidgetMinimumInitHeight() {
        return IFHelper.dip2px(getContext(), 40);
    }

    public boolean isVisible() {
        return button.getVisibility() == VISIBLE;
    }

    public boolean isEnable() {
        return button.isEnabled();
    }
    public void setEnable(boolean enable) {
        // The click listener checks this field, so disabling must update it as well as the view's
        // enabled state.
        this.enable = enable;
        button.setEnabled(enable);
    }

    @Override
    public boolean isPlain() {
        return true;
    }

    @Override
    public boolean concretHeight() {
        return true;
    }

    @Override
    public void setClickable(boolean clickable) {
        button.setClickable(clickable);
    }

    public void setIcon(int rid){
        //目前只支持本地图片
        button.setBackgroundResource(rid);
    }
}
