/*
 * A date-time parameter editor. A text row shows the value formatted by a pattern, and a panel
 * below it holds a date picker, a time picker and tabs that swap between them. The pattern is cut
 * into runs of equal characters, and each run is either filled from the year to second fields or
 * copied as text. setValue(long) splits epoch milliseconds into those fields and pushes them into
 * both pickers, whose listeners write edits back and rebuild the text. The constructor's call
 * order matters: setFormat must come before setValue, and initMinMaxDateValue clamps the value
 * last.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFDateUtils;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.utils.CustomDatePicker;
import com.fr.android.parameter.utils.CustomTimePicker;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the value as separate calendar fields rather than a Date, and keeps the text and both
 * pickers in step through those fields.
 */
public class CoreDateTimeEditor extends CoreBaseEditor {

    /**
     * Show type returned by getShowType4Date or getShowType4Time when the format holds every part
     * of that group or none of it, e.g. "yyyy-MM-dd" for the date group.
     */
    private static final int DEFAULT_TYPE = 100;

    private static final int YEAR_ONLY = 5;

    /**
     * Values of pickerMode; the field starts at 0, which keeps both pickers and both tabs
     * available.
     */
    private static final int TIME_ONLY = 2;

    private static final int DATE_ONLY = 1;

    /**
     * Categories that map assigns to pattern runs; generateText switches on them to pick the
     * getter for each run.
     */
    private static final int TYPE_YEAR = 0;

    private static final int TYPE_MONTH = 1;

    private static final int TYPE_DAY = 2;

    private static final int TYPE_HOUR = 3;

    private static final int TYPE_MINUTE = 4;

    private static final int TYPE_SECOND = 5;

    private static final int TYPE_AMPM = 6;

    private static final int TYPE_DELIMITER = 7;

    /**
     * Run lengths compared by getYear, getMonth, getDay and getHour; YY_LEN also serves as the
     * length of two-letter runs such as "MM" or "hh".
     */
    private static final int YY_LEN = 2;

    private static final int YYYY_LEN = 4;

    /**
     * Runs of equal characters cut from format by convertFormat, in order, e.g. "yyyy-MM-dd"
     * becomes "yyyy", "-", "MM", "-", "dd".
     */
    private ArrayList<String> formatStr = new ArrayList<String>();

    /**
     * True when the format contains 'a'; the hour is then read in 0-23 and getHour folds it to
     * 12-hour text.
     */
    private boolean amPm;

    /**
     * Lower bound in epoch milliseconds; 0 means unset, since initMinMaxDateValue only applies
     * bounds above 0.
     */
    private long startDate;

    /**
     * Upper bound under the same rule; raised to at least startDate before it reaches the picker.
     */
    private long endDate;

    /**
     * getHour and getAmpm treat hour 24 like hour 0.
     */
    private static final int TOTAL_HOURS = 24;

    private static final int HALF_DAY = 12;

    /**
     * convertStr gives numbers below this a leading zero.
     */
    private static final int DEC_MAX = 10;

    private int pickerMode;

    private CustomDatePicker customDatePicker;

    private CustomTimePicker customTimePicker;

    private LinearLayout root, bottomLayout, switcher;

    private TextView textView, switchToTime, switchToDate;

    private ImageView separator;

    private ImageView line, line1, line2;

    private String format, date;

    /**
     * Pattern used to read the hour from a time value when the format has no 'a'; setPickerMode
     * switches it to "HH" once the format contains 'H'.
     */
    private String hourStr = "hh";

    /**
     * month runs 1-12 here, unlike DatePicker's zero-based months; hour holds whatever range the
     * last setValue or time-picker callback gave.
     */
    private int year, month, day, hour, minute, second;

    /**
     * Maps each known run to a TYPE_ constant; runs not found here are copied into the text
     * unchanged.
     */
    private Map<String, Integer> map = new HashMap<String, Integer>();

    /**
     * Last time passed to setValue(long); initMinMaxDateValue clamps it against the bounds.
     */
    private transient long currentTime = 0;

    // 日期时间选择器只有日期、日期+时间、时间三种选择
    private static final int NO_DAY = 0;

    private static final int NO_MONTH = 1;

    private static final int NO_YEAR = 2;

    private static final int MONTH_ONLY = 4;

    private static final int DAY_ONLY = 3;

    private static final int NO_HOUR = 8;

    private static final int NO_MINUTE = 7;

    private static final int NO_SECOND = 6;

