/*
 * A tablet variant of the search bar that puts only a fixed-size edit field and cancel button in
 * the bar, with no placeholder or view swap, and forwards filtering, focus changes and exit to an
 * optional OnSearchListener.
 */
package com.fr.android.app.contents;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.ifbase.IFAppConstants;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

public abstract class IFSearchToolBar4Pad extends IFSearchToolBar {

    /**
     * Optional and set after construction; each callback is skipped while it is null.
     */
    private OnSearchListener onSearchListener;

    public IFSearchToolBar4Pad(Context context) {
        super(context);
    }

    @Override
    protected void initWidget(Context context) {
        // Replaces the base setup entirely, so the placeholder and editing containers are never
        // created; edit field 204 by 28 dp, cancel button 64 by 28 dp.
        this.setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 204), IFHelper.dip2px(context, 28)));
        cancelButton = new TextView(context);
        cancelButton.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 64), IFHelper.dip2px(context, 28)));
        cancelButton.setText(IFAppConstants.CANCEL);
        cancelButton.setTextSize(16);
        cancelButton.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        cancelButton.setGravity(Gravity.CENTER);
    }

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    @Override
    protected void initLayout(Context context) {
        // Both views go straight into this bar, edit field first, then cancel button.
        this.addView(editText);
        this.addView(cancelButton);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void initTextViewClickListener() {
        // The base version also attaches a click listener to the placeholder container, which this
        // subclass does not create; here only cancel is wired.
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.setText("");
                editText.clearFocus();
                IFSearchToolBar4Pad.this.onExitSearch();
            }
        });
    }

    @Override
    public void exitSearch() {
        // Overrides the base exitSearch, which toggles container views that are absent here.
        editText.setText("");
        editText.clearFocus();
        this.onExitSearch();
    }

    @Override
    protected void filterData(String key) {
        if (onSearchListener != null) {
            onSearchListener.onFilterData(key);
        }
    }

    @Override
    protected void onFocusChange(View view, boolean hasFocus) {
        // Keeps the base behaviour of opening the input method on focus gain, then notifies the
        // listener.
        super.onFocusChange(view, hasFocus);
        if (onSearchListener != null) {
            onSearchListener.onFocusChange(view, hasFocus);
        }
    }

    @Override
    protected void onExitSearch() {
        if (onSearchListener != null) {
            onSearchListener.onExitSearch();
        }
    }

    /**
     * Implemented by the owner to receive search events; package-private, so only classes in this
     * package can implement it.
     */
    interface OnSearchListener {
        void onFilterData(String key);

        void onFocusChange(View view, boolean hasFocus);

        void onExitSearch();
    }
}
