/*
 * Blurs a bitmap with a box filter run twice through blurPass. The first pass runs along each row
 * into a scratch array, the second along each column back into the pixel array, giving a blur in
 * both directions. Each pass keeps running channel sums over a window of 2 * radius + 1 pixels, so
 * its cost does not grow with the radius.
 */
package com.fr.android.parameter.utils;

import android.graphics.Bitmap;

/**
 * 图片模糊: 横竖两遍的方框模糊
 */
public class IFFastBlur {

    /**
     * @param sentBitmap        原图
     * @param radius            模糊半径(像素), 小于1时原样返回
     * @param canReuseInBitmap  是否直接在原图上模糊, 否则复制一份
     * @return 模糊后的图
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        // A copy is made when reuse is not allowed or the source is immutable, since setPixels
        // needs a mutable bitmap. The copy is made even when radius is below 1.
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
                : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Row pass: h lines of w pixels, step 1 within a row and w between rows. The column pass
        // swaps these and writes back into pix.
        blurPass(pix, tmp, w, h, radius, 1, w);
        blurPass(tmp, pix, h, w, radius, w, 1);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 沿一个方向对每条线求滑动平均
     *
     * @param lines    线的条数
     * @param length   每条线的像素数
     * @param step     线内相邻像素的下标差
     * @param lineStep 相邻线起点的下标差
     */
    private static void blurPass(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            long a = 0, r = 0, g = 0, b = 0;
            int count = 0;
            // Seeds the window for position 0 with in-line pixels only, e.g. radius 2 starts with
            // pixels 0 to 2 and count 3.
            for (int i = -radius; i <= radius; i++) {
                if (i >= 0 && i < length) {
                    int c = in[start + i * step];
                    // The unsigned shift keeps alpha in 0 to 255 instead of sign-extending.
                    a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                    count++;
                }
            }
            for (int i = 0; i < length; i++) {
                // Writes the current window's average, then slides the window: pixel i - radius
                // leaves and pixel i + radius + 1 enters. At the edges count shrinks, so the
                // average covers fewer pixels rather than padded ones.
                out[start + i * step] = (int) (a / count) << 24 | (int) (r / count) << 16 | (int) (g / count) << 8 | (int) (b / count);
                int outIndex = i - radius;
                int inIndex = i + radius + 1;
                if (outIndex >= 0) {
                    int c = in[start + outIndex * step];
                    a -= c >>> 24; r -= (c >> 16) & 0xff; g -= (c >> 8) & 0xff; b -= c & 0xff;
                    count--;
                }
                if (inIndex < length) {
                    int c = in[start + inIndex * step];
                    a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                    count++;
                }
            }
        }
    }
}
