/*
 * A report cell that behaves as a checkbox. Each tap flips a boolean, stores "true" or "false" in
 * the parameter, fires "statechange", swaps the icon and reports the new state to the report UI.
 * setWidgetData sets the state from a string without firing an event, and setError swaps in red
 * icons. On submission, each call appends one TEXT node holding the current state.
 * getExternalChangedValue returns that state only after a user toggle, until restoreNormalEdit
 * clears the flag.
 */
package com.fr.android.write;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.fr.android.base.IFBaseWidget;
import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.report.IFColumnRow;
import com.fr.android.report.IFGrid;
import com.fr.android.report.IFReportUI;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;

import java.util.List;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFSubmitCheckboxCell extends IFSubmitTypeCell {
	private static final String TRUE = "true";
	private static final String FALSE = "false";
	/**
	 * TYPE is the fixed data type written into submitted nodes; the widget's own JSON type is kept
	 * in the separate type field.
	 */
	private static final String TYPE = "TEXT";

	private boolean isSelect = false;
	/**
	 * Set by a user toggle and cleared by restoreNormalEdit; it decides whether
	 * getExternalChangedValue returns the value or an empty string.
	 */
	private boolean isChanged = false;
	private IFReportUI reportUI;

	public IFSubmitCheckboxCell(Context context, org.mozilla.javascript.Context jsContext, Scriptable scope, JSONObject comboBox, Rect rect, String sessionID) {
		super(context, jsContext, scope, comboBox, rect, sessionID);
		if (comboBox != null) {
			col = comboBox.optInt("col");
			row = comboBox.optInt("row");
			JSONObject options = comboBox.optJSONObject("widget");
			if (options != null) {
				disable = options.optBoolean("disabled");
				invisible = options.optBoolean("invisible");
				// This type value is what click and setWidgetData pass to the report UI, while
				// checkSubmitData uses TYPE instead.
				type = options.optString("type");
				text = options.optString("text");
				parameter = new IFParameter(context, jsContext, scope, getWidgetName(), options, sessionID);
				parameter.setValue(text);
			}
		} else {
			IFLogger.error("填报控件json为空！");
		}

		if (parameter != null) {
			parameter.setEnable(!disable);
		}
		// The unselected icon matches the initial isSelect value of false.
		icon = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "icon_write_multiunselect"));
	}

	@Override
	public void doClick(MotionEvent event) {
		if (parameter == null || !parameter.isEnable() || !parameter.isVisible()) {
			return;
		}
		if (reportUI != null) {
			reportUI.setCurrentJSCell(IFColumnRow.getStringWithColRow(col, row));
		}
		click();

	}

	private void click() {
		//js
		isChanged = true;
		// The state is flipped and stored before the event fires, so a "statechange" handler that
		// reads the parameter sees the new "true" or "false".
		isSelect = !isSelect;
		parameter.setValue(isSelect ? TRUE : FALSE);
		parameter.fireEvent("statechange");

		if (isSelect) {
			icon = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "icon_write_multiselect"));
		} else {
			icon = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "icon_write_multiunselect"));
		}

		if (reportUI != null) {
			// Both value arguments carry the same "true"/"false" string.
			reportUI.getSubmitResult(reportIndex, row, col, String.valueOf(isSelect), String.valueOf(isSelect), type);
		}
	}

	@Override
	public void doOneClick4Test() {
		// Uses the same guard and toggle as doClick, but needs no touch event.
		if (parameter == null || !parameter.isEnable() || !parameter.isVisible()) {
			return;
		}
		if (reportUI != null) {
			reportUI.setCurrentJSCell(IFColumnRow.getStringWithColRow(col, row));
		}
		click();
	}

	@Override
	public boolean getSubmitResult(int requestCode, String value, String realValue, IFGrid grid) {
		// Returns true without looking at its arguments.
		return true;
	}

	@Override
	public void getSubmitResult(String initValue, String value, IFGrid grid) {
		parameter.fireEvent("afteredit");
		parameter.fireEvent("stopedit");
	}

	@Override
	public void setReportUI(IFReportUI cellUI) {
		this.reportUI = cellUI;
	}
	@Override
	public void setData(String val) {
	}

	@Override
	public void setWidgetData(String data) {
		// Any data not equal to "true" leaves the box unchecked.
		if (IFComparatorUtils.equals(TRUE, data)) {
			isSelect = true;
		} else {
			isSelect = false;
		}
		if (parameter != null) {
			parameter.setValue(isSelect ? TRUE : FALSE);
		}
		if (isSelect) {
			icon = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "icon_write_multiselect"));
		} else {
			icon = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "icon_write_multiunselect"));
		}
		// An empty string still unchecks the box and updates the icon, but is not pushed to the
		// report UI.
		if (IFStringUtils.isNotEmpty(data)) {
			reportUI.getSubmitResult(reportIndex, row, col, String.valueOf(isSelect), String.valueOf(isSelect), type);
		}
	}

	@Override
	public void restoreNormalEdit() {
		isChanged = false;
	}

	@Override
	public String getValue() {
		return isSelect ? TRUE : FALSE;
	}

	@Override
	public void setError() {
		super.setError();
		if (isSelect) {
			icon = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "icon_write_multiselect_red"));
		} else {
			icon = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "icon_write_multiunselect_red"));
		}
	}

	@Override
	public void checkSubmitData(List<IFWriteDataNode> sList) {
		if (isSelect) {
			// The node gets reportIndex minus one, while calls to the report UI pass reportIndex
			// unchanged.
			sList.add(new IFWriteDataNode(reportIndex - 1, col, row, TYPE, TRUE));
		} else {
			sList.add(new IFWriteDataNode(reportIndex - 1, col, row, TYPE, FALSE));
		}
	}

	@Override
	public void drawContent(Canvas canvas, Paint pain, IFChartTextAttr textAttr) {
		if (parameter == null || !parameter.isVisible()) {
			return;
		}
		if (rect == null || textAttr == null) {
			return;
		}

		cacheDraw.clear();
		Bitmap bitmap = scaleIcon();

		// 图标
		int wDelta = 0;
		if (parameter.isVisible()) {
			wDelta = bitmap.getWidth();
			// The icon is centred vertically at the left edge, and its width decides how far the
			// text is shifted.
			canvas.drawBitmap(bitmap, rect.left, rect.top + (rect.height() - bitmap.getHeight()) / 2, pain);
		}

		// The shared rect is widened on the left by the icon width plus 10 px so that drawString
		// places the text to the right of the icon. Example: a 24 px icon with rect.left at 100
		// starts the text at 134. The rect is set back after drawing, because otherwise every
		// redraw would shift it further.
		rect.set(rect.left + wDelta + 10, rect.top, rect.right, rect.bottom);
		if (IFStringUtils.isEmpty(text)) {
			// 得到水印
			pain.setColor(Color.LTGRAY);
			// drawString reads text, so the watermark is put there briefly and drawn in light
			// grey, then text is reset to empty.
			text = watermark;
			drawString(canvas, pain);
			text = "";
		} else {
			// 设置字体颜色
			pain.setColor(fontColor);
			drawString(canvas, pain);
		}
		rect.set(rect.left - wDelta - 10, rect.top, rect.right, rect.bottom);
	}

	@Override
	public String getExternalChangedValue() {
		// Returns an empty string until a user toggle sets isChanged, and after restoreNormalEdit
		// clears it.
		String change = isChanged && parameter != null ? getValue() : "";
		return change;
	}

	@Override
	public IFBaseWidget getWidget() {
		return parameter;
	}

	@Override
	public String getWidgetName() {
		return parameter != null ? parameter.getWidgetName() : "";
	}

}
