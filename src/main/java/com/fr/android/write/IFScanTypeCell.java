/*
 * A report cell that opens a text-scanning screen when tapped and passes the scanned text back to
 * the report. A tap does nothing unless the widget exists and is enabled and visible. Otherwise it
 * marks this cell as the current script cell and registers a receiver for the "SCAN_TEXT"
 * broadcast. It then starts the landscape or portrait scan activity to match the device
 * orientation. The receiver hands the "scanResult" extra to the report UI for this cell, then
 * unregisters itself.
 */
package com.fr.android.write;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.fr.android.parameter.ui.widget.core.IFTextScanActivity;
import com.fr.android.parameter.ui.widget.core.IFTextScanHorizontalActivity;
import com.fr.android.report.IFColumnRow;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFBroadcastReceiver;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFScanTypeCell extends IFSubmitTypeCell {


	public IFScanTypeCell(Context context, org.mozilla.javascript.Context jsContext, Scriptable scope, JSONObject options, Rect rect, String sessionID) {
		super(context, jsContext, scope, options, rect, sessionID);
	}
	
	@Override
	public void doClick(MotionEvent event) {
		if (parameter == null || !parameter.isEnable() || !parameter.isVisible()) {
			return;
		}
		if (reportUI != null) {
			reportUI.setCurrentJSCell(IFColumnRow.getStringWithColRow(col, row));
		}
		// The receiver is registered before the activity starts, so it is already listening when
		// the scan screen broadcasts its result.
		IFBroadCastManager.register(context, "SCAN_TEXT", scanEndReceiver);
		Intent intent;
		if (IFDeviceUtils.isLandScape(context)) {
			intent = new Intent(context, IFTextScanHorizontalActivity.class);
			context.startActivity(intent);
		} else {
			intent = new Intent(context, IFTextScanActivity.class);
			context.startActivity(intent);
		}
	}

	private IFBroadcastReceiver scanEndReceiver = new IFBroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String result = intent.getStringExtra("scanResult");
				if (reportUI != null) {
					reportUI.onFragReturn(reportIndex, col, row, type, result, result);
				}
			}
			if (context != null) {
				// Unregistering here means each registration serves one broadcast only, even when
				// no intent arrived; another scan needs another tap.
				IFBroadCastManager.unregister(context, scanEndReceiver);
			}
		}
	};



}
