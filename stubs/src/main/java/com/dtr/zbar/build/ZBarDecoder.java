// Stand-in for the ZBar barcode decoder (com.dtr.zbar.build.ZBarDecoder, a native library that no
// registry serves): it hands the decoding of a camera frame to zxing (com.google.zxing core).
package com.dtr.zbar.build;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class ZBarDecoder {

    /**
     * Decodes a QR or bar code in a frame whose first width * height bytes are its luminance (a
     * camera's NV21 preview frame, or plain grey bytes), trying the frame turned a quarter too.
     * Returns the text, or null when no code is found.
     */
    public String decodeRaw(byte[] data, int width, int height) {
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            return null;
        }
        String result = decode(data, width, height);
        if (result == null) {
            result = decode(rotate(data, width, height), height, width);
        }
        return result;
    }

    private String decode(byte[] data, int width, int height) {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    /**
     * The luminance turned clockwise a quarter: width x height becomes height x width.
     */
    private byte[] rotate(byte[] data, int width, int height) {
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[y * width + x];
            }
        }
        return rotated;
    }
}
