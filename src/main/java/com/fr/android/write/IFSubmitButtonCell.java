/*
 * Draws a report cell as a rounded light-blue button with centred caption text, and turns taps
 * into a "click" script event on a submit parameter. The constructor reads the cell's "widget"
 * JSON and converts the margin sizes from dip to pixels. It takes the caption from the widget, or
 * from the cell itself when the widget's text is empty, then builds the parameter. Both
 * drawContent and doClick check that parameter first. When the JSON has no widget, the parameter
 * stays null, so the cell draws nothing and ignores taps.
 */
package com.fr.android.write;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.fr.android.base.IFBaseWidget;
import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.ifbase.IFMozillaJSUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.convert.IFParameter4Submit;
import com.fr.android.report.IFCellContent;
import com.fr.android.report.IFColumnRow;
import com.fr.android.report.IFReportUI;
import com.fr.android.stable.IFHelper;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFSubmitButtonCell extends IFCellContent {
	private static final int COLOR = Color.rgb(142, 214, 245);
	private int move = 10;
	/**
	 * gap is given in dip and converted to pixels in the constructor; it is the inset of the
	 * button from each edge of the cell.
	 */
	private int gap = 3;
	private String text;

	private JSONObject options;
	private IFReportUI reportUI;
	private IFParameter parameter;
	private int col;
	private int row;

	public IFSubmitButtonCell(Context context, org.mozilla.javascript.Context jsContext, Scriptable scope, JSONObject options,
	                          Rect rect, String sessionID) {
		super(context, jsContext, scope, options, rect);
		this.options = options.optJSONObject("widget");
		this.col = options.optInt("col");
		this.row = options.optInt("row");

		if (this.options != null) {
			disable = this.options.optBoolean("disabled");
			invisible = this.options.optBoolean("invisible");
			gap = IFHelper.dip2px(context, gap);
			move = IFHelper.dip2px(context, move);
			text = this.options.optString("text");
			// parameter 为空 则 widget为空，所以需要兼容本处通过cellelement拿text
			if (IFStringUtils.isEmpty(text)) {
				text = options.optString("text");
			}
			// The script global "options" is set only when the scope lacks it, so a value already
			// present is kept rather than replaced by this widget's options.
			if (!IFMozillaJSUtils.hasProperty(scope, "options")) {
				IFMozillaJSUtils.putProperty(scope, "options", IFMozillaJSUtils.javaToJS(this.options, scope));
			}
			parameter = new IFParameter4Submit(context, jsContext, scope, getWidgetName(), this.options, sessionID);
			parameter.setValue(text);
		}

		if (parameter != null) {
			parameter.setEnable(!disable);
		}
	}


	@Override
	public void setReportUI(IFReportUI reportUI) {
		this.reportUI = reportUI;
	}

	@Override
	public void drawContent(Canvas canvas, Paint p, IFChartTextAttr att) {
		if (parameter != null && parameter.isVisible()) {
			p.setAntiAlias(true);

			// Example: a 100x40 px cell with a gap of 6 px gives an 88x28 button at (left+6,
			// top+6), with a corner radius of 28/6 = 4 px after integer division.
			int w = rect.width() - gap * 2;
			int h = rect.height() - gap * 2;
			int x = rect.left + gap;
			int y = rect.top + gap;

			// 背景
			p.setColor(COLOR);
			p.setStyle(Paint.Style.FILL_AND_STROKE);

			canvas.drawRoundRect(new RectF(x, y, x + w, y + h), h / 6, h / 6, p);
			// 标题
			p.setTextSize(att.getFont().getSize());
			p.setColor(Color.BLACK);
			Rect r = new Rect();
			p.getTextBounds(text, 0, text.length(), r);
			String shownStr = text;
			// Only a caption wider than the button is cut; its bounds are measured again so that
			// the centring below uses the shortened width.
			if (r.width() > w) {
				shownStr = dealTextWidth(text, p, w);
				p.getTextBounds(shownStr, 0, shownStr.length(), r);
			}

			// The text is centred horizontally inside the button, and its baseline sits
			// (textHeight + h)/2 below the button top, so the text bounds end up roughly centred
			// vertically.
			canvas.drawText(shownStr, (w - r.width()) / 2 + x, (r.height() + h) / 2 + y, p);
		}
	}

	/**
	 * 处理文本宽度
	 *
	 * @param label 模版标签文本
	 * @param paint 画笔
	 * @return 截断后的字符串
	 */
	private String dealTextWidth(String label, Paint paint, int areaRegWidth) {
		// Drops one trailing character at a time until the measured width is strictly below the
		// area width. If even one character is too wide, the loop stops at the first character. A
		// one-character label is returned as it is.
		int len = label.length();
		String temp = label;
		for (int i = 1; i < len; i++) {
			temp = label.substring(0, len - i);
			Rect r = new Rect();
			paint.getTextBounds(temp, 0, temp.length(), r);
			if (r.width() < areaRegWidth) {
				break;
			}
		}
		return temp;
	}

	@Override
	public void doClick(MotionEvent event) {
		if (parameter == null || !parameter.isEnable() || !parameter.isVisible()) {
			return;
		}
		if (reportUI != null) {
			reportUI.setCurrentJSCell(IFColumnRow.getStringWithColRow(col, row));
		}
		// The tap only runs the button's script handler through the parameter; no value is sent to
		// the report UI here.
		parameter.fireEvent("click");
	}

	@Override
	public void restoreNormalEdit() {

	}

	@Override
	public String getValue() {
		return text;
	}

	@Override
	public IFBaseWidget getWidget() {
		return parameter;
	}

	@Override
	public String getWidgetName() {
		// Returns an empty string rather than null when no widget was configured.
		return parameter != null ? parameter.getWidgetName() : "";
	}

}
