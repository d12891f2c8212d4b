/*
 * Shows a form's items one per full-width box, stacked in a vertically scrolling CoreAutoLayout,
 * with one box expanded at a time. Each box starts at its widget's minimum height, or 200 pixels,
 * and owns a one-second animator. On every frame the animator grows the box towards the scaled
 * screen height by replacing its layout params. A click calls doActive, which records the new
 * selection, cancels and reverts the previous box, and starts the clicked box's animator. When
 * that animation ends, the box is marked chosen, its height is stored in the layout and the scroll
 * view moves to it. layout and scrollView are assigned only in createRenderer, so it must run
 * before addItems.
 */
package com.fr.android.ui.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.fr.android.ui.IFWidget;
import com.fr.android.ui.layout.core.CoreAutoLayout;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFWidgetFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 自适应布局，在此改为只有一个展开项的布局
 */

public class IFAutoLayout4Phone extends IFLayout implements ViewTreeObserver.OnScrollChangedListener {

    /**
     * Column of boxes inside scrollView; it also keeps each box's expanded height by index for
     * scrolling.
     */
    private CoreAutoLayout layout;

    private IFBoxView currentSelectedBoxView;

    private ScrollView scrollView;

    private static final int HEIGHT = 200;
    private static final long ANIMATION_TIME = 1000;

    public IFAutoLayout4Phone(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID,int entryinfoid) throws JSONException {
        super(context, jsCx, parentScope, options, sessionID,entryinfoid);
        addItems(context,options);
    }

    private void addItems(Context context,JSONObject options)throws JSONException{
        JSONArray formItem = options.optJSONArray("items");

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        final int screenHeight = dm.heightPixels;
        final int screenWidth = dm.widthPixels;

        // Scale factors from IFContextManager: uncoff scales the height written into each widget's
        // options, and coff scales the expanded target height.
        final float coff = IFContextManager.coefficient();
        final float uncoff = IFContextManager.uncoefficient();

        for (int index = 0; index < formItem.length(); index++) {
            JSONObject value = optionsConverter(formItem.optJSONObject(index));
            final int width = screenWidth;
            final int height = HEIGHT;
            // Every widget description is rewritten to sit at 0,0 with the full screen width and a
            // height of screenHeight times uncoff before the factory builds it.
            value.put("height", screenHeight * uncoff);
            value.put("width", width);
            value.put("x", 0);
            value.put("y", 0);

            final IFWidget widget = IFWidgetFactory.createWidget(context, jsCx, parentScope, value, getSessionID(), entryInfoID,appRelayout);
            if (widget != null) {
                // A reported minimum height of 0 gives a 200-pixel box; a minimum of 350 gives a
                // 350-pixel box.
                int realityHeight = widget.getWidgetMinimumInitHeight() == 0 ? height : widget.getWidgetMinimumInitHeight();
                final IFBoxView boxView = new IFBoxView(context, widget, width, realityHeight);
                boxView.setIndex(index);
                //展开收起
                final ValueAnimator animator = ValueAnimator.ofInt(realityHeight, (int) (screenHeight * coff));
                boxView.setAnimator(animator);
                animator.setDuration(ANIMATION_TIME);
                // Linear interpolation: from 200 to 1800 at fraction 0.25 gives 0.25 * 1600 + 200
                // = 600.
                animator.setEvaluator(new TypeEvaluator<Integer>() {
                    @Override
                    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                        return (int) (fraction * (endValue - startValue) + startValue);
                    }
                });
                initAnima(animator,boxView,formItem,width);
                boxView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doActive(boxView);
                    }
                });
                layout.addView(boxView, new ViewGroup.LayoutParams(screenWidth, realityHeight));
            }
        }
    }

    private void initAnima(final ValueAnimator animator,final IFBoxView boxView,final JSONArray formItem,final int width){
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {//动画完成
                // A box that is no longer the selected one does not take the expanded state.
                if (currentSelectedBoxView != boxView) {
                    return;
                }
                currentSelectedBoxView = boxView;
                boxView.setOnChosenState(true);
                // The final height is recorded at the box's index so the layout can report scroll
                // offsets with the box expanded.
                layout.setHeightAt(boxView.getIndex(), boxView.getLayoutParams().height);
                layout.requestLayout();
                // The last box is scrolled fully to the bottom; any other box is scrolled to the
                // offset the layout reports for its index.
                if (boxView.getIndex() == formItem.length() - 1) {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                } else {
                    scrollView.scrollTo(0, layout.getScrollY(boxView.getIndex()));
                }
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                // Each frame sets new params of fixed width and animated height, which IFBoxView
                // also pushes to its widget, then relayouts the column.
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, value);
                boxView.setLayoutParams(lp);
                layout.requestLayout();
            }
        });
    }

    public void doActive(IFBoxView boxView) {
        // Clicking the box that is already selected does nothing. Selection is set at click time,
        // so a click during an expansion stops and reverts the box still animating.
        if (currentSelectedBoxView != boxView) {
            IFBoxView previous = currentSelectedBoxView;
            currentSelectedBoxView = boxView;
            //收起之前的
            if (previous != null) {
                previous.getAnimator().cancel();
                previous.revert();
            }
            //展开当前点击的
            boxView.getAnimator().start();
        }
    }

    /**
     * Scroll changes reported through the listener registered in createRenderer are ignored.
     */
    @Override
    public void onScrollChanged() {
    }

    /**
     * Entries that wrap their widget in a nested "items" array are unwrapped to its first element;
     * other entries are used as they are.
     */
    private JSONObject optionsConverter(JSONObject object) {
        JSONArray items = object.optJSONArray("items");
        if (items != null) {
            return items.optJSONObject(0);
        }
        return object;
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        if (scrollView == null) {
            scrollView = new ScrollView(context);
            scrollView.getViewTreeObserver().addOnScrollChangedListener(this);

            FrameLayout.LayoutParams gridPara = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // fillViewport stretches the inner layout to at least the scroll view's height when
            // the boxes are shorter.
            scrollView.setFillViewport(true);
            layout = new CoreAutoLayout(context, 10, 10);
            layout.setLayoutParams(gridPara);
            layout.setContainer(this);
            scrollView.addView(layout);
        }
        return scrollView;
    }
}
