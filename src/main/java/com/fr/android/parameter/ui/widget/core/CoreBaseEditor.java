/*
 * Abstract vertical-layout base for parameter editors. Subclasses provide string getValue and
 * setValue, and may override the empty setWaterMark, setTitle and getFocus hooks. The base keeps a
 * choose listener and an edit listener; subclasses call doWhenEdited after user changes to notify
 * the edit listener. It also has helpers that hide the soft keyboard for an EditText and show it
 * after a short delay.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fr.android.parameter.utils.ChooseListener;
import com.fr.android.parameter.utils.IFParaEditListener;

import java.util.Timer;
import java.util.TimerTask;

public abstract class CoreBaseEditor extends LinearLayout {
    /**
     * Delay in milliseconds before showInputMethod asks for the keyboard.
     */
    private static final int DELAY = 300;

    protected ChooseListener chooseListener;
    protected IFParaEditListener editListener;

    public CoreBaseEditor(Context context) {
        super(context);
    }

    public void setWaterMark(String text) {

    }

    public abstract String getValue();

    public abstract void setValue(String value);

    public void setTitle(String text) {

    }

    public void getFocus() {

    }

    /**
     * Uses the EditText's window token, so the field must be attached to a window; nothing happens
     * when the view has no context.
     */
    protected void hideInputMethod(EditText editText) {
        Context context = getContext();
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void showInputMethod() {
        // A one-shot Timer runs the request off the UI thread after DELAY ms. toggleSoftInput
        // flips the current keyboard state rather than forcing it open.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                // Cancelling inside run ends the Timer's background thread once the single task
                // has fired.
                timer.cancel();
            }
        }, DELAY);
    }

    public void setChooseListener(ChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    public void setEditListener(IFParaEditListener onEditListener) {
        this.editListener = onEditListener;
    }

    /**
     * A null listener is skipped, so editors work before setEditListener is called.
     */
    protected void doWhenEdited() {
        if (editListener != null) {
            editListener.onValueEdited();
        }
    }
}
