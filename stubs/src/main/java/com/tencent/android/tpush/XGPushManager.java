// Stand-in for the XG push SDK (com.tencent.android.tpush), which no registry serves. The push
// service as IFPushManager calls it (by reflection): registering and unregistering succeed at once,
// and each result is posted to the app's receivers (XGPushBaseReceiver.ACTION_FEEDBACK). Messages
// come from whoever posts ACTION_PUSH_MESSAGE.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

public class XGPushManager {
    public static void registerPush(Context context, String account) {
        context.sendBroadcast(feedback(context, XGPushBaseReceiver.FEEDBACK_REGISTER));
    }

    public static void unregisterPush(Context context) {
        context.sendBroadcast(feedback(context, XGPushBaseReceiver.FEEDBACK_UNREGISTER));
    }

    private static Intent feedback(Context context, int type) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, type);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, XGPushBaseReceiver.SUCCESS);
        return intent;
    }
}
