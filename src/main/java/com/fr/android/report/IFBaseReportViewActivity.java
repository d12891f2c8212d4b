/*
 * An abstract report activity that passes its lifecycle, activity-result, hyperlink and back-press
 * events on to the content object in reportContentUI. Each of these steps checks that object for
 * null, so they do nothing until it is assigned. On start, an intent whose "node" entry has type 1
 * clears any pending push update for that entry and reports the visit to the server. finish
 * releases the content object and drops the reference.
 */
package com.fr.android.report;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.push.IFPushManager;
import com.fr.android.base.IFBaseViewActivity;
import com.fr.android.base.IFEntryNode;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.HashMap;
import java.util.Map;

public abstract class IFBaseReportViewActivity extends IFBaseViewActivity {
    protected IFReportContentUI reportContentUI;

    @Override
    protected void onStart() {
        super.onStart();
        // The "node" extra may be absent, so the null check below skips all entry bookkeeping in
        // that case.
        IFEntryNode node = getIntent().getParcelableExtra("node");
        if (node != null && IFComparatorUtils.equals(Integer.valueOf(node.getType()), Integer.valueOf(1))) {
            // Appending "" turns the numeric id into the string key used both for push bookkeeping
            // and as the entryid request parameter.
            String entryId = node.getId() + "";
            // The broadcast is sent only when an update was actually removed, so listeners refresh
            // the indicator once per cleared update.
            if (IFPushManager.hasPushUpdate(entryId)) {
                IFPushManager.removeUpdate(entryId);
                IFBroadCastManager.sendBroadCast(this, "update_indicator_change");
            }
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("entryid", entryId);
            // The visit report ignores its result: both callbacks are empty, so a failed request
            // has no effect on the screen.
            IFNetworkHelper.getStringData(IFBaseFSConfig.getCurrentUrl(), "fs_main", "entryVisited",
                    parameters, new Callback<String>() {
                        @Override
                        public void load(String data) {
                        }

                        @Override
                        public void loadFail() {
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no content object, the result is dropped here and nothing else handles it.
        if (reportContentUI != null) {
            reportContentUI.doBackContentFromEdit(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The content object is torn down before super.onDestroy runs.
        if (reportContentUI != null) {
            reportContentUI.doWhenDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        String dataNotCommittedLeave = getString(IFResourceUtil.getStringId(this, "fr_data_not_committed_leave"));
        if (reportContentUI != null && reportContentUI.getReportUI() != null) {
            // Only at the root, with no fragments stacked, does Back leave the report, so only
            // then is needSubmit checked for unsaved input.
            if (getFragmentManager().getBackStackEntryCount() == 0) {
                if (reportContentUI.needSubmit()) {
                    String confirm = getString(IFResourceUtil.getStringId(this, "fr_confirm_sure"));
                    String prompt = getString(IFResourceUtil.getStringId(this, "fr_prompt"));
                    IFUIMessager.operation(this,
                            prompt,
                            dataNotCommittedLeave,
                            confirm,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Confirming closes the dialog and then performs the default
                                    // Back action.
                                    IFUIMessager.dismiss();
                                    // The qualified super call skips this override, so confirming
                                    // does not open the same dialog again.
                                    IFBaseReportViewActivity.super.onBackPressed();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    IFUIMessager.dismiss();
                                }
                            });
                } else {
                    super.onBackPressed();
                }
            } else {
                // The fragment is popped first, so the back-stack count checked below already
                // reflects the state after the pop.
                super.onBackPressed();
                Configuration cf = getResources().getConfiguration(); //获取设置的配置信息
                int ori = cf.orientation; //获取屏幕方向
                // In landscape the action bar is left unchanged.
                if (ori != Configuration.ORIENTATION_LANDSCAPE) {
                    ActionBar actionBar = getActionBar();
                    // The bar is shown again only if it is hidden, at most one fragment remains,
                    // and the content allows it.
                    if (actionBar != null && !actionBar.isShowing()
                            && getFragmentManager().getBackStackEntryCount() <= 1
                            && (reportContentUI.canShowActionBar())) {
                        actionBar.show();
                    }
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected String getSessionID() {
        // Returns an empty session id while no content object is attached.
        return reportContentUI == null ? "" : reportContentUI.getSessionID();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reportContentUI != null) {
            reportContentUI.doWhenResume();
        }
    }

    @Override
    public void doHyperLinkDynamic(String paras) {
        if (reportContentUI != null) {
            reportContentUI.doHyperLinkDynamic(paras);
        }
    }

    @Override
    public void finish() {
        // The content is released after the activity finishes; clearing the field makes the later
        // null-checked callbacks skip it.
        super.finish();
        if (reportContentUI != null) {
            reportContentUI.release();
        }
        reportContentUI = null;
        System.gc();
    }

}
