/*
 * Multi-line text input backed by a text-area attacher whose layout height comes from the model's
 * line count and font ratio. The constructor and each createRenderer call run initTextLine. On the
 * first render the attacher's height is set from getWidgetMinimumInitHeight, falling back to 300dp
 * when that height is 0. Value and text calls go to the attacher, visibility is applied to this
 * widget, and click listeners are forwarded to the attacher.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaTextAreaAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaTextAreaAttacher4Pad;
import com.fr.android.stable.IFHelper;
import com.fr.android.ui.IFWidget;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFTextArea extends IFWidget {

    /**
     * Line count at or above which no minimum height is given, so createRenderer uses the 300dp
     * height instead.
     */
    private static final int MAX_LINE = 10;
    private int lines = 0;
    private float fontsRatio = 1;
    private IFAbsFormParaWidgetAttacher editor;

    public IFTextArea(Context context, org.mozilla.javascript.Context rhinoContext, Scriptable parentScope, JSONObject model, String sessionID, int oprId, boolean relayoutFromApp) {
        super(context, rhinoContext, parentScope, model, sessionID, oprId, relayoutFromApp);
        initTextLine(context, model);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context rhinoContext, JSONObject model) {
        initTextLine(context, model);
        // The attacher and its height are set only once. A later change to the model's line count
        // does not resize an existing attacher.
        if (editor == null) {
            if (usePadLayoutView()) {
                editor = new IFFormParaTextAreaAttacher4Pad(context);
            } else {
                editor = new IFFormParaTextAreaAttacher(context);
            }
            // 按最小初始化高度设置布局，为0时使用300dp
            int height = getWidgetMinimumInitHeight();
            // Both a lines value of 0 and a lines value of 10 or more give a height of 0, so
            // either case uses the fixed 300dp.
            if (height == 0) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,IFHelper.dip2px(context, 300));
                editor.setLayoutParams(params);
            } else {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                editor.setLayoutParams(params);
            }
            editor.setValue(model.optString("value"));
            editor.setHint(model.optString("watermark"));
        }
        return editor;
    }


    private void initTextLine(Context context, JSONObject model) {
        this.lines = IFUIHelper.getLineCount(context, model);
        // A fontsize of 20 gives 20 / 17 ≈ 1.176, and a missing fontsize gives 1.0.
        this.fontsRatio = ((float) model.optInt("fontsize", 17)) / 17.0F;
    }

    @Override
    public void reset() {
        // Clears the attacher's text without setting the refresh flag.
        editor.setValue("");
    }


    @Override
    public void setText(String text) {
        this.setNeedRefresh(true);
        editor.setValue(text);
    }

    @Override
    public void setValue(String value) {
        this.setNeedRefresh(true);
        editor.setValue(value);
    }

    @Override
    public String getValue() {
        return String.valueOf(editor.getValue());
    }

    @Override
    public String getText() {
        return String.valueOf(editor.getValue());
    }

    @Override
    public void setVisible(boolean visible) {
        // Visibility is applied to this widget, while the enabled state goes to the attacher.
        setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isVisible() {
        return this.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setEnable(boolean isEnable) {
        editor.setEnabled(isEnable);
    }

    @Override
    public int getWidgetMinimumInitHeight() {
        int singleLineHeight = IFHelper.dip2px(getContext(), 40);
        // 10行及以上时不设置最小高度
        if (lines >= MAX_LINE) {
            return 0;
        }

        // With 3 lines and fontsize 20 at density 2, this gives 80 * 1.176 * 3 ≈ 282.4, truncated
        // to 282px.
        return (int) (singleLineHeight * fontsRatio * lines);
    }

    @Override
    public boolean isEnable() {
        return editor.isEnabled();
    }

    @Override
    public boolean hasEditor() {
        return true;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // The listener is set on the attacher, so taps on the text area itself reach it.
        this.editor.setOnClickListener(listener);
    }
}
