package com.fr.android.tools;

import android.os.Environment;

/**
 * Facts of the device.
 */
public class IFTools {

    /**
     * Whether external storage (the SD card) is mounted and writable.
     */
    public static boolean isHasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
