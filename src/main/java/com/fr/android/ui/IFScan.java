/*
 * A form widget that shows a scan box and fills it from a text-scanning screen. Tapping the
 * enabled box fires a "click" event, registers scanEndReceiver for "SCAN_TEXT" and opens a scan
 * activity. When the result broadcast arrives, the receiver writes the text into the box, asks the
 * content UI to return to the main view, then unregisters itself. Text, value, visibility and
 * enabled state are all read from and written to scanCodeBox, so those methods need createRenderer
 * to have run first. The initial height is taken from the line count and font size in the widget
 * JSON.
 */
package com.fr.android.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.ui.widget.core.IFTextScanActivity;
import com.fr.android.parameter.ui.widget.core.IFTextScanHorizontalActivity;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaScanAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaScanAttacher4Pad;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFBroadcastReceiver;
import com.fr.android.utils.IFContextManager;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFScan extends IFWidget {

    /**
     * With this many lines or more, getWidgetMinimumInitHeight returns 0 instead of a computed
     * height.
     */
    private static final int MAX_LINE = 10;

    private int lines = 0;
    private float fontsRatio = 1;

    protected IFAbsFormParaWidgetAttacher scanCodeBox;

    public IFScan(Context context, org.mozilla.javascript.Context jsCx, Scriptable currentScope, JSONObject json, String sessionID, int entryFacadeID, boolean appRelayout) {
        super(context, jsCx, currentScope, json, sessionID, entryFacadeID, appRelayout);
        // Field initializers for lines and fontsRatio run only after the superclass constructor
        // returns, so reading the JSON here keeps them set from this widget's JSON.
        initScanLine(context, json);
    }

    @Override
    protected View createRenderer(final Context context, final org.mozilla.javascript.Context jsCx, JSONObject json) {
        initScanLine(context, json);

        // The box is built once; later calls reuse it and do not reapply value or hint from a new
        // JSON.
        if (scanCodeBox == null) {
            if (usePadLayoutView()) {
                scanCodeBox = new IFFormParaScanAttacher4Pad(context);
            } else {
                scanCodeBox = new IFFormParaScanAttacher(context);
            }
            scanCodeBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!IFScan.this.enable) {
                        return;
                    }

                    // From a temporary page or in offline mode the scan is refused and a "widget
                    // disabled" toast is shown instead.
                    if (!IFContextManager.isFromTempPage() && !IFAppConfig.isOffLine) {
                        fireEventWithThisChange("click");
                        startScanActivity(context);
                    } else {
                        IFUIMessager.toast(context, IFInternationalUtil.getString(context, "fr_widget_disabled"), 300);
                    }
                }
            });
            scanCodeBox.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            scanCodeBox.setValue(json.optString("value"));
            scanCodeBox.setHint(json.optString("watermark"));
        }

        return scanCodeBox;
    }

    private void startScanActivity(Context context) {
        // The receiver is registered before the activity starts so the result broadcast can reach
        // it, and onReceive unregisters it.
        IFBroadCastManager.register(context, "SCAN_TEXT", scanEndReceiver);
        if (IFDeviceUtils.isPad() || IFDeviceUtils.isLandScape(context)) {
            Intent intent = new Intent(context, IFTextScanHorizontalActivity.class);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, IFTextScanActivity.class);
            context.startActivity(intent);
        }
    }

    protected IFBroadcastReceiver scanEndReceiver = new IFBroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // A null intent leaves the value unchanged, but the back-to-main broadcast is still
            // sent and the receiver still unregisters.
            if (intent != null) {
                String scanResult = intent.getStringExtra("scanResult");
                setValue(scanResult);
                setText(scanResult);
            }
            Intent tmpIntent = new Intent();
            tmpIntent.putExtra("back_type", "back_to_main");
            tmpIntent.putExtra("fragTag", IFScan.this.widgetName);
            // The action name carries context.toString(), so only a receiver registered under that
            // same string gets the request.
            IFBroadCastManager.sendBroadCast(context, tmpIntent, "back_to_content_ui" + context.toString());
            if (context != null) {
                IFBroadCastManager.unregister(context, scanEndReceiver);
            }
        }
    };


    @Override
    public String getText() {
        return scanCodeBox.getValue();
    }

    @Override
    public void setText(String text) {
        scanCodeBox.setText(text);
    }

    @Override
    public void setValue(String text) {
        scanCodeBox.setValue(text);
    }


    @Override
    public String getValue() {
        return scanCodeBox.getValue();
    }

    @Override
    public boolean hasEditor() {
        return false;
    }

    /**
     * 设置初始化的时候的高度
     */
    @Override
    public int getWidgetMinimumInitHeight(){
        //最小高度
        int miniHeight = IFHelper.dip2px(getContext(), 40.0F);

        // Example: with 40dp converted to px, fontsize 34 gives a ratio of 2, and 2 lines give
        // 40dp × 2 × 2 = 160dp in px; 0 lines give 0.
        return (lines >= MAX_LINE) ? 0 : (int)(miniHeight * fontsRatio * lines);
    }


    private void initScanLine(Context context, JSONObject json) {
        lines = IFUIHelper.getLineCount(context, json);
        // The default size of 17 gives a ratio of 1, so height scales linearly with font size.
        fontsRatio = ((float) json.optInt("fontsize", 17)) / 17.0F;
    }

    @Override
    public void setVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the box's layout space when it is hidden.
        scanCodeBox.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isVisible() {
        return scanCodeBox.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isEnable() {
       return scanCodeBox.isEnabled();
    }

    @Override
    public void setEnable(boolean enable) {
        // The click listener checks this field, not the view's enabled state, so both must be set
        // together.
        this.enable = enable;
        scanCodeBox.setEnabled(enable);
    }

    @Override
    public boolean concretHeight() {
        return true;
    }
}
