/*
 * Provides a search bar that swaps two layouts inside root. In the idle layout, searchButton holds
 * searchIcon and the text label. In the active layout, a row holds searchText (searchIcon, editor,
 * cleanIcon) followed by text, which now acts as a cancel label. Tapping searchButton builds the
 * active row, hides the title, shows coverView and calls enterSearch; tapping the cancel label
 * runs exit(), which clears the query and restores the idle layout. Each edit in editor restarts a
 * CountTimer, so applySearch runs only once typing pauses. Subclasses must build every view and
 * countTimer, and callers must call setCoverView, setTitle and setInputWatcher before the first
 * tap.
 */
package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.parameter.ui.widget.core.CoreChooseEditor;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public abstract class IFParaSearchBar extends LinearLayout {

    protected static final int SEARCH_MARGIN = 20;
    protected static final int EDITOR_HEIGHT = 30;
    protected static final int PADDING_HORIZONTAL = 10;
    protected static final int PADDING_VERTICAL = 5;
    protected static final int TEXT_AREA_MARGIN = 60;
    protected LinearLayout searchButton;
    protected LinearLayout searchText;
    protected int widgetWidth;
    protected TextView text;
    protected EditText editor;
    protected LinearLayout search;

    protected ImageView cleanIcon;
    protected ImageView searchIcon;
    protected FrameLayout root;
    protected View coverView;
    protected CoreChooseEditor coreChooseEditor;
    /**
     * Milliseconds of quiet after the last edit before the query is submitted.
     */
    public static final int SEARCH_DELAY = 500;
    protected CountTimer countTimer;
    /**
     * Latest editor text, written by afterTextChanged and read by CountTimer.onFinish when the
     * delay runs out.
     */
    protected String input;
    protected WindowManager wm;
    protected int iconSearch;
    protected int iconClean;
    protected int bgSearch;
    /**
     * Picks the idle label: true shows the add-user-defined-values text, false the plain search
     * text; exit() reads it again.
     */
    protected boolean allowCustom = true;
    protected IFParaTitle title;

    protected void initResource(Context context) {
        iconSearch = IFResourceUtil.getDrawableId(getContext(), "icon_search_normal");
        iconClean = IFResourceUtil.getDrawableId(getContext(), "icon_cancel_normal");
        bgSearch = IFResourceUtil.getDrawableId(getContext(), "search_bg");
    }

    public IFParaSearchBar(Context context) {
        super(context);
    }

    /**
     * Debounce timer: a run waits SEARCH_DELAY and then submits input, and the text watcher
     * cancels and restarts it on every edit.
     */
    class CountTimer extends CountDownTimer {


        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // input is read at finish time, so the search uses the text left by the last edit.
            coreChooseEditor.applySearch(input);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            IFLogger.info("tick-tok");
        }

    }


    /**
     * The listener touches editor, coverView, cleanIcon and countTimer, so all of them must exist
     * before the first edit arrives.
     */
    public void setInputWatcher(Context context, CoreChooseEditor coreChooseEditor) {
        this.coreChooseEditor = coreChooseEditor;
        editor.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable e) {
                // Emptying the field shows coverView and hides cleanIcon; the timer still
                // restarts, so an empty string is also submitted after the delay.
                if (e.length() == 0) {
                    coverView.setVisibility(View.VISIBLE);
                    cleanIcon.setVisibility(View.INVISIBLE);
                } else {
                    cleanIcon.setVisibility(View.VISIBLE);
                }
                input = String.valueOf(e);
                countTimer.start();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // onTextChanged comes before afterTextChanged for the same edit, so cancelling
                // here and starting there restarts the delay: keys typed 200 ms apart give one
                // applySearch with the full text 500 ms after the last key.
                countTimer.cancel();
            }

        });
    }

    public void setTitle(IFParaTitle title) {
        this.title = title;
    }

    /**
     * title is null until setTitle has been called.
     */
    protected void hideTitle(boolean flag) {
        title.hide(flag);
    }

    public void setText(String input) {
        editor.setText(input);
    }

    public String getText() {
        return String.valueOf(editor.getText());
    }

    /**
     * Reads the current focus state instead of reacting to a focus event, so callers change focus
     * first: initSearch requests focus before calling this, and exit() clears it before calling
     * this.
     */
    public void onFocusChange(final EditText v) {
        boolean hasFocus = v.isFocused();

        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hasFocus) {
            // toggleSoftInput flips the keyboard state, so it shows the keyboard only if it is
            // hidden at that moment.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void setCoverView(View v) {
        coverView = v;
    }

    /**
     * Both values update the label now, and exit() rebuilds it the same way.
     */
    public final void setAllowCustom(boolean bool) {
        this.allowCustom = bool;
        if (bool) {
            text.setText(IFInternationalUtil.getString(this.getContext(), "fr_search_add_user_defined_values"));
        } else {
            text.setText(getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_search")));
        }
    }

    protected void initSearch(final Context context) {
        searchButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideTitle(true);
                coverView.setVisibility(View.VISIBLE);
                coreChooseEditor.enterSearch();

                // searchIcon and text must leave searchButton before they are added to searchText
                // and search, because Android throws when a view that already has a parent is
                // added elsewhere.
                searchButton.removeView(text);
                searchButton.removeView(searchIcon);
                root.removeView(searchButton);

                // text becomes the cancel label: a fixed TEXT_AREA_MARGIN width, blue, and
                // clickable so the exitSearch listener fires.
                text.setLayoutParams(new LayoutParams(IFHelper.dip2px(context, TEXT_AREA_MARGIN), LayoutParams.MATCH_PARENT));
                text.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
                text.setText(IFInternationalUtil.getString(context, "fr_cancel"));
                text.setClickable(true);
                text.setPadding(IFHelper.dip2px(getContext(), 7), 0, 0, 0);

                searchText.addView(searchIcon);
                searchText.addView(editor);

                // Focus is requested before onFocusChange reads it, which makes the keyboard
                // appear.
                editor.setFocusable(true);
                editor.requestFocus();

                onFocusChange(editor);

                searchText.addView(cleanIcon);
                search.addView(searchText);
                search.addView(text);
                root.addView(search);
            }
        });
    }

    /**
     * Undoes initSearch: it clears the query, restores the title, hides the keyboard and moves
     * searchIcon and text back into searchButton.
     */
    public void exit() {
        coreChooseEditor.applySearch("");
        coreChooseEditor.exitSearch();
        // Clearing only a non-empty field avoids a needless watcher run; when the watcher does
        // run, it shows coverView and restarts the timer, so the GONE below must come after this
        // step.
        if (editor.getText().length() > 0) {
            editor.setText("");
        }
        coverView.setVisibility(View.GONE);
        hideTitle(false);
        editor.clearFocus();
        onFocusChange(editor);
        // Every child leaves its current parent before the re-adds at the end, for the same
        // single-parent rule.
        searchText.removeView(cleanIcon);
        searchText.removeView(editor);
        searchText.removeView(searchIcon);
        search.removeView(text);
        search.removeView(searchText);
        root.removeView(search);


        text.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));
        text.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);

        String searchStr = getContext().getString(IFResourceUtil.getStringId(getContext(),
                "fr_search"));
        String searchAddUserDefinedValues = getContext().getString(IFResourceUtil
                .getStringId(getContext(), "fr_search_add_user_defined_values"));
        if (allowCustom) {
            text.setText(searchAddUserDefinedValues);
        } else {
            text.setText(searchStr);
        }
        text.setPadding(0, 0, 0, 0);
        text.setClickable(false);

        searchButton.addView(searchIcon);
        searchButton.addView(text);
        root.addView(searchButton);
    }

    /**
     * setOnClickListener also makes text clickable, which is why the constructors set it back to
     * false afterwards.
     */
    protected void exitSearch(Context context) {
        text.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                exit();
            }
        });
    }

}
