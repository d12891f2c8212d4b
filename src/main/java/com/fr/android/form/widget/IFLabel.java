/*
 * Renders a read-only text label from a JSON model as a TextView inside a ScrollView inside a
 * LinearLayout. createRenderer builds that view tree once and returns the same root on every later
 * call. The constructor and each createRenderer call read the line count and font ratio from the
 * model, and getWidgetMinimumInitHeight derives the label's minimum height from those two values.
 * The text, value and colour methods work on the TextView directly, so createRenderer must have
 * run before any of them is called.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFContextManager;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFLabel extends IFWidget {

    /**
     * Shrink factor for the multi-line height, used only when fontsRatio is above MAX_FONT_RATIO.
     */
    private static final float TRIM_RAIO = 0.65f;
    /**
     * Line count at or above which getWidgetMinimumInitHeight returns 0, meaning no minimum
     * height.
     */
    private static final int MAX_LINE = 10;
    /**
     * Font ratio above which the TRIM_RAIO shrink is applied.
     */
    private static final float MAX_FONT_RATIO = 1.25f;

    private TextView textView;
    /**
     * Filled by initTextLine from IFUIHelper.getLineCount; 0 means the single-line height is used.
     */
    private int lines = 0;
    private float fontsRatio = 1;
    private LinearLayout root;
    private ScrollView scrollView;



    public IFLabel(Context context, org.mozilla.javascript.Context rhinoContext, Scriptable parentScope, JSONObject model, String sessionID, int oprId, boolean relayoutFromApp) {
        super(context, rhinoContext, parentScope, model, sessionID, oprId, relayoutFromApp);
        initTextLine(context, model);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context rhinoContext, JSONObject model) {
        // Refreshes lines and fontsRatio even when the views already exist, so a later height
        // query reflects the current model.
        initTextLine(context, model);

        // The views are built only on the first call. Later calls return the existing root without
        // reapplying the fontsize, alignment or value from the model.
        if (root == null) {
            root = new LinearLayout(context);

            scrollView = new ScrollView(context);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            scrollView.setLayoutParams(lp);

            textView = new TextView(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(params);

            // On phones the text gets 8dp of padding on the left and 16dp on the right. On pads no
            // padding is set.
            if (!IFContextManager.isPad()){
                int margin = IFHelper.dip2px(context,8);
                textView.setPadding(margin,0,margin*2,0);
            }

            // The default of 17 matches the divisor in initTextLine, so a model without a fontsize
            // gives a fontsRatio of exactly 1.
            textView.setTextSize(model.optInt("fontsize", 17));
            boolean verticalCenter = model.optBoolean("verticalcenter", false);
            // Vertical centering is combined with the model's horizontal alignment only when
            // verticalcenter is true.
            if (verticalCenter) {
                textView.setGravity(Gravity.CENTER_VERTICAL | IFUIHelper.getTextAlign(model));
            } else {
                textView.setGravity(IFUIHelper.getTextAlign(model));
            }

            textView.setText(model.optString("value"));

            scrollView.addView(textView);
            root.addView(scrollView);
        }

        return root;
    }

    private void initTextLine(Context context, JSONObject model) {
        this.lines = IFUIHelper.getLineCount(context, model);
        // A fontsize of 34 gives a ratio of 2.0, and a missing fontsize gives 1.0.
        this.fontsRatio = ((float) model.optInt("fontsize", 17)) / 17.0F;
    }



    @Override
    public void setText(String text) {
        textView.setText(text);
    }


    @Override
    public void setValue(String value) {
        textView.setText(value);
    }

    @Override
    public String getValue() {
        return String.valueOf(textView.getText());
    }

    @Override
    public String getText() {
        return String.valueOf(textView.getText());
    }

    @Override
    public void setVisible(boolean visible) {
        // INVISIBLE rather than GONE, so a hidden label keeps its space in the layout.
        setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isVisible() {
        return this.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setEnable(boolean isEnable) {
        this.setEnabled(isEnable);
        // Disabled labels get the light text colour and enabled ones the dark colour.
        if (!isEnable) {
            textView.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
        } else {
            textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        }
    }

    @Override
    public int getWidgetMinimumInitHeight() {
        // 40dp是单行的高度
        int singleLineHeight = IFHelper.dip2px(getContext(), 40);
        // 10行及以上时不设置最小高度
        if (lines >= MAX_LINE) {
            return 0;
        }
        // 字体倍率大于1.25时，只压缩为原高度的65%显示;
        if (fontsRatio > MAX_FONT_RATIO) {
            // For example, at density 3 the single line is 120px. With fontsize 30 the ratio is
            // about 1.76, and 3 lines give 120 * 1.76 * 0.65 * 3 ≈ 412px. When lines is 0, the
            // plain single-line height is returned.
            return lines == 0 ? singleLineHeight : (int) (singleLineHeight * fontsRatio * TRIM_RAIO * lines);
        }
        if (lines > 1) {
            // A ratio of exactly 1.25 is not above the limit, so it lands here untrimmed: at 2
            // lines that is 40dp * 1.25 * 2 = 100dp in pixels.
            return (int) (singleLineHeight * fontsRatio * lines);
        }
        // Reached when lines is 0 or 1 and the ratio is 1.25 or below, so the font size does not
        // change the height.
        return singleLineHeight;
    }

    @Override
    public boolean isEnable() {
        return this.isEnabled();
    }

    @Override
    public boolean isPlain() {
        // Reports the label as plain; it has no editor, unlike the input widgets.
        return true;
    }

}
