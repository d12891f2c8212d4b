/*
 * A full-width, 40dp-tall footer button for parameter option lists, drawn as a 1dp light-grey rule
 * above centred blue text on white. setSelectMode switches the text between the select-all and
 * deselect-all strings and records the flag that isSelectAll returns. setNum replaces the text
 * with a count. setNumberMode makes the row non-clickable and non-focusable without touching the
 * text.
 */
package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

/**
 * 参数全部选择按钮
 */
public class IFParaHintButton extends LinearLayout {

    private TextView buttonText;
    private ImageView line;
    /**
     * Stays false until setSelectMode is called, even though the constructor already shows the
     * select-all text.
     */
    private boolean selectAllMode;

    public IFParaHintButton(Context context) {
        super(context);
        initLayout(context);
        initWidget(context);
    }

    private void initLayout(Context context) {
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, IFHelper.dip2px(context, 40)));
        setOrientation(VERTICAL);
    }

    private void initWidget(Context context) {
        buttonText = new TextView(context);
        buttonText.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, IFHelper.dip2px(context, 40) - 1));
        buttonText.setTextSize(17);
        buttonText.setBackgroundColor(Color.WHITE);
        buttonText.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);


        String selectAll = context.getString(IFResourceUtil.getStringId(context, "fr_select_all"));
        buttonText.setText(selectAll);
        buttonText.setGravity(Gravity.CENTER);

        line = new ImageView(context);
        line.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, IFHelper.dip2px(context, 1)));
        line.setBackgroundColor(Color.LTGRAY);

        // The rule is added before the text, so it sits on top in the vertical layout.
        addView(line);
        addView(buttonText);
    }

    /**
     * The string resources are looked up by name on every call, so the text follows the current
     * locale resources each time the mode is set.
     */
    public void setSelectMode(boolean mode) {
        selectAllMode = mode;
        String selectAll = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_select_all"));
        String unselectAll = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_deselect_all"));

        if (mode) {
            buttonText.setText(selectAll);
        } else {
            buttonText.setText(unselectAll);

        }
    }

    /**
     * Only stops touch and focus handling; setNum is what puts the count on screen.
     */
    public void setNumberMode() {
        setClickable(false);
        setFocusable(false);
    }

    /**
     * Builds the label by plain concatenation with no separators. For example, n = 3 gives the
     * fr_selected string, then "3", then the fr_options string.
     */
    public void setNum(int n) {
        String selected = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_selected"));
        String options = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_options"));

        buttonText.setText(selected + n + options);
    }

    public boolean isSelectAll() {
        return selectAllMode;
    }


}