    private static final int HOUR_ONLY = 11;

    private static final int MINUTE_ONLY = 10;

    private static final int SECOND_ONLY = 9;

    @Override
    public void setValue(String value) {
        // Parses the string as decimal epoch milliseconds; text that is not a whole number, or
        // null, makes Long.valueOf throw NumberFormatException.
        setValue(Long.valueOf(value));
    }


    /**
     * initLayout needs the widgets and pickers, and setFormat's applyPickerMode needs the layout.
     * setValue reads the amPm and hourStr that setFormat sets. initMinMaxDateValue parses its
     * bounds with the format and then calls setValue again with the clamped value.
     */
    public CoreDateTimeEditor(Context context, String format, long value, String startDate, String endDate) {
        super(context);
        initMap();
        initWidget(context);
        initTimePicker(context);
        initLayout(context);
        initClickListener(context);
        setFormat(format);
        setValue(value);
        this.initMinMaxDateValue(startDate, endDate);
    }

    /**
     * DatePicker reports months from 0, so adding 1 keeps month in 1-12 as setValue stores it:
     * March arrives as 2 and is saved as 3. Each change rebuilds the text and calls doWhenEdited.
     */
    private DatePicker.OnDateChangedListener changedListener = new DatePicker.OnDateChangedListener() {
        public void onDateChanged(DatePicker view, int newYear, int monthOfYear, int dayOfMonth) {
            year = newYear;
            month = monthOfYear + 1;
            day = dayOfMonth;
            refreshText();
            CoreDateTimeEditor.this.doWhenEdited();
        }
    };

    /**
     * 设置日期格式
     *
     * @param format 日期格式
     */
    public void setFormat(String format) {
        // setPickerMode and convertFormat both read this field, and setPickerMode calls contains
        // on it, so the format must not be null.
        this.format = format;
        setPickerMode();
        convertFormat();
    }

    /**
     * Splits epoch milliseconds into fields in the default time zone. The hour uses hourStr, or
     * "HH" when the format has 'a', so with "hh" and no 'a' 13:05 gives hour 1, otherwise 13. Each call installs a new time
     * listener in place of the previous one.
     */
    public void setValue(long currentTime) {
        this.currentTime = currentTime;
        // A SimpleDateFormat built without a zone uses the default time zone; one formatter is
        // reused, and each applyPattern pulls out one field as digits.
        final SimpleDateFormat fromatter = new SimpleDateFormat("yyyy");
        year = Integer.parseInt(fromatter.format(currentTime));
        fromatter.applyPattern("MM");
        month = Integer.parseInt(fromatter.format(currentTime));
        fromatter.applyPattern("dd");
        day = Integer.parseInt(fromatter.format(currentTime));
        fromatter.applyPattern(amPm ? "HH" : hourStr);
        hour = Integer.parseInt(fromatter.format(currentTime));
        fromatter.applyPattern("mm");
        minute = Integer.parseInt(fromatter.format(currentTime));
        fromatter.applyPattern("ss");
        second = Integer.parseInt(fromatter.format(currentTime));
        // The date picker gets month minus 1 because DatePicker months start at 0; this call also
        // reattaches changedListener.
        initCustomDatePicker(year, month, day);
        customTimePicker.setCurrentHour(hour);
        customTimePicker.setCurrentMinute(minute);
        customTimePicker.setCurrentSecond(second);
        // Time-picker edits store hourOfDay as given; getHour applies the 12-hour fold only when
        // amPm is set.
        customTimePicker.setOnTimeChangedListener(new CustomTimePicker.OnTimeChangedListener() {
            public void onTimeChanged(CustomTimePicker view, int hourOfDay, int minute, int second) {
                hour = hourOfDay;
                CoreDateTimeEditor.this.minute = minute;
                CoreDateTimeEditor.this.second = second;
                refreshText();
                CoreDateTimeEditor.this.doWhenEdited();
            }
        });
        refreshText();
    }

    private void initCustomDatePicker(int year, int month, int day) {
        // Skips when no date picker exists; when initMinMaxDateValue builds a new picker, its next
        // setValue call initializes it here.
        if (customDatePicker != null) {
            customDatePicker.init(year, month - 1, day, changedListener);
        }
    }

