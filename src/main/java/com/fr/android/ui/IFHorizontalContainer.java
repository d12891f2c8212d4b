/*
 * Landscape container that stacks a title bar, a content area and a bottom toolbar vertically, and
 * lets a single tap on the content hide or show both bars with animations. Every single-finger
 * ACTION_DOWN goes through the gesture detector: onDown passes it to the children, clears
 * isClickToolBar and decides whether this view keeps the gesture. A click on either bar sets
 * isClickToolBar, so the onSingleTapConfirmed that follows does not toggle a second time. showAll
 * and hideAll also resize the content area, optionally resize a form layout inside it, and notify
 * the OnShowOrHideToolBarListener. The share button hides both bars only while the content area is
 * captured.
 */
package com.fr.android.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fr.android.effects.BaseEffects;
import com.fr.android.effects.Effectstype;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.report.IFReportToolbar;
import com.fr.android.report.IFReportUI;
import com.fr.android.report.IFTopActionViewBar;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.layout.IFFitLayout4PhoneHorizontal;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFTouchEventManager;

// 横屏时的容器，含有标题栏，工具条，可隐藏或显示
public class IFHorizontalContainer extends LinearLayout implements IFTouchEventManager{

	/**
	 * Passed to every bar animation through startAnim.
	 */
	private static final int DURATION = 200;	// 进入或推出的动画时间

	/**
	 * Converted with dip2px and subtracted from the screen height to size mainContainer while the
	 * bars show; for example, if dip2px gives 330 on a 1080-px-tall screen, the content area is
	 * 750 px tall.
	 */
	private static final int TOOL_HEIGHT = 110;	// 横屏时标题栏与工具条所占的高度

	/**
	 * Used both for the form layout's absolute height in showAll and for the share height.
	 */
	private static final int FORM_AREA = 80;	// 参数面板区域（包括按钮）的高度

	private LinearLayout mainContainer;
	private IFReportToolbar bottomToolbar;	// 工具条
	private IFTopActionViewBar titleBar;

	/**
	 * When true, showAll and hideAll also set the absolute height of an
	 * IFFitLayout4PhoneHorizontal at index 0 of mainContainer.
	 */
	private boolean isForm = false;
	/**
	 * Set by bar clicks and setClickToolbar; cleared by every onDown and after every
	 * onSingleTapConfirmed.
	 */
	private boolean isClickToolBar = false;

	private GestureDetector gestureDetector;
	/**
	 * May be null; each call to it is guarded.
	 */
	private IFHorizontalContainer.OnShowOrHideToolBarListener showOrHideToolBarListener;

	public IFHorizontalContainer(Context context, String uiTitle, OnShowOrHideToolBarListener listener, boolean isForm) {
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		showOrHideToolBarListener = listener;
		this.isForm = isForm;
		// This view is its own gesture listener; onDown forwards the down event to the children.
		gestureDetector = new GestureDetector(this);
		// initListeners must run after initLayout, because it attaches listeners to titleBar and
		// bottomToolbar, which initLayout creates.
		initLayout(context, uiTitle);
		initListeners(context);
	}

