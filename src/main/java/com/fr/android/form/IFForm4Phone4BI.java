/*
 * Builds the BI variant of the portrait form by overriding initLayout, which the superclass
 * constructor calls for a non-null template. BIWidgetGrouper splits the template's widgets into
 * groups. With more than one group, main holds a swipeable flow view with one IFFitLayout4Phone4BI
 * page per group and a circle indicator. With exactly one group, main holds that single layout,
 * and with none it holds no content. The bottom bar is placed inline as the last child of main
 * rather than in a RelativeLayout layer. No widget background or scroll listener is set up here.
 */
package com.fr.android.form;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fr.android.bi.model.BIWidgetGrouper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.flowview.IFCircleFlowIndicator;
import com.fr.android.ui.flowview.IFFlowView;
import com.fr.android.ui.layout.IFFitLayout4Phone4BI;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFForm4Phone4BI extends IFForm4Phone {

    public IFForm4Phone4BI(Context context, org.mozilla.javascript.Context jsContext, Scriptable parentScope,
                           String uiTitle, JSONObject template, String sessionID, boolean isFavourite, int entryinfoid, int showWidth, int showHeight) {
        super(context, jsContext, parentScope, uiTitle, template, sessionID, isFavourite, entryinfoid, showWidth, showHeight);
    }

    @Override
    protected void initLayout(Context context, JSONObject options) {
        LinearLayout root = new LinearLayout(context);
        addRoot(root);

        addTitleUI(root, context);
        drawArea = new LinearLayout(context);
        drawArea.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        initToolBars(context);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        main = new LinearLayout(context);
        main.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        main.setOrientation(LinearLayout.VERTICAL);

        // The group count decides the content: more than one gives the flow view, exactly one
        // gives a single layout, and zero leaves only the bottom bar.
        BIWidgetGrouper biWidgetGrouper = new BIWidgetGrouper(options);
        int groupSize = biWidgetGrouper.getGroups().size();
        if (groupSize > 1) {
            View flowView = createViewFlower(context, biWidgetGrouper);
            main.addView(flowView);
        } else if (groupSize == 1) {
            try {
                // If the group's JSON fails to parse, the error is logged and main ends up holding
                // only the bottom bar.
                newLayout = new IFFitLayout4Phone4BI(getContext(),
                        jsCx,
                        parentScope,
                        biWidgetGrouper.getGroupWidgetJson(0),
                        biWidgetGrouper.getWidgetDataModels(0),
                        sessionID,
                        entryinfoid, showWidth, showHeight);
                main.addView(newLayout);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }

        // Replaces the RelativeLayout params set in initToolBars, because the bar now lives in a
        // LinearLayout. It gets a fixed 50dp height with weight 0, so it does not share leftover
        // space.
        LinearLayout.LayoutParams toolbarLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50));
        toolbarLp.weight = 0;
        bottomBar.setLayoutParams(toolbarLp);
        // Added after the content so it is the last child of the vertical main.
        main.addView(bottomBar);
        drawArea.addView(main);
        initRefreshLayout();
        // Attaches drawArea without a widget background, unlike the parent, which passes the
        // items' background.
        pull2RefreshLayout.addRefreshViewNoBackground(drawArea);

        root.addView(pull2RefreshLayout);
        // In the multi-group case newLayout stays unset until the adapter builds a page, so the
        // landscape height override may have no layout to change.
        checkOrientation(context);
    }

    /**
     * Builds a vertical container with a 15dp indicator strip on top and the flow view below. The
     * flow view has weight 1, so it takes the rest of the height. Despite its name, the jsContext
     * parameter is the Android context.
     */
    private View createViewFlower(Context jsContext, final BIWidgetGrouper biWidgetGrouper) {
        LinearLayout flowViewContainer = new LinearLayout(jsContext);
        flowViewContainer.setOrientation(LinearLayout.VERTICAL);
        flowViewContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        IFCircleFlowIndicator flowIndicator = new IFCircleFlowIndicator(jsContext);
        flowIndicator.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout indicContainer = new LinearLayout(jsContext);
        indicContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, IFHelper.dip2px(jsContext, 15)));
        indicContainer.setBackgroundColor(IFUIConstants.COLOR_FLOW_INDICATOR_BACKGROUND);
        indicContainer.setGravity(Gravity.CENTER);
        indicContainer.addView(flowIndicator);

        IFFlowView flowView = new IFFlowView(jsContext);
        LinearLayout.LayoutParams flowViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        flowViewLp.weight = 1;
        flowView.setLayoutParams(flowViewLp);

        flowView.setFlowIndicator(flowIndicator);
        flowView.setAdapter(new FlowViewAdapter(biWidgetGrouper));

        flowViewContainer.addView(indicContainer);
        flowViewContainer.addView(flowView);
        return flowViewContainer;
    }

    /**
     * Serves one page per widget group. getItem returns that group's list of widget names, and the
     * item id is the position.
     */
    private class FlowViewAdapter extends BaseAdapter {
        private BIWidgetGrouper grouper;
        private List<List<String>> groups;

        public FlowViewAdapter(BIWidgetGrouper grouper) {
            this.grouper = grouper;
            // Groups are read once at construction, so the page count stays fixed afterwards.
            this.groups = grouper.getGroups();
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A page is built only when no view is offered for reuse. Each build overwrites the
            // outer form's newLayout, so newLayout refers to the page built most recently, which
            // may not be the one on screen.
            if (convertView == null) {
                JSONObject jo = grouper.getGroupWidgetJson(position);
                try {
                    newLayout = new IFFitLayout4Phone4BI(getContext(),
                            jsCx,
                            parentScope,
                            jo,
                            grouper.getWidgetDataModels(position),
                            sessionID,
                            entryinfoid, showWidth, showHeight);
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                    // On a parse failure an empty LinearLayout is returned, so the page is blank
                    // and newLayout is not changed.
                    return new LinearLayout(getContext());
                }
                convertView = newLayout;
            }
            return convertView;
        }
    }
}
