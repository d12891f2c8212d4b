/*
 * HorizontalScrollView that triples fling speed and reports its horizontal offset to an
 * OnScrollListener. The offset is reported on every touch event, and after the finger lifts it is
 * polled through a handler until it stops changing, so momentum scrolling is reported too. An
 * optional IFDoubleTapListener sees each touch event first and can consume MOVE events. It also
 * answers start and end checks for IFHorizontalScrollStatusListener.
 */
package com.fr.android.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.fr.android.report.IFDoubleTapListener;
import com.fr.android.report.IFHorizontalScrollStatusListener;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFMotionEventHelper;

/**
 * 横向滚动条
 * */
public class IFHorizontalScrollView extends HorizontalScrollView implements IFHorizontalScrollStatusListener {

	/**
	 * Shared by onTouchEvent and the handler; the handler compares against it to detect when
	 * scrolling has stopped.
	 */
	private int lastScrollX;

	private OnScrollListener onScrollListener;
	private IFDoubleTapListener doubleScaleListener;

	/**
	 * While scrollX differs from lastScrollX, this handler records it, re-posts itself every 5 ms and reports
	 * scrollX on each pass. lastScrollX is also updated in onTouchEvent.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int scrollX = IFHorizontalScrollView.this.getScrollX();
			// 此时的距离和记录下的距离不相等，再隔5毫秒给handler发送消息
			if (lastScrollX != scrollX) {
				lastScrollX = scrollX;
				// Polling stops on the first pass where scrollX is unchanged, and that pass still
				// reports scrollX once more.
				handler.sendMessageDelayed(handler.obtainMessage(), 5);
			}
			if (onScrollListener != null) {
				onScrollListener.onScroll(scrollX);
			}
		};
	};


	public IFHorizontalScrollView(Context context) {
		this(context, null);
	}

	public IFHorizontalScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IFHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setVerticalFadingEdgeEnabled(false);
		this.setHorizontalFadingEdgeEnabled(false);
	}

	@Override
	public void fling(int velocityX) {
		// For example, a fling at 1000 becomes 3000, so the content travels further per fling.
		super.fling(velocityX * 3);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean dispatchTouchEvent(MotionEvent ev){
		IFMotionEventHelper.logOut(ev, "dis  horizontal -- > ");
		boolean end = super.dispatchTouchEvent(ev);
		IFMotionEventHelper.logOut(ev, "dis  horizontal -- > ", end);
		return end;
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent ev) {
		IFMotionEventHelper.logOut(ev, "onTouch  horizontal -- > ");
		boolean end;
		// Every event goes to the scale listener first. A MOVE it consumes returns early, skipping
		// both scroll reporting and super, so the view does not scroll during that move; other
		// actions continue even when it returns true.
		if(doubleScaleListener != null) {
			end = doubleScaleListener.scale(ev);
			if (end && ev.getAction() == MotionEvent.ACTION_MOVE) {
				return end;
			}
		}

		if (onScrollListener != null){
			// lastScrollX is refreshed so that the polling after UP compares against the position
			// at the finger's lift.
			lastScrollX = getScrollX();
			onScrollListener.onScroll(lastScrollX);
		}
		// The mask strips the pointer index, so UP is recognised however the action was encoded.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				handler.sendMessageDelayed(handler.obtainMessage(), 5);
				break;
		}
		end = super.onTouchEvent(ev);
		IFMotionEventHelper.logOut(ev, "onTouch  horizontal -- > ", end);
		return end;
	}
	@Override
	public boolean isScroll2End() {
		// True when the child's width plus 2×2 dp fits within screen width plus scrollX. For
		// example, a 2000-px child with dip2px(2)=6 gives 2012, so on a 1080-px screen this holds
		// once scrollX ≥ 932. The screen width is used, not the view's width.
		return getChildAt(0) != null && ( getChildAt(0).getWidth() + IFHelper.dip2px(getContext(), 2) * 2) <= IFDeviceUtils.getScreenWidth(getContext()) + getScrollX();
	}

	@Override
	public boolean isScroll2Start() {
		// Logs scrollX at error level on every call.
		IFLogger.error(getScrollX() + "");
		return getScrollX() == 0;
	}

	public interface OnScrollListener {
		public void onScroll(int scrollX);
	}

	public void registerDoubleTapListener(IFDoubleTapListener doubleTapListener){
		this.doubleScaleListener = doubleTapListener;
	}
}
