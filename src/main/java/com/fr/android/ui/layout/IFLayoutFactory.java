/*
 * Builds the body layout of a form from its JSON options, picking the class from the options'
 * type. For "fit" it chooses a pad, landscape phone or portrait phone variant, and for "absolute"
 * and "border" it also calls joinEditors on the new layout. The result is null for null options,
 * for an unknown type and for any exception a constructor throws; the last two are logged.
 */
package com.fr.android.ui.layout;

import android.content.Context;

import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFContextManager;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

import java.util.Locale;

/**
 * Builds the form body layout named by the "type" of its options:
 * "fit" (the pad, phone or phone landscape fit layout), "absolute", "border" and "auto".
 * Options without a type are a form of the old kind, whose body is absolute.
 */
public class IFLayoutFactory {

    public static IFLayout createLayout(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options,
                                        String sessionID, int entryInfoID, int showWidth, int showHeight) {
        if (options == null) {
            return null;
        }
        // A missing type means "absolute". Lowercasing with Locale.ROOT lets "FIT" or "Border"
        // match the same way whatever the device language is.
        String type = options.optString("type", "absolute").toLowerCase(Locale.ROOT);
        try {
            if ("fit".equals(type)) {
                // The pad check comes before orientation, so a pad in landscape still gets the pad
                // layout.
                if (IFContextManager.isPad()) {
                    return new IFFitLayout4Pad(context, jsCx, parentScope, options, sessionID, entryInfoID, showWidth, showHeight);
                } else if (IFDeviceUtils.isLandScape(context)) {
                    // Only phones are split by orientation; a portrait phone falls through to the
                    // next line.
                    return new IFFitLayout4PhoneHorizontal(context, jsCx, parentScope, options, sessionID, entryInfoID, showWidth, showHeight);
                }
                return new IFFitLayout4Phone(context, jsCx, parentScope, options, sessionID, entryInfoID, showWidth, showHeight);
            } else if ("absolute".equals(type)) {
                return new IFAbsoluteLayout(context, jsCx, parentScope, options, sessionID, entryInfoID).joinEditors(options);
            } else if ("border".equals(type)) {
                return new IFBorderLayout(context, jsCx, parentScope, options, sessionID, entryInfoID).joinEditors(options);
            } else if ("auto".equals(type)) {
                return new IFAutoLayout4Phone(context, jsCx, parentScope, options, sessionID, entryInfoID);
            }
            // The type is unknown: no branch returned, so the method logs it and falls through to
            // return null.
            IFLogger.error("Layout with type:" + type + " is not registered!");
        } catch (Exception e) {
            // Construction errors are logged with their stack trace instead of being thrown, so
            // the caller sees only the null result.
            IFLogger.error(e.getMessage(), e);
        }
        return null;
    }
}
