/*
 * Shrinks an image file into JPEG bytes in two decode passes: one to read only the size, one to
 * decode at a reduced scale.
 */
package com.fr.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 上传前压缩图片: 长边缩到 MAX_SIDE 像素以内, 再按 QUALITY 的百分比压成JPEG
 */
public class IFBitmapCompressionHelper {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /**
     * @param path 图片文件的路径
     * @return 压缩后的JPEG数据, 图片不能解码时为空数组
     */
    public static byte[] percentCompression(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        // Doubles the sample size until the long side fits, e.g. 4000 by 3000 gives 4000, 2000,
        // then 1000, so a sample of 4 and a 1000 by 750 bitmap.
        while (longSide / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // An unreadable file reports a size of zero or less, so the loop does not run and this
        // decode returns null.
        if (bitmap == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
