/*
 * Boolean editor shown as two stacked radios, one labelled from "fr_select" and one from
 * "fr_deselected". Clicking either one sets the selected flag, updates both radios so exactly one
 * is marked, and notifies the edit listener. getValue renders the flag as "true" or "false".
 * setValue accepts only those two strings and logs any other input. Programmatic setValue calls
 * never fire the edit listener.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.core.CoreRadio;

public class CoreCheckbox extends CoreBaseEditor {
    /**
     * The only state getValue reads; the two radios only mirror it.
     */
    private boolean selected = false;

    private CoreRadio radio0;
    private CoreRadio radio1;

    public CoreCheckbox(Context context, boolean selected) {
        super(context);
        // Must run before setValue, which dereferences radio0 and radio1.
        initLayout(context);
        setValue(selected);
    }

    private void initLayout(Context context) {
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        this.setOrientation(LinearLayout.VERTICAL);
        radio0 = new CoreRadio(context);
        String select = context.getString(IFResourceUtil.getStringId(context, "fr_select"));
        radio0.setText(select);
        radio0.setMultiChoice(false);
        radio1 = new CoreRadio(context);
        String deselected = context.getString(IFResourceUtil.getStringId(context, "fr_deselected"));
        radio1.setText(deselected);
        radio1.setMultiChoice(false);
        radio0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag, both radios and the listener are updated together so the display never
                // disagrees with getValue.
                selected = true;
                radio0.select();
                radio1.deselect();
                doWhenEdited();
            }
        });
        radio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = false;
                radio0.deselect();
                radio1.select();
                doWhenEdited();
            }
        });
        this.addView(radio0);
        this.addView(radio1);
    }

    @Override
    public String getValue() {
        return selected ? "true" : "false";
    }

    /**
     * Does not call doWhenEdited, so initial or restored values don't look like user edits.
     */
    public void setValue(boolean value) {
        selected = value;
        if (selected) {
            radio0.select();
            radio1.deselect();
        } else {
            radio0.deselect();
            radio1.select();
        }
    }

    @Override
    public void setValue(String value) {
        // Any value other than "true" or "false" is logged, and the previous state is kept.
        if (IFComparatorUtils.equals(value, "true")) {
            setValue(true);
        } else if (IFComparatorUtils.equals(value, "false")) {
            setValue(false);
        } else {
            IFLogger.info("Wrong value in CoreCheckbox!");
        }
    }

}
