/*
 * Shows a set of selectable items through an IFParaItemExhibitor and marks which ones are selected
 * from one delimited string. setItems supplies the choices and setDelimiter the separator.
 * setValue stores the raw string and passes its pieces to the exhibitor as the checked values.
 * getValue returns that stored string unchanged, not a value rebuilt from the exhibitor. Hint,
 * editor background and button icon calls are accepted and ignored; the checked and unchecked
 * icons are set separately.
 */
package com.fr.android.parameter.widgetattach.attachercompnent;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.ui.uitools.IFParaItemExhibitor;
import com.fr.android.stable.IFHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

public class IFParaWidgetAttacherToggleEditor extends LinearLayout implements IFParaWidgetAttacherEditor {
    /**
     * Starts as "" so getValue returns "" before any setValue. After setValue(null), getValue
     * returns null.
     */
    private String value = "";
    private IFParaItemExhibitor exhibitor;
    /**
     * This list is reused: it is cleared and refilled for each non-empty value, so the exhibitor
     * receives this same list instance every time.
     */
    private ArrayList<String> selectedList = new ArrayList<String>();
    private String delimiter;
    private int width;

    public IFParaWidgetAttacherToggleEditor(Context context) {
        super(context);
        initUI(context);
    }

    private void initUI(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Stored in a field. Both the row and the exhibitor take the display width less 30dp.
        width = manager.getDefaultDisplay().getWidth() - IFHelper.dip2px(getContext(), 30.0f);
        setLayoutParams(new LayoutParams(width, IFHelper.dip2px(context, 28f)));
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        exhibitor = new IFParaItemExhibitor(context);
        exhibitor.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT));
        addView(exhibitor);
    }

    /**
     * The delimiter is matched as literal text. Trailing empty pieces are dropped, so "a,b,,"
     * gives [a, b].
     */
    private void listGenerator(String value) {
        // Needs setDelimiter first, because Pattern.quote throws NullPointerException on a null
        // delimiter. Example: "a|b" with delimiter "|" gives [a, b] rather than splitting between
        // every character as the unquoted regex would.
        String[] valueList = value.split(Pattern.quote(delimiter));
        selectedList.clear();
        Collections.addAll(selectedList, valueList);
        exhibitor.setValues(selectedList);
    }

    public void setItems(ArrayList<String> list) {
        // A null list is ignored, so the exhibitor is left as it was.
        if (list != null)
            exhibitor.setItems(list);
    }

    public void setDelimiter(String deli) {
        delimiter = deli;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
        // An empty value clears the selection by passing null to the exhibitor without splitting,
        // so no delimiter is needed for it.
        if (IFStringUtils.isNotEmpty(value)) {
            listGenerator(value);
        } else {
            exhibitor.setValues(null);
        }
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setHint(String hint) {

    }

    @Override
    public void setEditorResource(int resourceID) {

    }

    public void setCheckedIcon(int id) {
        exhibitor.setCheckedIcon(id);
    }

    public void setUncheckedIcon(int id) {
        exhibitor.setUncheckedIcon(id);
    }

    @Override
    public void setButtonResource(int resourceID) {

    }

    @Override
    public void setClicklistener(View.OnClickListener onClickListener) {
        // The listener is set on the whole row, not on the exhibitor.
        this.setOnClickListener(onClickListener);
    }
}
