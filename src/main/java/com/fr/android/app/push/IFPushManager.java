/*
 * Static holder for push state. It registers and unregisters with two optional push SDKs, loaded
 * through IFPluginUtils and called by reflection, and it sets and deletes Baidu tags. It also
 * keeps an in-memory list of entry ids with pending updates. registerPush must run first, because
 * it sets the manager classes that the tag and unregister methods need. The isRegistered flag
 * turns a repeated registerPush or unRegisterPush call into a no-op.
 */
package com.fr.android.app.push;

import android.content.Context;

import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFPluginUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class IFPushManager {
	/**
	 * Read and written only by isPushEnabled and setPushEnabled; registerPush does not check it.
	 */
	private static boolean isEnabled = true;
    private static boolean isRegistered = false;
    /**
     * Sent to XinGe at registration and used as the Baidu tag by the receiver; it is empty until
     * setCurrentUserStr runs, so setting it after registerPush does not reach XinGe.
     */
    private static String currentUserStr = "";
    private static Class baiduManagerClass = null;
    private static Class xinGeManagerClass = null;

    public static void registerPush(Context context) {
        // The flag is set before any SDK call, so a failed attempt still counts as registered
        // until unRegisterPush or setRegistered(false) runs.
        if (isRegistered) {
            return ;
        } else {
            isRegistered = true;
        }

        try {
        	xinGeManagerClass = IFPluginUtils.initXinGePushPlugin(context);
        	if (xinGeManagerClass != null) {
        		Method registerPush = xinGeManagerClass.getMethod("registerPush",
                        Context.class,String.class);
        		// registerPush is called with the class as its receiver, which reflection ignores
        		// for a static method; the application context is passed, not the caller's
        		// context.
        		registerPush.invoke(xinGeManagerClass, context.getApplicationContext(), currentUserStr);
        	} else {
        		IFLogger.error("Not Found XGPushManager in jar");
        	}
        } catch (Exception e) {
            IFLogger.error("Error in register XGReiver");
        }

        try {
        	baiduManagerClass = IFPluginUtils.initBaiduPushPlugin(context);
			if (baiduManagerClass != null) {
				// Baidu is called on a new instance made with the no-arg constructor, and
				// startWork gets the mode 0 and the key string shown.
				Object baiduPushManager = baiduManagerClass.newInstance();
				Method startWorkMethod = baiduManagerClass.getMethod("startWork",
						Context.class,int.class,String.class);
				startWorkMethod.invoke(baiduPushManager, context, 0, "YOUR_BAIDU_PUSH_API_KEY");
			} else {
				IFLogger.error("no init baidu pushmanager class");
			}
		} catch (Exception se) {
			IFLogger.error("no add custom baidu receiver");
		}
    }

    /**
     * Every call builds a new manager instance; if registerPush has not set the class, or
     * reflection throws, the error is only logged.
     */
    public static void setBaiduTags(Context context, List<String> arrayList) {
        try {
        	if (baiduManagerClass != null) {
        		Object baiduManager = baiduManagerClass.newInstance();
        		Method setTagsMethod = baiduManagerClass.getMethod("setTags",
                        Context.class,List.class);
        		setTagsMethod.invoke(baiduManager, context, arrayList);
        	} else {
        		 IFLogger.error("Not Found BaiduManager in jar");
        	}
        } catch (Exception se) {
            IFLogger.error("error in setTags baidupush");
        }
    }

    public static void deleBaiduTags(Context context,List<String> arrayList) {
        try {
        	if (baiduManagerClass != null) {
        		Object baiduManager = baiduManagerClass.newInstance();
        		Method delteTagsMethod = baiduManagerClass.getMethod("delTags",
                        Context.class,List.class);
        		delteTagsMethod.invoke(baiduManager, context, arrayList);
        	} else {
        		 IFLogger.error("Not Found BaiduManager in jar");
        	}
        } catch (Exception se) {
            IFLogger.error("error in delTags baidupush");
        }
    }


    public static void unRegisterPush(Context context) {
        // Mirrors registerPush: the flag is cleared first, and each SDK is unbound separately, so
        // a failure in XinGe does not skip Baidu.
        if (!isRegistered) {
            return ;
        } else {
            isRegistered = false;
        }


        try {
        	if (xinGeManagerClass != null) {
        		Method registerPush = xinGeManagerClass.getMethod("unregisterPush",
                        Context.class);
        		registerPush.invoke(xinGeManagerClass, context);
        	} else {
        		IFLogger.error("Not Found XGPushManager in jar");
        	}
        } catch (Exception se) {
            IFLogger.error("error in unbind XinGe");
        }


        try {
        	if (baiduManagerClass != null) {
        		Object baiduManager = baiduManagerClass.newInstance();
        		Method unbindMethod = baiduManagerClass.getMethod("unbind",
                        Context.class);
        		unbindMethod.invoke(baiduManager, context);
        	} else {
        		 IFLogger.error("Not Found BaiduManager in jar");
        	}
        } catch (Exception se) {
            IFLogger.error("error in unbind baidupush");
        }
    }

    /**
     * Created lazily on the first addUpdates; until then getUpdates returns a new empty list, so
     * adding to that returned list has no effect here.
     */
    private static ArrayList<String> updates;

    public static void addUpdates(String id) {
        if (updates == null) {
            updates = new ArrayList<String>();
        }
        // Duplicate ids are ignored; calling addUpdates("12") twice leaves a single entry.
        if (!updates.contains(id)) {
                updates.add(id);
        }
    }

    public static ArrayList<String> getUpdates() {
        if(updates == null){
            return new ArrayList<String>();
        }else{
            return updates;
        }
    }

    /**
     * Stores the caller's list itself, so later changes by the caller show up here; passing null
     * brings back the lazy initial state.
     */
    public static void setUpdates(ArrayList<String> updates) {
        IFPushManager.updates = updates;
    }

    public static void removeUpdate(String id){
        if(updates != null){
            updates.remove(id);
        }
    }

    public static boolean hasPushUpdate(String id){
        boolean ret = false;
        if(updates != null){
            if(updates.contains(id)){
                ret = true;
            }
        }

        return ret;
    }

    public static void clearUpdates() {
        if(updates != null){
            updates.clear();
        }
    }
    
    public static boolean isRegistered() {
        return isRegistered;
    }

    public static void setRegistered(boolean isRegistered) {
        IFPushManager.isRegistered = isRegistered;
    }

    public static String getCurrentUserStr() {
        return currentUserStr;
    }

    public static void setCurrentUserStr(String currentUserStr) {
        IFPushManager.currentUserStr = currentUserStr;
    }

	public static boolean isPushEnabled() {
		return isEnabled;
	}
	
	public static void setPushEnabled(boolean enable) {
		isEnabled = enable;
	}

}
