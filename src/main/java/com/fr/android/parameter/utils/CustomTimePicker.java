/*
 * Shows a time as hour, minute and second NumberPicker wheels, plus an AM/PM wheel in 12-hour
 * mode. currentHour holds the hour of day, 0 to 23. showHour maps it onto the hour and AM/PM
 * wheels for the current mode. When any wheel changes, readHour maps the wheels back before the
 * listener is told. Setters use NumberPicker.setValue and do not notify the listener. setShowType
 * and setIs24HourView both decide whether the AM/PM wheel shows, so either may be called first.
 */
package com.fr.android.parameter.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;

/**
 * 时, 分, 秒三个滚轮(12小时制时另有上午/下午)组成的时间选择器, 可按时间格式只显示其中几个(setShowType)
 */
public class CustomTimePicker extends LinearLayout {

    /**
     * 显示方式, 与日期时间编辑器按格式算出的取值一致
     */
    public static final int NO_SECOND = 6;
    /**
     * These continue the date picker's numbering 0 to 5, so date and time show types never share a
     * value.
     */
    public static final int NO_MINUTE = 7;
    public static final int NO_HOUR = 8;
    public static final int SECOND_ONLY = 9;
    public static final int MINUTE_ONLY = 10;
    public static final int HOUR_ONLY = 11;

    private static final int HOURS_OF_HALF_DAY = 12;
    /**
     * Also used as the top of the second wheel.
     */
    private static final int MAX_MINUTE = 59;

    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private NumberPicker secondPicker;
    private NumberPicker amPmPicker;
    /**
     * Starts in 24-hour mode; the AM/PM wheel stays hidden until setIs24HourView(false).
     */
    private boolean is24HourView = true;
    /**
     * Hour of day in both modes; the hour wheel only displays it.
     */
    private int currentHour = 0;
    private OnTimeChangedListener onTimeChangedListener;

    public CustomTimePicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        hourPicker = createPicker(context, 0, 23);
        minutePicker = createPicker(context, 0, MAX_MINUTE);
        secondPicker = createPicker(context, 0, MAX_MINUTE);
        amPmPicker = createPicker(context, 0, 1);
        // Index 0 shows the locale's AM text and 1 its PM text, matching currentHour / 12 in
        // showHour.
        amPmPicker.setDisplayedValues(new DateFormatSymbols().getAmPmStrings());
        amPmPicker.setVisibility(View.GONE);
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Pads minutes and seconds to two digits, e.g. 5 shows as 05; the hour wheel is
                // not padded.
                return String.format("%02d", value);
            }
        };
        minutePicker.setFormatter(twoDigits);
        secondPicker.setFormatter(twoDigits);
        addView(hourPicker);
        addView(minutePicker);
        addView(secondPicker);
        addView(amPmPicker);
    }

    private NumberPicker createPicker(Context context, int min, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Recomputed on every wheel's change, including minute and second, so a later mode
                // switch redraws the hour the user sees.
                currentHour = readHour();
                if (onTimeChangedListener != null) {
                    onTimeChangedListener.onTimeChanged(CustomTimePicker.this, currentHour,
                            minutePicker.getValue(), secondPicker.getValue());
                }
            }
        });
        return picker;
    }

    private int readHour() {
        if (is24HourView) {
            return hourPicker.getValue();
        }
        // The 12-hour wheel runs 1 to 12, and 12 % 12 is 0. So 12 AM gives 0, 12 PM gives 12, and
        // 3 PM gives 3 + 1 * 12 = 15.
        return hourPicker.getValue() % HOURS_OF_HALF_DAY + amPmPicker.getValue() * HOURS_OF_HALF_DAY;
    }

    private void showHour() {
        if (is24HourView) {
            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(23);
            hourPicker.setValue(currentHour);
        } else {
            // Reverse of readHour: 15 gives wheel 3 with PM, and 0 gives wheel 12 with AM.
            int hour = currentHour % HOURS_OF_HALF_DAY;
            hourPicker.setMinValue(1);
            hourPicker.setMaxValue(HOURS_OF_HALF_DAY);
            hourPicker.setValue(hour == 0 ? HOURS_OF_HALF_DAY : hour);
            amPmPicker.setValue(currentHour / HOURS_OF_HALF_DAY);
        }
    }

    /**
     * @param hour 0到23
     */
    public void setCurrentHour(int hour) {
        currentHour = hour;
        showHour();
    }

    public void setCurrentMinute(int minute) {
        // Expects 0 to 59, the wheel's range.
        minutePicker.setValue(minute);
    }

    public void setCurrentSecond(int second) {
        secondPicker.setValue(second);
    }

    public void setIs24HourView(boolean is24Hour) {
        is24HourView = is24Hour;
        // Shows AM/PM only while the hour wheel is visible, so a show type without hours keeps it
        // hidden after a mode switch.
        if (hourPicker.getVisibility() == View.VISIBLE) {
            amPmPicker.setVisibility(is24Hour ? View.GONE : View.VISIBLE);
        }
        // Resets the hour range for the new mode and redraws the same hour of day, e.g. 15 becomes
        // 3 PM.
        showHour();
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        this.onTimeChangedListener = listener;
    }

    /**
     * 按显示方式隐藏不需要的滚轮, 其它取值显示全部
     */
    public void setShowType(int showType) {
        // Each wheel is hidden by its own NO_ type and by the two ONLY types of the other wheels.
        // Any other value, including the date types 0 to 5, shows all three.
        boolean showHour = showType != NO_HOUR && showType != MINUTE_ONLY && showType != SECOND_ONLY;
        boolean showMinute = showType != NO_MINUTE && showType != HOUR_ONLY && showType != SECOND_ONLY;
        boolean showSecond = showType != NO_SECOND && showType != HOUR_ONLY && showType != MINUTE_ONLY;
        hourPicker.setVisibility(showHour ? View.VISIBLE : View.GONE);
        // AM/PM follows the hour wheel, but only in 12-hour mode.
        amPmPicker.setVisibility(showHour && !is24HourView ? View.VISIBLE : View.GONE);
        minutePicker.setVisibility(showMinute ? View.VISIBLE : View.GONE);
        secondPicker.setVisibility(showSecond ? View.VISIBLE : View.GONE);
    }

    public interface OnTimeChangedListener {
        void onTimeChanged(CustomTimePicker view, int hourOfDay, int minute, int second);
    }
}
