/*
 * Builds a chart outline as parallel lists of endpoints, segment kinds and control points, and
 * mirrors every segment into an Android Path; it then draws the outline in the mode chosen by the
 * action plot field. Segments come from the move, line, quad, curve and close calls, from a JSON
 * object or from string arrays. The lists let the drawing helpers rebuild the outline point by
 * point, weighted by factor for animation, while the Path serves plain drawing, bounds and hit
 * tests. Callers set factor, lastShape, centerPoint, upDown, axisReversed and animationType before
 * draw or paint. Each draw call builds temporary shapes and leaves the stored outline unchanged,
 * though it does change the caller's Paint.
 */
package com.fr.android.chart.shape;

import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.shapes.Shape;

import com.fr.android.base.IFArrayUtils;
import com.fr.android.base.IFShape;
import com.fr.android.chart.AffineTransform;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFChartActionPlot;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.base.IFBaseChartUtils;
import com.fr.android.stable.IFHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFChartGeneralPath extends Shape implements IFShape, IFAnimationSetter {
	/**
	 * Half-width, before scaling by IFHelper.calculateSize, of the band around a line plot that
	 * isContains counts as a hit.
	 */
	private static final int GAP = 20;
	/**
	 * x, y, type and ctrl are parallel lists: every segment call appends exactly one entry to
	 * each, so index i holds one segment's endpoint, kind and control data.
	 */
	private List<Float> x = new ArrayList<Float>();
	private List<Float> y = new ArrayList<Float>();
	private List<IFPathMoveType> type = new ArrayList<IFPathMoveType>();
	/**
	 * Holds null for move, line and close entries, one IFPoint2D for a quad entry and a
	 * two-element IFPoint2D array for a cubic entry; readers cast according to the entry's type.
	 */
	private List ctrl = new ArrayList();
	/**
	 * Mirror of the lists as an Android Path; used for NONE drawing, bounds, drag borders and
	 * every hit test except the LINE band.
	 */
	private Path path = new Path();
	/**
	 * Animation weight used by the drawing helpers, where 1 gives the stored outline; radar
	 * drawing, for example, scales the points around the center by this value.
	 */
	private float factor = 1f;
	private IFPoint2D centerPoint = null;
	/**
	 * Earlier outline; when set, area and top-fold drawing interpolate from its point at the same
	 * index instead of from the mirrored bottom-edge point.
	 */
	private IFChartGeneralPath lastShape = null;
	private boolean isXYScatter = false;
	/**
	 * Chooses which end of a high-low bar stays fixed while it grows: true starts at the larger y,
	 * false at the smaller.
	 */
	private boolean upDown = false;
	private double yZero = 0;
	/**
	 * Makes LINE drawing and the LINE hit test treat points as running from right to left.
	 */
	private boolean axisReversed = false;
	/**
	 * Selects the drawing branch in drawPath and the hit-test shape in isContains.
	 */
	private IFChartActionPlot actionPlot = IFChartActionPlot.NONE;
	private IFAnimationType animationType = IFAnimationType.DEFAULT;

	public IFChartGeneralPath() {
		if (path == null) {
			path = new Path();
		}
		reset();
		factor = 1f;
	}

	/**
	 * Rebuilds segments from the JSON arrays x, y, type and ctrl at the same index; coordinates
	 * are read with optInt, so fractional values are truncated. The x array must exist, y must
	 * too, and quad or curve entries need an object at that index in ctrl, or a
	 * NullPointerException follows.
	 */
	public IFChartGeneralPath(JSONObject jsonObject) {
		if (path == null) {
			path = new Path();
		}
		reset();
		factor = 1f;
		// A null object leaves an empty outline.
		if (jsonObject == null) {
			return;
		}
		JSONArray jax = jsonObject.optJSONArray("x");
		JSONArray jay = jsonObject.optJSONArray("y");
		JSONArray jat = jsonObject.optJSONArray("type");
		JSONArray jactrl = jsonObject.optJSONArray("ctrl");
		for (int i = 0; i < jax.length(); i++) {
			// Without a type array, every entry is parsed from the code 1.
			IFPathMoveType type = IFPathMoveType.parse(jat == null ? 1 : jat.optInt(i));
			// Index 0 is always replayed as a move, so the rebuilt outline has a start point
			// whatever its stored kind.
			if (type == IFPathMoveType.MOVE_TO || i == 0) {
				moveTo(jax.optInt(i), jay.optInt(i));
			} else if (type == IFPathMoveType.LINE_TO) {
				lineTo(jax.optInt(i), jay.optInt(i));
			} else if (type == IFPathMoveType.QUAD_TO) {
				// Quad controls are read from keys x and y, cubic controls from x0, y0, x1 and y1.
				JSONObject pjson = jactrl.optJSONObject(i);
				quadTo(pjson.optInt("x"), pjson.optInt("y"), jax.optInt(i), jay.optInt(i));
			} else if (type == IFPathMoveType.CURVE_TO) {
				JSONObject pjson = jactrl.optJSONObject(i);
				curveTo(pjson.optInt("x0"), pjson.optInt("y0"), pjson.optInt("x1"), pjson.optInt("y1"), jax.optInt(i),
						jay.optInt(i));
			} else if (type == IFPathMoveType.CLOSE) {
				closePath();
			}
		}
	}

	/**
	 * Rebuilds segments from string arrays read at the same index; strt must be at least as long
	 * as strx. Unlike the JSON constructor, index 0 is not forced to be a move. Unparsable numbers
	 * throw NumberFormatException.
	 */
	public IFChartGeneralPath(String[] strx, String[] stry, String[] strt, String[] strc) {
		if (path == null) {
			path = new Path();
		}
		reset();
		factor = 1f;
		// A null or empty coordinate array yields an empty outline.
		if (IFArrayUtils.isEmpty(strx) || IFArrayUtils.isEmpty(stry)) {
			return;
		}
		for (int i = 0; i < strx.length; i++) {
			IFPathMoveType type = IFPathMoveType.parse(Integer.valueOf(strt[i]));
			if (type == IFPathMoveType.MOVE_TO) {
				moveTo(Float.valueOf(strx[i]), Float.valueOf(stry[i]));
			} else if (type == IFPathMoveType.LINE_TO) {
				lineTo(Float.valueOf(strx[i]), Float.valueOf(stry[i]));
			} else if (type == IFPathMoveType.QUAD_TO) {
				// Quad controls are two numbers joined by "qt": "3qt4" gives control point (3, 4).
				String[] strc0 = strc[i].split("qt");
				quadTo(Float.valueOf(strc0[0]), Float.valueOf(strc0[1]), Float.valueOf(strx[i]), Float.valueOf(stry[i]));
			} else if (type == IFPathMoveType.CURVE_TO) {
				// Cubic controls are four numbers joined by "ct": "1ct2ct3ct4" gives controls (1,
				// 2) and (3, 4).
				String[] strc0 = strc[i].split("ct");
				curveTo(Float.valueOf(strc0[0]), Float.valueOf(strc0[1]), Float.valueOf(strc0[2]), Float.valueOf(strc0[3]), Float.valueOf(strx[i]),
						Float.valueOf(stry[i]));
			} else if (type == IFPathMoveType.CLOSE) {
				closePath();
			}
		}
	}

	public void setActionPlot(IFChartActionPlot plot) {
		this.actionPlot = plot;
	}

	public void setCenterPoint(IFPoint2D cp) {
		this.centerPoint = cp;
	}

	/**
	 * An index out of range returns 0 instead of throwing, so reading a shorter lastShape yields 0
	 * at the missing indices.
	 */
	public float getX(int i) {
		if (i < x.size() && i >= 0) {
			return x.get(i);
		}
		return 0;
	}

	/**
	 * Returns a new array copy of the x values.
	 */
	public Float[] getXX() {
		return x.toArray(new Float[x.size()]);
	}

	public int getXSize() {
		return x.size();
	}

	public float getY(int i) {
		if (i < y.size() && i >= 0) {
			return y.get(i);
		}
		return 0;
	}

	public Float[] getYY() {
		return y.toArray(new Float[y.size()]);
	}

	/**
	 * Returns null both for an index out of range and for move, line and close entries.
	 */
	public Object getCtrl(int i) {
		if (i < ctrl.size() && i >= 0) {
			return ctrl.get(i);
		}
		return null;
	}

	/**
	 * An index out of range reports MOVE_TO.
	 */
	public IFPathMoveType getType(int i) {
		if (i >= 0 && i < this.type.size()) {
			return this.type.get(i);
		}
		return IFPathMoveType.MOVE_TO;
	}

	/**
	 * 反转轴
	 * @param isAxisRe
	 */
	public void setAxisReversed(boolean isAxisRe) {
		this.axisReversed = isAxisRe;
	}

	/**
	 * Looks only at the lists, so a Path added through append(Path) does not make the shape
	 * non-empty.
	 */
	public boolean isEmpty() {
		return this.x.isEmpty();
	}

	/**
	 * Each segment call records the endpoint in the lists and then forwards the same segment to
	 * the Path, which keeps both in step.
	 */
	public void moveTo(float x, float y) {
		this.type.add(IFPathMoveType.MOVE_TO);
		this.x.add(x);
		this.y.add(y);
		this.ctrl.add(null);
		path.moveTo(x, y);
	}

	public void lineTo(float x2, float y2) {
		this.type.add(IFPathMoveType.LINE_TO);
		this.x.add(x2);
		this.y.add(y2);
		this.ctrl.add(null);
		path.lineTo(x2, y2);
	}

	/**
	 * The endpoint goes into x and y while the control point is kept separately in ctrl.
	 */
	public void quadTo(float aCPx, float aCPy, float aEPx, float aEPy) {
		this.type.add(IFPathMoveType.QUAD_TO);
		this.x.add(aEPx);
		this.y.add(aEPy);
		this.ctrl.add(new IFPoint2D(aCPx, aCPy));
		path.quadTo(aCPx, aCPy, aEPx, aEPy);
	}

	public void computeBounds(RectF bounds, boolean exact) {
		path.computeBounds(bounds, exact);
	}

	/**
	 * Returns a new shape by mapping every stored endpoint and control point through at and
	 * replaying the segment kinds. Close entries are replayed with closePath, so they end at the
	 * mapped point of the new shape's latest move. The new shape keeps its default actionPlot,
	 * factor and other settings.
	 */
	public IFChartGeneralPath transform(AffineTransform at) {
		IFChartGeneralPath path2 = new IFChartGeneralPath();
		for (int i = 0; i < this.x.size(); i++) {
			if (this.type.get(i) == IFPathMoveType.MOVE_TO) {
				IFPoint2D p = at.transform(new IFPoint2D(this.x.get(i), this.y.get(i)), null);
				path2.moveTo((float) p.getX(), (float) p.getY());
			} else if (this.type.get(i) == IFPathMoveType.LINE_TO) {
				IFPoint2D p = at.transform(new IFPoint2D(this.x.get(i), this.y.get(i)), null);
				path2.lineTo((float) p.getX(), (float) p.getY());
			} else if (this.type.get(i) == IFPathMoveType.QUAD_TO) {
				IFPoint2D p = at.transform(new IFPoint2D(this.x.get(i), this.y.get(i)), null);
				IFPoint2D c = at.transform((IFPoint2D) this.getCtrl(i), null);
				path2.quadTo((float) c.getX(), (float) c.getY(), (float) p.getX(), (float) p.getY());
			} else if (this.type.get(i) == IFPathMoveType.CURVE_TO) {
				IFPoint2D p = at.transform(new IFPoint2D(this.x.get(i), this.y.get(i)), null);
				IFPoint2D[] point2Ds = (IFPoint2D[]) this.ctrl.get(i);
				IFPoint2D c0 = at.transform(point2Ds[0], null);
				IFPoint2D c1 = at.transform(point2Ds[1], null);
				path2.curveTo((float) c0.getX(), (float) c0.getY(), (float) c1.getX(), (float) c1.getY(), (float) p.getX(), (float) p.getY());
			} else if (this.type.get(i) == IFPathMoveType.CLOSE) {
				path2.closePath();
			}
		}
		return path2;
	}

	/**
	 * Stores both cubic controls as one array entry; the Path receives them through cubicTo.
	 */
	public void curveTo(float aCP1x, float aCP1y, float aCP2x, float aCP2y, float aEPx, float aEPy) {
		this.type.add(IFPathMoveType.CURVE_TO);
		this.x.add(aEPx);
		this.y.add(aEPy);
		IFPoint2D[] point2Ds = { new IFPoint2D(aCP1x, aCP1y), new IFPoint2D(aCP2x, aCP2y) };
		this.ctrl.add(point2Ds);
		path.cubicTo(aCP1x, aCP1y, aCP2x, aCP2y, aEPx, aEPy);
	}

	/**
	 * Records a close as an explicit entry back to the start of the current contour: it searches
	 * backwards for the latest move and repeats that point. The Path gets a lineTo to that point
	 * rather than a close call. Example: move(0,0), line(10,0), line(10,10), then close appends
	 * CLOSE at (0,0).
	 */
	public void closePath() {
		for (int i = type.size() - 1; i >= 0; --i) {
			if (type.get(i) == IFPathMoveType.MOVE_TO) {
				type.add(IFPathMoveType.CLOSE);
				x.add(x.get(i));
				y.add(y.get(i));
				path.lineTo(x.get(i), y.get(i));
				ctrl.add(null);
				return;
			}
		}
		// With no move entry, it falls back to entry 0; on an empty outline nothing is added.
		if (!type.isEmpty()) {
			type.add(IFPathMoveType.CLOSE);
			x.add(x.get(0));
			y.add(y.get(0));
			ctrl.add(null);
			path.lineTo(x.get(0), y.get(0));
		}
	}

	/**
	 * Copies another outline's segments onto this one. With isConnect, the first copied point is
	 * joined by a line from this outline's current end instead of keeping its own kind. A copied
	 * close is redone by closePath, so it returns to this outline's latest move. Shapes that are
	 * neither class add nothing.
	 */
	public void append(IFShape shape, boolean isConnect) {
		if (shape instanceof IFChartGeneralPath) {
			IFChartGeneralPath generalPath = (IFChartGeneralPath) shape;
			for (int i = 0; i < generalPath.getXSize(); i++) {
				if (i == 0 && isConnect) {
					lineTo(generalPath.getX(i), generalPath.getY(i));
				} else {
					IFPathMoveType type = generalPath.getType(i);
					if (type == IFPathMoveType.MOVE_TO) {
						moveTo(generalPath.getX(i), generalPath.getY(i));
					} else if (type == IFPathMoveType.LINE_TO) {
						lineTo(generalPath.getX(i), generalPath.getY(i));
					} else if (type == IFPathMoveType.CURVE_TO) {
						IFPoint2D[] pp = (IFPoint2D[]) generalPath.getCtrl(i);
						curveTo((float) pp[0].getX(), (float) pp[0].getY(), (float) pp[1].getX(), (float) pp[1].getY(), generalPath.getX(i),
								generalPath.getY(i));
					} else if (type == IFPathMoveType.QUAD_TO) {
						IFPoint2D pp = (IFPoint2D) generalPath.getCtrl(i);
						quadTo((float) pp.getX(), (float) pp.getY(), generalPath.getX(i), generalPath.getY(i));
					} else if (type == IFPathMoveType.CLOSE) {
						closePath();
					}
				}
			}
		} else if (shape instanceof IFChartRect) {
			// A rectangle is added as a new contour of four corners, closed back to its top-left
			// corner.
			IFChartRect rect = (IFChartRect) shape;
			float x = (float) rect.getX();
			float y = (float) rect.getY();
			float width = (float) rect.getWidth();
			float height = (float) rect.getHeight();

			// 左上角
			moveTo(x, y);
			// 右上角
			lineTo(x + width, y);
			// 右下角
			lineTo(x + width, y + height);
			// 左下角
			lineTo(x, y + height);
			// 再回到左上角
			closePath();

		}

	}

	/**
	 * Clears the lists and the Path together so they stay aligned; settings such as factor and
	 * actionPlot are kept.
	 */
	public void reset() {
		ctrl.clear();
		x.clear();
		y.clear();
		type.clear();
		path.reset();
	}

	/**
	 * 只划线
	 */
	public void draw(Canvas canvas, Paint paint) {
		// The style is set on the caller's Paint and stays STROKE after the call returns.
		paint.setStyle(Style.STROKE);
		drawPath(canvas, paint);
	}

	/**
	 * 画成面
	 */
	public void paint(Canvas canvas, Paint paint) {
		// The style stays FILL on the caller's Paint after the call returns.
		paint.setStyle(Style.FILL);
		drawPath(canvas, paint);
	}

	/**
	 * An empty outline draws nothing, which also protects the helpers that read entry 0 or the
	 * last entry. The branch turns on anti-aliasing, then dispatches on actionPlot; NONE and plots
	 * without a case draw the Path directly.
	 */
	private void drawPath(Canvas canvas, Paint paint) {
		if (x == null || x.size() == 0) {
			return;
		}
		paint.setAntiAlias(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		switch (actionPlot) {
		case AREA:
			drawAreaPath(canvas, paint);
			break;
		case RADAR:
			drawRadarPath(canvas, paint);
			break;
		case RADAR_DISAPPEAR:
			drawRadarDisappear(canvas, paint);
			break;
		case LINE:
			drawLinePath(canvas, paint);
			break;
		case XY:
			drawXYPath();
			break;
		case NONE:
			canvas.drawPath(path, paint);
			break;
		case TOPFOLDLINE:
			drawTopFoldLinePath(canvas, paint);
			break;
		case HIGHLOWLINE:
			drawHighLowLine(canvas, paint);
			break;
		default:
			canvas.drawPath(path, paint);
			break;
		}
	}

	/**
	 * Draws a vertical bar at the first point's x, between the first two y values, grown by factor
	 * from one end; it needs at least two entries. Example: y(0)=100 and y(1)=40 give min 40 and
	 * max 100; at factor 0.5 the bar runs from 40 to 70 when upDown is false, and from 100 to 70
	 * when it is true.
	 */
	private void drawHighLowLine(Canvas canvas, Paint paint) {
		float tempxx = x.get(0);
		float tempyyMin = y.get(1);
		float tempyyMax = y.get(0);
		if (tempyyMin > tempyyMax) {
			tempyyMin = y.get(0);
			tempyyMax = y.get(1);
		}
		IFChartGeneralPath tempHighLowPath = new IFChartGeneralPath();
		if (upDown) {
			tempHighLowPath.moveTo(tempxx, tempyyMax);
			float tempyyHigh = tempyyMax + (tempyyMin - tempyyMax) * factor;
			tempHighLowPath.lineTo(tempxx, tempyyHigh);
			tempHighLowPath.draw(canvas, paint);
		} else {
			tempHighLowPath.moveTo(tempxx, tempyyMin);
			float tempyyLow = tempyyMin + (tempyyMax - tempyyMin) * factor;
			tempHighLowPath.lineTo(tempxx, tempyyLow);
			tempHighLowPath.draw(canvas, paint);
		}

	}

	/**
	 * Area drawing always interpolates from lastShape, which may be null.
	 */
	private void drawAreaPath(Canvas canvas, Paint paint) {
		defaultAreaAction(canvas, paint, lastShape);

	}

	/**
	 * Scales every point toward centerPoint by factor and replays only move, line and close
	 * entries, so quad and cubic entries are dropped. Example: center (100,100), point (200,140)
	 * and factor 0.5 give (150,120). centerPoint must be set.
	 */
	private void drawRadarPath(Canvas canvas, Paint paint) {
		if (animationType == IFAnimationType.CHOSEN) {
			// For CHOSEN, a solid blur glow is added whose radius is the scaled stroke width, with
			// a minimum of 2.
			float tempStroke = IFHelper.calculateSize(paint.getStrokeWidth());
			if (tempStroke < 2) {
				tempStroke = 2;
			}
			BlurMaskFilter bmf = new BlurMaskFilter((int) tempStroke, BlurMaskFilter.Blur.SOLID);
			paint.setMaskFilter(bmf);
		}
		IFChartGeneralPath temppath = new IFChartGeneralPath();
		for (int i = 0; i < this.x.size(); i++) {
			double tempcx = centerPoint.getX();
			double tempcy = centerPoint.getY();
			float xtemp = (float) ((this.x.get(i) - tempcx) * factor + tempcx);
			float ytemp = (float) ((this.y.get(i) - tempcy) * factor + tempcy);
			IFPathMoveType tempType = this.type.get(i);
			if (tempType == IFPathMoveType.MOVE_TO) {
				temppath.moveTo(xtemp, ytemp);
			} else if (tempType == IFPathMoveType.LINE_TO) {
				temppath.lineTo(xtemp, ytemp);
			} else if (tempType == IFPathMoveType.CLOSE) {
				temppath.closePath();
			}
		}
		if (paint.getStyle() == Style.STROKE) {
			temppath.draw(canvas, paint);
		} else {
			// Alpha 127 of 255 makes the fill about half transparent; the alpha stays set on the
			// caller's Paint.
			paint.setAlpha(127);
			temppath.paint(canvas, paint);
		}
	}

	/**
	 * The reverse of drawRadarPath: at factor 0 the points sit at their stored positions, and as
	 * factor rises they move toward centerPoint. Example: point (200,140), center (100,100) and
	 * factor 0.25 give (175,130). At factor 1 or more, nothing is drawn.
	 */
	private void drawRadarDisappear(Canvas canvas, Paint paint) {
		if (factor >= 1) {
			return;
		}
		IFChartGeneralPath temppath = new IFChartGeneralPath();
		float tempx = 0;
		float tempy = 0;
		for (int i = 0; i < this.x.size(); i++) {
			double tempcx = centerPoint.getX();
			double tempcy = centerPoint.getY();
			tempx = (float) (this.x.get(i) + (tempcx - this.x.get(i)) * factor);
			tempy = (float) (this.y.get(i) + (tempcy - this.y.get(i)) * factor);
			IFPathMoveType tempType = this.type.get(i);
			if (tempType == IFPathMoveType.MOVE_TO) {
				temppath.moveTo(tempx, tempy);
			} else if (tempType == IFPathMoveType.LINE_TO) {
				temppath.lineTo(tempx, tempy);
			} else if (tempType == IFPathMoveType.CLOSE) {
				temppath.closePath();
			}
		}
		if (paint.getStyle() == Style.STROKE) {
			temppath.draw(canvas, paint);
		} else {
			paint.setAlpha(127);
			temppath.paint(canvas, paint);
		}
	}

	private void usePointsDrawPath(Canvas canvas, Paint paint) {
		Path tempP = new Path();
		for (int i = 0; i < getXSize(); i++) {
			if (i + 1 < getXSize()) {
				float ix = getX(i);
				float iy = getY(i);
				IFPathMoveType itype = type.get(i + 1);
				if (itype == IFPathMoveType.MOVE_TO || i == 0) {
					tempP.moveTo(ix, iy);
				} else if (itype == IFPathMoveType.LINE_TO || type.get(i + 1) == IFPathMoveType.CLOSE) {
					tempP.lineTo(getX(i + 1), getY(i + 1));
				} else if (itype == IFPathMoveType.QUAD_TO) {
					IFPoint2D pp = (IFPoint2D) ctrl.get(i + 1);
					tempP.quadTo((float) pp.getX(), (float) pp.getY(), x.get(i + 1), y.get(i + 1));
				} else if (itype == IFPathMoveType.CURVE_TO) {
					IFPoint2D[] pp = (IFPoint2D[]) ctrl.get(i + 1);
					tempP.cubicTo((float) pp[0].getX(), (float) pp[0].getY(), (float) pp[1].getX(), (float) pp[1].getY(), getX(i + 1),
							y.get(i + 1));
				} else if (itype == IFPathMoveType.CLOSE) {
					tempP.close();
				}
			}
		}
		canvas.drawPath(tempP, paint);
	}

	/**
	 * 顶部线
	 * 
	 * @param tempAreaPath
	 * @param tempQuadPath
	 * @param i
	 *            第i个点
	 * @param oldShape
	 *            老线
	 * @param length
	 *            路的长度
	 */
	private void topArea(IFChartGeneralPath tempAreaPath, IFChartGeneralPath tempQuadPath, int i, IFChartGeneralPath oldShape, int length) {
		// Treats the outline as a top edge (first half) followed by the bottom edge traced back.
		// Without oldShape, point i starts from its mirror point length-1-i, so at factor 0 the
		// top lies on the bottom edge and reaches its stored place at factor 1. Example: length 6
		// and i=1 start from point 4.
		float tempx = this.x.get(i);
		float tempy = this.y.get(i);
		float oldx = this.x.get(length - 1 - i);
		float oldy = this.y.get(length - 1 - i);
		if (oldShape != null) {
			oldx = oldShape.getX(i);
			oldy = oldShape.getY(i);
		}
		// Linear interpolation: old y 200, new y 100 and factor 0.25 give 175.
		tempx = oldx + factor * (tempx - oldx);
		tempy = oldy + factor * (tempy - oldy);
		IFPathMoveType tempType = this.type.get(i);
		// Straight segments first pass any buffered curve points to IFBaseChartUtils.curveTo and
		// then reset the buffer so those points are not added twice.
		if (tempType == IFPathMoveType.MOVE_TO) {
			IFBaseChartUtils.curveTo(tempAreaPath, tempQuadPath);
			tempQuadPath.reset();
			tempAreaPath.moveTo(tempx, tempy);
		} else if (tempType == IFPathMoveType.LINE_TO) {
			IFBaseChartUtils.curveTo(tempAreaPath, tempQuadPath);
			tempQuadPath.reset();
			tempAreaPath.lineTo(tempx, tempy);
		} else if (tempType == IFPathMoveType.CLOSE) {
			IFBaseChartUtils.curveTo(tempAreaPath, tempQuadPath);
			tempQuadPath.reset();

			tempAreaPath.closePath();
		} else if (tempType == IFPathMoveType.QUAD_TO) {
			if (tempQuadPath.x.isEmpty()) {
				tempQuadPath.moveTo(tempAreaPath.getX(tempAreaPath.getXSize() - 1), tempAreaPath.getY(tempAreaPath.y.size() - 1));
			}
			tempQuadPath.lineTo(tempx, tempy);
		} else if (tempType == IFPathMoveType.CURVE_TO) {
			if (tempQuadPath.x.isEmpty()) {
				tempQuadPath.moveTo(tempAreaPath.getX(tempAreaPath.getXSize() - 1), tempAreaPath.getY(tempAreaPath.y.size() - 1));
			}
			tempQuadPath.lineTo(tempx, tempy);
		}
	}

	/**
	 * 底部线
	 * 
	 * @param tempAreaPath
	 * @param tempQuadPath
	 * @param i
	 *            第i个点
	 * @param oldShape
	 *            老线
	 */
	private void botArea(IFChartGeneralPath tempAreaPath, IFChartGeneralPath tempQuadPath, int i, IFChartGeneralPath oldShape) {
		// 先把前面积累的曲线点画出来,再画底部的线
		IFBaseChartUtils.curveTo(tempAreaPath, tempQuadPath);
		// Buffered top-edge curve points are flushed before the first bottom segment is added, so
		// the edges join in order.
		tempQuadPath.reset();

		float tempx = this.x.get(i);
		float tempy = this.y.get(i);
		// Without oldShape, bottom points stay at their stored place, so the base holds still
		// while the top rises.
		if (oldShape != null) {
			float oldx = oldShape.getX(i);
			float oldy = oldShape.getY(i);
			tempx = oldx + factor * (tempx - oldx);
			tempy = oldy + factor * (tempy - oldy);
		}
		IFPathMoveType tempType = this.type.get(i);
		if (tempType == IFPathMoveType.MOVE_TO) {
			tempAreaPath.moveTo(tempx, tempy);
		} else if (tempType == IFPathMoveType.LINE_TO) {
			tempAreaPath.lineTo(tempx, tempy);
		} else if (tempType == IFPathMoveType.CLOSE) {
			tempAreaPath.closePath();
		} else if (tempType == IFPathMoveType.QUAD_TO) {
			// Unlike the top edge, bottom quad and cubic entries keep their stored controls,
			// interpolated from oldShape's controls when present. oldShape then needs the same
			// kind of entry at index i, or the cast or dereference fails.
			IFPoint2D cPoint = (IFPoint2D) ctrl.get(i);
			float cpx = (float) cPoint.getX();
			float cpy = (float) cPoint.getY();
			if (oldShape != null) {
				IFPoint2D oldPoint = (IFPoint2D) oldShape.getCtrl(i);
				float oldPx = (float) oldPoint.getX();
				float oldPy = (float) oldPoint.getY();
				cpx = oldPx + factor * (cpx - oldPx);
				cpy = oldPy + factor * (cpy - oldPy);
			}
			tempAreaPath.quadTo(cpx, cpy, tempx, tempy);
		} else if (tempType == IFPathMoveType.CURVE_TO) {
			IFPoint2D[] cPoints = (IFPoint2D[]) ctrl.get(i);
			float cp1x = (float) cPoints[0].getX();
			float cp1y = (float) cPoints[0].getY();
			float cp2x = (float) cPoints[1].getX();
			float cp2y = (float) cPoints[1].getY();
			if (oldShape != null) {
				IFPoint2D[] oldPoints = (IFPoint2D[]) oldShape.getCtrl(i);
				float oldcp1x = (float) oldPoints[0].getX();
				float oldcp1y = (float) oldPoints[0].getY();
				float oldcp2x = (float) oldPoints[1].getX();
				float oldcp2y = (float) oldPoints[1].getY();
				cp1x = oldcp1x + factor * (cp1x - oldcp1x);
				cp1y = oldcp1y + factor * (cp1y - oldcp1y);
				cp2x = oldcp2x + factor * (cp2x - oldcp2x);
				cp2y = oldcp2y + factor * (cp2y - oldcp2y);
			}
			tempAreaPath.curveTo(cp1x, cp1y, cp2x, cp2y, tempx, tempy);
		}
	}

	/**
	 * <p>
	 * 区域形图默认动画
	 * </p>
	 * 
	 * @param canvas
	 *            画布
	 * @param paint
	 *            画笔
	 * @param oldShape
	 *            上次生成的图形，可以为空
	 */
	private void defaultAreaAction(Canvas canvas, Paint paint, IFChartGeneralPath oldShape) {
		// Rebuilds the area for the current factor from the stored points and fills it, whatever
		// style the Paint had on entry.
		IFChartGeneralPath areaPath = new IFChartGeneralPath();
		IFChartGeneralPath quadPath = new IFChartGeneralPath();
		int pathLength = x.size();
		// A trailing close entry is left out of the count so the halves split evenly and the
		// mirror index length-1-i pairs top and bottom points. Example: 7 entries ending in CLOSE
		// give length 6, with top 0-2, bottom 3-5, and 0 paired with 5.
		if (type.get(pathLength - 1) == IFPathMoveType.CLOSE) {
			pathLength--;
		}
		for (int i = 0; i < pathLength; i++) {
			// Comparing with length/2.0 sends the middle index of an odd length to the top half:
			// for length 7, indices 0-3 are top.
			if (i < pathLength / 2.0) {
				topArea(areaPath, quadPath, i, oldShape, pathLength);
			} else {
				botArea(areaPath, quadPath, i, oldShape);
			}
		}

		areaPath.paint(canvas, paint);
	}

	private void changeAreaShapeAction(Canvas canvas, Paint paint, IFChartGeneralPath oldPath) {
		IFChartGeneralPath areaPath = new IFChartGeneralPath();
		IFChartGeneralPath quadPath = new IFChartGeneralPath();
		for (int i = 0; i < this.x.size(); i++) {
			float oldx = oldPath.getX(i);
			float oldy = oldPath.getY(i);
			float tempx = oldx + (this.x.get(i) - oldx) * factor;
			float tempy = oldy + (this.y.get(i) - oldy) * factor;
			IFPathMoveType tempType = this.type.get(i);
			if (tempType == IFPathMoveType.MOVE_TO) {
				IFBaseChartUtils.curveTo(areaPath, quadPath);
				quadPath.reset();
				areaPath.moveTo(tempx, tempy);
			} else if (tempType == IFPathMoveType.LINE_TO) {
				IFBaseChartUtils.curveTo(areaPath, quadPath);
				quadPath.reset();
				areaPath.lineTo(tempx, tempy);
			} else if (tempType == IFPathMoveType.CLOSE) {
				IFBaseChartUtils.curveTo(areaPath, quadPath);
				quadPath.reset();
				areaPath.closePath();
			} else if (tempType == IFPathMoveType.QUAD_TO) {
				if (quadPath.x.isEmpty()) {
					quadPath.moveTo(areaPath.getX(areaPath.getXSize() - 1), areaPath.getY(areaPath.y.size() - 1));
				}
				quadPath.lineTo(tempx, tempy);
			} else if (tempType == IFPathMoveType.CURVE_TO) {
				if (quadPath.x.isEmpty()) {
					quadPath.moveTo(areaPath.getX(areaPath.getXSize() - 1), areaPath.getY(areaPath.y.size() - 1));
				}
				quadPath.lineTo(tempx, tempy);
			}
		}
		IFBaseChartUtils.curveTo(areaPath, quadPath);
		areaPath.paint(canvas, paint);
	}

	/**
	 * Draws the line revealed up to factor. For CHOSEN it first draws a wide, faint pass at alpha
	 * 25, then a normal pass. After the switch, every animation type draws one more pass with a
	 * 1-pixel normal blur.
	 */
	private void drawLinePath(Canvas canvas, Paint paint) {
		BlurMaskFilter hilo = new BlurMaskFilter(1, Blur.NORMAL);
		float tempOldWidth = IFHelper.calculateSize(paint.getStrokeWidth());
		float tempWidth;
		// The glow width is 4 times the scaled width, or 8 when that width is under 2; a scaled
		// width of 3 gives 12.
		if (tempOldWidth < 2) {
			tempWidth = 8;
		} else {
			tempWidth = tempOldWidth * 4;
		}

		if (axisReversed) {
			switch (animationType) {
			case CHOSEN:
				int color = paint.getColor();
				paint.setStrokeWidth(tempWidth);
				paint.setAlpha(25);
				dealInAxisRe(canvas, paint);
				paint.setStrokeWidth(tempOldWidth);
				// The saved color includes its alpha, so this also undoes the alpha of 25.
				paint.setColor(color);
				paint.setMaskFilter(hilo);
				dealInAxisRe(canvas, paint);
				break;
			default:
				break;
			}
			paint.setMaskFilter(hilo);
			dealInAxisRe(canvas, paint);
		} else {
			switch (animationType) {
			case CHOSEN:
				int color = paint.getColor();
				paint.setStrokeWidth(tempWidth);
				paint.setAlpha(25);
				dealInNotAxisRe(canvas, paint);
				paint.setStrokeWidth(tempOldWidth);
				paint.setColor(color);
				paint.setMaskFilter(hilo);
				dealInNotAxisRe(canvas, paint);
				break;
			default:
				break;
			}
			paint.setMaskFilter(hilo);
			dealInNotAxisRe(canvas, paint);
		}
	}

	/**
	 * 处理反转后的折线路线
	 * 
	 * @param canvas
	 * @param paint
	 */
	private void dealInAxisRe(Canvas canvas, Paint paint) {
		IFChartGeneralPath temppath = new IFChartGeneralPath();
		IFChartGeneralPath tempQuadPath = new IFChartGeneralPath();
		float tempx = 0;
		float tempy = 0;
		float totalWidth = 0;
		// With a reversed axis the points run right to left, so the visible span is x(0) - x(last)
		// times factor, and the cutoff is x(0) minus that span. Example: x from 100 down to 0 at
		// factor 0.3 gives a cutoff of 70.
		totalWidth = this.x.get(0) - this.x.get(this.x.size() - 1);
		totalWidth = totalWidth * factor;
		for (int i = 0; i < this.x.size(); i++) {
			tempx = this.x.get(i);
			tempy = this.y.get(i);
			/*
			 * 如果现在点x小于最后一个点，且上一个点大于最后一个点， 就可知这个点是这一轮画需要处理的点 如果到这个点结束了， 就将这个点处理后结束
			 */
			if (this.x.get(i) < this.x.get(0) - totalWidth && i - 1 >= 0 && this.x.get(i - 1) > this.x.get(0) - totalWidth
					&& this.type.get(i) != IFPathMoveType.MOVE_TO) {
				tempx = this.x.get(0) - totalWidth;
				/*
				 * 假设 这一轮画的右边点为A,准备画的左边点为B，当前点为O，X为当前点需要处理为的点 则有 (x -
				 * xb)/(xa-x)=temp; (temp*ya b+y)/(1+temp)=y;
				 * y=y/(temp+1)+(y*temp
				 * )/(temp+1)=y/(temp+1)+(temp*ya/(temp+1))=(y+ya*temp)/(1+temp)
				 */
				float temp = (tempx - this.x.get(i - 1)) / (this.x.get(i) - tempx);
				// Gives the y where the segment from point i-1 to point i crosses the cutoff, so
				// the line ends exactly at the cutoff instead of at point i.
				tempy = (this.y.get(i - 1) + temp * this.y.get(i)) / (1 + temp);
			}
			// Drawing stops at the first point left of the cutoff whose previous point is also at or
			// left of it.
			if (this.x.get(i) < this.x.get(0) - totalWidth && i - 1 >= 0 && this.x.get(i - 1) <= this.x.get(0) - totalWidth) {
				break;
			}
			// Segment handling matches topArea: straight segments flush buffered curve points, and
			// curve entries buffer their endpoint.
			IFPathMoveType tempType = this.type.get(i);
			if (tempType == IFPathMoveType.MOVE_TO) {
				IFBaseChartUtils.curveTo(temppath, tempQuadPath);
				tempQuadPath.reset();
				temppath.moveTo(tempx, tempy);
			} else if (tempType == IFPathMoveType.LINE_TO) {
				IFBaseChartUtils.curveTo(temppath, tempQuadPath);
				tempQuadPath.reset();
				temppath.lineTo(tempx, tempy);
			} else if (tempType == IFPathMoveType.CLOSE) {
				IFBaseChartUtils.curveTo(temppath, tempQuadPath);
				tempQuadPath.reset();
				temppath.closePath();
			} else if (tempType == IFPathMoveType.QUAD_TO) {
				if (tempQuadPath.x.isEmpty()) {
					tempQuadPath.moveTo(temppath.getX(temppath.getXSize() - 1), temppath.getY(temppath.y.size() - 1));
				}
				tempQuadPath.lineTo(tempx, tempy);
			} else if (tempType == IFPathMoveType.CURVE_TO) {
				if (tempQuadPath.x.isEmpty()) {
					tempQuadPath.moveTo(temppath.getX(temppath.getXSize() - 1), temppath.getY(temppath.y.size() - 1));
				}
				tempQuadPath.lineTo(tempx, tempy);
			}
		}
		// Flushes curve points still buffered when the loop ends.
		IFBaseChartUtils.curveTo(temppath, tempQuadPath);
		temppath.draw(canvas, paint);
	}

	/**
	 * 处理非反转后的折线路线
	 * 
	 * @param canvas
	 * @param paint
	 */
	private void dealInNotAxisRe(Canvas canvas, Paint paint) {
		IFChartGeneralPath temppath = new IFChartGeneralPath();
		IFChartGeneralPath tempQuadPath = new IFChartGeneralPath();
		float tempx = 0;
		float tempy = 0;
		float totalWidth = 0;
		// The cutoff is x(0) + (x(last) - x(0)) * factor, and points right of it are hidden.
		// Example: x from 0 to 100 at factor 0.3 gives a cutoff of 30. At factor 0 only the first
		// point survives, since point 1's predecessor already sits on the cutoff.
		totalWidth = this.x.get(this.x.size() - 1) - this.x.get(0);
		totalWidth = totalWidth * factor;
		for (int i = 0; i < this.x.size(); i++) {
			tempx = this.x.get(i);
			tempy = this.y.get(i);
			/*
			 * 如果现在点x大于最后一个点，且上一个点小于最后一个点， 就可知这个点是这一轮画需要处理的点 如果到这个点结束了， 就将这个点处理后结束
			 */
			if (this.x.get(i) > this.x.get(0) + totalWidth && i - 1 >= 0 && this.x.get(i - 1) < this.x.get(0) + totalWidth
					&& this.type.get(i) != IFPathMoveType.MOVE_TO) {
				tempx = this.x.get(0) + totalWidth;
				/*
				 * 假设 这一轮画的右边点为A,准备画的左边点为B，当前点为O，X为当前点需要处理为的点 则有 (x -
				 * xb)/(xa-x)=temp; (temp*ya b+y)/(1+temp)=y;
				 * y=y/(temp+1)+(y*temp
				 * )/(temp+1)=y/(temp+1)+(temp*ya/(temp+1))=(y+ya*temp)/(1+temp)
				 */
				float temp = (tempx - this.x.get(i - 1)) / (this.x.get(i) - tempx);
				// Linear interpolation at the cutoff. Example: previous (20,50), current (40,90)
				// and cutoff 30 give temp = 10/10 = 1 and y = (50+90)/2 = 70, which is the
				// segment's height at x=30.
				tempy = (this.y.get(i - 1) + temp * this.y.get(i)) / (1 + temp);
			}
			// The clipped point is still drawn; the next point past the cutoff then has a
			// predecessor at or past it too, and the loop ends there.
			if (this.x.get(i) > this.x.get(0) + totalWidth && i - 1 >= 0 && this.x.get(i - 1) >= this.x.get(0) + totalWidth) {
				break;
			}
			IFPathMoveType tempType = this.type.get(i);
			if (tempType == IFPathMoveType.MOVE_TO) {
				IFBaseChartUtils.curveTo(temppath, tempQuadPath);
				tempQuadPath.reset();
				temppath.moveTo(tempx, tempy);
			} else if (tempType == IFPathMoveType.LINE_TO) {
				IFBaseChartUtils.curveTo(temppath, tempQuadPath);
				tempQuadPath.reset();
				temppath.lineTo(tempx, tempy);
			} else if (tempType == IFPathMoveType.CLOSE) {
				IFBaseChartUtils.curveTo(temppath, tempQuadPath);
				tempQuadPath.reset();
				temppath.closePath();
			} else if (tempType == IFPathMoveType.QUAD_TO) {
				if (tempQuadPath.x.isEmpty()) {
					tempQuadPath.moveTo(temppath.getX(temppath.getXSize() - 1), temppath.getY(temppath.y.size() - 1));
				}
				tempQuadPath.lineTo(tempx, tempy);
			} else if (tempType == IFPathMoveType.CURVE_TO) {
				if (tempQuadPath.x.isEmpty()) {
					tempQuadPath.moveTo(temppath.getX(temppath.getXSize() - 1), temppath.getY(temppath.y.size() - 1));
				}
				tempQuadPath.lineTo(tempx, tempy);
			}
		}
		// Flushes curve points still buffered when the loop ends.
		IFBaseChartUtils.curveTo(temppath, tempQuadPath);
		temppath.draw(canvas, paint);

	}

	private void drawXYPath() {
	}

	/**
	 * Draws only the top edge of an area outline (its first half), rising from the bottom edge as
	 * in topArea. CHOSEN uses a solid blur of the scaled stroke width (at least 2) and then
	 * redraws on top with a 1-pixel normal blur; other types draw once with the normal blur.
	 */
	private void drawTopFoldLinePath(Canvas canvas, Paint paint) {
		float tempStroke = IFHelper.calculateSize(paint.getStrokeWidth());
		if (tempStroke < 2) {
			tempStroke = 2;
		}
		if (animationType == IFAnimationType.CHOSEN) {
			BlurMaskFilter bmf = new BlurMaskFilter((int) tempStroke, BlurMaskFilter.Blur.SOLID);
			paint.setMaskFilter(bmf);
		} else {
			BlurMaskFilter bmf = new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL);
			paint.setMaskFilter(bmf);
		}
		IFChartGeneralPath topFoldLinePath = new IFChartGeneralPath();
		IFChartGeneralPath tempQuadPath = new IFChartGeneralPath();
		int pathLength = x.size();
		// As in defaultAreaAction, a trailing close entry is left out so the half split and the
		// mirror index line up.
		if (type.get(pathLength - 1) == IFPathMoveType.CLOSE) {
			pathLength--;
		}
		for (int i = 0; i < pathLength / 2.0; i++) {
			topLine(topFoldLinePath, tempQuadPath, i, pathLength);
		}
		IFBaseChartUtils.curveTo(topFoldLinePath, tempQuadPath);
		paint.setAntiAlias(true);
		topFoldLinePath.draw(canvas, paint);
		if (animationType == IFAnimationType.CHOSEN) {
			BlurMaskFilter bmf = new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL);
			paint.setMaskFilter(bmf);
			topFoldLinePath.draw(canvas, paint);
		}

	}

	/**
	 * Same interpolation and curve buffering as topArea, but the start point always comes from the
	 * lastShape field.
	 */
	private void topLine(IFChartGeneralPath tempAreaPath, IFChartGeneralPath tempQuadPath, int i, int last) {
		float tempx = this.x.get(i);
		float tempy = this.y.get(i);
		float oldx = this.x.get(last - 1 - i);
		float oldy = this.y.get(last - 1 - i);
		if (lastShape != null) {
			oldx = lastShape.getX(i);
			oldy = lastShape.getY(i);
		}
		tempx = oldx + factor * (tempx - oldx);
		tempy = oldy + factor * (tempy - oldy);
		IFPathMoveType tempType = this.type.get(i);
		if (tempType == IFPathMoveType.MOVE_TO) {
			IFBaseChartUtils.curveTo(tempAreaPath, tempQuadPath);
			tempQuadPath.reset();
			tempAreaPath.moveTo(tempx, tempy);
		} else if (tempType == IFPathMoveType.LINE_TO) {
			IFBaseChartUtils.curveTo(tempAreaPath, tempQuadPath);
			tempQuadPath.reset();
			// A first segment that is a line gets a moveTo at its own point, so the line has a
			// start.
			if (tempAreaPath.isEmpty()) {
				tempAreaPath.moveTo(tempx, tempy);
			}
			tempAreaPath.lineTo(tempx, tempy);
		} else if (tempType == IFPathMoveType.CLOSE) {
			IFBaseChartUtils.curveTo(tempAreaPath, tempQuadPath);
			tempQuadPath.reset();
			tempAreaPath.closePath();
		} else if (tempType == IFPathMoveType.QUAD_TO) {
			if (tempQuadPath.x.isEmpty()) {
				tempQuadPath.moveTo(tempAreaPath.getX(tempAreaPath.getXSize() - 1), tempAreaPath.getY(tempAreaPath.y.size() - 1));
			}
			tempQuadPath.lineTo(tempx, tempy);
		} else if (tempType == IFPathMoveType.CURVE_TO) {
			if (tempQuadPath.x.isEmpty()) {
				tempQuadPath.moveTo(tempAreaPath.getX(tempAreaPath.getXSize() - 1), tempAreaPath.getY(tempAreaPath.y.size() - 1));
			}
			tempQuadPath.lineTo(tempx, tempy);
		}
	}

	/**
	 * Hit test. For LINE plots it builds a band around the whole line: it traces the points
	 * shifted by +gap, goes to the last point at -gap, traces back at -gap, and ends at the first
	 * point at +gap. Other plots test the Path itself. An empty outline never hits.
	 */
	public boolean isContains(IFPoint2D point2d) {
		if (this.x == null || this.x.isEmpty()) {
			return false;
		}
		Path tempp;
		// The tolerance is GAP scaled for the screen by IFHelper.calculateSize.
		float tempGap = IFHelper.calculateSize(GAP);
		if (this.actionPlot == IFChartActionPlot.LINE) {
			if (this.axisReversed) {
				tempp = getContainsPathRe(tempGap);
				tempp.lineTo(getX(this.x.size() - 1), getY(this.x.size() - 1) - tempGap);
				tempp.addPath(getContainsPathReBack(-tempGap));
				tempp.lineTo(this.x.get(0), this.y.get(0) + tempGap);
			} else {
				tempp = getContainsPath(tempGap);
				tempp.lineTo(getX(this.x.size() - 1), getY(this.x.size() - 1) - tempGap);
				tempp.addPath(getContainsPathBack(-tempGap));
				tempp.lineTo(this.x.get(0), this.y.get(0) + tempGap);
			}
		} else {
			tempp = path;
		}
		Region tempRegion = new Region();
		// Region.setPath needs a clip, so shapes and points outside 0..10000 on either axis never
		// hit; the test point is truncated to int.
		tempRegion.setPath(tempp, new Region(0, 0, 10000, 10000));
		return tempRegion.contains((int) point2d.getX(), (int) point2d.getY());
	}

	/**
	 * Forward trace shifted by gap. totalWidth is not multiplied by factor here, so the cutoff is
	 * the last point's x and the band spans the line as stored, not as animated.
	 */
	private Path getContainsPath(float gap) {
		IFChartGeneralPath tempPath = new IFChartGeneralPath();
		IFChartGeneralPath tempQuadPath = new IFChartGeneralPath();
		float tempx = 0;
		float tempy = 0;
		float totalWidth = 0;
		totalWidth = this.x.get(this.x.size() - 1) - this.x.get(0);
		for (int i = 0; i < this.x.size(); i++) {
			tempx = this.x.get(i);
			tempy = this.y.get(i) + gap;
			if (this.x.get(i) > this.x.get(0) + totalWidth && i - 1 > 0 && this.x.get(i - 1) < this.x.get(0) + totalWidth
					&& this.type.get(i) != IFPathMoveType.MOVE_TO) {
				tempx = this.x.get(0) + totalWidth;
				/*
				 * 假设 这一轮画的右边点为A,准备画的左边点为B，当前点为O，X为当前点需要处理为的点 则有 (x -
				 * xb)/(xa-x)=temp; (temp*ya b+y)/(1+temp)=y;
				 * y=y/(temp+1)+(y*temp
				 * )/(temp+1)=y/(temp+1)+(temp*ya/(temp+1))=(y+ya*temp)/(1+temp)
				 */
				float temp = (tempx - this.x.get(i - 1)) / (this.x.get(i) - tempx);
				tempy = (this.y.get(i - 1) + temp * this.y.get(i)) / (1 + temp);
			}
			if (this.x.get(i) > this.x.get(0) + totalWidth && i - 1 >= 0 && this.x.get(i - 1) >= this.x.get(0) + totalWidth) {
				break;
			}
			IFPathMoveType tempType = this.type.get(i);
			IFPathMoveType.dealPathType(tempPath, tempQuadPath, tempType, tempx, tempy);
		}
		IFBaseChartUtils.curveTo(tempPath, tempQuadPath);
		return tempPath.getPath();
	}

	/**
	 * Walks the points from last to first. Point i takes the kind of entry i+1, because going
	 * backwards the segment that reaches i is the one stored at i+1. The modulo gives the first
	 * step (i = last) entry 0's kind.
	 */
	private Path getContainsPathBack(float gap) {
		IFChartGeneralPath tempPath = new IFChartGeneralPath();
		IFChartGeneralPath tempQuadPath = new IFChartGeneralPath();
		float tempx = 0;
		float tempy = 0;
		float totalWidth = 0;
		totalWidth = this.x.get(this.x.size() - 1) - this.x.get(0);
		for (int i = this.x.size() - 1; i >= 0; i--) {
			tempx = this.x.get(i);
			tempy = this.y.get(i) + gap;
			if (this.x.get(i) > this.x.get(0) + totalWidth && i - 1 > 0 && this.x.get(i - 1) < this.x.get(0) + totalWidth
					&& this.type.get(i) != IFPathMoveType.MOVE_TO) {
				tempx = this.x.get(0) + totalWidth;
				/*
				 * 假设 这一轮画的右边点为A,准备画的左边点为B，当前点为O，X为当前点需要处理为的点 则有 (x -
				 * xb)/(xa-x)=temp; (temp*ya b+y)/(1+temp)=y;
				 * y=y/(temp+1)+(y*temp
				 * )/(temp+1)=y/(temp+1)+(temp*ya/(temp+1))=(y+ya*temp)/(1+temp)
				 */
				float temp = (tempx - this.x.get(i - 1)) / (this.x.get(i) - tempx);
				tempy = (this.y.get(i - 1) + temp * this.y.get(i)) / (1 + temp);
			}
			if (this.x.get(i) > this.x.get(0) + totalWidth && i - 1 >= 0 && this.x.get(i - 1) >= this.x.get(0) + totalWidth) {
				break;
			}
			IFPathMoveType tempType = this.type.get((i + 1) % getXSize());
			IFPathMoveType.dealPathType(tempPath, tempQuadPath, tempType, tempx, tempy);
		}
		IFBaseChartUtils.curveTo(tempPath, tempQuadPath);
		return tempPath.getPath();
	}

	/**
	 * Reversed-axis forward trace; here the crossing is interpolated toward neighbour i+1 instead
	 * of i-1.
	 */
	private Path getContainsPathRe(float gap) {
		IFChartGeneralPath tempPath = new IFChartGeneralPath();
		IFChartGeneralPath tempQuadPath = new IFChartGeneralPath();
		float tempx = 0;
		float tempy = 0;
		float totalWidth = 0;
		totalWidth = this.x.get(0) - this.x.get(this.x.size() - 1);
		for (int i = 0; i < this.x.size(); i++) {
			tempx = this.x.get(i);
			tempy = this.y.get(i) + gap;
			if (this.x.get(i) < this.x.get(0) - totalWidth && i + 1 < getXSize() && this.x.get(i + 1) > this.x.get(0) - totalWidth
					&& this.type.get(i) != IFPathMoveType.MOVE_TO) {
				tempx = this.x.get(0) - totalWidth;
				/*
				 * 假设 这一轮画的右边点为A,准备画的左边点为B，当前点为O，X为当前点需要处理为的点 则有 (x -
				 * xb)/(xa-x)=temp; (temp*ya b+y)/(1+temp)=y;
				 * y=y/(temp+1)+(y*temp
				 * )/(temp+1)=y/(temp+1)+(temp*ya/(temp+1))=(y+ya*temp)/(1+temp)
				 */
				float temp = (tempx - this.x.get(i + 1)) / (this.x.get(i) - tempx);
				tempy = (this.y.get(i + 1) + temp * this.y.get(i)) / (1 + temp);
			}
			if (this.x.get(i) < this.x.get(0) - totalWidth && i + 1 < getXSize() && this.x.get(i + 1) <= this.x.get(0) - totalWidth) {
				break;
			}
			IFPathMoveType tempType = this.type.get(i);
			IFPathMoveType.dealPathType(tempPath, tempQuadPath, tempType, tempx, tempy);
		}
		IFBaseChartUtils.curveTo(tempPath, tempQuadPath);
		return tempPath.getPath();
	}

	/**
	 * Reversed-axis back trace, with the same i+1 kind shift as getContainsPathBack.
	 */
	private Path getContainsPathReBack(float gap) {
		IFChartGeneralPath tempPath = new IFChartGeneralPath();
		IFChartGeneralPath tempQuadPath = new IFChartGeneralPath();
		float tempx = 0;
		float tempy = 0;
		float totalWidth = 0;
		totalWidth = this.x.get(0) - this.x.get(this.x.size() - 1);
		for (int i = this.x.size() - 1; i >= 0; i--) {
			tempx = this.x.get(i);
			tempy = this.y.get(i) + gap;
			if (this.x.get(i) < this.x.get(0) - totalWidth && i + 1 < getXSize() && this.x.get(i + 1) > this.x.get(0) - totalWidth
					&& this.type.get(i) != IFPathMoveType.MOVE_TO) {
				tempx = this.x.get(0) - totalWidth;
				/*
				 * 假设 这一轮画的右边点为A,准备画的左边点为B，当前点为O，X为当前点需要处理为的点 则有 (x -
				 * xb)/(xa-x)=temp; (temp*ya b+y)/(1+temp)=y;
				 * y=y/(temp+1)+(y*temp
				 * )/(temp+1)=y/(temp+1)+(temp*ya/(temp+1))=(y+ya*temp)/(1+temp)
				 */
				float temp = (tempx - this.x.get(i + 1)) / (this.x.get(i) - tempx);
				tempy = (this.y.get(i + 1) + temp * this.y.get(i)) / (1 + temp);
			}
			if (this.x.get(i) < this.x.get(0) - totalWidth && i + 1 < getXSize() && this.x.get(i + 1) <= this.x.get(0) - totalWidth) {
				break;
			}
			IFPathMoveType tempType = this.type.get((i + 1) % getXSize());
			IFPathMoveType.dealPathType(tempPath, tempQuadPath, tempType, tempx, tempy);
		}
		IFBaseChartUtils.curveTo(tempPath, tempQuadPath);
		return tempPath.getPath();
	}

	/**
	 * Bounds come from the Path, so they include anything added through append(Path) even though
	 * the lists do not.
	 */
	public IFChartRect getBounds2D() {
		if (path == null) {
			return new IFChartRect();
		}
		RectF bounds = new RectF();
		path.computeBounds(bounds, false);
		return new IFChartRect(bounds.left, bounds.top, bounds.width(), bounds.height());
	}

	/**
	 * Strokes the raw Path, ignoring actionPlot and factor.
	 */
	public void drawDragBorder(Canvas canvas, Paint paint) {
		paint.setStyle(Style.STROKE);
		canvas.drawPath(path, paint);
	}

	public void setAnimationType(IFAnimationType type) {
		this.animationType = type;
	}

	@Override
	public IFAnimationType getAnimationType() {
		return this.animationType;
	}

	/**
	 * Read at draw time, so it must be set before each frame is drawn.
	 */
	public void setFactor(float factor) {
		this.factor = factor;
	}

	public void setLastShape(IFChartGeneralPath shape) {
		this.lastShape = shape;
	}

	/**
	 * Adds only to the Path; the lists stay unchanged. Helpers that rebuild from points, transform
	 * and the LINE hit test ignore it, while NONE drawing, bounds and the Path hit test include
	 * it.
	 */
	public void append(Path path3) {
		this.path.addPath(path3);
	}

	public Path getPath() {
		return this.path;
	}

	/**
	 * Region.quickContains returns true only when the region is a single rectangle containing the
	 * given bounds, so a false result does not prove there is no overlap.
	 */
	public boolean intersect(IFChartRect dsBounds) {
		Region region = new Region();
		region.setPath(path, new Region(0, 0, 10000, 10000));
		return region.quickContains((int) dsBounds.getX(), (int) dsBounds.getY(), (int) (dsBounds.getX() + dsBounds.getWidth()),
				(int) (dsBounds.getY() + dsBounds.getHeight()));
	}
	public void setUpDown(boolean upDown2) {
		this.upDown = upDown2;
	}

	public IFChartGeneralPath getLastShape() {
		return this.lastShape;
	}

	/**
	 * Returns the live list, so edits change this shape's points without touching the Path.
	 */
	public List<Float> getX() {
		return this.x;
	}

	public List<Float> getY() {
		return this.y;
	}

}
