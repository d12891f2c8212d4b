package com.fr.android.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.fr.android.app.qrscan.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/** Adds a server by scanning its QR code: a camera frame holding a code made with zxing. */
@RunWith(RobolectricTestRunner.class)
public class IFQrScanJobTest {

    private IFAppRun run;

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void addsTheServerOfAScannedCode() throws Exception {
        run = new IFAppRun().start();
        run.click("add_new_server_btn");
        IFAddServer add = run.at(IFAddServer4Phone.class);
        // the preview surface comes up, and the app opens the camera on it
        SurfaceHolder holder = add.surfaceView.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(add.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = CameraManager.get().getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        JSONObject code = new JSONObject()
                .put("serverName", Base64.getEncoder().encodeToString("Scanned".getBytes(StandardCharsets.UTF_8)))
                .put("serverUrl", shifted(run.server.url()));
        shadowOf(camera).invokePreviewCallback(frame(code.toString(), size.width, size.height));
        run.settle().at(IFServerPage.class);
        assertEquals("Scanned", ((TextView) run.view("server_msg")).getText().toString());
    }

    /** The address as the code carries it: each character moved one up, one down in turn. */
    private static String shifted(String url) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            out.append((char) (url.charAt(i) + (i % 2 == 0 ? 1 : -1)));
        }
        return out.toString();
    }

    /** A camera preview frame (NV21) showing the QR code of the text on white. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean dark = x >= left && y >= top && x < left + side && y < top + side && matrix.get(x - left, y - top);
                frame[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }
}
