/*
 * Draws a 3x3 gesture-lock pad and turns a finger trace into a string of point numbers from 1 to
 * 9. The point grid and paints are built lazily on the first draw, once the view has a size. Touch
 * events feed checkPoints, which grows gesturePointList, fills in any point jumped over, and
 * reports the result to an OnDrawingListener when the finger lifts. The drawing code reads the
 * per-point states and that list to choose line and dot colours. markError and clearPassword show
 * the red state and later reset it, optionally on a Timer thread.
 */
package com.fr.android.ui.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * IF手势密码点击面板
 *
 */
public class IFGestureLockView extends View {
	/**
	 * Divisor for the dot radius, so each dot's radius is one tenth of the pad side.
	 */
	public static final int TEN = 10;
	/**
	 * Subtracted in raw pixels, not dp, from a third of the pad side to get the spacing between
	 * dots.
	 */
	public static final int PADDING = 15;
	/**
	 * Shadow blur radius in dp, used for the line and the outer ring of selected or error dots.
	 */
	public static final int SHADOW_WIDTH = 5;
	/**
	 * After initCache, both width and height hold the side of the centred square pad, not the view
	 * size.
	 */
	private float width = 0;
	private float height = 0;
	/**
	 * Never cleared, so the grid is laid out once and later size changes do not move the points.
	 */
	private boolean isCache = false;
	private Paint selectedPaint,errorPaint, normalPaint,  linePaint,bgPaint;

	/**
	 * Row-major grid whose points carry indexes 1 to 9; stays null until the first onDraw.
	 */
	private IFGesturePoint[][] mIFGesturePoints = new IFGesturePoint[3][3];
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float dotRadius = 0;
	/**
	 * Selected points in trace order, without duplicates; this list becomes the password string.
	 */
	private List<IFGesturePoint> gesturePointList = new ArrayList<IFGesturePoint>();
	/**
	 * True only while a trace that began on a dot is in progress; MOVE events are ignored
	 * otherwise.
	 */
	private boolean checking = false;

	// 手势清空间隔
	private long CLEAR_TIME = 1000L;
	/**
	 * Cleared after a complete password is delivered, so the pad stays frozen until resetStatus
	 * re-enables it.
	 */
	private boolean isTouch = true;
	// 手势的监听接口
	private OnDrawingListener drawingListener;

	public IFGestureLockView(Context context) {
		super(context);
	}

