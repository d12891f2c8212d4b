package com.fr.android.app.qrscan.decoding;

import android.os.Handler;
import android.os.Message;

import com.fr.android.app.qrscan.camera.CameraManager;
import com.fr.android.base.ViewFinderActivity;
import com.google.zxing.BarcodeFormat;

import java.util.Vector;

/**
 * Runs a scan on the main thread: starts the preview, asks the camera for a frame, lets the decode
 * thread read it, and asks for the next frame until a code is read. The decoded text goes to the
 * activity's handleDecode, after which the scan stops; a new handler starts the next one.
 */
public final class CaptureActivityHandler extends Handler {
    /** Message codes, shared with DecodeHandler. */
    static final int DECODE = 1;
    static final int DECODE_FAILED = 2;
    static final int DECODE_SUCCEEDED = 3;
    static final int AUTO_FOCUS = 4;
    static final int RESTART_PREVIEW = 5;
    static final int QUIT = 7;

    private static final long QUIT_WAIT_MILLIS = 500L;

    private final ViewFinderActivity activity;
    private final DecodeThread decodeThread;
    private State state;

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    public CaptureActivityHandler(ViewFinderActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity, decodeFormats, characterSet);
        decodeThread.start();
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case RESTART_PREVIEW:
                restartPreviewAndDecode();
                break;
            case DECODE_SUCCEEDED:
                state = State.SUCCESS;
                activity.handleDecode(message.getData().getString("result"));
                break;
            case DECODE_FAILED:
                // Nothing read in this frame: the next one is decoded.
                if (state == State.PREVIEW) {
                    CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stops the preview and the decode thread, and drops the results still on the way.
     */
    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
        try {
            decodeThread.join(QUIT_WAIT_MILLIS);
        } catch (InterruptedException ignore) {
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(AUTO_FOCUS);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }
}