	private void initLayout(Context context, String uiTitle) {
		this.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOrientation(VERTICAL);

		titleBar = new IFTopActionViewBar(context, uiTitle);
		titleBar.noShowBackText();
		RelativeLayout.LayoutParams titlePara = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40));
		titlePara.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleBar.setLayoutParams(titlePara);
		titleBar.setClickable(true);
		addView(titleBar);

		mainContainer = new LinearLayout(context);
		// This reduced height is restored by showAll; hideAll switches it to MATCH_PARENT.
		mainContainer.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, IFDeviceUtils.getScreenHeight(context) - IFHelper
				.dip2px(context, TOOL_HEIGHT)));
		mainContainer.setOrientation(VERTICAL);
		mainContainer.setBackgroundColor(Color.TRANSPARENT);
		addView(mainContainer);

		bottomToolbar = new IFReportToolbar(context);
		RelativeLayout.LayoutParams bottomPara = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50));
		bottomPara.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomToolbar.setLayoutParams(bottomPara);
		// Page and collect buttons start hidden; registerPageButton and registerCollectButton
		// reveal them.
		bottomToolbar.hidePage();
		bottomToolbar.hideCollect();
		addView(bottomToolbar);
	}

	/**
	 * ACTION_DOWN reaches the children only through onDown; multi-touch, MOVE, UP and CANCEL events
	 * are passed on directly. The return value is always the gesture detector's, so onDown
	 * decides whether this view keeps the gesture.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event){
		// Multi-touch events go straight to the children, so gestures with two or more fingers
		// bypass the tap and toggle logic.
		if(event.getPointerCount() > 1){
			super.dispatchTouchEvent(event);
		} else if(event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL){
			super.dispatchTouchEvent(event);
		}

		return gestureDetector.onTouchEvent(event);
	}

	private void initListeners(final Context context) {
		// A toolbar click only marks the tap, so the pending onSingleTapConfirmed skips toggling.
		bottomToolbar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isClickToolBar = true;
			}
		});
		titleBar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is set as well, so that the same tap is not toggled again by
				// onSingleTapConfirmed.
				isClickToolBar = true;
				changeToolbarVisibility();
			}
		});

		bottomToolbar.setOnShareListener(new OnClickListener() {
			@Override
			public void onClick(View view) { // 横屏分享
				mainContainer.postInvalidate();

				// The bars are hidden only for the duration of doShareScreenHorizontal and then
				// restored directly, with no animation, no resize and no listener call.
				titleBar.setVisibility(View.GONE);
				bottomToolbar.setVisibility(View.GONE);

				DisplayMetrics displaysMetrics = new DisplayMetrics();
				((Activity) context).getWindowManager().getDefaultDisplay()
						.getMetrics(displaysMetrics);
				int width = IFUIHelper.getShareWidth(context, 0);
				int height = IFUIHelper.getShareHeight(context, IFHelper.dip2px(context, FORM_AREA));
				IFUIHelper.doShareScreenHorizontal(width, height, context, mainContainer);

				titleBar.setVisibility(View.VISIBLE);
				bottomToolbar.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 通知工具条不用隐藏
	 * */
	public void setClickToolbar() {
		// onDown clears the flag, so this takes effect only when called after the down event of
		// the tap it should suppress.
		isClickToolBar = true;
	}

	/**
	 * 改变标题栏及工具条的状态，如从可见变为不可见
	 * */
	public void changeToolbarVisibility() {
		// Only titleBar's visibility is checked; bottomToolbar is assumed to follow it, because
		// showAll and hideAll always change both.
		if (titleBar.getVisibility() == View.VISIBLE) {
			hideAll();
		} else {
			showAll();
		}
	}

	/**
	 * 显示标题栏及工具条
	 * */
	public void showAll() {
		// The guard makes repeated calls no-ops, so the listener is not told twice.
		if (titleBar.getVisibility() != View.VISIBLE) {
			startAnim(titleBar, Effectstype.Slidetop);
			titleBar.setVisibility(View.VISIBLE);
			startAnim(bottomToolbar, Effectstype.SlideBottom);
			bottomToolbar.setVisibility(VISIBLE);
			if(isForm){
				View view = mainContainer.getChildAt(0);
				if(view != null){
					if(view instanceof IFFitLayout4PhoneHorizontal){
						((IFFitLayout4PhoneHorizontal) view).setAbsHeight(IFDeviceUtils.getScreenHeight(getContext()) - IFHelper.dip2px(getContext(), FORM_AREA));
					}
				}
			}
			mainContainer.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, IFDeviceUtils.getScreenHeight(getContext()) - IFHelper
							.dip2px(getContext(), TOOL_HEIGHT)));
			if (showOrHideToolBarListener != null) {
				showOrHideToolBarListener.doWhenShowToolBar();
			}
		}
	}

	/**
	 * 隐藏标题栏及工具条
	 * */
	public void hideAll() {
		if (titleBar.getVisibility() == View.VISIBLE) {
			startAnim(titleBar, Effectstype.Fadeout);
			titleBar.setVisibility(View.GONE);
			startAnim(bottomToolbar, Effectstype.Fadeout);
			bottomToolbar.setVisibility(View.GONE);
			if(isForm){
				View view = mainContainer.getChildAt(0);
				if(view != null){
					if(view instanceof IFFitLayout4PhoneHorizontal){
						((IFFitLayout4PhoneHorizontal) view).setAbsHeight(0);
					}
				}
			}
			// With the bars gone, the content area fills the whole container.
			mainContainer.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			if (showOrHideToolBarListener != null) {
				showOrHideToolBarListener.doWhenHideToolBar();
			}
		}
	}

	/**
	 * 设置主内容区域
	 * */
	public void setContent(View view) {
		// Views are appended, but showAll and hideAll only adjust the child at index 0, so the
		// first view added is the one that gets resized.
		mainContainer.addView(view);
	}

	/**
	 * 注册标题栏后退按钮事件
	 * */
	public void registerBackListener(OnClickListener backListener) {
		// A null listener is ignored, and the existing one is kept.
		if (titleBar != null && backListener != null) {
			titleBar.setOnBackListener(backListener);
		}
	}

	/**
	 * 注册标题栏带标签按钮事件
	 * */
	public void registerBtnWithTag(int order, String text, OnClickListener listener, String testTag) {
		if (titleBar != null && listener != null) {
			titleBar.registerBtnWithTag(order, text, listener, testTag);
		}
	}

	/**
	 * 注册标题栏图片按钮事件
	 * */
	public void registerRightImageButton(String resourceName, OnClickListener buttonListener, String testTag) {
		if (titleBar != null && buttonListener != null) {
			titleBar.registerRightImageButton(resourceName, buttonListener, testTag);
		}
	}


	/**
	 * 设置页面
	 * */
	public void configurePage(IFReportUI reportUI) {
		bottomToolbar.setPageInfo(reportUI);
	}

	/**
	 * 是否收藏
	 * */
	public void configureCollectIcon(boolean isCollect) {
		// A false value leaves the current icon unchanged rather than resetting it.
		if(isCollect){
			bottomToolbar.setCollectIcon(IFResourceUtil.getDrawableId(getContext(),"icon_like_press"));
		}
		// The global setting can hide the collect button again, even after registerCollectButton
		// has shown it.
		if(IFContextManager.isNoShowCollectButton()){
			bottomToolbar.hideCollect();
		}
	}

	public void registerCollectButton(boolean isFavourite,OnClickListener collectListener) {
		if (bottomToolbar != null) {
			bottomToolbar.showCollect();
			bottomToolbar.setOnCollectListener(collectListener);
			if (isFavourite) {
				bottomToolbar.setCollectIcon(IFResourceUtil.getDrawableId(getContext(),"icon_like_press"));
			}
		}
	}

	public void registerFilterButton(OnClickListener filterListener) {
		if(bottomToolbar != null){
			bottomToolbar.hideFilter(false);
			bottomToolbar.setOnFilterListener(filterListener);
		}
	}

	/**
	 * 注册页面按钮事件
	 * */
	public void registerPageButton(OnClickListener pageListener) {
		if (bottomToolbar != null) {
			bottomToolbar.showPage();
			bottomToolbar.setOnPageListener(pageListener);
		}
	}

	/**
	 * A fresh animator is fetched from the Effectstype on each call, and its duration is set
	 * before it starts.
	 */
	private void startAnim(View view, Effectstype anim) {
		BaseEffects animator = anim.getAnimator();
		animator.setDuration(DURATION);
		animator.start(view);
	}

	public IFReportToolbar getToolBar() {
		return bottomToolbar;
	}

	public IFTopActionViewBar getTitleBar() {
		return titleBar;
	}

	public interface OnShowOrHideToolBarListener {
		public void doWhenShowToolBar();
		public void doWhenHideToolBar();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
		// The event already reached the children from dispatchTouchEvent, so these callbacks do
		// not pass it on again.
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e){
	}

	@Override
	public void onShowPress(MotionEvent e){
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e){
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e){
		super.dispatchTouchEvent(e);
		isClickToolBar = false;
		// With the bars visible, this always returns true. With them hidden, it returns false only
		// when scrollY is 0 and the touch is above 25 dp; for example, if 25 dp is 75 px, a down
		// at y=10 returns false. Since dispatchTouchEvent returns this value for the down event,
		// false means this view declines the rest of that gesture.
		return titleBar.getVisibility() != VISIBLE
				? (getScrollY() != 0 || !(e.getY() < IFHelper.dip2px(getContext(), 25)))
				: true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e){
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e){
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e){
		// The bars are toggled only when no bar click was registered since this tap's onDown.
		if (!isClickToolBar) {
			changeToolbarVisibility();
		}
		isClickToolBar = false;
		return false;
	}
}
