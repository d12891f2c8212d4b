package com.fr.android.tools;

import android.graphics.Bitmap;

import com.fr.android.base.IFImageHelper;

/**
 * Images of the reports and charts that the server sends as text.
 */
public class IFImageTools {

    /**
     * The bitmap of a Base64 image text, with or without a data URI head; null when the text holds
     * no image.
     */
    public static Bitmap createBitmapWithString(String text) {
        return IFImageHelper.createBitmapFromString(text);
    }
}
