/*
 * A date cell that, after an edit, fires the "afteredit" and "stopedit" script events and checks
 * the new value against the widget options. An invalid value shows an error message and marks the
 * cell in error. A valid value is stored, shown in the widget's date format, and triggers a
 * dependence check on the grid. The grid is redrawn in either case.
 */
package com.fr.android.write;

import android.content.Context;
import android.graphics.Rect;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.utils.IFParaValidator;
import com.fr.android.report.IFGrid;
import com.fr.android.stable.IFLogger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFSubmitDateCell extends IFSubmitTypeCell {

	public IFSubmitDateCell(Context context, org.mozilla.javascript.Context jsContext, Scriptable scope, JSONObject comboBox, Rect rect, String sessionID) {
		super(context, jsContext, scope, comboBox, rect, sessionID);
	}

	@Override
	public void getSubmitResult(String initValue, String value, IFGrid grid) {
		if (parameter != null) {
			parameter.fireEvent("afteredit");
			parameter.fireEvent("stopedit");
		}
		String errorMessage = IFParaValidator.checkValid(value, options);
		if (IFStringUtils.isNotEmpty(errorMessage)) {
			IFUIMessager.error(context, errorMessage);
			setError();
			// lastStatus records whether the last edit passed validation: false here, true in the
			// success branch.
			lastStatus = false;
		} else {
			restoreNormalEdit();
			if (parameter != null) {
				parameter.setValue(initValue);
				// The displayed text is reformatted, while realValue keeps the parameter's own
				// real value.
				text = dateFormat(parameter.getValue(), options);
				realValue = parameter.getRealValue();
			}
			grid.checkDependence(col, row);
			lastStatus = true;
		}
		grid.refreshUI();
	}

	private String dateFormat(String in, JSONObject options) {
		// Parsing tries "yyyy-MM-dd HH:mm" first and falls back to "yyyy-MM-dd", logging each
		// failure. Input that neither pattern parses is returned unchanged. Otherwise it is
		// written out with the widget's "format", which defaults to "yyyy-MM-dd".
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = null;
		boolean parseError = false;
		synchronized (this) {
			try {
				date = format.parse(in);
			} catch (ParseException e) {
				parseError = true;
				IFLogger.error(e.getMessage());
			}
		}
		if (parseError) {
			SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
			synchronized (this) {
				try {
					date = format2.parse(in);
				} catch (ParseException e) {
					IFLogger.error(e.getMessage());
				}
			}
		}
		if (date != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			Long time = cal.getTimeInMillis();
			String formatString = options.optString("format", "yyyy-MM-dd");
			// SimpleDateFormat.format accepts the millisecond Long because it is a Number.
			DateFormat sdf = new SimpleDateFormat(formatString);
			in = sdf.format(time);
		}
		return in;
	}

}
