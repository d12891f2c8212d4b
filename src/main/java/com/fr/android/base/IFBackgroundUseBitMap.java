package com.fr.android.base;

import android.graphics.Bitmap;

import com.fr.android.stable.IFImagePosition;
import com.fr.android.tools.IFImageTools;

import org.json.JSONObject;

/**
 * Base of the backgrounds drawn from a bitmap (image, pattern, texture). The JSON holds the
 * image as Base64 text under "image".
 */
public abstract class IFBackgroundUseBitMap {
    protected Bitmap bitmap;

    public IFBackgroundUseBitMap(Bitmap bitmap, IFImagePosition layout) {
        this.bitmap = bitmap;
    }

    public IFBackgroundUseBitMap(JSONObject json) {
        if (json != null) {
            this.bitmap = IFImageTools.createBitmapWithString(json.optString("image"));
        }
    }
}
