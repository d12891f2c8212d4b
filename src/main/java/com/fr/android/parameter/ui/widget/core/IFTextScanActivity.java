/*
 * Full-screen camera scanner for barcodes and QR codes that broadcasts the decoded text as
 * "SCAN_TEXT", with "scanResult" and "position" extras, and then finishes. The camera opens only
 * once the preview surface exists. surfaceCreated opens it the first time, and onResume reopens it
 * when the surface survived a pause. onPause and onDestroy stop the decode handler before closing
 * the driver. init sets CameraManager to portrait before any camera opens, and on an emulator
 * onPostResume feeds a fixed string through handleDecode instead of a real scan.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.fr.android.app.qrscan.camera.CameraManager;
import com.fr.android.app.qrscan.decoding.CaptureActivityHandler;
import com.fr.android.app.qrscan.view.ViewfinderView;
import com.fr.android.base.ViewFinderActivity;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.tools.IFFeature;
import com.fr.android.tools.IFMonitor;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFContextManager;
import com.google.zxing.BarcodeFormat;

import java.util.Vector;

/**
 * 条形码|二维码文本扫码
 */
public class IFTextScanActivity extends ViewFinderActivity implements SurfaceHolder.Callback {

    private IFTextScanUI textScanUI;

    /**
     * Created at most once per camera open and cleared on pause or destroy; getHandler returns it
     * and may return null.
     */
    private CaptureActivityHandler handler;

    /**
     * True between surfaceCreated and surfaceDestroyed.
     */
    private boolean hasSurface;

    private Vector<BarcodeFormat> decodeFormats;

    private String characterSet;

    /**
     * Echoed back in the result broadcast; it defaults to 0.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IFMonitor.getInstance().addMonitorNode(
                IFFeature.createFeature("Codeinput", "Codeinput"));

        textScanUI = new IFTextScanUI(this);
        textScanUI.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textScanUI.setBackgroundDrawable(IFResourceUtil.getDrawableById(this, "body_background"));
        setContentView(textScanUI);

        textScanUI.registerBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // hasSurface is false here, so onCreate always takes the callback branch, and the camera
        // opens from surfaceCreated.
        hasSurface = false;
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // Hides any soft keyboard still shown for this window before the preview starts.
            imm.hideSoftInputFromWindow(textScanUI.getSurfaceView().getWindowToken(), 0);
        }
        SurfaceHolder surfaceHolder = textScanUI.getSurfaceView().getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            // PUSH_BUFFERS is needed for camera preview on old Android versions and is ignored on
            // newer ones.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // The null formats and character set are passed to CaptureActivityHandler unchanged.
        decodeFormats = null;
        characterSet = null;

        // CoreTextAbstractEditor sends no extras, so a scan started from there always uses
        // position 0.
        position = getIntent().getIntExtra("position", 0);
        init();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (IFContextManager.isInEmulator(this)) {
            handleDecode("scan text");
        }
    }

    protected void init() {
        CameraManager.init(getApplication());
        CameraManager.isLandscape = false;
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // If the driver fails to open, the activity backs out and shows a camera error
            // message.
            CameraManager.get().openDriver(surfaceHolder);
        } catch (Exception e) {
            onBackPressed();
            IFUIMessager.info(this,
                    IFInternationalUtil.getString(this,
                            "fr_something_wrong_camera"));
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats,
                    characterSet);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasSurface) {
            initCamera(textScanUI.getSurfaceView().getHolder());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            // The handler is stopped before the driver closes, and it is nulled so the next
            // initCamera builds a new one.
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Checking hasSurface first keeps repeated callbacks from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(surfaceHolder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // to do nothing
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that onResume waits for a new surface instead of reopening on a destroyed
        // one.
        hasSurface = false;
    }

    public void drawViewfinder() {
        if (textScanUI != null && textScanUI.getViewfinderView() != null) {
            textScanUI.getViewfinderView().drawViewfinder();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return textScanUI.getViewfinderView();
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public void handleDecode(String resultString) {
        // An empty result shows the retry dialog. Otherwise the text is broadcast and the activity
        // finishes, and a failure while sending shows the dialog instead.
        if (IFStringUtils.isEmpty(resultString)) {
            doWhenScanError();
        } else {
            try {
                Intent intent = new Intent();
                intent.putExtra("scanResult", resultString);
                intent.putExtra("position", position);
                IFBroadCastManager.sendBroadCast(this, intent, "SCAN_TEXT");
                finish();
            } catch (Exception e) {
                doWhenScanError();
            }
        }
    }

    private void doWhenScanError() {
        // The first listener only dismisses the dialog; the second also finishes the activity.
        IFUIMessager.operation(
                IFTextScanActivity.this,
                "",
                IFInternationalUtil.getString(IFTextScanActivity.this,
                        "fr_unable_identify"),
                IFInternationalUtil.getString(IFTextScanActivity.this,
                        "fr_retry"), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        IFUIMessager.dismiss();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        IFUIMessager.dismiss();
                        IFTextScanActivity.this.finish();
                    }
                });
    }
}
