/*
 * Lets a parameter be filled by scanning. Clicking the item registers a one-shot receiver on the
 * SCAN_TEXT channel, then opens a landscape or portrait scan screen that carries the item's
 * position. When a result comes back, the receiver either writes it into the pad label or
 * broadcasts it with that position to the content screen. It then fires the afteredit listeners
 * and unregisters itself, so each click has to register again.
 */
package com.fr.android.parameter.convert;

import android.content.Context;
import android.content.Intent;

import com.fr.android.parameter.ui.widget.core.IFTextScanActivity;
import com.fr.android.parameter.ui.widget.core.IFTextScanHorizontalActivity;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFBroadcastReceiver;
import com.fr.android.utils.IFContextManager;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterScan extends IFParameter {

    /**
     * Handles a single scan result, because it unregisters at the end of onReceive. The position
     * extra defaults to 0 when the scan screen did not return it.
     */
    protected IFBroadcastReceiver scanEndReceiver = new IFBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String scanResult = intent.getStringExtra("scanResult");
                int position = intent.getIntExtra("position", 0);
                if (IFContextManager.isPad()) {
                    if (label4Pad != null) {
                        label4Pad.setValue(scanResult);
                    }
                } else {
                    // On phones the result goes back by broadcast, with value and realValue both
                    // set to the raw scan text. The channel name ends with context.toString(), so
                    // only a receiver registered under that same string gets it.
                    Intent mIntent = new Intent();
                    mIntent.putExtra("back_type", "back_to_para");
                    mIntent.putExtra("widgetIndex", position);
                    mIntent.putExtra("value", scanResult);
                    mIntent.putExtra("realValue", scanResult);
                    IFBroadCastManager.sendBroadCast(context, mIntent, "back_to_content_ui" + context.toString());
                }
                IFParameterScan.this.fireEvent("afteredit");
            }
            // Unregistering runs even when intent is null, so a stale receiver cannot catch the
            // next scan.
            if (context != null) {
                IFBroadCastManager.unregister(context, scanEndReceiver);
            }
        }
    };

    public IFParameterScan(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String label,
            JSONObject initOptions, String sessionID) {
        super(context, jsCx, parentScope, label, initOptions, sessionID);

    }

    @Override
    public int getImageID(Context context) {
        return IFResourceUtil.getDrawableId(context, "icon_scancode");
    }

    @Override
    public void didClickItem(Context context, int position) {
        // Registered before the activity starts, so the result broadcast always has a listener.
        IFBroadCastManager.register(context, "SCAN_TEXT", scanEndReceiver);
        if (IFDeviceUtils.isLandScape(context)) {
            Intent intent = new Intent(context, IFTextScanHorizontalActivity.class);
            intent.putExtra("position", position);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, IFTextScanActivity.class);
            intent.putExtra("position", position);
            context.startActivity(intent);
        }
    }

}
