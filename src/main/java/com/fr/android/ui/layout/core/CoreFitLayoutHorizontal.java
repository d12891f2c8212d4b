/*
 * Horizontal pager that lays its IFWidget children side by side, each one screen wide, and moves
 * between them by scrolling its own content. A drag scrolls directly. On release, Scroller snaps
 * to the next or previous page, or back, depending on distance and fling velocity. computeScroll
 * runs the snap animation and then reports the new page to the listener, which stores it through
 * IFFormActivity.setIndex. The first layout scrolls back to the page saved there, and the current
 * page's widget is resized to the screen height minus a gap.
 */
package com.fr.android.ui.layout.core;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.fr.android.form.IFFormActivity;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.IFWidget;

public class CoreFitLayoutHorizontal extends ViewGroup {
	private int currentPage = 0;

	private OnPageChangeListener mOnPageChangeListener;

	private Scroller mScroller;

	private int screenWidth;

	private int screenHeight;

	private int mLastX;

	private int mScrollStart;

	private int mScrollEnd;

	/**
	 * Velocity units of 1000 ms, so velocities are in pixels per second.
	 */
	public static final int UNITS = 1000;

	/**
	 * Fling threshold in pixels per second; half of it, 1250, is the minimum for any page change.
	 */
	private static final int VELOCITY = 2500;

	/**
	 * Height in dp taken off the screen height when sizing the current page's widget.
	 */
	private static final int GAP = 23;

	/**
	 * Set once a release starts a snap; touches are ignored until computeScroll sees the Scroller
	 * finished.
	 */
	private boolean isScrolling;

	private VelocityTracker mVelocityTracker;

	/**
	 * Restores IFFormActivity's saved page on the first layout only.
	 */
	private boolean needSetIndex = true;

	private int absHeight = 0;

	public CoreFitLayoutHorizontal(Context context) {
		super(context);
		mScroller = new Scroller(context);
		needSetIndex = true;
		setClickable(true);

		setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageChange(int currentPage) {
				IFFormActivity.setIndex(currentPage);
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getContext() != null) {
			DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
			screenHeight = IFDeviceUtils.getScreenShowHeight(getContext());
			screenWidth = dm.widthPixels;
			// A positive absHeight replaces the device show height.
			if(absHeight > 0){
				screenHeight = absHeight;
			}
		}

		for (int i = 0; i < getChildCount(); i++) {
			IFWidget view = (IFWidget) getChildAt(i);
			if (view != null) {
				this.measureChild(view, screenWidth, screenHeight);
			}
		}

		setMeasuredDimension(screenWidth, screenHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
		// Widening the view to one screen per child gives the scroll range that dealMove clamps
		// to.
		params.width = screenWidth * count;
		setLayoutParams(params);
		for (int i = 0; i < getChildCount(); i++) {
			IFWidget control = (IFWidget) getChildAt(i);
			if (control != null) {
				if (control.concretHeight()) {

					// Child i spans i*screenWidth to (i+1)*screenWidth from l; with a width of
					// 1080, child 2 covers 2160 to 3240. Children with concretHeight end at 40 dp,
					// and the others fill to b.
					control.layout(i * screenWidth + l, t, (i + 1) * screenWidth + l, IFHelper.dip2px(getContext(), 40));

				} else {
					control.layout(i * screenWidth + l, t, (i + 1) * screenWidth + l, b);
				}

				if (currentPage == i) {
					control.setDimension(screenWidth, screenHeight - IFHelper.dip2px(getContext(), GAP), true, false);
				}
			}
		}

		if (needSetIndex && IFFormActivity.getIndex() >= 0) {
			changePage(IFFormActivity.getIndex());
			needSetIndex = false;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Non-move events reach this pager's own handler before the children. Moves go to the
		// children first and reach the pager only if no child handles them.
		if (ev.getAction() != MotionEvent.ACTION_MOVE) {
			onTouchEvent(ev);
		} else {
			boolean handled = super.dispatchTouchEvent(ev);
			if (!handled) {
				this.onTouchEvent(ev);
			}
			return handled;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isScrolling) {
			return super.onTouchEvent(event);
		}

		int action = event.getAction();
		int x = (int) event.getX();

		obtainVelocity(event);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mScrollStart = getScrollX();
			mLastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			dealMove(x);
			break;
		// Any action other than down or move, such as up or cancel, ends the drag.
		default:
			dealRelease();
			break;
		}

		return super.onTouchEvent(event);
	}

	private void dealRelease() {
		mScrollEnd = getScrollX();
		int dScrollX = mScrollEnd - mScrollStart;

		//左滑动
		if (wantScrollToNext()) {
			if (shouldScrollToNext()) {
				mScroller.startScroll(getScrollX(), 0, screenWidth - dScrollX, 0);
			} else {
				mScroller.startScroll(getScrollX(), 0, -dScrollX, 0);
			}
		}

		if (wantScrollToPre()) {
			if (shouldScrollToPre()) {
				mScroller.startScroll(getScrollX(), 0, -screenWidth - dScrollX, 0);
				IFLogger.error("" + getScrollX());
			} else {
				mScroller.startScroll(getScrollX(), 0, -dScrollX, 0);
			}
		}
		isScrolling = true;

		this.postInvalidate();

		// Recycled only after the should* checks, because getVelocity needs the tracker.
		recycleVelocity();
	}

	private void dealMove(int x) {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}

		// Moving the finger left gives a positive dx, which advances the scroll. A right drag of
		// 80 from scrollX 50 is clamped to -50, stopping at 0.
		int dx = mLastX - x;
		int scrollX = getScrollX();
		if (dx < 0) {
			if (scrollX + dx < 0) {
				dx = -scrollX;
			}
		}
		if (dx > 0) {
			if (scrollX + dx > getWidth() - screenWidth) {
				dx = getWidth() - screenWidth - scrollX;
			}
		}

		scrollBy(dx, 0);

		mLastX = x;
	}

