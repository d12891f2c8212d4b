/*
 * Base Activity that shows and hides one waiting dialog through the framework's managed-dialog
 * calls, and sends the user to a relogin mask screen on resume when the login has expired and
 * auto-login is off. Subclasses call showWaitingDialog and hideWaitingDialog. The framework calls
 * onCreateDialog to build the dialog the first time showDialog needs it. Tapping the dialog
 * dismisses it and cancels the pending response handling and HTTP requests.
 */
package com.fr.android.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.fr.android.app.IFOnlineManager;
import com.fr.android.app.utils.IFMaskActivity;
import com.fr.android.app.widgets.IFIOSWaitingDialog;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.http.HttpUtil;

public class IFDialogActivity extends Activity implements IFDialogListener {

    /**
     * Id passed to showDialog and dismissDialog; onCreateDialog ignores the id, so any id would
     * produce the same waiting dialog.
     */
    private static final int WAIT_DIALOG = 1;
    private IFIOSWaitingDialog waitingDialog;

    @Override
    public void showWaitingDialog() {
        // showDialog can throw, for instance while the activity is finishing; the error is only
        // logged so a caller's flow is not interrupted.
        try {
            showDialog(WAIT_DIALOG);
        } catch (Exception e) {
            IFLogger.error("Error in showDialog");
        }

    }

    @Override
    public void hideWaitingDialog() {
        try {
            // dismissDialog throws IllegalArgumentException when no dialog with this id was ever
            // shown, so hiding before showing is caught and logged here.
            dismissDialog(WAIT_DIALOG);
        } catch (Exception e) {
            IFLogger.error("Error in dismissDialog");
        }
    }

    @Override
    protected Dialog onCreateDialog(int dialogId) {
        // The framework keeps the returned Dialog for this id and reuses it on later showDialog
        // calls instead of calling this again.
        return createWaitingDialog();
    }

    private Dialog createWaitingDialog() {
        waitingDialog = IFIOSWaitingDialog.createDialog(this, new View.OnClickListener() {
            public void onClick(View v) {
                // The field is cleared in finish(), so a late click after finishing does nothing.
                if (waitingDialog != null) {
                    waitingDialog.dismiss();
                    // Cancellation is done in two places: the response handler is told to drop its
                    // result, then the HTTP layer cancels requests tied to the device context.
                    if (IFContextManager.getResponseHandler() != null) {
                        IFContextManager.getResponseHandler().sendCancelMessage();
                    }
                    HttpUtil.cancelRequests(IFContextManager.getDeviceContext());
                }
            }
        });
        // The cancel listener is empty, so cancelling with the back key only closes the dialog and
        // leaves requests running.
        waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        return waitingDialog;
    }

    @Override
    protected void onPostResume() {
        IFOnlineManager manager = IFOnlineManager.getInstance();

        // The check runs before super.onPostResume, so the relogin screen is started on every
        // resume while the login stays expired.
        if (!manager.isAutoLogin() && manager.isLoginExpired()) {
            // 跳转到遮罩的Activity，上面有重连登录接口的调用
            Intent intent = new Intent();
            intent.setClass(this, IFMaskActivity.class);
            intent.putExtra("action", "relogin");
            startActivity(intent); // 启动该新页面
        }
        super.onPostResume();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Drops the dialog reference once the activity is finishing, which also disables the click
        // handler's work.
        waitingDialog = null;
    }
}
