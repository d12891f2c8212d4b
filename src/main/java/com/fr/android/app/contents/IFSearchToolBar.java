/*
 * Builds a search bar that switches between a tappable placeholder with a search icon and hint,
 * and an editable field with a cancel button, and hands typed text to the subclass through
 * filterData. The constructor runs initWidget, initLayout and initListener in that order, so
 * subclasses that override them can replace the views before they are wired. Each text change
 * filters at once and also restarts a 500 ms timer that filters the same text again once typing
 * pauses. exitSearch clears the text, restores the placeholder and then calls onExitSearch.
 */
package com.fr.android.app.contents;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

/**
 * 调起searchbar的表现
 * 1.显示圆角矩形和搜索字样。（默认）
 * 2.隐藏圆角矩形、显示可编辑搜索框。（点击搜索时）
 * 3.隐藏可编辑搜索框、显示圆角矩形。（点击取消时）
 */
public abstract class IFSearchToolBar extends LinearLayout {
    /**
     * Widths and margins in dp, converted to pixels with IFHelper.dip2px.
     */
    private static final int WIDTH_BUTTON = 50;
    private static final int MARGIN_CONTAINER = 8;
    private static final int MARGIN_SEARCH_ICON_LEFT = 10;
    private static final int MARGIN_SEARCH_ICON_TOP = 0;
    private static final int MARGIN_SEARCH_ICON_BOTTOM = 0;
    private static final int MARGIN_SEARCH_ICON_RIGHT = 0;

    protected EditText editText;
    protected TextView cancelButton;

    /**
     * Placeholder shown while idle; clicking it swaps in editingSearchView.
     */
    private LinearLayout unEditSearchView;
    /**
     * Edit area plus cancel button; starts GONE.
     */
    private LinearLayout editingSearchView;
    private CountTimer countTimer;
    /**
     * Text captured after the latest edit, read by the timer when it finishes.
     */
    private String inputString;

    public IFSearchToolBar(Context context) {
        super(context);
        // These run from the superclass constructor, so an overriding subclass method sees its own
        // fields not yet initialized.
        initWidget(context);
        initLayout(context);
        initListener();
        // 500 ms in total with a 500 ms tick interval, so each run ends in onFinish about half a
        // second after it starts.
        countTimer = new CountTimer(500, 500);
    }

