/*
 * Builds a horizontal row with a comparison picker, a centred label and a second comparison
 * picker, for expressing an interval around a value such as "≤ value <". Both pickers hold an
 * index into COMPARE_SYMBOL, so 0 shows "≤" and 1 shows "<". The constructor creates the views
 * first and only then attaches the change listeners, which read both pickers. Each user change
 * reports the full pair (left index, right index) to the one registered OnValueChangedListener.
 */
package com.fr.android.parameter.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fr.android.stable.IFResourceUtil;

/**
 * 区间格式的增强控件
 */
public class SymbolPicker extends LinearLayout {
    /**
     * The only external listener. It is null until setOnValueChangedListener is called, so both
     * inner listeners check it before each call.
     */
    private OnValueChangedListener onValueChangedListener;
    private NumberPicker leftSymbolPicker;
    private NumberPicker rightSymbolPicker;
    private final static int WEIGHT = 1;
    /**
     * Both pickers share these display strings. A picker's value is an index into this array.
     */
    private final static String[] COMPARE_SYMBOL = new String[]{"≤", "<"};

    public SymbolPicker(Context context) {
        super(context);
        // Must follow initLayout, because the listeners are attached to the pickers created there.
        initLayout(context);
        initListener();
    }

    private void initLayout(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        leftSymbolPicker = new NumberPicker(context);
        leftSymbolPicker.setDisplayedValues(COMPARE_SYMBOL);
        // The range 0..length-1, here 0..1, makes each picker value map to exactly one displayed
        // symbol.
        leftSymbolPicker.setMaxValue(COMPARE_SYMBOL.length-1);
        leftSymbolPicker.setMinValue(0);
        LinearLayout.LayoutParams spl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftSymbolPicker.setLayoutParams(spl);
        TextView tv = new TextView(context);
        // The label text comes from the string resource looked up under the name "fr_value".
        String value = context.getString(IFResourceUtil.getStringId(context, "fr_value"));
        tv.setText(value);
        tv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams tvl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tv.setLayoutParams(tvl);
        rightSymbolPicker = new NumberPicker(context);
        rightSymbolPicker.setDisplayedValues(COMPARE_SYMBOL);
        rightSymbolPicker.setMaxValue(COMPARE_SYMBOL.length-1);
        rightSymbolPicker.setMinValue(0);
        LinearLayout.LayoutParams rpl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightSymbolPicker.setLayoutParams(rpl);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Adding order fixes the visual order: left symbol, label, right symbol.
        addView(leftSymbolPicker);
        addView(tv);
        addView(rightSymbolPicker);
    }

    /**
     * Each picker's listener sends its own new value together with the other picker's current
     * value, so the callback always gets a complete pair. For example, turning the right picker to
     * 1 while the left shows 0 reports (0, 1).
     */
    private void initListener() {
        leftSymbolPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (onValueChangedListener != null) {
                    onValueChangedListener.onValueChanged(newVal, rightSymbolPicker.getValue());
                }
            }
        });
        rightSymbolPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (onValueChangedListener != null) {
                    onValueChangedListener.onValueChanged(leftSymbolPicker.getValue(), newVal);
                }
            }
        });
    }

    /**
     * 设置左边符号
     *
     * @param val 值
     */
    public void setLeftSymbol(int val) {
        if (leftSymbolPicker != null) {
            // NumberPicker.setValue does not call the change listener, so setting a symbol from
            // code is not reported to onValueChangedListener.
            leftSymbolPicker.setValue(val);
        }
    }

    /**
     * 设置右边符号
     *
     * @param val 值
     */
    public void setRightSymbol(int val) {
        if (rightSymbolPicker != null) {
            rightSymbolPicker.setValue(val);
        }
    }

    public int getLeftSymbol() {
        // Returns the index into COMPARE_SYMBOL, or -1 when the picker is null.
        return leftSymbolPicker != null ? leftSymbolPicker.getValue() : -1;
    }

    public int getRightSymbol() {
        return rightSymbolPicker != null ? rightSymbolPicker.getValue() : -1;
    }

    /**
     * 设置值改变监听器
     *
     * @param onValueChangedListener 监听器
     */
    public void setOnValueChangedListener(OnValueChangedListener onValueChangedListener) {
        this.onValueChangedListener = onValueChangedListener;
    }

    /**
     * 值改变监听器
     */
    public interface OnValueChangedListener {
        /**
         * Both arguments are picker indices into COMPARE_SYMBOL, so each is 0 or 1.
         */
        public void onValueChanged(int leftVal, int rightVal);
    }
}
