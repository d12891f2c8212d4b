/*
 * Keeps one process-wide Context for code that has no Context of its own, and checks whether an
 * Activity is in front. Registering the context also passes it to IFStaticName.convertNames.
 * isActivityRunning asks ActivityManager for the most recent task only. It compares that task's
 * base and top components with the given Activity.
 */
package com.fr.android.ifbase;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class IFContextHelper {
	/**
	 * Stays null until registerDeviceContext is called, and getters return null before then.
	 */
	private static Context deviceContext = null;
 
	public static Context getDeviceContext() {
		return deviceContext;
	}
	
	public static void registerDeviceContext(Context context) {
		deviceContext = context;
		IFStaticName.convertNames(context);
	}
	
	public static boolean isActivityRunning(Context mContext) {
		if (mContext == null) {
			return false;
		}
		ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most one task, so only the most recent task is compared.
		List<ActivityManager.RunningTaskInfo> infoList = activityManager.getRunningTasks(1);
		if (infoList != null && !infoList.isEmpty()) {
			int size = infoList.size();
			for (int index = 0; index < size; index ++) {
				ComponentName baseActivity = infoList.get(index).baseActivity;
				ComponentName topActivity = infoList.get(index).topActivity;
				// A context that is not an Activity never matches and ends with false.
				if (mContext instanceof Activity) {
					Activity activity = (Activity)mContext;
					// A finishing Activity counts as not running even when it is still the base or
					// top of the task.
					if (activity.isFinishing()) {
						return false;
					}
					if (IFComparatorUtils.equals(activity.getComponentName(), baseActivity) || IFComparatorUtils.equals(activity.getComponentName(), topActivity)) {
						return true;
					}
				}
			}
		}
	return false;
	}
}