    /**
     * 初始化各控件及其大小等
     */
    protected void initWidget(Context context) {
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, IFHelper.dip2px(context, 44)));
        this.setBackgroundColor(IFUIConstants.TEXT_COLOR_DARK);
        // Alpha 49 of 255 leaves the dark background mostly transparent.
        this.getBackground().setAlpha(49);

        unEditSearchView = new LinearLayout(context);
        unEditSearchView.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams unEditSearchViewLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int size = IFHelper.dip2px(context, MARGIN_CONTAINER);
        // 8 dp on every side insets the placeholder inside the 44 dp bar.
        unEditSearchViewLp.setMargins(size, size, size, size);
        unEditSearchView.setLayoutParams(unEditSearchViewLp);
        unEditSearchView.setBackgroundResource(IFResourceUtil.getDrawableId(getContext(), "search_bg"));
        unEditSearchView.setGravity(Gravity.CENTER);

        editingSearchView = new LinearLayout(context);
        editingSearchView.setOrientation(LinearLayout.HORIZONTAL);
        editingSearchView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        String searchStr = context.getString(IFResourceUtil.getStringId(context, "fr_search"));
        editText.setHint(searchStr);
        editText.setTextSize(12);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setSingleLine();

        cancelButton = new TextView(context);
        String cancelStr = context.getString(IFResourceUtil.getStringId(context, "fr_cancel"));
        cancelButton.setText(cancelStr);
        cancelButton.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        cancelButton.setTextSize(17);
        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(IFHelper.dip2px(context, WIDTH_BUTTON), LayoutParams.MATCH_PARENT);
        // Weight 0 keeps the button at its fixed 50 dp while the weighted edit area takes the
        // remaining width.
        btnLp.weight = 0;
        cancelButton.setLayoutParams(btnLp);
        cancelButton.setGravity(Gravity.CENTER);
    }

    protected void initLayout(Context context) {
        ImageView searchIcon = new ImageView(context);
        searchIcon.setImageResource(IFResourceUtil.getDrawableId(context, "icon_search_normal"));
        searchIcon.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        unEditSearchView.addView(searchIcon);

        TextView hintText = new TextView(context);
        String searchStr = context.getString(IFResourceUtil.getStringId(context, "fr_search"));
        hintText.setText(searchStr);
        hintText.setTextColor(IFUIConstants.SEARCH_BAR_TEXT_COLOR);
        hintText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        hintText.setTextSize(12);
        unEditSearchView.addView(hintText);


        this.addView(unEditSearchView);

        LinearLayout editArea = new LinearLayout(context);
        editArea.setOrientation(LinearLayout.HORIZONTAL);
        editArea.setGravity(Gravity.CENTER_VERTICAL);
        int size = IFHelper.dip2px(context, MARGIN_CONTAINER);
        LinearLayout.LayoutParams editAreaLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // No right margin, so the cancel button sits directly after the edit area.
        editAreaLp.setMargins(size, size, 0, size);
        editAreaLp.weight = 1;
        editArea.setLayoutParams(editAreaLp);
        editArea.setBackgroundResource(IFResourceUtil.getDrawableId(getContext(), "search_bg"));

        ImageView searchIcon1 = new ImageView(context);
        searchIcon1.setImageResource(IFResourceUtil.getDrawableId(context, "icon_search_normal"));
        LinearLayout.LayoutParams searchIconLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        searchIconLp.setMargins(IFHelper.dip2px(context, MARGIN_SEARCH_ICON_LEFT),
                IFHelper.dip2px(context, MARGIN_SEARCH_ICON_TOP),
                IFHelper.dip2px(context, MARGIN_SEARCH_ICON_RIGHT),
                IFHelper.dip2px(context, MARGIN_SEARCH_ICON_BOTTOM));
        searchIcon1.setLayoutParams(searchIconLp);
        editArea.addView(searchIcon1);

        editArea.addView(editText);

        editingSearchView.addView(editArea);
        editingSearchView.addView(cancelButton);
        // Starts hidden so only the placeholder shows until it is clicked.
        editingSearchView.setVisibility(View.GONE);

        this.addView(editingSearchView);
    }

    /**
     * 初始化监听事件
     */
    protected void initListener() {
        this.initInputListener();
        this.initTextViewClickListener();

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                IFSearchToolBar.this.onFocusChange(view, hasFocus);
            }
        });
    }

    private void initInputListener() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Drops any pending delayed filter so only the latest edit gets the delayed
                // repeat.
                countTimer.cancel();

                if (charSequence != null) {
                    // Filters on every change, including an empty string after the text is
                    // cleared.
                    IFSearchToolBar.this.filterData(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                inputString = String.valueOf(editable);
                // Restarts the countdown: typing "ab" quickly filters "a", then "ab", and once
                // more "ab" about 500 ms after the last key.
                countTimer.start();
            }
        });
    }

    protected void initTextViewClickListener() {
        unEditSearchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the placeholder for the edit field and focuses it; the focus listener then
                // opens the input method.
                unEditSearchView.setVisibility(View.GONE);
                editingSearchView.setVisibility(View.VISIBLE);

                //点击搜索按钮后，直接进入编辑状态
                editText.requestFocus();
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                IFSearchToolBar.this.exitSearch();
            }
        });
    }

    public void exitSearch() {
        // When text was present, clearing it passes through the TextWatcher, so filterData("")
        // runs now and again when the restarted timer finishes, after onExitSearch.
        editText.setText("");
        editText.clearFocus();
        editingSearchView.setVisibility(View.GONE);
        unEditSearchView.setVisibility(View.VISIBLE);
        this.onExitSearch();
    }

    protected void onFocusChange(View view, boolean hasFocus) {
        // Only gaining focus opens the input method; losing focus does nothing here.
        if (hasFocus) {
            IFUIHelper.showInputMethod(getContext());
        }
    }

    /**
     * Receives every text change plus the delayed repeat, possibly the empty string.
     */
    protected abstract void filterData(String key);

    /**
     * Called last in exitSearch, after the views are reset.
     */
    protected abstract void onExitSearch();

    /**
     * Delay timer; onTick only logs, onFinish filters the last captured text.
     */
    private class CountTimer extends CountDownTimer {

        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            filterData(inputString);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            IFLogger.info("tick-tok");
        }
    }
}
