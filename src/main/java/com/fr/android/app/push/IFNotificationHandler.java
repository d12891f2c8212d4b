/*
 * Invisible activity that a tapped notification starts. It reads the targetID, text, url and title
 * extras and acts only on the first non-empty one, in that order: id, then url, then text. It then
 * finishes at once.
 */
package com.fr.android.app.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fr.android.ifbase.IFContextHelper;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.stable.IFPluginUtils;
import com.fr.android.tools.IFAppUtils;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFReportManager;

public class IFNotificationHandler extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = getIntent().getStringExtra("targetID");
        String text = getIntent().getStringExtra("text");
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        // For an entry id, the id is recorded as a pending update and refresh_root is broadcast
        // before anything is opened, whether or not the app is running.
        if (IFStringUtils.isNotEmpty(id)) {//entryId不为空 打开或推送刷新entryid
            IFAppUtils.setTargetID(id);
            IFPushManager.addUpdates(id);
            IFBroadCastManager.sendBroadCast(IFContextHelper.getDeviceContext(), "refresh_root");
            // When the app is running, the current report is destroyed and "update" is broadcast;
            // otherwise the IFAPPEntry class is loaded through IFPluginUtils.getDexClass and
            // started with the targetID.
            if (IFAppUtils.isRunning()) {//正在运行
                IFReportManager.destroyReport();
                IFBroadCastManager.sendBroadCast(this, "update");
            } else { //接收推送时，直接打开
                Intent intent = new Intent();

                intent.setClass(IFNotificationHandler.this, IFPluginUtils.getDexClass(IFNotificationHandler.this, "com.fr.android.app.activity.IFAPPEntry"));
                intent.putExtra("targetID", id);
                startActivity(intent);
            }
        } else if (IFStringUtils.isNotEmpty(url)) {
            // A url or text payload is acted on only while the app is running; otherwise tapping
            // just closes this activity.
            if (IFAppUtils.isRunning()) {
                IFAppUtils.openUrlInApp(url, title, "", IFContextHelper.getDeviceContext());
            }
        } else if (IFStringUtils.isNotEmpty(text)) {
            if (IFAppUtils.isRunning()) {
                IFUIMessager.operationNoFilterRunnig(IFContextHelper.getDeviceContext(), text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IFUIMessager.dismiss();
                    }
                });
            }
        }
        // Runs on every path, so this activity never stays on screen.
        finish();
    }
}
