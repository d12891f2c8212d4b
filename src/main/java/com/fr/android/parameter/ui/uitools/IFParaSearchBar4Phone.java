/*
 * Builds the phone layout for the search bar from the full display width, using label texts read
 * once in initStrings. The constructor order is required: initResource and initStrings supply ids
 * and texts, initLayout creates root, both rows and wm, and initWidget reads wm and fills
 * searchButton. The inherited initSearch and exitSearch then wire the swap between the idle and
 * active states.
 */
package com.fr.android.parameter.ui.uitools;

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

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFParaSearchBar4Phone extends IFParaSearchBar {

    /**
     * Cached label texts, so initWidget can pick the idle label and the editor hint without
     * another lookup.
     */
    private String searchAddUserDefinedValues;
    private String searchStr;

    public IFParaSearchBar4Phone(Context context) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);

        initResource(context);
        initStrings(context);
        initLayout(context);
        initWidget(context);
        initSearch(context);
        exitSearch(context);

        // exitSearch made text clickable through setOnClickListener; the idle label must not
        // respond to taps.
        text.setClickable(false);

        addView(root);
        countTimer = new CountTimer(SEARCH_DELAY, SEARCH_DELAY);
    }

    private void initStrings(Context context) {
        searchAddUserDefinedValues = context.getString(IFResourceUtil
                .getStringId(context, "fr_search_add_user_defined_values"));
        searchStr = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_search"));
    }

    private void initLayout(Context context) {
        root = new FrameLayout(context);
        // One pixel shorter than the 40 dp tablet bar, with one pixel also taken off the top
        // padding.
        root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context,
                40) - 1));
        root.setBackgroundColor(Color.LTGRAY);
        root.setPadding(IFHelper.dip2px(context, PADDING_HORIZONTAL),
                IFHelper.dip2px(context, PADDING_VERTICAL) - 1,
                IFHelper.dip2px(context, PADDING_HORIZONTAL),
                IFHelper.dip2px(context, PADDING_VERTICAL));

        search = new LinearLayout(context);
        search.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        search.setOrientation(LinearLayout.HORIZONTAL);
        search.setGravity(Gravity.CENTER_VERTICAL);

        int normalWidth;
        int maxWidth;
        // Kept in the field because initWidget reads it again, so initWidget must run after this
        // method.
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // For a display W wide, the active field is W minus 60 dp and the idle button W minus 20
        // dp; the 20 dp equals root's two 10 dp horizontal paddings.
        normalWidth = wm.getDefaultDisplay().getWidth() -
                IFHelper.dip2px(context, TEXT_AREA_MARGIN);
        maxWidth = wm.getDefaultDisplay().getWidth() -
                IFHelper.dip2px(context, SEARCH_MARGIN);

        searchText = new LinearLayout(context);
        searchText.setLayoutParams(new LayoutParams(normalWidth, IFHelper.dip2px(context,
                EDITOR_HEIGHT)));
        searchText.setOrientation(LinearLayout.HORIZONTAL);
        searchText.setGravity(Gravity.CENTER_VERTICAL);
        searchText.setBackgroundResource(this.bgSearch);

        searchButton = new LinearLayout(context);
        searchButton.setLayoutParams(new LayoutParams(maxWidth, IFHelper.dip2px(context,
                EDITOR_HEIGHT)));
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
        // W minus 120 dp plus the two 30 dp icons equals searchText's W minus 60 dp, so the row is
        // filled exactly.
        normalWidth = wm.getDefaultDisplay().getWidth()
                - IFHelper.dip2px(context, 120);
        editor = new EditText(context);
        editor.setLayoutParams(new LayoutParams(normalWidth, IFHelper.dip2px(context,
                EDITOR_HEIGHT)));
        editor.setBackgroundColor(Color.WHITE);
        editor.setHintTextColor(Color.LTGRAY);
        editor.setPadding(0, 0, 0, 0);
        editor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        editor.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        editor.setHint(searchStr);
        editor.setSingleLine(true);


        cleanIcon = new ImageView(context);
        cleanIcon.setLayoutParams(new LayoutParams(IFHelper.dip2px(context, EDITOR_HEIGHT),
                IFHelper.dip2px(context, EDITOR_HEIGHT)));
        cleanIcon.setImageResource(iconClean);
        cleanIcon.setPadding(IFHelper.dip2px(context, 7), IFHelper.dip2px(context, 7),
                IFHelper.dip2px(context, 7), IFHelper.dip2px(context, 7));
        // INVISIBLE keeps the icon's slot, so the editor keeps its place when the icon appears.
        cleanIcon.setVisibility(View.INVISIBLE);
        cleanIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the text watcher, which hides cleanIcon and submits the empty query
                // after the delay.
                editor.setText("");
                coverView.setVisibility(View.VISIBLE);
            }
        });

        text = new TextView(context);
        text.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));


        // allowCustom is still its initial true here; setAllowCustom switches the label
        // afterwards.
        if (allowCustom) {
            text.setText(searchAddUserDefinedValues);
        } else {
            text.setText(searchStr);
        }
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        text.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setClickable(false);

        searchButton.addView(searchIcon);
        searchButton.addView(text);

        root.addView(searchButton);
    }
}
