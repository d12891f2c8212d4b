// Stand-in for xUtils' bitmap display settings (com.lidroid.xutils.bitmap.BitmapDisplayConfig, from
// a library that no registry serves): the largest size a loaded bitmap is decoded to.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {

    private int maxWidth;
    private int maxHeight;

    public BitmapDisplayConfig(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    /**
     * 0 means no limit.
     */
    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }
}
