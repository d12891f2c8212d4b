package com.fr.android.ifbase;

import android.util.Base64;

/**
 * Base64 of bytes, in one line without breaks.
 */
public class IFBase64 {

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Bytes of a Base64 text; line breaks in it are skipped. Text that is no Base64 throws
     * IllegalArgumentException.
     */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
