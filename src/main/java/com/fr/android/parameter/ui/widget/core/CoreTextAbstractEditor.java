/*
 * Builds a vertical text-input widget: an EditText, a gray divider, then a toolbar row with a scan
 * icon that starts invisible. Tapping the icon registers scanEndReceiver for "SCAN_TEXT" and opens
 * a portrait or landscape scan activity, chosen by device orientation. The receiver copies the
 * "scanResult" extra into the editor and unregisters itself. onSizeChanged sets the editor height
 * and toolbar visibility from how the height changed, and every text change reaches doWhenEdited.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFBroadcastReceiver;
import com.fr.android.utils.IFContextManager;

public abstract class CoreTextAbstractEditor extends CoreBaseEditor {

    protected EditText editor;
    protected LinearLayout newLine;
    private static final int PADDING = 10;
    private static final int SINGLE_LINE_HEIGHT = 40;
    private static final int TOOLBAR_BACKGROUND = Color.argb(230, 255, 255, 255);
    /**
     * Kept in a field so the same instance is registered and then unregistered. It removes itself
     * after one delivery, so each icon tap registers it again.
     */
    private IFBroadcastReceiver scanEndReceiver = new IFBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                editor.setText(intent.getStringExtra("scanResult"));
            }
            if (context != null) {
                IFBroadCastManager.unregister(context, scanEndReceiver);
            }
        }
    };

    public CoreTextAbstractEditor(Context context, String value, String waterMark) {
        super(context);
        // init must run before setValue, because setValue uses editor without a null check.
        init(context);
        setValue(value);
        setWaterMark(waterMark);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addEditor(context);
        addLineGap(context, this);
        addSoftToolbarLine(context);
    }

    private void addEditor(Context context) {
        editor = new EditText(context) {
            // Enter presses reaching onKeyDown are consumed, so the default key handling never
            // inserts a line break from that key.
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
        };
        editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 177f) - 1));
        editor.setBackgroundColor(Color.WHITE);
        editor.setTextSize(17);
        editor.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        editor.setGravity(Gravity.TOP);
        editor.setCursorVisible(true);
        editor.setFocusable(true);
        editor.setFocusableInTouchMode(true);
        editor.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        editor.requestFocus();
        // Caps content at 800 characters. TextView also applies filters on setText, so longer
        // values from setValue or a scan are cut too.
        editor.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(800)
        });
        editor.setPadding(IFHelper.dip2px(context, 15f), IFHelper.dip2px(context, 7), IFHelper.dip2px(context, 15f), IFHelper.dip2px(context, 7));
        editor.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }

            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }

            public void afterTextChanged(Editable s) {
                doWhenEdited();
            }
        });
        addView(editor);
    }

    /**
     * Appends a 2dp light-gray strip to the given group; it is used under the editor and above and
     * below the scan row.
     */
    private void addLineGap(Context context, ViewGroup view) {
        ImageView line = new ImageView(context);
        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 2)));
        line.setBackgroundColor(Color.LTGRAY);
        view.addView(line);
    }

    /**
     * The toolbar column fills the remaining height with bottom gravity, so the 40dp scan row and
     * its dividers sit at its bottom. INVISIBLE, unlike GONE, keeps the space reserved.
     */
    private void addSoftToolbarLine(final Context context) {
        newLine = new LinearLayout(context);
        newLine.setOrientation(LinearLayout.VERTICAL);
        newLine.setGravity(Gravity.BOTTOM);
        newLine.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addLineGap(context, newLine);
        LinearLayout scanLinear = new LinearLayout(context);
        scanLinear.setOrientation(LinearLayout.HORIZONTAL);
        scanLinear.setBackgroundColor(TOOLBAR_BACKGROUND);
        scanLinear.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), SINGLE_LINE_HEIGHT)));
        newLine.addView(scanLinear);
        ImageView qrscan = new ImageView(context);
        qrscan.setImageResource(IFResourceUtil.getDrawableId(context, "iocn_qrcode_blue"));
        qrscan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScanActivity(context);
            }
        });
        int padding = IFHelper.dip2px(getContext(), PADDING);
        qrscan.setPadding(padding, padding, padding, padding);
        scanLinear.addView(qrscan);
        addLineGap(context, newLine);
        newLine.setVisibility(INVISIBLE);
        addView(newLine);
    }

    /**
     * Each call first resets the editor to 177dp and hides the toolbar, then reacts to the change.
     * If the view grew in landscape on a non-pad device, the editor drops to a single 40dp line.
     * If it shrank, the toolbar appears: oldh 900 and h 500 shows it, while an unchanged height
     * leaves it hidden.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        ViewGroup.LayoutParams params = editor.getLayoutParams();
        params.height = IFHelper.dip2px(getContext(), 177);
        newLine.setVisibility(INVISIBLE);
        if (h > oldh && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !IFContextManager.isPad()) {
            params.height = IFHelper.dip2px(getContext(), SINGLE_LINE_HEIGHT);
        }
        if (h < oldh) {
            newLine.setVisibility(VISIBLE);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * The receiver is registered before launching so the result broadcast has a listener. The
     * intent carries no extras, so the scanner reports position 0. A null context does nothing.
     */
    private void startScanActivity(Context context) {
        if (context != null) {
            IFBroadCastManager.register(context, "SCAN_TEXT", scanEndReceiver);
            if (IFDeviceUtils.isLandScape(context)) {
                Intent intent = new Intent(context, IFTextScanHorizontalActivity.class);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, IFTextScanActivity.class);
                context.startActivity(intent);
            }
        }
    }

    public void setWaterMark(String waterMark) {
        if (editor != null) {
            editor.setHint(waterMark);
        }
    }

    public void setValue(String value) {
        editor.setText(value);
        // With a non-null value the cursor moves to the end of the text that the length filter
        // kept.
        if (value != null) {
            editor.setSelection(editor.length());
        }
    }

    public String getValue() {
        // Returns an empty string rather than null when no editor exists.
        return editor == null ? "" : String.valueOf(editor.getText());
    }

    public void hideKeyboard() {
        hideInputMethod(editor);
    }

    @Override
    public void getFocus() {
        // Focuses the editor, then asks the base class to show the soft keyboard.
        if (editor != null) {
            editor.requestFocus();
            showInputMethod();
        }
    }
}
