/*
 * Builds a numeric range editor: two single-line number fields with a tappable center strip that
 * shows the lower and upper comparison symbols, an error hint row, and a hidden bottom panel
 * holding a SymbolPicker. The constructor's order matters: initWidget creates the views,
 * initLayout attaches them and needs symbolPicker to exist already, initListener wires clicks,
 * focus and text watching, and initMap must fill the symbol maps before setLeftSymbol and
 * setRightSymbol look values up in them. Editing either field and changing the picker both lead to
 * checkInputValuesMatch, which compares the two values as doubles against the chosen symbols and
 * shows or hides the error hint. The range is read back through the editor-value and symbol
 * getters.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.utils.SymbolPicker;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 数字区间输入控件
public class CoreNumberRangeEditor extends CoreBaseEditor {
    /**
     * Both editors get this same weight, so any width the row gains or lacks after their fixed
     * base widths is split equally between them.
     */
    private static final int WEIGHT = 1;
    private EditText leftEditor;
    private LinearLayout center;
    private TextView leftSymbol;
    private TextView rightSymbol;
    /**
     * Transparent filler that sits above the picker inside bottomLayout; tapping it closes the
     * panel.
     */
    private ImageView blank;
    private ImageView line1;
    private ImageView line2;
    private EditText rightEditor;
    /**
     * Holds blank, two divider lines, the range title and the picker; it starts GONE and is shown
     * only by tapping center.
     */
    private LinearLayout bottomLayout;
    private LinearLayout editColumn;
    private TextView errorHint;
    private SymbolPicker symbolPicker;
    /**
     * Index 0 is the closed bound and index 1 the open bound; setLeftSymbol and setRightSymbol map
     * close=true to index 0, and the symbol getters report true only for index 0.
     */
    private final static String[] COMPARE_SYMBOL = { "≤", "<" };
    // 左侧符号值
    private int leftSymbolValue;
    // 右侧符号值
    private int rightSymbolValue;
    // 符号值为符号的映射
    private Map<Integer, String> value2SymbolMap = new HashMap<Integer, String>();
    // 符号为符号值的映射
    private Map<String, Integer> symbol2ValueMap = new HashMap<String, Integer>();
    // 错误类型：大小符号错误 数值前大后小
    private static final int HINT_TYPE_SYMBOL_ERROR = 0, HINT_TYPE_VALUE_ERROR = 1;
    // 符号选择器第一个值，≤
    private static final int SYMBOL_GREATER_OR_EQUAL = 0;
    // 符号选择器第二个值 <
    private static final int SYMBOL_GREATER = 1;
    // 中间显示区间部分的宽度
    private int centerWidth;
    /**
     * Kept so the focus listeners can look up the border drawables.
     */
    private Context context;

    public CoreNumberRangeEditor(Context context, String minValueStr,
                                 String maxValueStr, boolean leftBracket,
                                 boolean rightBracket) {
        // The input field below is a field initializer, so it is already set by the time
        // initWidget builds the editors and installs it as their key listener.
        super(context);
        this.context = context;
        initWidget(context);
        initLayout(context);
        initListener();
        initMap();
        // The text watcher is already installed, so these two calls run the input check and
        // doWhenEdited; the symbol values are still their default 0 (closed) at this point, and
        // the symbol setters that follow do not re-run the check.
        leftEditor.setText(minValueStr);
        rightEditor.setText(maxValueStr);
        setLeftSymbol(leftBracket);
        setRightSymbol(rightBracket);
    }

    @Override
    public void setValue(String value) {
        if (IFStringUtils.isNotEmpty(value)) {
            JSONObject valueObject = null;
            try {
                valueObject = new JSONObject(value);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
            if (valueObject != null) {
                leftEditor.setText(valueObject.optString("min"));
                rightEditor.setText(valueObject.optString("max"));
                setLeftSymbol(valueObject.optBoolean("closemin"));
                setRightSymbol(valueObject.optBoolean("closemax"));
            }
        }
    }

    @Override
    public String getValue() {
        return null;
    }

    /**
     * 初始化控件
     */
    private void initWidget(Context context) {
        // The editors and the center strip must exist before editColumn adds them in left, center,
        // right order.
        initInputEditors(context);
        initSymbolEditors(context);
        editColumn = new LinearLayout(context);
        editColumn.setOrientation(LinearLayout.HORIZONTAL);
        editColumn.setGravity(Gravity.CENTER);
        // The input row is 32dp high with 10dp side margins and a 20dp gap above it.
        LinearLayout.LayoutParams editColumnLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 32));
        editColumnLp.setMargins(IFHelper.dip2px(context, 10),
                IFHelper.dip2px(context, 20), IFHelper.dip2px(context, 10), 0);
        editColumn.setLayoutParams(editColumnLp);
        editColumn.addView(leftEditor);
        editColumn.addView(center);
        editColumn.addView(rightEditor);
        errorHint = new TextView(context);
        errorHint.setGravity(Gravity.CENTER);
        String enterValues = context.getString(IFResourceUtil.getStringId(context, "fr_enter_values"));
        errorHint.setText(enterValues);
        errorHint.setTextSize(16);
        errorHint.setTextColor(IFUIConstants.TEXT_COLOR_ERROR_HINT);
        errorHint.setBackgroundResource(IFResourceUtil.getDrawableId(context, "fr_error_hint_bg"));
        LinearLayout.LayoutParams errorHintLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 32));
        int errorHintMargin = IFHelper.dip2px(context, 10);
        errorHintLp.setMargins(errorHintMargin, errorHintMargin, errorHintMargin,
                0);
        errorHint.setLayoutParams(errorHintLp);
        // Hidden until showErrorHint makes it visible, which also replaces this prompt text with
        // the matching error message.
        errorHint.setVisibility(View.GONE);
        // Created here, not in initLayout, because initLayout adds it to bottomLayout; its 214dp
        // height fixes the panel's picker area.
        symbolPicker = new SymbolPicker(context);
        symbolPicker.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 214)));
    }

    /**
     * 初始化输入框
     */
    private void initInputEditors(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        centerWidth = IFHelper.dip2px(context, 80);
        // Half of the screen width left after the 80dp center; for a 1080 px wide screen where
        // 80dp converts to 240 px this gives (1080 - 240) >> 1 = 420 px per editor.
        int editorWidth = ((size.x - centerWidth) >> 1);
        leftEditor = generateCustomNumberEditor(context);
        LinearLayout.LayoutParams leftEditorLp = new LinearLayout.LayoutParams(
                editorWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        leftEditorLp.weight = WEIGHT;
        leftEditor.setLayoutParams(leftEditorLp);
        rightEditor = generateCustomNumberEditor(context);
        LinearLayout.LayoutParams rightEditorLp = new LinearLayout.LayoutParams(
                editorWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        rightEditorLp.weight = WEIGHT;
        rightEditor.setLayoutParams(rightEditorLp);
    }

    /**
     * 初始化符号和值描述编辑器
     */
    private void initSymbolEditors(Context context) {
        // Starts as the closed symbol, but the constructor overwrites it through setLeftSymbol.
        leftSymbol = new TextView(context);
        leftSymbol.setText(COMPARE_SYMBOL[0]);
        leftSymbol.setTextSize(18);
        leftSymbol.setTextColor(Color.WHITE);
        leftSymbol.setGravity(Gravity.CENTER);
        leftSymbol.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 40),
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView title = new TextView(context);
        String value = context.getString(IFResourceUtil.getStringId(context, "fr_value"));
        title.setText(value);
        title.setTextSize(18);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        title.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 20),
                ViewGroup.LayoutParams.MATCH_PARENT));
        rightSymbol = new TextView(context);
        rightSymbol.setText(COMPARE_SYMBOL[0]);
        rightSymbol.setTextSize(18);
        rightSymbol.setTextColor(Color.WHITE);
        rightSymbol.setGravity(Gravity.CENTER);
        rightSymbol.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 40),
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The whole strip (symbol, value label, symbol) is the click target that opens the symbol
        // picker panel.
        center = new LinearLayout(context);
        center.setOrientation(LinearLayout.HORIZONTAL);
        center.setGravity(Gravity.CENTER);
        center.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        center.addView(leftSymbol);
        center.addView(title);
        center.addView(rightSymbol);
        center.setBackgroundColor(IFUIConstants.TEXT_COLOR_BLUE);
    }

    /**
     * 初始化符号集合
     */
    private void initMap() {
        // Two-way mapping between picker values and shown symbols: 0 and "≤", 1 and "<". If this
        // had not run before setLeftSymbol, the lookup would return null and unboxing it into an
        // int would throw a NullPointerException.
        value2SymbolMap.put(SYMBOL_GREATER_OR_EQUAL, COMPARE_SYMBOL[0]);
        value2SymbolMap.put(SYMBOL_GREATER, COMPARE_SYMBOL[1]);
        symbol2ValueMap.put(COMPARE_SYMBOL[0], SYMBOL_GREATER_OR_EQUAL);
        symbol2ValueMap.put(COMPARE_SYMBOL[1], SYMBOL_GREATER);
    }

    /**
     * 初始化编辑器
     */
    private EditText generateCustomNumberEditor(Context context) {
        // A hardware Enter key press is consumed and does nothing in these single-line fields.
        EditText editText = new EditText(context) {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }

                return super.onKeyDown(keyCode, event);
            }
        };
        editText.setSingleLine();
        editText.setPadding(IFHelper.dip2px(context, 6), 0, 0, 0);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setTextColor(IFUIConstants.TEXT_COLOR_EDITOR);
        editText.setBackgroundColor(Color.WHITE);
        editText.setTextSize(18);
        editText.setBackgroundResource(IFResourceUtil.getDrawableId(context, "fr_border_bg_normal"));
        // Input is capped at 100 characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        // Limits typed characters to digits, '-', '.' and '+'; malformed combinations of these are
        // caught later by the text watcher.
        editText.setKeyListener(input);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        return editText;
    }

    /**
     * 初始化布局参数
     */
    private void initLayout(Context context) {
        // Stacks the input row, the error hint and the picker panel vertically; it relies on
        // editColumn, errorHint and symbolPicker from initWidget.
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        line1 = new ImageView(context);
        line1.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                IFHelper.dip2px(getContext(), 1)));
        line1.setBackgroundColor(Color.LTGRAY);

        line2 = new ImageView(context);
        line2.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                IFHelper.dip2px(getContext(), 1)));
        line2.setBackgroundColor(Color.LTGRAY);

        blank = new ImageView(context);
        blank.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        blank.setBackgroundColor(Color.TRANSPARENT);

        TextView title = new TextView(context);
        String range = context.getString(IFResourceUtil.getStringId(context, "fr_range"));
        title.setText(range);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(IFUIConstants.TEXT_COLOR_EDITOR);
        title.setTextSize(17);
        title.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                IFHelper.dip2px(getContext(), 40)));

        bottomLayout = new LinearLayout(context);
        bottomLayout.setOrientation(LinearLayout.VERTICAL);
        bottomLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // With bottom gravity and blank filling the rest, the divider, title and picker sit at the
        // bottom of the panel.
        bottomLayout.setGravity(Gravity.BOTTOM);

        bottomLayout.addView(blank);
        bottomLayout.addView(line1);
        bottomLayout.addView(title);
        bottomLayout.addView(line2);
        bottomLayout.addView(symbolPicker);

        bottomLayout.setVisibility(View.GONE);

        addView(editColumn);
        addView(errorHint);
        addView(bottomLayout);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        if (center != null) {
            center.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker is seeded from the shown symbols only when the panel is closed,
                    // so tapping the strip again while it is open keeps the picker's current
                    // choice.
                    if (bottomLayout.getVisibility() == View.GONE) {
                        symbolPicker.setLeftSymbol(symbol2ValueMap.get(leftSymbol.getText()));
                        symbolPicker.setRightSymbol(symbol2ValueMap.get(rightSymbol.getText()));
                    }
                    // Editors lose focus and the keyboard is hidden so the panel is not covered;
                    // an editor regaining focus closes the panel again.
                    leftEditor.clearFocus();
                    rightEditor.clearFocus();
                    hideKeyboard();
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            });
        }
        // Each picker change updates both shown symbols and their stored int values, then
        // re-validates the range with the new symbols.
        symbolPicker.setOnValueChangedListener(new SymbolPicker.OnValueChangedListener() {
            @Override
            public void onValueChanged(int leftVal, int rightVal) {
                if (leftSymbol != null) {
                    leftSymbol.setText(value2SymbolMap.get(leftVal));
                    leftSymbolValue = leftVal;
                }
                if (rightSymbol != null) {
                    rightSymbol.setText(value2SymbolMap.get(rightVal));
                    rightSymbolValue = rightVal;
                }
                checkInputValuesMatch();
            }
        });
        blank.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomLayout.setVisibility(View.GONE);
            }
        });
        initEditorFocusChangeListener();
        initEditorInputWatcher();
    }

    /**
     * 初始化编辑框的焦点改变监听
     */
    private void initEditorFocusChangeListener() {
        // Gaining focus closes the picker panel and switches to the focused border; losing focus
        // restores the normal border.
        leftEditor.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    bottomLayout.setVisibility(View.GONE);
                    leftEditor.setBackgroundResource(IFResourceUtil.getDrawableId(context, "fr_border_bg_focused"));
                } else {
                    leftEditor.setBackgroundResource(IFResourceUtil.getDrawableId(context, "fr_border_bg_normal"));
                }
            }
        });
        rightEditor.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    bottomLayout.setVisibility(View.GONE);
                    rightEditor.setBackgroundResource(IFResourceUtil.getDrawableId(context, "fr_border_bg_focused"));
                } else {
                    rightEditor.setBackgroundResource(IFResourceUtil.getDrawableId(context, "fr_border_bg_normal"));
                }
            }
        });
    }

    /**
     * 初始化编辑框的输入监听
     */
    private void initEditorInputWatcher() {
        // One watcher instance serves both editors, so its correction state and text snapshots are
        // shared by them.
        TextWatcher editorTextWatcher = new TextWatcher() {
            private boolean needCorrect = false;
            private boolean updated = true;
            // Last accepted text, or the replacement text once a correction is pending.
            private String stringBeforeInput = " ";
            private String stringAfterInput = " ";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // The snapshot is taken only while updated is true, so during a pending correction
                // the planned replacement is not overwritten.
                if (updated) {
                    stringBeforeInput = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // When the new text fails checkStringAvailable, a replacement is chosen: a newly
                // typed '-' moves to the front, a newly typed '+' strips every sign, otherwise the
                // previous text is restored. Examples: "12" then "12-" becomes "-12"; "-12" then
                // "-12+" becomes "12"; "1.2" then "1.2." becomes "1.2".
                if (updated && !checkStringAvailable(s.toString())) {
                    if (s.toString().contains("-")
                            && !stringBeforeInput.contains("-")) {
                        stringBeforeInput = "-"
                                + s.toString().replace("-", "");
                    } else if (s.toString().contains("+")
                            && !stringBeforeInput.contains("+")) {
                        stringBeforeInput = s.toString().replace("+", "");
                        stringBeforeInput = stringBeforeInput.replace("-", "");
                    }
                    needCorrect = true;
                    updated = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The rejected text is swapped for the replacement chosen in onTextChanged; valid
                // text goes on to the range check instead.
                if (needCorrect) {
                    s.clear();
                    needCorrect = false;
                    updated = true;
                    s.append(stringBeforeInput);
                } else {
                    checkInputValuesMatch();
                }
                // Runs after every change, corrected or not.
                doWhenEdited();
            }
        };
        leftEditor.addTextChangedListener(editorTextWatcher);
        rightEditor.addTextChangedListener(editorTextWatcher);
    }


    /**
     * Goes through the text watcher, so the value is corrected and the range re-checked like typed
     * input.
     */
    public void setLeftEditorValue(String value) {
        leftEditor.setText(value);
    }

    public void setRightEditorValue(String value) {
        rightEditor.setText(value);
    }

    /**
     * true shows "≤" and stores 0, false shows "<" and stores 1; it updates only the symbol and
     * does not re-run checkInputValuesMatch.
     */
    public void setLeftSymbol(boolean close) {
        String s = close ? COMPARE_SYMBOL[0] : COMPARE_SYMBOL[1];
        leftSymbol.setText(s);
        leftSymbolValue = symbol2ValueMap.get(s);
    }

    public void setRightSymbol(boolean close) {
        String s = close ? COMPARE_SYMBOL[0] : COMPARE_SYMBOL[1];
        rightSymbol.setText(s);
        rightSymbolValue = symbol2ValueMap.get(s);
    }

    /**
     * Returns the field text as typed, an empty string when the field is empty.
     */
    public String getLeftEditorValue() {
        return String.valueOf(leftEditor.getText());
    }

    public String getRightEditorValue() {
        return String.valueOf(rightEditor.getText());
    }

    /**
     * true means the lower bound is closed (shows "≤").
     */
    public boolean getLeftSymbol() {
        return IFComparatorUtils.equals(String.valueOf(leftSymbol.getText()),
                COMPARE_SYMBOL[0]);
    }

    public boolean getRightSymbol() {
        return IFComparatorUtils.equals(String.valueOf(rightSymbol.getText()),
                COMPARE_SYMBOL[0]);
    }

    /**
     * Accepts empty text, a lone "-", or an optional minus, at least one digit, an optional dot
     * and optional digits. "12", "-3." and "0.25" pass; ".5", "1.2.3" and "+4" fail.
     */
    private boolean checkStringAvailable(String str) {
        return (IFStringUtils.isEmpty(str)
                || str.toString().matches("^[-]?(([0-9]+)[.]?([0-9]+)?)")
                || IFComparatorUtils.equals(str, "-")
                || IFStringUtils.isEmpty(str));
    }

    /**
     * 检查输入值是否合法，即左值小于右值
     */
    private void checkInputValuesMatch() {
        String leftValueStr = leftEditor.getText().toString();
        String rightValueStr = rightEditor.getText().toString();

        // With either side empty there is nothing to compare, so any visible hint is hidden and
        // the text colors reset.
        if (IFStringUtils.isEmpty(leftValueStr)
                || IFStringUtils.isEmpty(rightValueStr)) {
            if (errorHint.getVisibility() == View.VISIBLE) {
                errorHint.setVisibility(GONE);
                showErrorHint(false, HINT_TYPE_SYMBOL_ERROR);
            }
            return;
        }

        double leftValue;
        double rightValue;
        // Text such as "-" passes checkStringAvailable but does not parse; the check then returns
        // and leaves the current hint state as it was.
        try {
            leftValue = Double.valueOf(leftValueStr);
            rightValue = Double.valueOf(rightValueStr);
        } catch (NumberFormatException e) {
            // 只输入了 "-" 等尚不完整的数字时不做比较
            return;
        }

        // Equal bounds form a valid range only when both symbols are "≤"; for example 3 and 3 with
        // either side "<" shows the symbol error.
        if (leftValue == rightValue) {
            if (!(leftSymbolValue == rightSymbolValue && leftSymbolValue == SYMBOL_GREATER_OR_EQUAL)) {
                showErrorHint(true, HINT_TYPE_SYMBOL_ERROR);
            } else if (errorHint.getVisibility() == View.VISIBLE) {
                errorHint.setVisibility(GONE);
                showErrorHint(false, HINT_TYPE_SYMBOL_ERROR);
            }
        } else if (leftValue > rightValue) {
            showErrorHint(true, HINT_TYPE_VALUE_ERROR);
        } else {
            showErrorHint(false, HINT_TYPE_SYMBOL_ERROR);
        }
    }

    /**
     * 输入的区间不合法时显示提示
     *
     * @param needShow 是否需要显示提示
     * @param type     提示的类型
     */
    private void showErrorHint(boolean needShow, int type) {
        // Showing colors both editors with the error color and sets the hint text for the given
        // type; an unknown type only changes the colors. Hiding restores the normal color and
        // hides the hint.
        if (needShow) {
            leftEditor.setTextColor(IFUIConstants.TEXT_COLOR_ERROR_HINT);
            rightEditor.setTextColor(IFUIConstants.TEXT_COLOR_ERROR_HINT);
            switch (type) {
                case HINT_TYPE_SYMBOL_ERROR:
                    errorHint.setVisibility(VISIBLE);
                    String changeOperatorSmaller = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr__change_operator_smaller"));
                    errorHint.setText(changeOperatorSmaller);
                    break;
                case HINT_TYPE_VALUE_ERROR:
                    errorHint.setVisibility(VISIBLE);
                    String frontValueSmallerRearValue = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_front_value_smaller_rear_value"));
                    errorHint.setText(frontValueSmallerRearValue);
                    break;
                default:
                    break;
            }
        } else {
            leftEditor.setTextColor(IFUIConstants.TEXT_COLOR_EDITOR);
            rightEditor.setTextColor(IFUIConstants.TEXT_COLOR_EDITOR);
            errorHint.setVisibility(GONE);
        }
    }

    /**
     * Supplies the allowed characters for both editors; TYPE_CLASS_NUMBER sets the input type the
     * keyboard is asked for.
     */
    private NumberKeyListener input = new NumberKeyListener() {
        @Override
        protected char[] getAcceptedChars() {
            return new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8',
                    '9', '-', '.' , '+'};
        }

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_NUMBER;
        }
    };

    @Override
    public void setWaterMark(String waterMark) {
        // Both fields show the same placeholder.
        leftEditor.setHint(waterMark);
        rightEditor.setHint(waterMark);
    }

    @Override
    public void getFocus() {
        // The left field is the one focused when the editor asks for focus.
        if (leftEditor != null) {
            leftEditor.requestFocus();
        }
    }

    /**
     * Either field may hold focus, so the input method is hidden for both.
     */
    public void hideKeyboard(){
        hideInputMethod(leftEditor);
        hideInputMethod(rightEditor);
    }
}
