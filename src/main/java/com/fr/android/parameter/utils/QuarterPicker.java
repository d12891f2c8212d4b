/*
 * Year-and-quarter chooser made of two NumberPickers, each followed by a text label from string
 * resources, laid out in one centred row. The constructor must run initWidget before initLayout
 * and initListener, because both of those add or wire the pickers it creates. When the user
 * changes either picker, the registered listener receives the whole pair, reading the other value
 * from its picker at that moment. The getters and setters read or write the picker values
 * directly.
 */
package com.fr.android.parameter.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fr.android.stable.IFResourceUtil;

public class QuarterPicker extends LinearLayout {

    /**
     * The year range 1900 to 2100 inclusive and the quarters 1 to 4 become the pickers' minimum
     * and maximum values.
     */
    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_END_YEAR = 2100;
    private static final int DEFAULT_START_QUARTER = 1;
    private static final int DEFAULT_END_QUARTER = 4;

    private NumberPicker yearPicker;
    private NumberPicker quarterPicker;
    private OnDateChangedListener onDateChangedListener;

    public QuarterPicker(Context context) {
        super(context);
        initWidget(context);
        initLayout(context);
        initListener();
    }

    private void initWidget(Context context) {
        yearPicker = new NumberPicker(context);
        yearPicker.setMinValue(DEFAULT_START_YEAR);
        yearPicker.setMaxValue(DEFAULT_END_YEAR);
        // Wrap-content width and full height, so pickers and labels share the row's height.
        yearPicker.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        quarterPicker = new NumberPicker(context);
        quarterPicker.setMinValue(DEFAULT_START_QUARTER);
        quarterPicker.setMaxValue(DEFAULT_END_QUARTER);
        quarterPicker.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void initLayout(Context context) {
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER);

        // Children are added in the order year picker, year label, quarter picker, quarter label;
        // horizontal orientation places them left to right.
        this.addView(yearPicker);
        TextView year = new TextView(context);
        String yearStr = context.getString(IFResourceUtil.getStringId(context, "fr_yy"));
        year.setText(yearStr);
        year.setGravity(Gravity.CENTER);
        year.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.addView(year);

        this.addView(quarterPicker);
        TextView month = new TextView(context);
        String monthStr = context.getString(IFResourceUtil.getStringId(context, "fr_quarter"));
        month.setText(monthStr);
        month.setGravity(Gravity.CENTER);
        month.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.addView(month);
    }

    private void initListener() {
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A listener is optional, and changes are dropped until one is set. A year change
                // reports the new year with the current quarter: moving from 2023 to 2024 while
                // the quarter shows 3 calls onDateChange(2024, 3).
                if (onDateChangedListener != null) {
                    onDateChangedListener.onDateChange(newVal, quarterPicker.getValue());
                }
            }
        });
        quarterPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (onDateChangedListener != null) {
                    onDateChangedListener.onDateChange(yearPicker.getValue(), newVal);
                }
            }
        });
    }

    public void setYear(int year) {
        if (yearPicker != null) {
            yearPicker.setValue(year);
        }
    }

    public void setQuarter(int quarter) {
        if (quarterPicker != null) {
            quarterPicker.setValue(quarter);
        }
    }

    public int getYear() {
        // -1 marks a picker that was never created; after construction both pickers exist, so
        // normal results are 1900–2100 here and 1–4 from getQuarter.
        return yearPicker == null ? -1 : yearPicker.getValue();
    }

    public int getQuarter() {
        return quarterPicker == null ? -1 : quarterPicker.getValue();
    }

    /**
     * Only one listener is kept; passing null stops notifications.
     */
    public void setOnDateChangedListener(OnDateChangedListener onDateChangedListener) {
        this.onDateChangedListener = onDateChangedListener;
    }

    public interface OnDateChangedListener {
        void onDateChange(int year, int quarter);
    }
}
