/*
 * Base horizontal container for parameter-form attachers. It gives every IFFormParaWidgetAttacher
 * method and the extra setters an empty body, and getValue returns null. Each subclass therefore
 * overrides only the calls it supports. It also declines move events in its own touch handling.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * 附加组件
 */
public class IFAbsFormParaWidgetAttacher extends LinearLayout implements IFFormParaWidgetAttacher {
    public IFAbsFormParaWidgetAttacher(Context context) {
        super(context);
    }

    @Override
    public String getValue() {
        // Subclasses that hold no value inherit this null result.
        return null;
    }

    @Override
    public void setValue(String value) {
    }

    @Override
    public void setText(String text) {

    }

    @Override
    public void setHint(String hint) {

    }

    @Override
    public void setItems(ArrayList<String> items) {

    }

    @Override
    public void setClicklistener(View.OnClickListener onClickListener) {

    }

    public void setTextCenter(boolean isCenter) {

    }

    public void setTextSize(int size) {

    }

    public void setEditorBackground(int resId) {

    }

    public void setDelimiter(String delimiter) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches are dispatched to child views through super.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Move events are reported as not handled by this view. Every other action goes to
        // LinearLayout's default handling.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }
}