    private void initWidget(Context context) {
        // 0 is neither DATE_ONLY nor TIME_ONLY, so both tabs and pickers stay until setFormat
        // narrows the mode.
        pickerMode = 0;
        textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                IFHelper.dip2px(context, 39)));
        textView.setPadding(IFHelper.dip2px(context, 15), 0, 0, 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        textView.setTextSize(17);
        textView.setHint(IFInternationalUtil.getString(context, "fr_select_date_time"));
        // The handler reads bottomLayout when tapped, so it works even though bottomLayout is only
        // created later in initLayout; initClickListener then replaces it with an equivalent
        // handler.
        textView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                bottomLayout.setVisibility(VISIBLE);
            }
        });

        switchToDate = new TextView(context);
        switchToDate.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                IFHelper.dip2px(context, 38)));
        switchToDate.setPadding(IFHelper.dip2px(context, 15), 0,
                IFHelper.dip2px(context, 8), 0);
        switchToDate.setGravity(Gravity.CENTER_VERTICAL);
        // The date tab starts blue because initLayout shows the date picker first.
        switchToDate.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        switchToDate.setTextSize(17);
        switchToDate.setText(IFInternationalUtil.getString(context, "fr_date"));

        switchToTime = new TextView(context);
        switchToTime.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                IFHelper.dip2px(context, 38)));
        switchToTime.setPadding(IFHelper.dip2px(context, 8), 0, 0, 0);
        switchToTime.setGravity(Gravity.CENTER_VERTICAL);
        switchToTime.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        switchToTime.setTextSize(17);
        switchToTime.setText(IFInternationalUtil.getString(context, "fr_time"));

        separator = new ImageView(context);
        // Width is 2 raw pixels, while the height goes through dip2px like the other sizes.
        separator.setLayoutParams(new LinearLayout.LayoutParams(2, IFHelper.dip2px(context, 18)));
        separator.setBackgroundColor(Color.LTGRAY);

        line = new ImageView(context);
        line.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                IFHelper.dip2px(getContext(), 1)));
        line.setBackgroundColor(Color.LTGRAY);

        line1 = new ImageView(context);
        line1.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                IFHelper.dip2px(getContext(), 1)));
        line1.setBackgroundColor(Color.LTGRAY);

        line2 = new ImageView(context);
        line2.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                IFHelper.dip2px(getContext(), 1)));
        line2.setBackgroundColor(Color.LTGRAY);
    }

    private void initTimePicker(Context context) {
        customDatePicker = new CustomDatePicker(context);
        customDatePicker.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                IFHelper.dip2px(context, 214)));
        customDatePicker.setCalendarViewShown(false);
        customTimePicker = new CustomTimePicker(context);
        customTimePicker.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                IFHelper.dip2px(context, 214)));
    }

    private void initClickListener(final Context context) {
        textView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                bottomLayout.setVisibility(VISIBLE);

            }
        });
        switchToDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Both pickers are removed before the date picker is re-added. removeView ignores
                // views that are not children, and adding a view that still has a parent would
                // throw. This also keeps the picker last in bottomLayout.
                bottomLayout.removeView(customTimePicker);
                bottomLayout.removeView(customDatePicker);
                bottomLayout.addView(customDatePicker);
                switchToDate.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
                switchToTime.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
            }
        });
        switchToTime.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Same removal order as the date tab, ending with the time picker attached.
                bottomLayout.removeView(customDatePicker);
                bottomLayout.removeView(customTimePicker);
                bottomLayout.addView(customTimePicker);
                switchToTime.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
                switchToDate.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
            }
        });
    }

    /**
     * root stacks the text row, a divider and bottomLayout; bottomLayout stacks a divider, the tab
     * row, a divider and the date picker. The tab handlers and applyPickerMode swap the picker at
     * the end of bottomLayout.
     */
    private void initLayout(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        switcher = new LinearLayout(context);
        switcher.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, IFHelper.dip2px(context, 40)));
        switcher.setGravity(Gravity.CENTER_VERTICAL);
        switcher.setOrientation(HORIZONTAL);
        switcher.addView(switchToDate);
        switcher.addView(separator);
        switcher.addView(switchToTime);
        bottomLayout = new LinearLayout(context);
        bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));

        bottomLayout.setOrientation(VERTICAL);
        bottomLayout.addView(line1);
        bottomLayout.addView(switcher);
        bottomLayout.addView(line2);
        bottomLayout.addView(customDatePicker);
        bottomLayout.setGravity(Gravity.BOTTOM);
        root = new LinearLayout(context);
        root.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));

        root.setOrientation(VERTICAL);
        root.addView(textView);
        root.addView(line);
        root.addView(bottomLayout);
        addView(root);
    }

    private void setPickerMode() {
        // The time picker uses the 24-hour view unless the format has 'a'.
        final boolean is24Hour = true;
        // Date-only when no hour, minute or second letter appears; time-only when no year, month
        // or day letter appears; a format with both keeps mode 0. "yyyy-MM-dd" gives DATE_ONLY and
        // "HH:mm" gives TIME_ONLY; uppercase 'M' is month and lowercase 'm' is minute.
        if (!format.contains("H") && !format.contains("h")
                && !format.contains("m") && !format.contains("s")) {
            pickerMode = DATE_ONLY;
            applyPickerMode();
        } else if (!format.contains("y") && !format.contains("M") && !format.contains("d")) {
            pickerMode = TIME_ONLY;
            applyPickerMode();
        }
        // hourStr only changes to "HH" here; a format with only 'h' keeps the default "hh".
        if (format.contains("H")) {
            hourStr = "HH";
        }
        if (format.contains("a")) {
            amPm = true;
        } else {
            amPm = false;
        }
        customTimePicker.setIs24HourView(amPm ? false : is24Hour);
        // Runs after pickerMode and amPm are settled, so the show types match the final mode.
        setPickerShowType();
    }

    @SuppressWarnings("deprecation")
    private void setPickerShowType() {
        // Only the picker that the mode uses gets a show type; mode 0 sets both.
        switch (pickerMode) {
            case DATE_ONLY:
                customDatePicker.setShowType(getShowType4Date());
                break;
            case TIME_ONLY:
                customTimePicker.setShowType(getShowType4Time());
                break;
            default:
                customTimePicker.setShowType(getShowType4Time());
                customDatePicker.setShowType(getShowType4Date());
                break;

        }
    }

    /**
     * Reads the y, M and d letters: "yyyy-MM" gives NO_DAY, "yyyy" YEAR_ONLY, "MM-dd" NO_YEAR and
     * "dd" DAY_ONLY; all three or none leave DEFAULT_TYPE.
     */
    private int getShowType4Date() {
        int type = DEFAULT_TYPE;
        if (format.contains("y")) {
            if (format.contains("M")) {
                if (!format.contains("d")) {
                    type = NO_DAY;
                }

            } else {
                if (format.contains("d")) {
                    type = NO_MONTH;
                } else {
                    type = YEAR_ONLY;
                }
            }
        } else {
            if (format.contains("M")) {
                if (format.contains("d")) {
                    type = NO_YEAR;
                } else {
                    type = MONTH_ONLY;
                }
            } else {
                if (format.contains("d")) {
                    type = DAY_ONLY;
                }
            }
        }
        return type;
    }

    /**
     * Reads H or h, m and s: "HH:mm" gives NO_SECOND, "HH:ss" NO_MINUTE, "mm:ss" NO_HOUR, "hh"
     * HOUR_ONLY and "ss" SECOND_ONLY; all or none leave DEFAULT_TYPE.
     */
    private int getShowType4Time() {
        int type = DEFAULT_TYPE;

        if (format.contains("H") || format.contains("h")) {
            if (format.contains("m")) {
                if (!format.contains("s")) {
                    type = NO_SECOND;
                }
            } else {
                if (format.contains("s")) {
                    type = NO_MINUTE;
                } else {
                    type = HOUR_ONLY;
                }
            }
        } else {
            if (format.contains("m")) {
                if (format.contains("s")) {
                    type = NO_HOUR;
                } else {
                    type = MINUTE_ONLY;
                }
            } else {
                if (format.contains("s")) {
                    type = SECOND_ONLY;
                }
            }
        }
        return type;
    }

    /**
     * The localized year, month and day labels are stored as delimiters so they pass into the text
     * unchanged. For minute and second, only "mm" and "ss" are keyed, so a single "m" or "s" run
     * is copied as text.
     */
    private void initMap() {
        String year = getContext().getString(IFResourceUtil.getStringId(getContext(),
                "fr_year_chinese"));
        String month = getContext().getString(IFResourceUtil.getStringId(getContext(),
                "fr_month"));
        String day = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_day"));
        map.put("yyyy", TYPE_YEAR);
        map.put("yy", TYPE_YEAR);
        map.put("MM", TYPE_MONTH);
        map.put("M", TYPE_MONTH);
        map.put("dd", TYPE_DAY);
        map.put("d", TYPE_DAY);
        map.put("HH", TYPE_HOUR);
        map.put("H", TYPE_HOUR);
        map.put("hh", TYPE_HOUR);
        map.put("h", TYPE_HOUR);
        map.put("mm", TYPE_MINUTE);
        map.put("ss", TYPE_SECOND);
        map.put("a", TYPE_AMPM);
        map.put(" ", TYPE_DELIMITER);
        map.put("/", TYPE_DELIMITER);
        map.put("-", TYPE_DELIMITER);
        map.put(":", TYPE_DELIMITER);
        map.put(year, TYPE_DELIMITER);
        map.put(month, TYPE_DELIMITER);
        map.put(day, TYPE_DELIMITER);
        map.put(".", TYPE_DELIMITER);
    }

    private void convertFormat() {
        if (IFStringUtils.isNotBlank(format)) {
            // Walks the format one run at a time, advancing index by each run's length, so "HH:mm"
            // yields "HH", ":", "mm". New runs are appended after any already in formatStr.
            char[] formatChar = format.toCharArray();
            int index = 0;
            int len = format.length();
            String tmpstr;
            while (index < len) {
                tmpstr = getStr(formatChar, index);
                formatStr.add(tmpstr);
                index += tmpstr.length();
            }
        } else {
            // A blank format adds no runs, so generateText then returns "".
            IFLogger.error("empty format");
        }
    }

    /**
     * Returns the longest run of the character at index: in "yyyy-MM", index 0 gives "yyyy" and
     * index 4 gives "-". index must lie within chars.
     */
    private String getStr(char[] chars, int index) {
        char ch = chars[index];
        String strStack = String.valueOf(ch);
        for (int i = 1; i + index < chars.length
                && IFComparatorUtils.equals(chars[i + index], ch); i++) {
            strStack += ch;
        }
        return strStack;
    }

    /**
     * Walks formatStr in order. Runs missing from map, such as "MMM" or "yyy", and delimiter runs
     * are copied as they are; every other run is replaced by its field's text.
     */
    private String generateText() {
        String value = "";
        for (int i = 0; i < formatStr.size(); i++) {
            String reg = formatStr.get(i);
            if (!map.containsKey(reg)) {
                value += reg;
            } else {
                switch (map.get(reg)) {
                    case TYPE_YEAR:
                        value += getYear(reg);
                        break;
                    case TYPE_MONTH:
                        value += getMonth(reg);
                        break;
                    case TYPE_DAY:
                        value += getDay(reg);
                        break;
                    case TYPE_HOUR:
                        value += getHour(reg);
                        break;
                    case TYPE_MINUTE:
                        value += getMinute();
                        break;
                    case TYPE_SECOND:
                        value += getSecond();
                        break;
                    case TYPE_AMPM:
                        value += getAmpm();
                        break;
                    case TYPE_DELIMITER:
                        value += reg;
                        break;
                }
            }
        }
        return value;
    }

    private String getYear(String yearReg) {
        // "yyyy" gives the full year; the only other run that reaches here, "yy", drops the first
        // two digits, so 1987 gives "87".
        return yearReg.length() == YYYY_LEN ? ("" + year) : (("" + year).substring(YY_LEN));
    }

    private String getMonth(String monReg) {
        // "MM" pads to two digits (3 gives "03"); "M" gives "3".
        return monReg.length() == YY_LEN ? convertStr(month) : "" + month;
    }

    private String getDay(String dayReg) {
        return dayReg.length() == YY_LEN ? convertStr(day) : "" + day;
    }

    /**
     * With 'a' in the format, hours 13-23 drop by 12 (15 gives "03" for "hh", "3" for "h") and
     * hour 24 gives "00". Otherwise the stored hour is shown, padded for two-letter runs (7 gives
     * "07").
     */
    private String getHour(String hourReg) {
        String result;
        if (hourReg.length() == YY_LEN) {
            if (amPm) {
                if (hour == TOTAL_HOURS) {
                    return "00";
                } else if (hour >= HALF_DAY + 1) {
                    return convertStr(hour - HALF_DAY);
                }
            }
            result = convertStr(hour);
        } else {
            if (amPm) {
                if (hour == TOTAL_HOURS) {
                    return "00";
                } else if (hour >= HALF_DAY + 1) {
                    return "" + (hour - HALF_DAY);
                }
            }
            result = "" + hour;
        }
        return result;
    }

    private String getMinute() {
        return convertStr(minute);
    }

    private String getSecond() {
        return convertStr(second);
    }

    private String getAmpm() {
        // Both labels are read from resources on every call.
        String am = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_am"));
        String pm = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_pm"));
        // Hour 24 or any hour below 12 counts as AM; 12 to 23 count as PM.
        if (hour == TOTAL_HOURS || hour < HALF_DAY) {
            pm = am;
        }
        return pm;
    }

    /**
     * DATE_ONLY removes the time tab and separator, and the time picker is never added. TIME_ONLY
     * hides the date tab and gives the time tab blue text and the date tab's left padding. It then
     * swaps the date picker for the time picker.
     */
    private void applyPickerMode() {
        switch (pickerMode) {
            case DATE_ONLY:
                switcher.removeView(separator);
                switcher.removeView(switchToTime);
                switchToTime.setClickable(false);
                break;
            case TIME_ONLY:
                switchToTime.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
                switchToTime.setPadding(IFHelper.dip2px(getContext(), 15), 0, 0, 0);
                switcher.removeView(separator);
                switcher.removeView(switchToDate);
                switchToDate.setClickable(false);
                bottomLayout.removeView(customDatePicker);
                bottomLayout.addView(customTimePicker);
                break;

        }
    }

    private void refreshText() {
        // date keeps the last generated text for getDate.
        date = generateText();
        textView.setText(date);
    }

    private String convertStr(int i) {
        // Pads to two digits: 7 gives "07", while 12 stays "12".
        return i < DEC_MAX ? "0" + i : "" + i;
    }

    @Override
    public String getValue() {
        // Returns the shown, formatted text rather than epoch milliseconds; after reset() it is
        // "".
        return String.valueOf(textView.getText());
    }

    public String getDate() {

        // Regenerates the text from the stored fields, so unlike getValue it still returns the
        // formatted value after reset(); it also rewrites the text view.
        refreshText();
        return date;
    }

    /**
     * 设置起始和结束的时间
     *
     * @param startStr 起始时间
     * @param endStr   结束时间
     */
    @SuppressWarnings("deprecation")
    public void initMinMaxDateValue(String startStr, String endStr) {
        // Bounds are parsed with the display pattern; a null result keeps the earlier bound, which
        // starts at 0.
        Date start = IFDateUtils.convertFormatDateString2Date(startStr, format);
        Date end = IFDateUtils.convertFormatDateString2Date(endStr, format);
        this.startDate = start == null ? this.startDate : start.getTime();
        this.endDate = end == null ? this.endDate : end.getTime();

        // 已设置过范围的DatePicker需要重新创建一个
        if (null == customDatePicker || customDatePicker.isHasSetMinMax()) {
            boolean shown = customDatePicker != null && customDatePicker.getParent() == bottomLayout;
            bottomLayout.removeView(customDatePicker);
            customDatePicker = new CustomDatePicker(getContext());
            customDatePicker.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup
                    .LayoutParams.FILL_PARENT, IFHelper.dip2px(getContext(),
                    214)));
            customDatePicker.setCalendarViewShown(false);
            setPickerShowType();
            if (shown) {
                bottomLayout.addView(customDatePicker);
            }
        }

        // A time before a set start moves to start, and one after a set end moves to end:
        // currentTime 1000 with startDate 2000 calls setValue(2000). This setValue also
        // initializes a newly built picker before its bounds are set.
        if (currentTime < this.startDate && this.startDate > 0) {
            setValue(this.startDate);
        } else if (currentTime > this.endDate && this.endDate > 0) {
            setValue(this.endDate);
        } else {
            setValue(currentTime);
        }

        // Exceptions from setting the bounds are swallowed; the value has already been clamped
        // above.
        try {
            if (this.startDate > 0) {
                customDatePicker.setMinDate(this.startDate);
            }
            if (this.endDate > 0) {
                // A start of 5000 with an end of 3000 gives a max of 5000, so the max never falls
                // below the min.
                this.endDate = Math.max(this.startDate, this.endDate);
                customDatePicker.setMaxDate(this.endDate);
            }
        } catch (Exception ignore) {
        }
    }

    public void reset() {
        // Clears only the text; the fields keep their values, so getDate still returns the
        // formatted value.
        textView.setText("");
    }

    @Override
    public void setWaterMark(String waterMark) {
        // The hint shows while the text is empty.
        textView.setHint(waterMark);
    }
}
