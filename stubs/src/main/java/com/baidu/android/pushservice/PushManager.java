// Stand-in for the Baidu push SDK (com.baidu.android.pushservice), which no registry serves. The
// push service as IFPushManager calls it (by reflection): binding, unbinding and the tag calls
// succeed at once, and each result is posted to the app's receivers as the broadcast
// "com.baidu.android.pushservice.action.RECEIVE" naming its call in the extra "method". Messages
// come from whoever posts "com.baidu.android.pushservice.action.MESSAGE".
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
    private static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

    public void startWork(Context context, int loginType, String apiKey) {
        Intent intent = result(context, "method_bind");
        intent.putExtra("app_id", apiKey);
        intent.putExtra("user_id", "standin-user");
        intent.putExtra("channel_id", "standin-channel");
        context.sendBroadcast(intent);
    }

    public void setTags(Context context, List<String> tags) {
        Intent intent = result(context, "method_set_tags");
        intent.putStringArrayListExtra("success_tags", new ArrayList<String>(tags));
        context.sendBroadcast(intent);
    }

    public void delTags(Context context, List<String> tags) {
        Intent intent = result(context, "method_del_tags");
        intent.putStringArrayListExtra("success_tags", new ArrayList<String>(tags));
        context.sendBroadcast(intent);
    }

    public void unbind(Context context) {
        context.sendBroadcast(result(context, "method_unbind"));
    }

    private static Intent result(Context context, String method) {
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("method", method);
        intent.putExtra("error_code", 0);
        intent.putExtra("request_id", String.valueOf(System.currentTimeMillis()));
        return intent;
    }
}
