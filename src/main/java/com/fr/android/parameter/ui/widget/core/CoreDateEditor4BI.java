/*
 * Builds a date parameter editor with one value row, or two rows for the start and end of a range,
 * above a bottom panel that holds a toolbar and a date or quarter picker. Tapping a row makes it
 * the one being edited (chosenFirst), loads its stored date into the picker and shows the panel.
 * OK copies the picker back into that row's DateInfo, and refreshText then renders the rows
 * through the format tokens. setFormat chooses the picker and splits the format into the tokens
 * that generateText walks; until it runs, formatStr is empty and non-quarter text renders empty.
 * In range mode each refresh compares the two dates and shows an error hint when the start is
 * later than the end.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.utils.CustomDatePicker;
import com.fr.android.parameter.utils.QuarterPicker;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CoreDateEditor4BI extends CoreBaseEditor {
    /**
     * Editor modes passed to the constructor. RANGE adds the second row and the error hint, and
     * QUARTER swaps in the quarter picker once setFormat runs. Any other value behaves as a single
     * date.
     */
    public static final int EDITOR_MODE_SINGLE = 0;
    public static final int EDITOR_MODE_RANGE = 1;
    public static final int EDITOR_MODE_QUARTER = 2;

    /**
     * Token kinds stored as map values and used by generateText; TYPE_DELIMITER tokens are copied
     * as they are.
     */
    private static final int TYPE_YEAR = 0;
    private static final int TYPE_MONTH = 1;
    private static final int TYPE_DAY = 2;
    private static final int TYPE_DELIMITER = 7;

    /**
     * Show types returned by getShowType4Date, together with NO_DAY, NO_MONTH and NO_YEAR below;
     * all eight values differ.
     */
    public static final int YEAR_QUARTER = 6; // yyyyQ
    public static final int DAY_ONLY = 3; // d
    public static final int YEAR_ONLY = 5;// yyyy
    public static final int MONTH_ONLY = 4;// M
    public static final int DEFAULT_TYPE = 100;// unknown

    /**
     * Token lengths. A 4-letter year token prints the full year, and a 2-letter month or day token
     * (YY_LEN is reused for those) is zero padded.
     */
    private static final int YYYY_LEN = 4;
    private static final int YY_LEN = 2;

    public static final int NO_DAY = 0;
    public static final int NO_MONTH = 1;
    public static final int NO_YEAR = 2;
    private static final int DEC_MAX = 10;
    /**
     * True while the first row is the one the picker edits. The OK handler writes into
     * firstDateInfo or secondDateInfo based on it, and the row click handlers use it to decide
     * whether to reload the picker.
     */
    private boolean chosenFirst = true;
    private CustomDatePicker customDatePicker;
    private QuarterPicker quarterPicker;
    private LinearLayout root;
    private LinearLayout firstDateBlock;
    private LinearLayout secondDateBlock;
    private LinearLayout bottomLayout;
    private RelativeLayout toolBar;
    private TextView firstEditorNameLabel;
    private TextView firstEditorValueLabel;
    private TextView secondEditorNameLabel;
    private TextView secondEditorValueLabel;
    private TextView toolbarTitle;
    private TextView okButton;
    private TextView cancelButton;
    private TextView errorHint;
    private ImageView line1;
    private ImageView line2;
    /**
     * Last text built by refreshText: one date, or start~end in range mode.
     */
    private String date;
    /**
     * Start and end texts, stored only when the range is in order; checkAndUpdateInputValue leaves
     * them unchanged when the start is later.
     */
    private String firstDate;
    private String secondDate;
    private String format;
    /**
     * Format split into runs of one repeated character by convertFormat, e.g. yyyy/M/d gives yyyy,
     * /, M, /, d.
     */
    private ArrayList<String> formatStr = new ArrayList<String>();
    /**
     * Per-row values; zero in any field means unset.
     */
    private DateInfo firstDateInfo = new DateInfo();
    private DateInfo secondDateInfo = new DateInfo();
    private int editorMode = -1;
    /**
     * Maps a format token or delimiter to its token kind; filled by initMap.
     */
    private Map<String, Integer> map = new HashMap<>();

    /**
     * Steps run in dependency order. initTimePicker reads the toolbar title and name label built
     * by initWidget, initLayout places the picker built by initTimePicker, and initListener
     * attaches to the row blocks and panel built by initLayout. Reordering them would dereference
     * null fields.
     */
    public CoreDateEditor4BI(Context context, int editorMode) {
        super(context);
        this.editorMode = editorMode;
        initMap();
        initWidget(context);
        initTimePicker(context);
        initLayout(context);
        initListener(context);
        addView(root);
    }

    /**
     * Creates the row labels, the error hint, the two divider lines and the toolbar. It only
     * builds views; initLayout decides which of them are attached.
     */
    private void initWidget(Context context) {
        int editorHigh = IFHelper.dip2px(getContext(), 40);
        firstEditorNameLabel = generateDateNameLabel(context);
        firstEditorNameLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, editorHigh));

        firstEditorValueLabel = generateDateValueLabel(context);
        firstEditorValueLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, editorHigh));

        secondEditorNameLabel = generateDateNameLabel(context);
        secondEditorNameLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, editorHigh));

        secondEditorValueLabel = generateDateValueLabel(context);
        secondEditorValueLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, editorHigh));

        errorHint = new TextView(context);
        errorHint.setGravity(Gravity.CENTER);
        String ensureFirstTimeSmaller = context.getString(IFResourceUtil.getStringId(context, "fr_ensure_first_time_smaller"));
        errorHint.setText(ensureFirstTimeSmaller);
        errorHint.setTextSize(16.0F);
        errorHint.setTextColor(IFUIConstants.TEXT_COLOR_ERROR_HINT);
        errorHint.setBackgroundResource(IFResourceUtil.getDrawableId(context, "fr_error_hint_bg"));
        LinearLayout.LayoutParams errorHintLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 32));
        int errorHintMargin = IFHelper.dip2px(context, 10);
        errorHintLp.setMargins(errorHintMargin, errorHintMargin, errorHintMargin, 0);
        errorHint.setLayoutParams(errorHintLp);
        // Hidden by default; showErrorHint toggles it, and initLayout attaches it only in range
        // mode.
        errorHint.setVisibility(GONE);

        line1 = new ImageView(context);
        line1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 1)));
        line1.setBackgroundColor(Color.LTGRAY);

        line2 = new ImageView(context);
        line2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 1)));
        line2.setBackgroundColor(Color.LTGRAY);

        initToolBar(context);
    }

    /**
     * Toolbar with cancel at the left, the name of the row being edited in the centre and OK at
     * the right.
     */
    private void initToolBar(Context context) {
        toolBar = new RelativeLayout(context);
        toolBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 40)));

        toolbarTitle = new TextView(context);
        toolbarTitle.setGravity(Gravity.CENTER);
        toolbarTitle.setTextSize(17.0F);
        toolbarTitle.setTextColor(IFUIConstants.TEXT_COLOR_EDITOR);
        RelativeLayout.LayoutParams toolbarTitleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        toolbarTitleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        toolbarTitle.setLayoutParams(toolbarTitleLp);

        String confirmSure = context.getString(IFResourceUtil.getStringId(context, "fr_confirm_sure"));
        okButton = new TextView(context);
        okButton.setText(confirmSure);
        okButton.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        okButton.setTextSize(16.0F);
        okButton.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams buttonLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        buttonLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonLp.addRule(RelativeLayout.CENTER_VERTICAL);
        okButton.setPadding(0, 0, IFHelper.dip2px(context, 16), 0);
        okButton.setLayoutParams(buttonLp);

        cancelButton = new TextView(context);
        String cancelStr = context.getString(IFResourceUtil.getStringId(context, "fr_cancel"));
        cancelButton.setText(cancelStr);
        cancelButton.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        cancelButton.setTextSize(16.0F);
        cancelButton.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams buttonLp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        buttonLp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        buttonLp1.addRule(RelativeLayout.CENTER_VERTICAL);
        cancelButton.setPadding(IFHelper.dip2px(context, 16), 0, 0, 0);
        cancelButton.setLayoutParams(buttonLp1);

        toolBar.addView(cancelButton);
        toolBar.addView(toolbarTitle);
        toolBar.addView(okButton);
    }

    private TextView generateDateNameLabel(Context context) {
        TextView nameLabel = new TextView(context);
        nameLabel.setGravity(Gravity.CENTER_VERTICAL);
        nameLabel.setTextSize(17.0F);
        nameLabel.setTextColor(IFUIConstants.TEXT_COLOR_EDITOR);
        nameLabel.setPadding(IFHelper.dip2px(context, 16), 0, 0, 0);
        return nameLabel;
    }

    /**
     * The value label shows the formatted date, or the no-limitation hint while its text is empty,
     * which is what generateText yields for an unset date.
     */
    private TextView generateDateValueLabel(Context context) {
        TextView dataTextView = new TextView(context);
        dataTextView.setPadding(IFHelper.dip2px(context, 15), 0, 0, 0);
        dataTextView.setGravity(Gravity.CENTER_VERTICAL);
        dataTextView.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        dataTextView.setTextSize(14.0F);
        dataTextView.setPadding(IFHelper.dip2px(context, 20), 0, 0, 0);
        String noLimitation = context.getString(IFResourceUtil.getStringId(context, "fr_no_limitation"));
        dataTextView.setHint(noLimitation);
        return dataTextView;
    }

    /**
     * Seeds the date picker from firstDateInfo, converting the 1-based month to the 0-based month
     * the picker takes. Both pickers are created here, but initLayout attaches only the date
     * picker; setPickerMode swaps in the quarter picker.
     */
    private void initTimePicker(Context context) {
        chosenFirst = true;
        toolbarTitle.setText(firstEditorNameLabel.getText());
        customDatePicker = new CustomDatePicker(context);
        customDatePicker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 214)));
        customDatePicker.setCalendarViewShown(false);
        quarterPicker = new QuarterPicker(context);
        quarterPicker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 214)));
        customDatePicker.init(firstDateInfo.year, firstDateInfo.month - 1, firstDateInfo.day, null);
    }


    private void initListener(Context context) {
        initToolbarButtonClickListener();

        firstDateBlock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reload the picker only when the panel is hidden or the other row was selected.
                // Tapping the row that is already active keeps the user's unconfirmed picker
                // position.
                if (bottomLayout.getVisibility() == GONE || !chosenFirst) {
                    chosenFirst = true;
                    // A stored date needs all three fields nonzero; otherwise the picker jumps to
                    // today.
                    if (firstDateInfo.year != 0 && firstDateInfo.month != 0 && firstDateInfo.day != 0) {
                        customDatePicker.updateDate(firstDateInfo.year, firstDateInfo.month - 1, firstDateInfo.day);
                    } else {
                        resetDatePickerSetting();
                    }
                }
                chosenFirst = true;
                toolbarTitle.setText(firstEditorNameLabel.getText());
                bottomLayout.setVisibility(VISIBLE);
                firstDateBlock.setBackgroundResource(IFResourceUtil.getDrawableId(context, "fr_border_bg_focused"));
                if (secondDateBlock != null) {
                    secondDateBlock.setBackgroundResource(IFResourceUtil.getDrawableId(context, "fr_border_bg_normal"));
                }
            }
        });

        // secondDateBlock exists only in range mode.
        if (secondDateBlock != null) {
            secondDateBlock.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule as the first row, with the selection reversed.
                    if (bottomLayout.getVisibility() == GONE || chosenFirst) {
                        chosenFirst = false;

                        if (secondDateInfo.year != 0 && secondDateInfo.month != 0 && secondDateInfo.day != 0) {
                            customDatePicker.updateDate(secondDateInfo.year, secondDateInfo.month - 1, secondDateInfo.day);
                        } else {
                            resetDatePickerSetting();
                        }
                    }

                    chosenFirst = false;
                    toolbarTitle.setText(secondEditorNameLabel.getText());
                    bottomLayout.setVisibility(VISIBLE);

                    firstDateBlock.setBackgroundResource(IFResourceUtil.getDrawableId(context, "fr_border_bg_normal"));
                    secondDateBlock.setBackgroundResource(IFResourceUtil.getDrawableId(context, "fr_border_bg_focused"));
                }
            });
        }
    }

    private void initToolbarButtonClickListener() {
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes into the row being edited. In quarter mode only year and quarter change,
                // and month and day keep their values.
                DateInfo dateInfo = chosenFirst ? firstDateInfo : secondDateInfo;
                if (editorMode == EDITOR_MODE_QUARTER) {
                    dateInfo.year = quarterPicker.getYear();
                    dateInfo.quarter = quarterPicker.getQuarter();
                } else {
                    dateInfo.year = customDatePicker.getYear();
                    // Picker months are 0-based while DateInfo keeps 1-based months, so picker
                    // month 2 is stored as 3.
                    dateInfo.month = customDatePicker.getMonth() + 1;
                    dateInfo.day = customDatePicker.getDayOfMonth();
                }
                bottomLayout.setVisibility(GONE);
                // refreshText re-renders the text and, in range mode, rechecks the order before
                // doWhenEdited runs.
                refreshText();
                doWhenEdited();
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only hides the panel, leaving the stored DateInfo and text untouched.
                // Because the panel is GONE, the next row tap reloads the picker.
                bottomLayout.setVisibility(GONE);
            }
        });
    }

    /**
     * bottomLayout stacks a divider, the toolbar, a divider and the date picker. root holds the
     * first row, then in range mode the second row and the error hint, and the panel last.
     */
    private void initLayout(Context context) {
        bottomLayout = new LinearLayout(context);
        bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        bottomLayout.setOrientation(LinearLayout.VERTICAL);
        bottomLayout.addView(line1);
        bottomLayout.addView(toolBar);
        bottomLayout.addView(line2);
        bottomLayout.addView(customDatePicker);
        bottomLayout.setGravity(Gravity.BOTTOM);

        root = new LinearLayout(context);
        root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        root.setOrientation(LinearLayout.VERTICAL);

        firstDateBlock = new LinearLayout(context);
        firstDateBlock.setOrientation(LinearLayout.HORIZONTAL);
        firstDateBlock.setBackgroundResource(IFResourceUtil.getDrawableId(context, "fr_border_bg_focused"));
        firstDateBlock.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        firstDateBlock.addView(firstEditorNameLabel);
        firstDateBlock.addView(firstEditorValueLabel);
        root.addView(firstDateBlock);

        if (editorMode == EDITOR_MODE_RANGE) {
            secondDateBlock = new LinearLayout(context);
            secondDateBlock.setOrientation(LinearLayout.HORIZONTAL);
            secondDateBlock.setBackgroundResource(IFResourceUtil.getDrawableId(context, "fr_border_bg_normal"));
            secondDateBlock.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            secondDateBlock.addView(secondEditorNameLabel);
            secondDateBlock.addView(secondEditorValueLabel);
            root.addView(secondDateBlock);
            root.addView(errorHint);
        }

        root.addView(bottomLayout);
    }

    /**
     * Moves the date picker to the current day in the default time zone by formatting the clock
     * with year, month and day patterns. A month formatted as 03 parses to 3 and is passed to the
     * picker as 2.
     */
    private void resetDatePickerSetting() {
        long current = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
        int year = Integer.parseInt(formatter.format(current));
        formatter.applyPattern("MM");
        int month = Integer.parseInt(formatter.format(current));
        formatter.applyPattern("dd");
        int day = Integer.parseInt(formatter.format(current));
        customDatePicker.updateDate(year, month - 1, day);
    }

    /**
     * In quarter mode the quarter picker replaces the date picker in the panel; in every mode the
     * date picker's show type is then set from the format.
     */
    private void setPickerMode() {
        if (editorMode == EDITOR_MODE_QUARTER) {
            bottomLayout.removeView(customDatePicker);
            bottomLayout.addView(quarterPicker);
        }
        setPickerShowType();
    }

    private void setPickerShowType() {
        if (editorMode == EDITOR_MODE_QUARTER) {
            customDatePicker.setShowType(getShowType4Date());
        }

        customDatePicker.setShowType(this.getShowType4Date());
    }

    /**
     * Derives the picker show type from which of y, M, d and Q occur in format, which must be
     * non-null. yyyy-MM-dd gives DEFAULT_TYPE, yyyy-MM gives NO_DAY, yyyyQ gives YEAR_QUARTER (Q
     * counts only when y is present and M is absent), yyyy-dd gives NO_MONTH and MM-dd gives
     * NO_YEAR. A format with none of these letters also ends at DEFAULT_TYPE.
     */
    private int getShowType4Date() {
        int type = DEFAULT_TYPE;
        if (this.format.contains("y")) {
            if (this.format.contains("M")) {
                if (this.format.contains("d")) {
                    type = DEFAULT_TYPE;
                } else {
                    type = NO_DAY;
                }
            } else {
                if (this.format.contains("Q")) {
                    type = YEAR_QUARTER;
                } else {
                    if (this.format.contains("d")) {
                        type = NO_MONTH;
                    } else {
                        type = YEAR_ONLY;
                    }
                }
            }
        } else if (this.format.contains("M")) {
            if (this.format.contains("d")) {
                type = NO_YEAR;
            } else {
                type = MONTH_ONLY;
            }
        } else if (this.format.contains("d")) {
            type = DAY_ONLY;
        }
        return type;
    }

    /**
     * Keys are exact tokens from convertFormat, so tokens of other lengths such as yyy or MMM are
     * missing and generateText copies them literally. The localized year, month and day words are
     * registered as delimiters, so they also pass through unchanged.
     */
    private void initMap() {
        String year = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_yy"));
        String month = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_mm"));
        String day = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_dd"));
        map.put("yyyy", TYPE_YEAR);
        map.put("yy", TYPE_YEAR);
        map.put("MM", TYPE_MONTH);
        map.put("M", TYPE_MONTH);
        map.put("dd", TYPE_DAY);
        map.put("d", TYPE_DAY);
        map.put(" ", TYPE_DELIMITER);
        map.put("/", TYPE_DELIMITER);
        map.put("-", TYPE_DELIMITER);
        map.put(":", TYPE_DELIMITER);
        map.put(year, TYPE_DELIMITER);
        map.put(month, TYPE_DELIMITER);
        map.put(day, TYPE_DELIMITER);
        map.put(".", TYPE_DELIMITER);
    }

    /**
     * Splits format into runs and appends them to formatStr. Each step advances by the run length,
     * and getStr never returns an empty string, so the loop ends. A blank format is logged and
     * leaves formatStr as it was.
     */
    private void convertFormat() {
        if (!IFStringUtils.isNotBlank(this.format)) {
            IFLogger.error("empty format");
        } else {
            char[] formatChar = this.format.toCharArray();
            int len = this.format.length();

            String tmpstr;
            for (int index = 0; index < len; index += tmpstr.length()) {
                tmpstr = getStr(formatChar, index);
                this.formatStr.add(tmpstr);
            }
        }
    }

    /**
     * Returns the run of characters equal to chars[index], starting there: for yyyy/M, index 0
     * yields yyyy and index 4 yields /. A null array or an out-of-range index yields a single
     * space.
     */
    private String getStr(char[] chars, int index) {

        String strStack;
        if (chars != null && index >= 0 && index < chars.length) {
            char ch = chars[index];
            strStack = String.valueOf(ch);

            for (int i = 1; i + index < chars.length && IFComparatorUtils.equals(Character.valueOf(chars[i + index]), Character.valueOf(ch)); ++i) {
                strStack = strStack + ch;
            }
        } else {
            strStack = " ";
        }
        return strStack;
    }

    /**
     * Renders one row. Outside quarter mode a date with any zero field renders empty. Otherwise
     * each token is mapped: with tokens yyyy, -, MM, -, dd and year 2031, month 3, day 5 the
     * result is 2031-03-05, while yy, M and d tokens give 31, 3 and 5.
     */
    private String generateText(DateInfo dateInfo) {
        String value = "";
        if (editorMode != EDITOR_MODE_QUARTER) {
            if (dateInfo.year == 0 || dateInfo.month == 0 || dateInfo.day == 0) {
                value = "";
                return value;
            }

            for (int i = 0; i < formatStr.size(); i++) {
                String reg = formatStr.get(i);
                if (!map.containsKey(reg)) {
                    value = value + reg;
                } else {
                    switch (map.get(reg)) {
                        case TYPE_YEAR: {
                            value += getYear(reg, dateInfo);
                            break;
                        }
                        case TYPE_MONTH: {
                            value += getMonth(reg, dateInfo);
                            break;
                        }
                        case TYPE_DAY: {
                            value += getDay(reg, dateInfo);
                            break;
                        }
                        case TYPE_DELIMITER: {
                            value += reg;
                            break;
                        }
                    }
                }
            }
        } else {
            // Quarter mode ignores the format tokens and writes the year, the localized year word,
            // the quarter and the localized quarter word, with no check for unset values.
            String year = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_yy"));
            String quarter = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_quarter"));
            value = dateInfo.year + year + dateInfo.quarter + quarter;
        }

        return value;
    }

    /**
     * A four-letter token gives the whole year; any other year token drops the first two
     * characters, so 2031 becomes 31.
     */
    private String getYear(String reg, DateInfo dateInfo) {
        return reg.length() == YYYY_LEN ? dateInfo.year + "" : (dateInfo.year + "").substring(2);
    }

    /**
     * Two-letter tokens are padded to two digits by convertStr (3 becomes 03); single letters
     * print the plain number.
     */
    private String getMonth(String reg, DateInfo dateInfo) {
        return reg.length() == YY_LEN ? convertStr(dateInfo.month) : dateInfo.month + "";
    }

    private String getDay(String reg, DateInfo dateInfo) {
        return reg.length() == YY_LEN ? convertStr(dateInfo.day) : dateInfo.day + "";
    }

    /**
     * Rebuilds the displayed text from the DateInfo fields. In range mode date is start~end, and
     * the ~ stays when a row is unset, giving just ~ when both are.
     */
    private void refreshText() {
        if (editorMode == EDITOR_MODE_RANGE) {
            String startDate = generateText(firstDateInfo);
            String endDate = generateText(secondDateInfo);
            firstEditorValueLabel.setText(startDate);
            secondEditorValueLabel.setText(endDate);
            date = startDate + "~" + endDate;
            checkAndUpdateInputValue();
        } else {
            date = generateText(firstDateInfo);
            firstEditorValueLabel.setText(date);
        }
    }

    private void checkAndUpdateInputValue() {
        if (editorMode == EDITOR_MODE_RANGE) {
            // A result of zero or less means the start is not after the end, and an unset year
            // also compares as -1. In that case the texts are stored and the hint is hidden;
            // otherwise the hint shows and the stored texts keep their previous values.
            if (compareDate(firstDateInfo, secondDateInfo) <= 0) {
                firstDate = generateText(firstDateInfo);
                secondDate = generateText(secondDateInfo);
                showErrorHint(false);
            } else {
                showErrorHint(true);
            }
        } else {
            firstDate = generateText(firstDateInfo);
        }
    }

    /**
     * Colours both value labels with the error colour and shows the hint, or restores the normal
     * blue and hides it. It uses the second label, which is created in every mode.
     */
    private void showErrorHint(boolean showError) {
        if (showError) {
            firstEditorValueLabel.setTextColor(IFUIConstants.TEXT_COLOR_ERROR_HINT);
            secondEditorValueLabel.setTextColor(IFUIConstants.TEXT_COLOR_ERROR_HINT);
            errorHint.setVisibility(VISIBLE);
        } else {
            firstEditorValueLabel.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
            secondEditorValueLabel.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
            errorHint.setVisibility(GONE);
        }
    }

    /**
     * Compares year, then quarter, then month, then day as plain differences and returns a
     * negative, zero or positive result; 2031-03-05 against 2031-03-01 gives 4. A zero year on
     * either side returns -1 before any field is compared, so an unset row never counts as out of
     * order.
     */
    private int compareDate(DateInfo date1, DateInfo date2) {
        if (date1 == null && date2 == null) {
            return 0;
        } else if (date1 == null) {
            return -1;
        } else if (date2 == null) {
            return 1;
        }

        if (date1.year == 0 || date2.year == 0) {
            return -1;
        }

        if (date1.year != date2.year) {
            return date1.year - date2.year;
        } else if (date1.quarter != date2.quarter) {
            return date1.quarter - date2.quarter;
        } else if (date1.month != date2.month) {
            return date1.month - date2.month;
        } else {
            return date1.day - date2.day;
        }
    }

    /**
     * Pads values below 10 with a leading zero: 7 gives 07, and 12 stays 12.
     */
    private String convertStr(int n) {
        return n < 10 ? "0" + n : n + "";
    }

    /**
     * Stores the format, then switches pickers and sets their show type (both read format), then
     * tokenizes it for generateText. Call it after construction and before relying on the rendered
     * text.
     */
    public void setFormat(String formatStr) {
        this.format = formatStr;
        this.setPickerMode();
        this.convertFormat();
    }

    /**
     * Splits the timestamp into fields in the default time zone. In quarter mode only the year is
     * taken and handed to the quarter picker, and month, day and quarter keep their values.
     */
    public void setFirstDateValue(long timeInMs) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
        firstDateInfo.year = Integer.parseInt(formatter.format(timeInMs));

        if (editorMode != EDITOR_MODE_QUARTER) {
            formatter.applyPattern("MM");
            firstDateInfo.month = Integer.parseInt(formatter.format(timeInMs));
            formatter.applyPattern("dd");
            firstDateInfo.day = Integer.parseInt(formatter.format(timeInMs));
            customDatePicker.updateDate(firstDateInfo.year, firstDateInfo.month - 1, firstDateInfo.day);
        } else {
            quarterPicker.setYear(firstDateInfo.year);
        }

        refreshText();
    }

    /**
     * month is 1-based here, as in DateInfo. The matching picker is moved to these values
     * whichever row is selected.
     */
    public void setFirstDateValue(int year, int month, int day, int quarter) {
        firstDateInfo.year = year;
        firstDateInfo.month = month;
        firstDateInfo.day = day;
        firstDateInfo.quarter = quarter;

        if (editorMode != EDITOR_MODE_QUARTER) {
            customDatePicker.updateDate(firstDateInfo.year, firstDateInfo.month - 1, firstDateInfo.day);
        } else {
            quarterPicker.setYear(firstDateInfo.year);
            quarterPicker.setQuarter(firstDateInfo.quarter);
        }

        refreshText();
    }

    /**
     * Unlike the timestamp overload, this moves the date picker even while the first row is
     * selected.
     */
    public void setSecondDateValue(int year, int month, int day, int quarter) {
        secondDateInfo.year = year;
        secondDateInfo.month = month;
        secondDateInfo.day = day;
        secondDateInfo.quarter = quarter;

        if (editorMode != EDITOR_MODE_QUARTER) {
            customDatePicker.updateDate(secondDateInfo.year, secondDateInfo.month - 1, secondDateInfo.day);
        } else {
            quarterPicker.setYear(secondDateInfo.year);
            quarterPicker.setQuarter(secondDateInfo.quarter);
        }

        refreshText();
    }

    /**
     * No quarter branch: year, month and day are always filled, and the picker follows only while
     * the second row is selected.
     */
    public void setSecondDateValue(long timeInMs) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
        secondDateInfo.year = Integer.parseInt(formatter.format(timeInMs));
        formatter.applyPattern("MM");
        secondDateInfo.month = Integer.parseInt(formatter.format(timeInMs));
        formatter.applyPattern("dd");
        secondDateInfo.day = Integer.parseInt(formatter.format(timeInMs));

        if (!this.chosenFirst) {
            this.customDatePicker.updateDate(secondDateInfo.year, secondDateInfo.month - 1, secondDateInfo.day);
        }

        refreshText();
    }

    /**
     * Also retitles the toolbar when the first row is the active one.
     */
    public void setFirstEditorName(String name) {
        if (this.firstEditorNameLabel != null) {
            this.firstEditorNameLabel.setText(name);
            if (this.chosenFirst) {
                this.toolbarTitle.setText(name);
            }
        }
    }

    /**
     * The label exists in every mode but is shown only in range mode.
     */
    public void setSecondEditorLabel(String name) {
        if (this.secondEditorNameLabel != null) {
            this.secondEditorNameLabel.setText(name);
            if (!this.chosenFirst) {
                this.toolbarTitle.setText(name);
            }
        }
    }

    /**
     * Returns the rendered text, which is empty while the row is unset.
     */
    public String getFirstDateValue() {
        return String.valueOf(this.firstEditorValueLabel.getText());
    }

    public String getSecondDateValue() {
        return String.valueOf(this.secondEditorValueLabel.getText());
    }

    /**
     * Range mode yields start and end objects, each with year, month and day. Quarter mode yields
     * year and quarter, and other modes yield year, month and day. Unset fields appear as 0, and a
     * JSONException is logged and the object is returned as far as it was filled.
     */
    public JSONObject getValueJSON() {
        JSONObject object = new JSONObject();
        if (IFComparatorUtils.equals(Integer.valueOf(editorMode), Integer.valueOf(EDITOR_MODE_RANGE))) {
            JSONObject start = new JSONObject();
            JSONObject end = new JSONObject();

            try {
                start.put("year", this.firstDateInfo.year);
                start.put("month", this.firstDateInfo.month);
                start.put("day", this.firstDateInfo.day);
                end.put("year", this.secondDateInfo.year);
                end.put("month", this.secondDateInfo.month);
                end.put("day", this.secondDateInfo.day);
                object.put("start", start);
                object.put("end", end);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        } else if (IFComparatorUtils.equals(Integer.valueOf(editorMode), Integer.valueOf(EDITOR_MODE_QUARTER))) {
            try {
                object.put("year", this.firstDateInfo.year);
                object.put("quarter", this.firstDateInfo.quarter);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        } else {
            try {
                object.put("year", this.firstDateInfo.year);
                object.put("month", this.firstDateInfo.month);
                object.put("day", this.firstDateInfo.day);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }

        return object;
    }

    /**
     * Re-renders first, so the result reflects the latest DateInfo values, then returns the text
     * that refreshText stored.
     */
    public String getDate() {
        this.refreshText();
        return this.date;
    }

    /**
     * Clears the text and fields and hides the panel and the error hint. The pickers keep their
     * positions until the next row tap reloads them, which for zeroed fields means today.
     */
    public void reset() {
        firstEditorValueLabel.setText("");
        secondEditorValueLabel.setText("");
        firstDate = "";
        secondDate = "";
        firstDateInfo.reset();
        secondDateInfo.reset();
        showErrorHint(false);
        bottomLayout.setVisibility(GONE);
    }

    @Override
    public void setValue(String value) {
        //not needed
    }

    /**
     * Same string as getDate, e.g. start~end in range mode.
     */
    @Override
    public String getValue() {
        return getDate();
    }

    /**
     * Sets the hint shown while a value label is empty, replacing the no-limitation hint.
     */
    @Override
    public void setWaterMark(String s) {
        firstEditorValueLabel.setHint(s);
        if (secondEditorValueLabel != null) {
            secondEditorValueLabel.setHint(s);
        }
    }

    /**
     * Mutable per-row value shared by the pickers, text rendering, comparison and JSON output.
     * month is 1-based, and 0 in any field marks the row unset.
     */
    private class DateInfo {
        public int quarter;
        public int year;
        public int month;
        public int day;

        public void reset() {
            year = 0;
            quarter = 0;
            month = 0;
            day = 0;
        }
    }

}
