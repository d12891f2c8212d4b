/*
 * Receives XinGe push callbacks, and only text messages do any work. The message's custom content
 * is parsed as JSON and passed, together with the message content, to
 * IFNotificationManager.makeNotification. Register and unregister results are logged at error
 * level, and the other callbacks are empty.
 */
package com.fr.android.app.push;

import android.content.Context;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class IFXGReceiver extends XGPushBaseReceiver {
    @Override
    public void onRegisterResult(Context context, int i, XGPushRegisterResult xgPushRegisterResult) {
        IFLogger.error("Push Register Succeeded!");
    }

    @Override
    public void onUnregisterResult(Context context, int i) {
        IFLogger.error("Push UnRegister Succeeded!");
    }

    @Override
    public void onSetTagResult(Context context, int i, String s) {

    }

    @Override
    public void onDeleteTagResult(Context context, int i, String s) {

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        if(null != xgPushTextMessage && null != context) {
            // Only the custom content decides what happens: a message whose custom content is
            // empty is dropped even when getContent has text.
            String jsonStr = xgPushTextMessage.getCustomContent();
            if (IFStringUtils.isNotEmpty(jsonStr)) {
                String dataAnalysis = context.getString(IFResourceUtil.getStringId(context,"fr_data_analysis"));
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonStr);
                } catch (JSONException je) {
                    // When the JSON is invalid, null is passed on, so makeNotification records the
                    // monitor event but shows nothing.
                    IFLogger.error(je.getMessage());
                }
                IFNotificationManager.makeNotification(context, dataAnalysis, xgPushTextMessage.getContent(), jsonObject);
            }
        }
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {

    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
    }

}
