/*
 * Maps report display modes from an integer code or a text option; unknown codes and any text
 * other than "write" resolve to VIEW.
 */
package com.fr.android.stable;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;

import java.util.Locale;

public enum IFReportShowType {
    WRITE(0),
    ANILI(1),
    VIEW(2);

    private int p;

    IFReportShowType(int p) {
        this.p = p;
    }

    public int toInt() {
        return p;
    }

    private static IFReportShowType[] arrayOfValues;

    public static IFReportShowType parse(int p) {
        if (arrayOfValues == null) {
            arrayOfValues = values();
        }
        for (IFReportShowType ip : arrayOfValues) {
            if (ip.p == p) {
                return ip;
            }
        }
        return VIEW;
    }

    public static IFReportShowType parseSring(String opValue){
        // Locale.ROOT keeps the lower-casing independent of the device language, so "WRITE"
        // matches "write" even where the default locale changes the letter I.
        if(IFStringUtils.isEmpty(opValue) || !IFComparatorUtils.equals(opValue.toLowerCase(Locale.ROOT), "write")){
            return IFReportShowType.VIEW;
        }else {
            return IFReportShowType.WRITE;
        }
    }
}
