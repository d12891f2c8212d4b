package com.fr.android.app.offline;

import android.app.Activity;

import com.fr.android.report.IFReportTestAccess;

/** Reads a cell of the report that an activity shows. */
final class StoredReport {

    static String cell(Activity activity, String name) {
        return IFReportTestAccess.grid(activity).getCellValue(name);
    }
}
