/*
 * Wraps a refreshable view in a pull-to-refresh frame. A white 150dp hint strip is added first and
 * the touch-handling inner container second, so the container sits on top and scrolling its
 * content down exposes the strip. Callers hand in content through the addRefreshView variants and
 * register a listener. After doRefresh they report back with exitRefresh, cancelRefresh or
 * clearStatus, which forward to the inner container. The strip is shared: the container drives it
 * through setTopHint, while setSmallHintHeight resizes it from here.
 */
package com.fr.android.ui.pull2refresh;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fr.android.form.IFFormUIBackgroundPane;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.report.IFVerticalScrollStatusListener;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

import org.json.JSONObject;

public class IFPull2RefreshLayout extends FrameLayout {

    private LinearLayout containerView;
    private IFPull2RefreshInnerContainer pull2RefreshContainer;
    private IFPull2RefreshHintLayout hintLayout;

    public IFPull2RefreshLayout(Context context) {
        super(context);
        // initTopHint must run first, so that hintLayout exists when initInnerContainer passes it
        // to the container and so that it lies beneath the container.
        initTopHint();
        initInnerContainer();
    }

    private void initTopHint () {
        hintLayout = new IFPull2RefreshHintLayout(getContext());
        // 150dp tall, twice the 75dp offset the container parks at while refreshing.
        hintLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 75) * 2));
        hintLayout.setBackgroundColor(Color.WHITE);
        addView(hintLayout);
    }

    private void initInnerContainer () {
        pull2RefreshContainer = new IFPull2RefreshInnerContainer(getContext());
        pull2RefreshContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pull2RefreshContainer.setTopHint(hintLayout);
        pull2RefreshContainer.setFocusableInTouchMode(true);
        pull2RefreshContainer.setFocusable(true);
        addView(pull2RefreshContainer);
    }

    public void addRefreshViewWithBackground(View refreshView) {
        addRefreshView4Background(refreshView, true);
    }

    public void addRefreshViewWithBackground(View refreshView, JSONObject bgJSON) {
        addRefreshView4Background(refreshView, true, bgJSON);
    }

    public void addRefreshViewNoBackground(View refreshView) {
        addRefreshView4Background(refreshView, false);
    }

    /**
     * One LinearLayout is created lazily and reused: each call empties it, adds the new view and
     * replaces the background, here with a pane built from bgJSON.
     */
    private void renewContainerView (View refreshView, boolean hasBackground, JSONObject bgJSON) {
        if(containerView == null) {
            containerView = new LinearLayout(getContext());
            containerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            containerView.setOrientation(LinearLayout.VERTICAL);
        }
        containerView.removeAllViews();
        containerView.addView(refreshView);
        if(hasBackground) {
            containerView.setBackgroundDrawable(new IFFormUIBackgroundPane(bgJSON));
        } else {
            containerView.setBackgroundDrawable(null);
        }
    }

    private void renewContainerView (View refreshView, boolean hasBackground) {
        if(containerView == null) {
            containerView = new LinearLayout(getContext());
            containerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            containerView.setOrientation(LinearLayout.VERTICAL);
        }
        containerView.removeAllViews();
        containerView.addView(refreshView);
        if(hasBackground) {
            // Without JSON, the background is the app's fr_index_background drawable.
            containerView.setBackgroundResource(IFResourceUtil.getDrawableId(getContext(), "fr_index_background"));
        } else {
            containerView.setBackgroundDrawable(null);
        }
    }

    /**
     * Clearing the inner container first detaches the reused containerView, because Android
     * rejects adding a view that still has a parent.
     */
    public void addRefreshView4Background (View refreshView, boolean hasBackground) {
        if(pull2RefreshContainer != null) {
            pull2RefreshContainer.removeAllViews();
            renewContainerView(refreshView, hasBackground);
            pull2RefreshContainer.addView(containerView);
        }
    }

    public void addRefreshView4Background (View refreshView, boolean hasBackground, JSONObject bgJSON) {
        if(pull2RefreshContainer != null) {
            pull2RefreshContainer.removeAllViews();
            renewContainerView(refreshView, hasBackground, bgJSON);
            pull2RefreshContainer.addView(containerView);
        }
    }

    public void setRefreshListener(IFPull2RefreshListener listener){
        if (pull2RefreshContainer != null) {
            pull2RefreshContainer.setRefreshListener(listener);
        }
    }

    /**
     * Besides ending the container's refresh (a 1000ms pause, then the spring-back), shows a top
     * message, blue for success and red for failure.
     */
    public void exitRefresh(boolean isSuccess) {
        if(pull2RefreshContainer != null) {
            pull2RefreshContainer.exitRefresh(isSuccess);
        }

        String info;
        // 刷新结束后在顶部提示结果
        if(isSuccess) {
            info = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_refresh_succeeded"));
            IFUITopMessager.topInfo(getContext(), info, IFUIConstants.TEXT_COLOR_BLUE);

        } else {
            info = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_refresh_failed"));
            IFUITopMessager.topInfo(getContext(), info, IFUIConstants.TEXT_COLOR_RED);
        }
    }

    /**
     * Ends the refresh as a success but shows no top message.
     */
    public void cancelRefresh() {
        if (pull2RefreshContainer != null) {
            pull2RefreshContainer.exitRefresh(true);
        }
    }

    /**
     * Springs back at once with no pause and no message.
     */
    public void clearStatus () {
        if(pull2RefreshContainer != null) {
            pull2RefreshContainer.exitRefreshImmediate();
        }
    }

    /**
     * Only the inner container's flag changes; super.setEnabled isn't called on this layout.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if(pull2RefreshContainer != null) {
            pull2RefreshContainer.setEnabled(enabled);
        }
    }

    public void setVerticalScrollStatusListener(IFVerticalScrollStatusListener verticalScrollStatusListener) {
        if(pull2RefreshContainer != null) {
            pull2RefreshContainer.setVerticalScrollStatusListener(verticalScrollStatusListener);
        }
    }

    /**
     * Forces the hint row to 75dp, the height landscape phones get by default.
     */
    public void setSmallHintHeight() {
        if(hintLayout != null) {
            hintLayout.setUseSmallHeight();
        }
    }
}
