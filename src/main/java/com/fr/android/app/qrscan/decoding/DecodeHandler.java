/*
 * Decodes camera preview frames with ZBar on the thread whose looper this handler is bound to, and
 * reports each outcome to the handler of the owning ViewFinderActivity. A frame arrives as a
 * DECODE message that carries the raw bytes, with the width in arg1 and the height in arg2. A QUIT
 * message stops that looper.
 */
package com.fr.android.app.qrscan.decoding;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dtr.zbar.build.ZBarDecoder;
import com.fr.android.base.ViewFinderActivity;
import com.fr.android.ifbase.IFStringUtils;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;

import java.util.Hashtable;

class DecodeHandler extends Handler {

    private static final String TAG = DecodeHandler.class.getSimpleName();
    /**
     * These what codes must match the ones the activity's handler switches on, because
     * DECODE_SUCCEEDED and DECODE_FAILED are sent to that handler.
     */
    private static final int DECODE = 1;
    private static final int DECODE_FAILED = 2;
    private static final int DECODE_SUCCEEDED = 3;
    private static final int QUIT = 7;

    private final MultiFormatReader multiFormatReader;
    private final ViewFinderActivity activity;

    DecodeHandler(ViewFinderActivity activity, Hashtable<DecodeHintType, Object> hints) {
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case DECODE:
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case QUIT:
                // Quits the looper of the thread handling this message, which ends its message
                // loop, so this handler processes no later messages.
                Looper.myLooper().quit();
                break;
        }
    }

    private void decode(byte[] data, int width, int height) {
        //1.解析二维码
        ZBarDecoder decoder = new ZBarDecoder();
        String result = decoder.decodeRaw(data, width, height);
        // A null or empty decode string counts as a failure, so the activity receives
        // DECODE_FAILED and no result text.
        if (IFStringUtils.isNotEmpty(result)) {
            // 2.解码成功
            Bundle bundle = new Bundle();
            // The activity reads the decoded text from the bundle key "result".
            bundle.putString("result", result);
            Message message = Message.obtain(activity.getHandler(), DECODE_SUCCEEDED);
            message.setData(bundle);
            message.sendToTarget();
        } else {
            // 3.解码失败
            Message message = Message.obtain(activity.getHandler(), DECODE_FAILED);
            message.sendToTarget();
        }
    }

}
