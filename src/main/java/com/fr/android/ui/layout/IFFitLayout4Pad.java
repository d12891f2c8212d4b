package com.fr.android.ui.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fr.android.stable.IFHelper;
import com.fr.android.ui.IFWidget;
import com.fr.android.ui.layout.core.CoreFitLayoutParams;
import com.fr.android.utils.IFLinkManager;
import com.fr.android.utils.IFWidgetFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Fit layout of a pad: every widget at its designed place and size (x, y, width, height), scaled
 * so that the layout's designed width fills the show width. A widget that grew taller than
 * designed (a report fitted to its rows) pushes the widgets below it down. The pane scrolls when
 * it is taller than the screen.
 */
public class IFFitLayout4Pad extends IFFitLayout {
    private ScrollView scrollView;
    private FitPane pane;

    public IFFitLayout4Pad(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID,
                           int entryInfoID, int showWidth, int showHeight) throws JSONException {
        super(context, jsCx, parentScope, options, sessionID, entryInfoID, showWidth, showHeight);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addItems(context, options);
    }

    /**
     * Each item is the widget itself, its "el" wrapper, or a title layout whose second entry is the
     * widget. The scaled place is written back into the options as corefitx and corefity, where a
     * report widget reads it.
     */
    private void addItems(Context context, JSONObject options) throws JSONException {
        float scale = getScale(context, options);
        JSONArray items = options.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // The element placed in the layout carries the place; under a title it is the title
            // layout, and the widget is its second entry.
            JSONObject bounds = item.has("el") ? item.optJSONObject("el") : item;
            JSONObject value = bounds != null && bounds.has("items") ? optionsConverterTitle(bounds) : bounds;
            if (value == null) {
                continue;
            }
            int x = (int) (bounds.optInt("x") * scale);
            int y = (int) (bounds.optInt("y") * scale);
            int width = (int) (bounds.optInt("width") * scale);
            int height = (int) (bounds.optInt("height") * scale);
            value.put("corefitx", x);
            value.put("corefity", y);
            value.put("width", width);
            value.put("height", height);
            IFWidget widget = IFWidgetFactory.createWidget(context, jsCx, parentScope, value, sessionID, entryInfoID, false);
            if (widget != null) {
                if (!(widget.getLayoutParams() instanceof CoreFitLayoutParams)) {
                    widget.setLayoutParams(new CoreFitLayoutParams(value.optString("type"), x, y, width, height));
                }
                initWidget(widget, value);
                widget.fireEvent("afterinit");
                widget.loadWithDefaultParaInWidget();
                pane.addView(widget);
            }
        }
    }

    /**
     * Show width / designed width, e.g. 1024 / 960; without a designed width the PC-to-mobile
     * pixel ratio.
     */
    private float getScale(Context context, JSONObject options) {
        int width = showWidth > 0 ? showWidth : context.getResources().getDisplayMetrics().widthPixels;
        int formWidth = options.optInt("width");
        return formWidth > 0 ? (float) width / formWidth : IFHelper.pcPix2MobilePix(context, 100) / 100f;
    }

    @Override
    protected void clickOperation(IFWidget widget, JSONObject finalValue) {
        object = finalValue;
        super.clickOperation(widget, finalValue);
    }

    @Override
    public void jump2Widget(String widgetName) {
        IFWidget widget = IFLinkManager.getWidget(widgetName, sessionID);
        if (widget != null && widget.getParent() == pane) {
            scrollView.smoothScrollTo(0, widget.getTop());
        }
    }

    @Override
    public void refreshLayout(String widgetName) {
        pane.requestLayout();
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        if (scrollView == null) {
            scrollView = new ScrollView(context);
            scrollView.setFillViewport(true);
            pane = new FitPane(context);
            scrollView.addView(pane, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return scrollView;
    }

    /**
     * Places each child at its CoreFitLayoutParams, moved down by the extra height of the children
     * that start above it.
     */
    private static class FitPane extends ViewGroup {

        FitPane(Context context) {
            super(context);
        }

        private int shiftOf(CoreFitLayoutParams params) {
            int shift = 0;
            for (int i = 0; i < getChildCount(); i++) {
                CoreFitLayoutParams other = (CoreFitLayoutParams) getChildAt(i).getLayoutParams();
                if (other.getFitY() < params.getFitY()) {
                    shift += other.getChangeHeight();
                }
            }
            return shift;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int bottom = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                CoreFitLayoutParams params = (CoreFitLayoutParams) child.getLayoutParams();
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, params.width), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.max(0, params.height), MeasureSpec.EXACTLY));
                bottom = Math.max(bottom, params.getFitY() + shiftOf(params) + Math.max(0, params.height));
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), Math.max(bottom, MeasureSpec.getSize(heightMeasureSpec)));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                CoreFitLayoutParams params = (CoreFitLayoutParams) child.getLayoutParams();
                int top = params.getFitY() + shiftOf(params);
                child.layout(params.getFitX(), top, params.getFitX() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }

        @Override
        protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
            return p instanceof CoreFitLayoutParams;
        }

        @Override
        protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
            return new CoreFitLayoutParams("", 0, 0, p.width, p.height);
        }

        @Override
        protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
            return new CoreFitLayoutParams("", 0, 0, 0, 0);
        }
    }
}
