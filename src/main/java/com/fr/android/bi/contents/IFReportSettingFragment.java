/*
 * Shows a full-screen panel for a BI widget's dimension and target settings, built from a JSON
 * string passed in the fragment arguments under "JSONStr". onCreate parses that string into
 * options. onCreateView builds the view tree once and caches it in rootContainer. createTitleBar,
 * called during that build, assigns backButton and okButton, and initListener then wires them. The
 * body is the horizontal setting UI on a pad or in landscape, otherwise the vertical one. The back
 * button pops the activity's fragment back stack.
 */
package com.fr.android.bi.contents;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;

import org.json.JSONException;
import org.json.JSONObject;

public class IFReportSettingFragment extends Fragment{
    /**
     * Stays null when the argument string fails to parse; it becomes an empty object when the
     * argument is missing or empty.
     */
    private JSONObject options;
    //ui
    private TextView backButton;

    private TextView okButton;

    private View rootContainer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle; a missing key yields "".
        String jsonStr = getArguments().getString("JSONStr","");
        if(!IFStringUtils.isEmpty(jsonStr)){
            try {
                // If this throws, options is left null, and the setting UI constructors then build
                // no content.
                options = new JSONObject(jsonStr);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }else{
            options = new JSONObject();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
        // The view is built only on the first call and reused afterwards, so listeners are
        // attached once and the same widgets survive a return from the back stack.
        if (rootContainer == null) {
            rootContainer = createRootContainer();
            // Must run after createRootContainer, because it dereferences okButton and backButton,
            // which are only created inside createTitleBar.
            initListener();
        }
        return rootContainer;
    }

    private View createRootContainer() {
        Context context = getActivity();
        // Returning true after normal dispatch reports every touch as consumed by this container,
        // including touches on the shaded margin around the panel.
        LinearLayout container = new LinearLayout(context){
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev){
                super.dispatchTouchEvent(ev);
                return true;
            }
        };
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The shadow colour shows in the margins left around settingPane: 10dp at the sides and
        // bottom, 30dp at the top.
        container.setBackgroundColor(IFUIConstants.MAIN_PAGE_SHADOW);
        LinearLayout settingPane = new LinearLayout(context);
        settingPane.setOrientation(LinearLayout.VERTICAL);
        settingPane.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams settingPaneLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        settingPaneLp.setMargins(IFHelper.dip2px(context, 10), IFHelper.dip2px(context, 30), IFHelper.dip2px(context, 10), IFHelper.dip2px(context, 10));
        settingPane.setLayoutParams(settingPaneLp);
        settingPane.addView(createTitleBar(context));

        IFReportSettingUI body = null;
        // Example: a phone in portrait gets IFReportSettingUI; the same phone rotated to landscape
        // gets the horizontal variant when the view is built.
        if (IFContextManager.isPad() || IFDeviceUtils.isLandScape(getActivity())) {
            body = new IFReportSettingUIHorizontal(context, options);
        } else {
            body = new IFReportSettingUI(context, options);
        }

        if(body!=null){
            body.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Both UI classes accept the options object unchanged; a null options object gives a
            // body with no children, which still receives this background.
            body.setBackgroundResource(IFResourceUtil.getDrawableId(context, "fr_dimension_setting_body_bg"));
            settingPane.addView(body);
        }

        container.addView(settingPane);
        return container;
    }

    /**
     * Builds a 40dp bar with back on the left, the title centred and OK on the right, plus a 1dp
     * line along the bottom. As a side effect it stores the two buttons in fields for
     * initListener.
     */
    private View createTitleBar(Context context) {
        RelativeLayout titleBar = new RelativeLayout(context);
        titleBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40)));
        titleBar.setBackgroundResource(IFResourceUtil.getDrawableId(context, "fr_dimension_setting_titlebar_bg"));

        backButton = new TextView(context);
        // setText with an int resolves a string resource id, while the title below is looked up by
        // key through IFInternationalUtil.
        backButton.setText(IFResourceUtil.getStringId(context, "fr_return"));
        backButton.setTextColor(Color.WHITE);
        backButton.setTextSize(15);
        RelativeLayout.LayoutParams returnBtnLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        returnBtnLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        returnBtnLp.addRule(RelativeLayout.CENTER_VERTICAL);
        returnBtnLp.setMargins(IFHelper.dip2px(context, 15), 0, 0, 0);
        backButton.setLayoutParams(returnBtnLp);

        okButton = new TextView(context);
        okButton.setText(IFResourceUtil.getStringId(context, "fr_completed"));
        okButton.setTextColor(Color.WHITE);
        okButton.setTextSize(15);
        RelativeLayout.LayoutParams okBtnLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        okBtnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        okBtnLp.addRule(RelativeLayout.CENTER_VERTICAL);
        okBtnLp.setMargins(0, 0, IFHelper.dip2px(context, 15), 0);
        okButton.setLayoutParams(okBtnLp);

        TextView titleTextView = new TextView(context);
        titleTextView.setText(IFInternationalUtil.getString(context, "fr_bi_target_and_dimension_setting"));
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTextSize(17);
        RelativeLayout.LayoutParams titleTextViewLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTextViewLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleTextView.setLayoutParams(titleTextViewLp);

        ImageView bottomLine = new ImageView(context);
        bottomLine.setBackgroundColor(IFUIConstants.COLOR_DIMENSIONS_SETTING_PANE_TITLEBAR_BORDER);
        // The line is 1dp high and full width, pinned to the bottom edge of the title bar.
        RelativeLayout.LayoutParams bottomLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context,1));
        bottomLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomLine.setLayoutParams(bottomLp);

        titleBar.addView(backButton);
        titleBar.addView(titleTextView);
        titleBar.addView(okButton);
        titleBar.addView(bottomLine);

        return titleBar;
    }


    private void initListener() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToContentUI();
            }
        });
    }

    /**
     * Does nothing when the fragment is no longer attached to an activity. Any exception thrown by
     * the immediate pop is logged instead of propagated.
     */
    private void backToContentUI(){
        Activity currentActivity = getActivity();
        if(currentActivity!=null){
            FragmentManager fragmentManager = currentActivity.getFragmentManager();
            try {
                fragmentManager.popBackStackImmediate();
            } catch (Exception e) {
                IFLogger.error(e.getMessage());
            }
        }
    }
}
