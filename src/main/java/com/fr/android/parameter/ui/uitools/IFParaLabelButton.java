/*
 * A full-width, 40dp-tall footer with a 1dp grey rule above centred blue text, switched between
 * select-all and unselect-all wording. setSelectMode records the mode that isModel returns and
 * picks the matching string. setNum replaces the text with a count, and setNumberMode makes the
 * row non-clickable and non-focusable without changing the text.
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

public class IFParaLabelButton extends LinearLayout {
    private TextView buttonText;
    private ImageView line;
    /**
     * False until setSelectMode runs, even though the constructor already shows the select-all
     * text.
     */
    private boolean selectAllMode;

    public IFParaLabelButton(Context context){
        super(context);
        initLayout(context);
        initWidget(context);
    }

    private void initLayout(Context context){
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, IFHelper.dip2px(context, 40)));
        setOrientation(VERTICAL);
    }
    private void initWidget(Context context){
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

        // The rule is added first, then the text, so the line sits on top in the vertical layout.
        addView(line);
        addView(buttonText);
    }
    public void setSelectMode(boolean mode){
        selectAllMode = mode;
        String selectAll = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_select_all"));
        // The unselect wording comes from the fr_unselect_all key, looked up by name through
        // IFResourceUtil on each call.
        String unselectAll = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_unselect_all"));

        if(mode){
            buttonText.setText(selectAll);
        } else {
            buttonText.setText(unselectAll);

        }
    }

    /**
     * Only stops touch and focus handling; the count appears only once setNum is called.
     */
    public void setNumberMode(){
        setClickable(false);
        setFocusable(false);
    }

    /**
     * No separators are inserted: n = 12 gives the fr_selected text, then "12", then the
     * fr_options text.
     */
    public void setNum(int n){
        String selected = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_selected"));
        String options = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_options"));

        buttonText.setText(selected + n + options);
    }

    public boolean isModel() {
        return selectAllMode;
    }


}
