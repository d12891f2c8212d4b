/*
 * Builds the tablet layout for the search bar. Its size comes from half the display width, capped,
 * and the inherited initSearch and exitSearch then swap the idle and active rows. The constructor
 * order matters: resource ids before any view uses them, width before layout, containers before
 * the widgets added into them, and click handlers last. When IFContextManager.isInParaUI() is
 * true, the widths derive from widgetWidth; otherwise fixed dp sizes are used.
 */
package com.fr.android.parameter.ui.uitools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;

public class IFParaSearchBar4Pad extends IFParaSearchBar {


    public IFParaSearchBar4Pad(Context context) {
        super(context);


        setOrientation(LinearLayout.VERTICAL);

        initResource(context);
        initWidth();
        initLayout(context);
        initWidget(context);
        initSearch(context);
        exitSearch(context);

        // exitSearch's setOnClickListener left text clickable; the idle label must ignore taps
        // until initSearch turns it into the cancel label.
        text.setClickable(false);

        addView(root);
        // Created last, but only used once the text watcher fires.
        countTimer = new CountTimer(SEARCH_DELAY, SEARCH_DELAY);
    }

    private void initWidth() {
        // The context must be an Activity, or this cast throws.
        Activity act = (Activity) this.getContext();
        WindowManager wmManager = act.getWindowManager();
        // Half the display width, capped at half of dip2px(640): a 1600 px display with
        // dip2px(640) of 1280 gives min(800, 640) = 640.
        widgetWidth = wmManager.getDefaultDisplay().getWidth() >> 1;
        if (widgetWidth > IFHelper.dip2px(this.getContext(), 640) >> 1) {
            widgetWidth = IFHelper.dip2px(this.getContext(), 640) >> 1;
        }
    }

    private void initLayout(Context context) {

        int normalWidth;
        int maxWidth;
        root = new FrameLayout(context);
        root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context,
                40)));
        root.setBackgroundColor(Color.LTGRAY);
        root.setPadding(IFHelper.dip2px(context, PADDING_HORIZONTAL),
                IFHelper.dip2px(context, PADDING_VERTICAL),
                IFHelper.dip2px(context, PADDING_HORIZONTAL),
                IFHelper.dip2px(context, PADDING_VERTICAL));

        search = new LinearLayout(context);
        search.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        search.setOrientation(LinearLayout.HORIZONTAL);
        search.setGravity(Gravity.CENTER_VERTICAL);
        // In the parameter UI, the idle button spans widgetWidth minus SEARCH_MARGIN, and the
        // active field is another TEXT_AREA_MARGIN narrower to leave room for the cancel label;
        // for a widgetWidth of 320 dp that gives 300 dp and 240 dp.
        if (IFContextManager.isInParaUI()) {
            normalWidth = widgetWidth - IFHelper.dip2px(context, TEXT_AREA_MARGIN) - IFHelper.dip2px(context, SEARCH_MARGIN);
            maxWidth = widgetWidth - IFHelper.dip2px(context, SEARCH_MARGIN);
        } else {
            normalWidth = IFHelper.dip2px(context, 480);
            maxWidth = IFHelper.dip2px(context, 520);
        }
        searchText = new LinearLayout(context);
        searchText.setLayoutParams(new LayoutParams(normalWidth, IFHelper.dip2px(context, EDITOR_HEIGHT)));
        searchText.setOrientation(LinearLayout.HORIZONTAL);
        searchText.setGravity(Gravity.CENTER_VERTICAL);
        searchText.setBackgroundResource(this.bgSearch);

        // searchButton starts empty; initWidget fills it and attaches it to root.
        searchButton = new LinearLayout(context);
        searchButton.setLayoutParams(new LayoutParams(maxWidth, IFHelper.dip2px(context, EDITOR_HEIGHT)));
        searchButton.setGravity(Gravity.CENTER);
        searchButton.setBackgroundResource(this.bgSearch);

    }

    private void initWidget(final Context context) {
        searchIcon = new ImageView(context);
        searchIcon.setLayoutParams(new LayoutParams(IFHelper.dip2px(context, EDITOR_HEIGHT),
                IFHelper.dip2px(context, EDITOR_HEIGHT)));
        searchIcon.setImageResource(iconSearch);
        searchIcon.setPadding(IFHelper.dip2px(context, 7), IFHelper.dip2px(context, 7),
                IFHelper.dip2px(context, 7), IFHelper.dip2px(context, 7));

        int normalWidth;
        if (IFContextManager.isInParaUI()) {
            // Leaves room for the two 30 dp icons, the 60 dp cancel label and SEARCH_MARGIN, so
            // the editor plus the two icons fills searchText. The fixed 420 dp plus the two icons
            // fills the 480 dp searchText.
            normalWidth = widgetWidth - IFHelper.dip2px(context, TEXT_AREA_MARGIN)
                    - IFHelper.dip2px(context, SEARCH_MARGIN) - 2 * IFHelper.dip2px(context, EDITOR_HEIGHT);
        } else {
            normalWidth = IFHelper.dip2px(context, 420);
        }
        editor = new EditText(context);
        editor.setLayoutParams(new LayoutParams(normalWidth, IFHelper.dip2px(context,
                EDITOR_HEIGHT)));
        editor.setBackgroundColor(Color.WHITE);
        editor.setHintTextColor(Color.LTGRAY);
        editor.setPadding(0, 0, 0, 0);
        editor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        editor.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        editor.setHint(IFInternationalUtil.getString(context, "fr_search"));
        editor.setSingleLine(true);


        cleanIcon = new ImageView(context);
        cleanIcon.setLayoutParams(new LayoutParams(IFHelper.dip2px(context, EDITOR_HEIGHT),
                IFHelper.dip2px(context, EDITOR_HEIGHT)));
        cleanIcon.setImageResource(iconClean);
        cleanIcon.setPadding(IFHelper.dip2px(context, 7), IFHelper.dip2px(context, 7),
                IFHelper.dip2px(context, 7), IFHelper.dip2px(context, 7));
        // Hidden until the watcher sees text; INVISIBLE keeps its 30 dp slot, so the editor does
        // not shift.
        cleanIcon.setVisibility(View.INVISIBLE);
        cleanIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing goes through the text watcher, which hides cleanIcon again and restarts
                // the timer, so the empty query is applied after the delay.
                editor.setText("");
                coverView.setVisibility(View.VISIBLE);
            }
        });


        text = new TextView(context);
        text.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));


        // allowCustom still holds its initial true during construction, so the first branch is
        // taken here; setAllowCustom changes the label later.
        if (this.allowCustom) {
            text.setText(IFInternationalUtil.getString(context, "fr_search_add_user_defined_values"));
        } else {
            text.setText(IFInternationalUtil.getString(context, "fr_search"));
        }
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        text.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setClickable(false);


        // The bar starts idle: searchIcon and the label sit inside searchButton, and searchButton
        // sits inside root.
        searchButton.addView(searchIcon);
        searchButton.addView(text);

        root.addView(searchButton);
    }
}
