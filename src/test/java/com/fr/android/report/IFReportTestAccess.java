package com.fr.android.report;

import android.app.Activity;

/** The report that a report activity shows, for tests of other packages. */
public final class IFReportTestAccess {

    public static IFReportUI reportUI(Activity activity) {
        IFReportContentUI content = ((IFBaseReportViewActivity) activity).reportContentUI;
        if (content == null || content.getReportUI() == null) {
            throw new AssertionError("no report shown on " + activity.getClass().getSimpleName());
        }
        return content.getReportUI();
    }

    public static IFGrid grid(Activity activity) {
        return reportUI(activity).getGrid();
    }
}
