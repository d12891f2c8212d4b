// Stand-in for xUtils' bitmap callback (com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack, from
// a library that no registry serves): told on the main thread when BitmapUtils.display has loaded
// the bitmap for a view, or failed to.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T extends View> {

    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from);

    /**
     * @param failedDrawable always null here: no failure image is configured
     */
    public abstract void onLoadFailed(T container, String uri, Drawable failedDrawable);
}
