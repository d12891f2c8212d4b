/*
 * A list screen that shows and hides its own managed waiting dialog around network requests.
 * Tapping the dialog dismisses it, sends a cancel message to the shared response handler when one
 * is set, and cancels the HTTP requests of the device context.
 */
package com.fr.android.base;

import android.app.Dialog;
import android.app.ListActivity;
import android.view.View;

import com.fr.android.app.widgets.IFIOSWaitingDialog;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.http.HttpUtil;

/**
 * 列表页面, 网络请求时显示自己的等待框; 点等待框取消请求
 */
public class IFDialogListActivity extends ListActivity implements IFDialogListener {

    /**
     * Id shared by showDialog, dismissDialog and onCreateDialog; the dialog is built on the first
     * showDialog for this id.
     */
    private static final int WAIT_DIALOG = 1;
    private IFIOSWaitingDialog waitingDialog;

    @Override
    public void showWaitingDialog() {
        try {
            // Failures here are only logged, so callers never see an exception from showing the
            // dialog.
            showDialog(WAIT_DIALOG);
        } catch (Exception e) {
            IFLogger.error("Error in showDialog");
        }
    }

    @Override
    public void hideWaitingDialog() {
        try {
            // Activity.dismissDialog throws when no dialog with this id was ever shown, so hiding
            // before showing is only logged.
            dismissDialog(WAIT_DIALOG);
        } catch (Exception e) {
            IFLogger.error("Error in dismissDialog");
        }
    }

    @Override
    protected Dialog onCreateDialog(int dialogId) {
        waitingDialog = IFIOSWaitingDialog.createDialog(this, new View.OnClickListener() {
            public void onClick(View v) {
                // The field is cleared in finish, so a late click does nothing.
                if (waitingDialog != null) {
                    waitingDialog.dismiss();
                    if (IFContextManager.getResponseHandler() != null) {
                        IFContextManager.getResponseHandler().sendCancelMessage();
                    }
                    HttpUtil.cancelRequests(IFContextManager.getDeviceContext());
                }
            }
        });
        return waitingDialog;
    }

    @Override
    public void finish() {
        super.finish();
        // Drops the dialog reference once the screen is finishing.
        waitingDialog = null;
    }
}
