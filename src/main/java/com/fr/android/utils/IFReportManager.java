/*
 * Keeps a process-wide list of open report activities so they can all be closed at once. addReport
 * and removeReport maintain the list, which is created on first add, and destroyReport finishes
 * every listed activity and empties the list.
 */
package com.fr.android.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class IFReportManager {

    private static List<Activity> currentReport;


    public static void addReport(Activity activity){
        if(currentReport == null){
            currentReport = new ArrayList<Activity>();
        }

        currentReport.add(activity);
    }

    public static void removeReport(Activity activity){
        if(currentReport != null){
            currentReport.remove(activity);
        }
    }

    public static void destroyReport(){
        if(currentReport != null && !currentReport.isEmpty()){
            for(Activity activity : currentReport){
                activity.finish();
            }
            currentReport.clear();
        }
    }
}
