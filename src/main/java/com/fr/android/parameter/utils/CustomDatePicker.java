/*
 * Shows a date as three NumberPicker wheels for year, month and day, and keeps them consistent.
 * Every change goes through updateDate, whether it comes from a wheel, from init, or from a min or
 * max date setter. updateDate clamps the day to the month's length and to the optional limits,
 * then resets each wheel's range before setting its value. The month wheel shows 1 to 12, while
 * getMonth, init and updateDate use 0 to 11 as DatePicker and Calendar do. setShowType only hides
 * wheels; hidden wheels still hold and return their values.
 */
package com.fr.android.parameter.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 年, 月, 日三个滚轮组成的日期选择器, 可按日期格式只显示其中几个(setShowType),
 * 可限定最早和最晚的日期. 月份与 DatePicker 一样从0开始.
 */
public class CustomDatePicker extends LinearLayout {

    /**
     * 显示方式, 与日期编辑器按格式算出的取值一致
     */
    public static final int NO_DAY = 0;
    public static final int NO_MONTH = 1;
    public static final int NO_YEAR = 2;
    public static final int DAY_ONLY = 3;
    public static final int MONTH_ONLY = 4;
    public static final int YEAR_ONLY = 5;

    /**
     * Year range of the wheel while no min or max date is set.
     */
    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_END_YEAR = 2100;

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private DatePicker.OnDateChangedListener onDateChangedListener;
    private Calendar minDate;
    private Calendar maxDate;
    /**
     * Set by either limit setter and never cleared by the code here.
     */
    private boolean hasSetMinMax = false;