	public IFGestureLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IFGestureLockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Built here rather than in a constructor because getWidth and getHeight are zero before
		// layout.
		if (!isCache) {
			initCache();
		}
		// 关闭硬件加速
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		drawToCanvas(canvas);
	}

	private void drawToCanvas(Canvas canvas) {
		boolean isError = false;
		//判断是否显示error
		for (IFGesturePoint[] iFGesturePoints : mIFGesturePoints) {
			for (IFGesturePoint iFGesturePoint : iFGesturePoints) {
				if (iFGesturePoint.state == IFGesturePoint.STATE_CHECK_ERROR) {
					isError = true;
					break;
				}
			}
		}

		// If any grid point is in the error state, the whole path is drawn in the error colour.
		linePaint.setColor(isError ? errorColor:selectedColor);
		// 设置阴影
		linePaint.setShadowLayer(IFHelper.dip2px(getContext(), SHADOW_WIDTH), 0,0, isError ? errorColor:selectedColor);


		if (!gesturePointList.isEmpty()) {
			int tmpAlpha = mPaint.getAlpha();
			IFGesturePoint gesturePoint = gesturePointList.get(0);
			for (int index = 1; index < gesturePointList.size(); index++) {// 绘制手势密码的路线
				IFGesturePoint p = gesturePointList.get(index);
				drawLine(gesturePoint, p, canvas, linePaint);
				gesturePoint = p;
			}
			// Set by onTouchEvent only when the finger is off every dot, so the rubber-band
			// segment is drawn from the last point to the finger.
			if (movingNoPoint) {// 绘制最后移动的路线
				drawLine(gesturePoint, new IFGesturePoint(moveingX, moveingY,-1), canvas, linePaint);// 绘制一笔
			}
			mPaint.setAlpha(tmpAlpha);
		}
		drawPoints(canvas);
	}

	/**
	 * Each dot is drawn as a white fill inside a ring; selected and error dots also get a centre
	 * dot one third of the radius.
	 */
	private void drawPoints(Canvas canvas) {
		//方块密码线的宽度
		int width = IFHelper.dip2px(getContext(), 1);

		for (IFGesturePoint[] gesturePoints : mIFGesturePoints) {
			for (IFGesturePoint gesturePoint : gesturePoints) {
				if (gesturePoint.state == IFGesturePoint.STATE_CHECK) {// 已经选中的点
					// 选中小时圆外圈
					selectedPaint.setColor(outSelectedColor);
					// 设置阴影
					selectedPaint.setShadowLayer(IFHelper.dip2px(getContext(), SHADOW_WIDTH), 0, 0, selectedColor);
					canvas.drawCircle(
							gesturePoint.x,
							gesturePoint.y,
							dotRadius, selectedPaint);
					// 选中小时圆内圈
					canvas.drawCircle(gesturePoint.x, gesturePoint.y,
							dotRadius - width, bgPaint);
					// 绘制点
					selectedPaint.setColor(selectedColor);
					// The paint is shared by every dot, so the style is switched to FILL for the
					// centre dot and set back to STROKE below for the next ring.
					selectedPaint.setStyle(Paint.Style.FILL);
					// 不设置阴影
					selectedPaint.setShadowLayer(0, 0, 0, selectedColor);
					canvas.drawCircle(gesturePoint.x, gesturePoint.y,
							dotRadius / 3, selectedPaint);
					selectedPaint.setStyle(Paint.Style.STROKE);
				} else if(gesturePoint.state == IFGesturePoint.STATE_CHECK_ERROR){
					//错误小时圆外圈
					errorPaint.setColor(outErrorColor);
					//阴影
					errorPaint.setShadowLayer(IFHelper.dip2px(getContext(), SHADOW_WIDTH), 0, 0, errorColor);
					canvas.drawCircle(
							gesturePoint.x,
							gesturePoint.y,
							dotRadius, errorPaint);
					//错误小时圆内圈
					canvas.drawCircle(gesturePoint.x, gesturePoint.y,
							dotRadius - width, bgPaint);
					// 绘制点
					errorPaint.setColor(errorColor);
					errorPaint.setStyle(Paint.Style.FILL);
					// 不设置阴影
					errorPaint.setShadowLayer(0, 0, 0, errorColor);
					canvas.drawCircle(gesturePoint.x, gesturePoint.y,
							dotRadius / 3, errorPaint);
					errorPaint.setStyle(Paint.Style.STROKE);
				}else {// 普通状态下的点,只有外圈
					canvas.drawCircle(gesturePoint.x, gesturePoint.y,
							dotRadius-width , bgPaint);
					// 绘制点
					canvas.drawCircle(gesturePoint.x, gesturePoint.y,
							dotRadius , normalPaint);
				}
			}
		}
	}

	/**
	 * Trims each end of the segment by a quarter of the dot radius along its direction. Example:
	 * a=(115,215), b=(485,215), r=370, dotRadius=60 gives offsetX=15, so the line runs from x=130
	 * to x=470.
	 */
	private void drawLine(IFGesturePoint a, IFGesturePoint b, Canvas canvas, Paint paint) {
		double r = IFGestureMathUtil.distance(a.x, a.y, b.x, b.y);
		float offsetX = (float) ((b.x - a.x) * dotRadius / 4 / r);
		float offsetY = (float) ((b.y - a.y) * dotRadius / 4 / r);
		canvas.drawLine(a.x + offsetX, a.y + offsetY, b.x - offsetX, b.y - offsetY, paint);
	}

	private void initCache() {
		width = this.getWidth();
		height = this.getHeight();

		float offsetX = 0;
		float offsetY = 0;

		// The pad is the largest centred square. Example: a 600x800 view gives side 600 and
		// offsetY=100.
		if (width > height) {
			offsetX = (width - height) / 2;
			width = height;
		} else {
			offsetY = (height - width) / 2;
			height = width;
		}
		// With side 600: padding=200-15=185 and the centre is 300, so the columns sit at x=115,
		// 300 and 485, and the rows at y=215, 400 and 585 after the offset.
		float padding = width / 3 - PADDING;
		float x = width / 2;
		float y = height / 2;

		mIFGesturePoints[0][0] = new IFGesturePoint(offsetX + x - padding, offsetY
				+ y - padding,1);
		mIFGesturePoints[0][1] = new IFGesturePoint(offsetX + x, offsetY + y
				- padding,2);
		mIFGesturePoints[0][2] = new IFGesturePoint(offsetX + x + padding, offsetY
				+ y - padding, 3);

		mIFGesturePoints[1][0] = new IFGesturePoint(offsetX + x - padding, offsetY
				+ y, 4);
		mIFGesturePoints[1][1] = new IFGesturePoint(offsetX + x, offsetY + y, 5);
		mIFGesturePoints[1][2] = new IFGesturePoint(offsetX + x + padding, offsetY
				+ y, 6);

		mIFGesturePoints[2][0] = new IFGesturePoint(offsetX + x - padding, offsetY
				+ y + padding, 7);
		mIFGesturePoints[2][1] = new IFGesturePoint(offsetX + x, offsetY + y
				+ padding, 8);
		mIFGesturePoints[2][2] = new IFGesturePoint(offsetX + x + padding, offsetY
				+ y + padding, 9);

		// Dot radius is side/10, so 60 for a 600 side; the same radius is the hit radius in
		// checkSelectPoint.
		dotRadius = width / TEN;
		isCache = true;

		initPaints();
	}

	private int errorColor = IFUIConstants.TEXT_COLOR_RED;
	private int selectedColor = IFUIConstants.TEXT_COLOR_BLUE;

	private int outSelectedColor = IFUIConstants.TEXT_COLOR_BLUE;
	private int outErrorColor = IFUIConstants.TEXT_COLOR_RED;

	/**
	 * Line stroke is 2dp and ring strokes are 1dp; ring colours are set per draw in drawPoints.
	 */
	private void initPaints() {
		//方块密码线的宽度
		int width = IFHelper.dip2px(getContext(), 1);
		linePaint = new Paint();
		linePaint.setColor(selectedColor);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setAntiAlias(true);
		linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStrokeWidth(width * 2);

		selectedPaint = new Paint();
		selectedPaint.setStyle(Paint.Style.STROKE);
		selectedPaint.setAntiAlias(true);
		selectedPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		selectedPaint.setStrokeWidth(width);

		errorPaint = new Paint();
		errorPaint.setStyle(Paint.Style.STROKE);
		errorPaint.setAntiAlias(true);
		errorPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		errorPaint.setStrokeWidth(width);

		normalPaint = new Paint();
		normalPaint.setStyle(Paint.Style.STROKE);
		normalPaint.setAntiAlias(true);
		normalPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		normalPaint.setStrokeWidth(width);
		normalPaint.setColor(IFUIConstants.GESTURE_POINT_LINE_LTGRAY);

		bgPaint = new Paint();
		bgPaint.setStyle(Paint.Style.FILL);
		bgPaint.setColor(Color.WHITE);
		bgPaint.setAntiAlias(true);
		bgPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		bgPaint.setStrokeWidth(1);
	}

	/**
	 * Returns the first point in row-major order whose circle contains the touch, with coordinates
	 * truncated to int, or null if none does.
	 */
	private IFGesturePoint checkSelectPoint(float x, float y) {
		for (int i = 0; i < mIFGesturePoints.length; i++) {
			for (int j = 0; j < mIFGesturePoints[i].length; j++) {
				IFGesturePoint gesturePoint = mIFGesturePoints[i][j];
				if (IFGestureMathUtil.checkInRound(gesturePoint.x, gesturePoint.y, dotRadius, (int) x, (int) y)) {
					return gesturePoint;
				}
			}
		}
		return null;
	}

	/**
	 * Only the points in the list are set back to normal, which covers every point that was ever
	 * marked, and touch is enabled again.
	 */
	private void resetStatus() {
		for (IFGesturePoint p : gesturePointList) {
			p.state = IFGesturePoint.STATE_NORMAL;
		}
		gesturePointList.clear();
		enableTouch();
	}

	/**
	 * Returns 0 if the point is new, 2 if it is already in a trace of more than two points and is
	 * not the last one, otherwise 1.
	 */
	private int crossPoint(IFGesturePoint gesturePoint) {
		if (gesturePointList.contains(gesturePoint)) {// 穿越了点
			if (gesturePointList.size() > 2 &&
					gesturePointList.get(gesturePointList.size() - 1).index != gesturePoint.index) {// 点穿越
				// 此处为穿越一个点的判定
				return 2;
			}
			return 1;
		}
		return 0;
	}

	private void addPoint(IFGesturePoint newIFGesturePoint) {
		if(!gesturePointList.isEmpty()) {
			IFGesturePoint lastIFGesturePoint = gesturePointList.get(gesturePointList.size() - 1);
			int dCol = Math.abs(lastIFGesturePoint.getColNum() - newIFGesturePoint.getColNum());
			int dRow = Math.abs(lastIFGesturePoint.getRowNum() - newIFGesturePoint.getRowNum());
			// Adds the point between the last and the new one when the jump is two steps along a
			// row, a column or a diagonal.
			if((dCol > 1 || dRow > 1) && (dCol == 0 || dRow == 0 || dCol == dRow)) {
				// Turns the average of the 1-based indexes into a 0-based slot. Example: 1 to 3
				// gives (3+1)/2-1=1, which is point 2; 1 to 9 gives 4, which is point 5.
				int middle = (newIFGesturePoint.index + lastIFGesturePoint.index) / 2 - 1;
				IFGesturePoint middlePoint = mIFGesturePoints[middle / 3][middle % 3];
				// A middle point already in the trace is not added twice.
				if(middlePoint.state != IFGesturePoint.STATE_CHECK) {
					middlePoint.state = IFGesturePoint.STATE_CHECK;
					gesturePointList.add(middlePoint);
				}
			}
		}
		gesturePointList.add(newIFGesturePoint);
	}

	/**
	 * Joins the indexes in trace order, so 1,2,3,6 becomes "1236"; a trace of fewer than four
	 * points gives an empty string.
	 */
	private String toPointString() {
		if (gesturePointList.size() >= 4) {
			StringBuffer sf = new StringBuffer();
			for (IFGesturePoint p : gesturePointList) {
				sf.append(p.index);
			}
			return sf.toString();
		}
		return "";
	}

	float moveingX;
	float moveingY;

	/**
	 * Reset at the start of each handled event, so the trailing segment appears only on events
	 * that set it again.
	 */
	boolean movingNoPoint = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When touch is disabled, returns false so the event is not consumed.
		if(isTouch) {
			movingNoPoint = false;
			float ex = event.getX();
			float ey = event.getY();
			IFGesturePoint p = null;
			boolean finish = false;
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(drawingListener != null) {
						drawingListener.onStartDrawing();
					}
					// 取消待执行的清除任务
					if(task != null) {
						task.cancel();
						task = null;
					}
					resetStatus();
					p = checkSelectPoint(ex, ey);
					if (p != null) {
						checking = true;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (checking) {
						p = checkSelectPoint(ex, ey);
						if (p == null) {
							movingNoPoint = true;
							moveingX = ex;
							moveingY = ey;
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					p = checkSelectPoint(ex, ey);
					checking = false;
					finish = true;
					break;
			}
			checkPoints(finish, p, ex, ey);
			// Consuming DOWN is needed for the view to keep receiving MOVE and UP.
			return true;
		}
		return false;
	}

	/**
	 * Runs after every touch event, with gesturePoint set to the dot under the finger or null.
	 */
	private void checkPoints(boolean finish, IFGesturePoint gesturePoint, float ex, float ey) {
		if (!finish && checking &&gesturePoint != null) {
			int consult = crossPoint(gesturePoint);
			// Crossing an earlier dot selects nothing, but the segment to the finger is still
			// drawn.
			if (consult == 2) {// 交叉选中点
				movingNoPoint = true;
				moveingX = ex;
				moveingY = ey;
			} else if (consult == 0){// 无交叉点
				gesturePoint.state = IFGesturePoint.STATE_CHECK;
				addPoint(gesturePoint);
			}
		}
		int size = gesturePointList.size();
		if (finish) {
			// A single dot is a tap and is cleared without a callback. Size 0 also falls into the
			// next branch, so a lift with no dots reports a length of 0.
			if (size == 1) {
				resetStatus();
			} else if (size < 4) {
				if (drawingListener != null) {
					drawingListener.onPasswordTooShort(size);
				}
				markErrorGesture();
			} else if (drawingListener != null) {
				disableTouch();
				// 返回结果方法
				drawingListener.onComplete(toPointString());
			}
		}
		// postInvalidate is used because this method is also reached from drawing state changed on
		// other threads.
		postInvalidate();
	}

	/**
	 * 标记为错误的手势
	 */
	public void markErrorGesture() {
		// Turns the trace red, then clears it after CLEAR_TIME milliseconds.
		toErrorState();
		clearPassword();
	}

	private void toErrorState() {
		for (IFGesturePoint p : gesturePointList) {
			p.state = IFGesturePoint.STATE_CHECK_ERROR;
		}
	}

	/**
	 * 标记密码
	 */
	public void markError() {
		markError(CLEAR_TIME);
	}

	/**
	 * 标记密码
	 */
	public void markError(long time) {
		for (IFGesturePoint p : gesturePointList) {
			p.state = IFGesturePoint.STATE_CHECK_ERROR;
		}
		clearPassword(time);
	}

	/**
	 * 标记开启touch事件
	 */
	public void enableTouch() {
		this.isTouch = true;
	}

	/**
	 * 标记关闭touch事件
	 */
	public void disableTouch() {
		this.isTouch = false;
	}

	/**
	 * One Timer per view; its tasks run on the Timer thread, not the UI thread.
	 */
	private Timer timer = new Timer();
	private TimerTask task = null;

	/**
	 * 清楚密码
	 */
	public void clearPassword() {
		clearPassword(CLEAR_TIME);
	}

	/**
	 * 清除密码
	 */
	public void clearPassword(long time) {
		// Delays of 0 or 1 clear synchronously. Otherwise any pending task is replaced, and the
		// view redraws now so the red state shows before the reset.
		if (time > 1) {
			if(task != null) {
				task.cancel();
			}
			postInvalidate();
			task = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer thread, so the redraw must use postInvalidate.
					resetStatus();
					postInvalidate();
				}
			};
			timer.schedule(task, time);
		} else {
			resetStatus();
			postInvalidate();
		}
	}

	/**
	 * 设置回调接口
	 * @param listener OnDrawingListener接口
	 */
	public void setOnCompleteListener(OnDrawingListener listener) {
		this.drawingListener = listener;
	}

	/**
	 * Callbacks fire on the thread that delivers touch events.
	 */
	public interface OnDrawingListener {

		void onStartDrawing();

		/**
		 * Receives the digit string from toPointString, always at least four digits here.
		 */
		void onComplete(String password);

		/**
		 * Called with the trace size, which can be 0, 2 or 3.
		 */
		void onPasswordTooShort(int length);
	}
}
