/*
 * Lays out a one-line horizontal preview of a parameter's options, showing each as a check icon
 * followed by its text. The icon is the checked one when the option string appears in the current
 * value list. The number of options that fit comes from the width captured by the setLayoutParams
 * override, and when the list is longer, the next slot holds a "···" marker instead. setItems and
 * setValues both rebuild the row from scratch, and refreshLayout redraws it from the stored items,
 * so the layout params and both icons need to be set before either is called.
 */
package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

import java.util.ArrayList;

public class IFParaItemExhibitor extends LinearLayout {
    private ArrayList<String> items;
    private ArrayList<String> values;
    /**
     * Copied from the last setLayoutParams call and zero until then, which makes generateItemNum
     * fall back to a single item.
     */
    private int width, height;
    /**
     * Both icon ids are read only while the row is being built, so changing them takes effect on
     * the next rebuild.
     */
    private int checkedIcon;
    private int unCheckedIcon;

    public IFParaItemExhibitor(Context context) {
        super(context);
        initUI(context);
        values = new ArrayList<String>();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        width = params.width;
        height = params.height;
    }

    public void refreshLayout() {
        setItems(items);
    }

    private void initUI(Context context) {
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.TRANSPARENT);
    }


    private void initItems(ArrayList<String> items) {
        int maxItemNum = generateItemNum();

        this.removeAllViews();
        for (int i = 0; i < items.size(); i++) {

            // Index maxItemNum is the first option that does not fit: it gets the ellipsis text
            // and the loop stops there. Lists no longer than maxItemNum show every item with no
            // marker.
            if (i != maxItemNum) {
                ImageView image = new ImageView(getContext());
                image.setLayoutParams(new AbsListView.LayoutParams(IFHelper.dip2px(getContext(), 25), LayoutParams.FILL_PARENT));
                image.setBackgroundColor(Color.TRANSPARENT);
                image.setPadding(0, IFHelper.dip2px(getContext(), 5), 0, IFHelper.dip2px(getContext(), 5));

                // Membership uses String equality against the value list, so an option is shown
                // checked only on an exact text match.
                if (values.contains(items.get(i))) {
                    image.setImageResource(checkedIcon);
                } else {
                    image.setImageResource(unCheckedIcon);
                }
                addView(image);

                IFParaTextView text = new IFParaTextView(getContext());
                text.setLayoutParams(new AbsListView.LayoutParams(IFHelper.dip2px(getContext(), 53), LayoutParams.FILL_PARENT));
                text.setTextSize(17);
                text.setPadding(0, IFHelper.dip2px(getContext(), 5), 0, IFHelper.dip2px(getContext(), 5));
                text.setText(items.get(i));
                addView(text);
            } else {

                IFParaTextView text = new IFParaTextView(getContext());
                text.setLayoutParams(new AbsListView.LayoutParams(IFHelper.dip2px(getContext(), 15), LayoutParams.FILL_PARENT));
                text.setTextSize(17);
                text.setPadding(0, IFHelper.dip2px(getContext(), 5), 0, IFHelper.dip2px(getContext(), 5));
                text.setText("···");
                addView(text);
                break;
            }

        }
    }

    public void setItems(ArrayList<String> items) {

        // The placeholder spans the stored width. The stored items are left as they were, so a
        // later refreshLayout redraws the earlier list.
        if (items == null || items.isEmpty()) {
            removeAllViews();

            IFParaTextView textView = new IFParaTextView(getContext());
            textView.setLayoutParams(new LayoutParams(width, LayoutParams.FILL_PARENT));
            textView.setTextSize(17);
            textView.setPadding(IFHelper.dip2px(getContext(), 5), IFHelper.dip2px(getContext(), 5), IFHelper.dip2px(getContext(), 5), IFHelper.dip2px(getContext(), 5));

            String noOption = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_no_option"));
            textView.setText(noOption);

            addView(textView);
        } else {
            this.items = items;
            initItems(items);
        }


    }

    /**
     * At density 1 with a width of 400, contentWidth is 400 - 52 = 348, and 348 / 68 gives 5
     * options before the ellipsis. Any width under 188dp clamps to 1, and so does a negative
     * FILL_PARENT width.
     */
    private int generateItemNum() {
        int itemWidth = IFHelper.dip2px(getContext(), 68);
        int contentWidth = width - IFHelper.dip2px(getContext(), 52);

        int num = contentWidth / itemWidth;
        if (num <= 1) {
            num = 1;
        }
        return num;
    }

    public void setValues(ArrayList<String> values) {
        if (values == null || values.isEmpty()) {
            this.values = new ArrayList<String>();
        } else {
            // The caller's list is kept by reference, so later changes to it appear on the next
            // rebuild.
            this.values = values;
        }

        if (items != null) {
            initItems(items);
        }
    }

    public void setCheckedIcon(int res) {
        this.checkedIcon = res;
    }

    public void setUncheckedIcon(int resId) {
        this.unCheckedIcon = resId;
    }

}
