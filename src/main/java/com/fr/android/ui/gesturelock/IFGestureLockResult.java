/*
 * Result codes the gesture lock screen passes to setResult; getResult returns each outcome's
 * integer code.
 */
package com.fr.android.ui.gesturelock;

public enum IFGestureLockResult {
    UNLOCK_SUCCESS(5),
    ABANDONED(0),
    RETRY_TOO_MANY(1),
    RESET_SUCCESS(2),
    SWITCH_USER(3),
    FORGET_GESTURE(4);
    private int resCode;
    IFGestureLockResult(int resCode) {
        this.resCode = resCode;
    }

    public int getResult() {
        return resCode;
    }
}
