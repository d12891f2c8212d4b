/*
 * Pad version of the toggle editor, which marks the selected items in an IFParaItemExhibitor from
 * one delimited string. The row is built invisible, and the exhibitor gets no layout params at
 * construction. setSize must be called to give the exhibitor its width, refresh it and show the
 * row. setValue keeps the raw string for getValue and passes the split pieces, or null for an
 * empty value, to the exhibitor.
 */
package com.fr.android.parameter.widgetattach.attachercompnent;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.ui.uitools.IFParaItemExhibitor;
import com.fr.android.stable.IFHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

public class IFParaWidgetAttacherToggleEditor4Pad extends LinearLayout implements IFParaWidgetAttacherEditor {
    private String value = "";
    private IFParaItemExhibitor exhibitor;
    private ArrayList<String> selectedList = new ArrayList<String>();
    private String delimiter;

    public IFParaWidgetAttacherToggleEditor4Pad(Context context) {
        super(context);
        initUI(context);
    }

    public void setSize(int width, int height) {
        // The row height is fixed at 28dp whatever height is passed. The exhibitor takes the given
        // width and fills the row height, and is refreshed after its new params are set, before
        // the row is shown.
        setLayoutParams(new LayoutParams(width, IFHelper.dip2px(getContext(), 28f)));
        exhibitor.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT));
        exhibitor.refreshLayout();
        setVisibility(VISIBLE);
    }

    private void initUI(Context context) {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 28f)));
        setOrientation(HORIZONTAL);
        exhibitor = new IFParaItemExhibitor(context);
        addView(exhibitor);
        // The row stays hidden until setSize has sized and refreshed the exhibitor.
        this.setVisibility(INVISIBLE);
    }

    /**
     * Requires setDelimiter before any non-empty setValue. Example: "x.y" with delimiter "." gives
     * [x, y]; an unquoted regex dot would match every character and leave an empty array.
     */
    private void listGenerator(String value) {
        // The delimiter is matched as literal text, and trailing empty pieces are dropped.
        String[] valueList = value.split(Pattern.quote(delimiter));
        // Clears the shared list so entries from the previous value do not remain, then hands the
        // same instance to the exhibitor.
        selectedList.clear();
        Collections.addAll(selectedList, valueList);
        exhibitor.setValues(selectedList);
    }

    public void setItems(ArrayList<String> list) {
        // A null list is skipped, so the exhibitor's current items remain.
        if (list != null)
            exhibitor.setItems(list);
    }

    @Override
    public void setValue(String value) {
        // The raw string is kept as given, including null, and getValue returns it unchanged.
        this.value = value;
        // An empty value goes to the exhibitor as null without splitting.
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

    public void setDelimiter(String deli) {
        delimiter = deli;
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
        // Taps anywhere on the row reach this listener.
        this.setOnClickListener(onClickListener);
    }
}
