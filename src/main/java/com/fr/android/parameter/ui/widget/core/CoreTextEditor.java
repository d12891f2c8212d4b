/*
 * Text editor that can mask its input as a password, and that logs and swallows exceptions thrown
 * while handling touch events.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;

public class CoreTextEditor extends CoreTextAbstractEditor {

    public CoreTextEditor(Context context, String vlaue, String waterMark, boolean isPasswd) {
        super(context, vlaue, waterMark);
        if (isPasswd) {
            setPasswdMode();
        }
    }

    /**
     * Any exception from the base handling is logged, and the event is reported as not consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean touch = false;
        try {
            touch = super.onTouchEvent(event);
        } catch (Exception e) {
            IFLogger.error("error in onTouchEvent CoreTextArea");
        }
        return touch;
    }

    /**
     * Dispatch follows the same pattern: an exception yields false instead of propagating.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            result = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            IFLogger.error("error in dispatchTouchEvent CoreTextArea");
        }
        return result;
    }

    /**
     * 如果是密码文本编辑器,高度设置为一般文本的编辑器的高度
     */
    public void setPasswdMode() {
        // Shrinks the editor to 40dp minus one pixel, the single-line height, and hides typed
        // characters with the platform password transformation.
        editor.setHeight(IFHelper.dip2px(getContext(), 40) - 1);
        editor.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
    }
}