    public CustomDatePicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        yearPicker = createPicker(context);
        monthPicker = createPicker(context);
        dayPicker = createPicker(context);
        addView(yearPicker);
        addView(monthPicker);
        addView(dayPicker);
        Calendar now = Calendar.getInstance();
        // Starts on today so every wheel has a valid range before init is called.
        updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
    }

    private NumberPicker createPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        // Width 0 with weight 1 makes the visible wheels share the row equally.
        picker.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        // Keeps the wheel's inner text field from taking focus, so values change by scrolling
        // rather than typing.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Re-runs updateDate so a change of year or month narrows the other wheels. For
                // example, moving from 29 February 2024 to year 2023 calls updateDate(2023, 1,
                // 29), which clamps the day to 28.
                updateDate(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue());
                if (onDateChangedListener != null) {
                    // Values are read back after clamping, so the listener sees the corrected
                    // date. The view is null because this class is not a DatePicker.
                    onDateChangedListener.onDateChanged(null, getYear(), getMonth(), getDayOfMonth());
                }
            }
        });
        return picker;
    }

    /**
     * @param month 从0开始的月份
     */
    public void init(int year, int month, int day, DatePicker.OnDateChangedListener listener) {
        // updateDate never calls the listener, so init sets it without firing a change.
        this.onDateChangedListener = listener;
        updateDate(year, month, day);
    }

    /**
     * 设置日期, 超出最早或最晚日期时取边界; 不通知监听者
     */
    public void updateDate(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(Calendar.YEAR, year);
        date.set(Calendar.MONTH, month);
        // The day is clamped into 1 to the month's length: (2023, 1, 31) becomes 28 February, and
        // day 0 becomes 1.
        date.set(Calendar.DAY_OF_MONTH, Math.min(Math.max(day, 1), daysOf(year, month)));
        // A date before minDate or after maxDate is replaced by that limit itself.
        if (minDate != null && date.before(minDate)) {
            date = (Calendar) minDate.clone();
        }
        if (maxDate != null && date.after(maxDate)) {
            date = (Calendar) maxDate.clone();
        }
        // y and m are read after clamping, so the wheel ranges below follow the final date.
        int y = date.get(Calendar.YEAR);
        int m = date.get(Calendar.MONTH);
        // Each wheel gets its new range before its value, so the value always lies inside the
        // range just set.
        yearPicker.setMinValue(minDate == null ? DEFAULT_START_YEAR : minDate.get(Calendar.YEAR));
        yearPicker.setMaxValue(maxDate == null ? DEFAULT_END_YEAR : maxDate.get(Calendar.YEAR));
        yearPicker.setValue(y);
        boolean minYear = minDate != null && y == minDate.get(Calendar.YEAR);
        boolean maxYear = maxDate != null && y == maxDate.get(Calendar.YEAR);
        // The month range is cut only in a limit year. With minDate 15 March 2020 and year 2020,
        // the wheel offers months 3 to 12.
        monthPicker.setMinValue(minYear ? minDate.get(Calendar.MONTH) + 1 : 1);
        monthPicker.setMaxValue(maxYear ? maxDate.get(Calendar.MONTH) + 1 : 12);
        monthPicker.setValue(m + 1);
        // Day limits apply only when both year and month equal the limit's. In the example above,
        // March 2020 offers days 15 to 31.
        boolean minMonth = minYear && m == minDate.get(Calendar.MONTH);
        boolean maxMonth = maxYear && m == maxDate.get(Calendar.MONTH);
        dayPicker.setMinValue(minMonth ? minDate.get(Calendar.DAY_OF_MONTH) : 1);
        // Uses the final year and month, so the wheel ends at the real month length, e.g. 29 in
        // February 2024.
        dayPicker.setMaxValue(maxMonth ? maxDate.get(Calendar.DAY_OF_MONTH) : daysOf(y, m));
        dayPicker.setValue(date.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Length of a month given 0-based, from Calendar.getActualMaximum, so leap years count.
     */
    private static int daysOf(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public int getYear() {
        return yearPicker.getValue();
    }

    /**
     * @return 从0开始的月份
     */
    public int getMonth() {
        return monthPicker.getValue() - 1;
    }

    public int getDayOfMonth() {
        return dayPicker.getValue();
    }

    /**
     * 本选择器没有日历视图, 与 DatePicker 的用法一致而已
     */
    public void setCalendarViewShown(boolean shown) {
    }

    /**
     * The limit keeps the time of day of minDateInMs, but only its year, month and day reach the
     * wheels. The current date is then re-applied so it and the ranges respect the new limit.
     */
    public void setMinDate(long minDateInMs) {
        minDate = Calendar.getInstance();
        minDate.setTimeInMillis(minDateInMs);
        hasSetMinMax = true;
        updateDate(getYear(), getMonth(), getDayOfMonth());
    }

    /**
     * Same as setMinDate for the upper limit; both limits are read by every later updateDate.
     */
    public void setMaxDate(long maxDateInMs) {
        maxDate = Calendar.getInstance();
        maxDate.setTimeInMillis(maxDateInMs);
        hasSetMinMax = true;
        updateDate(getYear(), getMonth(), getDayOfMonth());
    }

    /**
     * 是否设过最早或最晚日期
     */
    public boolean isHasSetMinMax() {
        return hasSetMinMax;
    }

    /**
     * 按显示方式隐藏不需要的滚轮, 其它取值显示全部
     */
    public void setShowType(int showType) {
        boolean showYear = true;
        boolean showMonth = true;
        boolean showDay = true;
        switch (showType) {
            case NO_DAY:
                showDay = false;
                break;
            case NO_MONTH:
                showMonth = false;
                break;
            case NO_YEAR:
                showYear = false;
                break;
            case DAY_ONLY:
                showYear = false;
                showMonth = false;
                break;
            case MONTH_ONLY:
                showYear = false;
                showDay = false;
                break;
            case YEAR_ONLY:
                showMonth = false;
                showDay = false;
                break;
            default:
                break;
        }
        // GONE rather than INVISIBLE, so the remaining wheels widen through their weights to fill
        // the row.
        yearPicker.setVisibility(showYear ? View.VISIBLE : View.GONE);
        monthPicker.setVisibility(showMonth ? View.VISIBLE : View.GONE);
        dayPicker.setVisibility(showDay ? View.VISIBLE : View.GONE);
    }
}