	private boolean shouldScrollToNext() {
		// Needs at least 1250 px/s, plus either a drag past half the width or a speed above 2500
		// px/s. For example, 1800 px/s with a 600 px drag on a 1080 px screen moves to the next
		// page, while 3000 px/s moves at any distance.
		return Math.abs(getVelocity()) >= (VELOCITY / 2) && (mScrollEnd - mScrollStart > screenWidth / 2 || Math.abs(getVelocity()) > VELOCITY);
	}

	private boolean wantScrollToNext() {
		return mScrollEnd > mScrollStart;
	}

	private boolean shouldScrollToPre() {
		return Math.abs(getVelocity()) >= (VELOCITY / 2) && ((-mScrollEnd + mScrollStart) > screenWidth / 2 || Math.abs(getVelocity()) > VELOCITY);
	}

	private boolean wantScrollToPre() {
		return mScrollEnd < mScrollStart;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// Snap animation and page detection run only in landscape.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (mScroller.computeScrollOffset()) {

				// Each frame applies the Scroller position and requests another frame until it
				// finishes.
				scrollTo(mScroller.getCurrX(), 0);

				this.postInvalidate();
			} else {
				// Integer division picks the page at the left edge: 2160 / 1080 gives page 2.
				int page = getScrollX() / screenWidth;
				if (page != currentPage) {
					// currentPage updates only when a listener is set.
					if (mOnPageChangeListener != null) {
						currentPage = page;
						mOnPageChangeListener.onPageChange(currentPage);
						for (int i = 0; i < getChildCount(); i++) {
							IFWidget control = (IFWidget) getChildAt(i);
							if (control != null) {
								if (currentPage == i) {
									int useHeight = screenHeight - IFHelper.dip2px(getContext(), GAP);
									// Resized only when the height actually differs.
									if(useHeight != control.getDimenHeight()){
										control.setDimension(screenWidth, useHeight, true, false);
									}
								}
							}
						}
					}
				}
				isScrolling = false;

			}
		}
	}

	private int getVelocity() {
		// Requires the tracker that obtainVelocity filled during this gesture.
		mVelocityTracker.computeCurrentVelocity(UNITS);
		IFLogger.error("V" + mVelocityTracker.getXVelocity());
		return (int) mVelocityTracker.getXVelocity();
	}

	private void recycleVelocity() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void obtainVelocity(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}

	public void changePage(int page) {
		if (page >= 0) {
			// Negative pages are ignored.
			scrollTo(screenWidth * page, 0);
		}
	}

	public static final class LayoutParams extends ViewGroup.LayoutParams {
		private String type;

		public LayoutParams(String type, int w, int h) {
			super(w, h);
			this.type = type;
		}
	}

	/**
	 * Receives the new page index after a snap settles on a different page.
	 */
	public interface OnPageChangeListener {
		public void onPageChange(int currentPage);
	}

	/**
	 * Takes effect on the next measure; zero or a negative value keeps the device height.
	 */
	public void setAbsHeight(int absHeight) {
		this.absHeight = absHeight;
	}
}
