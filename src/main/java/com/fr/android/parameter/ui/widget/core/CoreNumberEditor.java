/*
 * An editable numeric field with a divider line below it. Typing is limited to digits, '-' and
 * '.', with a numeric soft keyboard, and each text change is reported through doWhenEdited. Values
 * go in and out as plain strings.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

public class CoreNumberEditor extends CoreBaseEditor {

    private EditText editor;
    /**
     * 46 is the character code of '.', compared with the first character of the text.
     */
    private static int CHAR_POINT = 46;
    private ImageView line;

    public CoreNumberEditor(Context context, String value, String waterMark) {
        super(context);
        init(context);
        setValue(value);
        setWaterMark(waterMark);
    }

    //自定义数字键盘
    private NumberKeyListener input = new NumberKeyListener() {
        // Filters one character at a time, so it limits which characters appear but not their
        // order.
        @Override
        protected char[] getAcceptedChars() {
            return new char[]{'0', '1', '2', '3', '4',
                    '5', '6', '7', '8', '9', '-', '.'};
        }

        @Override
        public int getInputType() {
            // Asks for a number keyboard that includes a decimal point.
            return android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL;
        }
    };

    private void init(Context context) {
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        editor = new EditText(context) {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                // Enter is consumed and never reaches the EditText; other keys go to the normal
                // handling.
                return keyCode == KeyEvent.KEYCODE_ENTER || super.onKeyDown(keyCode, event);

            }
        };
        editor.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, IFHelper.dip2px(context, 40) - 1));
        editor.setBackgroundColor(Color.WHITE);
        editor.setTextSize(17);
        editor.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        editor.setGravity(Gravity.TOP);
        // Caps the text at 100 characters.
        editor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        editor.setPadding(IFHelper.dip2px(context, 15), IFHelper.dip2px(
                context, 7), IFHelper.dip2px(context, 15), IFHelper.dip2px(
                context, 7));

        // 数字键盘
        editor.setKeyListener(input);

        editor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A leading point gets a zero before it, so ".5" becomes "0.5". The insert runs
                // this watcher again, so doWhenEdited fires for both passes.
                if (s != null && s.length() > 0 && s.charAt(0) == CHAR_POINT) {
                    s.insert(0, "0");
                }

                doWhenEdited();
            }
        });

        editor.setFocusable(true);
        editor.setFocusableInTouchMode(true);
        // Takes focus as soon as the editor is built.
        editor.requestFocus();

        line = new ImageView(context);
        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, IFHelper.dip2px(getContext(), 1)));
        line.setBackgroundColor(Color.LTGRAY);

        addView(editor);
        addView(line);
    }

    @Override
    public void setValue(String value) {
        // setText also fires the watcher, so doWhenEdited runs. The cursor then moves to the end
        // so typing continues after the value.
        editor.setText(value);
        editor.setSelection(editor.getText().length());
    }

    @Override
    public String getValue() {
        return String.valueOf(editor.getText());
    }

    @Override
    public void setWaterMark(String waterMark) {
        editor.setHint(waterMark);
    }

    @Override
    public void getFocus() {
        // Does nothing while editor is null; otherwise focuses it and shows the soft keyboard.
        if (null != editor) {
            editor.requestFocus();
            showInputMethod();
        }
    }

    public void hideKeyboard() {
        hideInputMethod(editor);
    }

}
