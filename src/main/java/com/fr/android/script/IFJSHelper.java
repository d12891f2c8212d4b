/*
 * Tells the user, with a short toast on the device context, that the named script method is
 * unsupported on mobile.
 */
package com.fr.android.script;

import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.message.IFUIMessager;
import com.fr.android.utils.IFContextManager;

public class IFJSHelper {

    public static void showNoSupportInfo(String method) {
        String methodMobileTerminalNotSupported = IFInternationalUtil.getString("fr_method_mobile_terminal_not_supported");
        // The method name is placed directly before the localized message, with no separator
        // added.
        IFUIMessager.toast(IFContextManager.getDeviceContext(), method + methodMobileTerminalNotSupported, 300);
    }
}
