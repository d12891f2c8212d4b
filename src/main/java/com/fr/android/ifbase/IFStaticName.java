/*
 * Fills shared static fields of IFAppConstants with localized strings looked up through
 * IFInternationalUtil by resource key. convertNames must run before anything reads those fields,
 * since each call overwrites the earlier values. It sets server names and the demo-server insert
 * statement first, then the filter labels, then the UI labels.
 */
package com.fr.android.ifbase;

import android.content.Context;

import com.fr.android.utils.IFBaseUIHelper;

public class IFStaticName {

    public static void convertNames(Context context) {
        initServers(context);
        initBiDefinesConstants(context);
        initUIConstants(context);
    }

    private static void initUIConstants(Context context) {
        IFAppConstants.CANCEL = IFInternationalUtil.getString(context, "fr_cancel");
        IFBaseUIHelper.convertNames(context);
    }

    private static void initBiDefinesConstants(Context context) {
        // Eight text-filter labels and four date or number labels, in a fixed order. Each position
        // must match the slot of the same index in the IFAppConstants arrays.
        final String[] TEXT = {
            IFInternationalUtil.getString(context, "fr_belong_to"),
            IFInternationalUtil.getString(context, "fr_not_belong_to"),
            IFInternationalUtil.getString(context, "fr_empty"),
            IFInternationalUtil.getString(context, "fr_not_empty"),
            IFInternationalUtil.getString(context, "fr_contain"),
            IFInternationalUtil.getString(context, "fr_not_contain"),
            IFInternationalUtil.getString(context, "fr_start_with"),
            IFInternationalUtil.getString(context, "fr_end_with")
        };
        final String[] DATE = {
            IFInternationalUtil.getString(context, "fr_belong_to"),
            IFInternationalUtil.getString(context, "fr_not_belong_to"),
            IFInternationalUtil.getString(context, "fr_empty"),
            IFInternationalUtil.getString(context, "fr_not_empty")
        };
        // Copies into the existing arrays up to their own length, so those arrays must not be
        // longer than TEXT or DATE.
        for (int i = 0; i < IFAppConstants.FILTER_TYPE_TEXT.length; i++) {
            IFAppConstants.FILTER_TYPE_TEXT[i] = TEXT[i];
        }
        for (int i = 0; i < IFAppConstants.FILTER_TYPE_NUMBER_AND_DATE.length; i++) {
            IFAppConstants.FILTER_TYPE_NUMBER_AND_DATE[i] = DATE[i];
        }
    }

    private static void initServers(Context context) {
        // DEMO_SERVER_NAME must be set before the insert statement below, which embeds it. If it
        // is null, String.valueOf puts the text "null" there.
        IFAppConstants.DEMO_SERVER_NAME = IFInternationalUtil.getString(context, "fr_demo_server");
        IFAppConstants.VERSION_NAME = IFInternationalUtil.getString(context, "fr_data_analysis");
        // single quotes in the localized name are doubled for the SQL literal
        IFAppConstants.DB_DEMO_SERVER_CREATE = "insert into server(servername, " + "serverurl, " +
                "servertype, " +
                "username, " +
                "password, " +
                "isAutologin) " +
                "values(" + "'" + String.valueOf(IFAppConstants.DEMO_SERVER_NAME).replace("'", "''") + "', " +
                "'http://demo.example:8889/app/ReportServer', " +
                "'0', " + "'demo', " +
                "'PASSWORD_PLACEHOLDER', " +
                "1)";
    }
}
