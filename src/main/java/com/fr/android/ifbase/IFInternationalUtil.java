/*
 * Looks up a localized string by resource key name, using either the given context or the
 * registered device context. When no context is available, the key itself is returned.
 */
package com.fr.android.ifbase;

import android.content.Context;

import com.fr.android.stable.IFResourceUtil;

public class IFInternationalUtil {

    /**
     * Resolves the key name to a string resource id through IFResourceUtil, then reads it through
     * the context.
     */
    public static String getString(Context context, String key){
        if(context != null){
            int id = IFResourceUtil.getStringId(context, key);
            return context.getString(id);
        }else{
            return key;
        }
    }

    public static String getString(String key){
        Context context = IFContextHelper.getDeviceContext();
        if(context != null){
            int id = IFResourceUtil.getStringId(context, key);
            return context.getString(id);
        }else{
            return key;
        }
    }

}
