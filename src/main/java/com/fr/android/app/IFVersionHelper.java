/*
 * Checks for a newer app build and offers to update. Unless allowUpdate is false, checkVersion
 * fetches either a JSON object with version and url from an OEM-configured address, or a
 * plain-text main_dev string from the built-in address. The result is kept in updateVersion and
 * compared with the current version and with the version the user last chose to skip, which is
 * kept in ACache. When it is newer, a non-cancelable dialog either starts IFUpdateService or
 * records updateVersion as ignored. Versions are compared segment by segment through
 * isTargetBigger.
 */
package com.fr.android.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fr.android.app.activity.IFUpdateService;
import com.fr.android.base.IFOEMConstants;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFContextHelper;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.Callback;
import com.fr.android.utils.ACache;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import org.json.JSONObject;

public class IFVersionHelper {
  // 检查更新的地址
  private static final String GET_VERSION_URL = "http://update.example:8889/app/AVServer?op=version";
  // copyright info
  public static String frCopyrightInfo = "Copyright@2006-2016 Example Corp";

  // 新开发版本地址
  private static final String GET_DEV_VERSION_URL = "http://update.example:8889/app/AVServer?op=version";

  /**
   * Last version string fetched; the ignore methods store this value, so they refer to whichever
   * check ran most recently.
   */
  private String updateVersion;
  /**
   * Number of dot-separated segments compared; missing segments count as 0.
   */
  private static final int VERSION_LENGTH = 4;
  private static IFVersionHelper THIS;

  // 用户忽略的版本
  private static final String IGNORE_VERSION = "ignoreversion";
  private static final String IGNORE_DEV_VERSION = "ignoredevversion";

  public static final String NEED_LOWEST_VERSION = "7.1.1";
  public static final int NEED_LOWEST_VERSION_NUMBER = 711;
  /**
   * Fallback when nothing was ignored; it compares lower than any real version, so a new version
   * is not suppressed by default.
   */
  private static final String NONE_VERSION = "0.0.0.0";
  private static final int THOUSAND = 1000;
  private static final int HUNDRED = 100;
  private static final int TEN = 10;

  /**
   * When false, checkVersion returns at once.
   */
  public static boolean allowUpdate = true;

  public static final IFVersionHelper getInstance() {
    if (THIS == null) {
      THIS = new IFVersionHelper();
    }
    return THIS;
  }

  /**
   * 检查更新版本信息
   *
   * @param context context
   */
  public void checkVersion(final Context context) {
    if (!allowUpdate) return;
    if (IFStringUtils.isNotEmpty(IFOEMConstants.getOemCheckVersionUrl())) {
      dealCustomCheckUpdateVersion(context);
    } else {
      dealPrivateCheckUpdateVersion(context);
    }
  }

  private void dealCustomCheckUpdateVersion(final Context context) {
    IFNetworkHelper.loadJSONDataAsync(IFOEMConstants.getOemCheckVersionUrl(), null, null, null, new Callback<JSONObject>() {
      @Override
      public void load(final JSONObject jsonObject) {
        if (jsonObject != null) {
          updateVersion = jsonObject.optString("version");
          String downloadUrl = jsonObject.optString("url");
          // Both fields must be present; the download URL is saved before the comparison, even
          // when no dialog follows.
          if (IFStringUtils.isNotEmpty(updateVersion) && IFStringUtils.isNotEmpty(downloadUrl)) {
            IFOEMConstants.setOemDownloadUrl(downloadUrl);
            // The fetched version must beat both the OEM app version and the ignored one, so
            // skipping a version also hides older ones.
            if (isTargetBigger(IFOEMConstants.getOEMVersionInfo(), updateVersion)
                    && (isTargetBigger(getIgnoreVersionn(context), updateVersion))) {
              showNoticeDialog(context);
            }
          }
        }
      }

      @Override
      public void loadFail() {
        IFLogger.error("custom update check error");
      }
    });
  }

  private void dealPrivateCheckUpdateVersion(final Context context) {
    // The response text itself is the version, in the form main_dev such as 8.2.0_3; failures are
    // dropped silently.
    IFNetworkHelper.loadTextString(GET_VERSION_URL, null, null, null, new Callback<String>() {
      @Override
      public void load(final String json) {
        updateVersion = json;
        if (isNeedUpdateNewDev(json, context)) {
          showDevNoticeDialog(context);
        }
      }

      @Override
      public void loadFail() {
      }
    });
  }

  public static boolean isNewVersion() {
    boolean isNew = true;
    Context context = IFContextManager.getDeviceContext();
    // Compared with the fixed 8.2.0: when the stored value differs, as on first run, 8.2.0 is
    // written and true returned; later calls return false. A null preferences object also yields
    // true.
    SharedPreferences preferences = context.getSharedPreferences("last_version", Context.MODE_PRIVATE);
    if (preferences != null) {
      String oldVersion = preferences.getString("version", "");
      if (!IFComparatorUtils.equals(oldVersion, "8.2.0")) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("version", "8.2.0");
        edit.apply();
      } else {
        isNew = false;
      }
    }
    return isNew;
  }

  private boolean isNeedUpdateNewDev(String targetDevVersion, Context context) {
    if (IFStringUtils.isNotEmpty(targetDevVersion)) {
      String ignoreVersion = getIgnoreDevVersionn(context);
      // The current dev number is 0, so any positive dev suffix on the same main version counts as
      // newer.
      int currentDev = Integer.parseInt("00");
      int targetDev = getDevVersion(targetDevVersion);
      // updateVersion was set to this same string just before the call, so only the exact string
      // the user ignored is skipped.
      if (!IFComparatorUtils.equals(ignoreVersion, updateVersion)) {
        // True when the main part is above 8.2.0, or equal to it with a dev number above 0.
        // Example: 8.2.0_2 shows the dialog, while 8.2.0 (dev 0) and 8.1.9_5 do not.
        if (isTargetBigger("8.2.0", getDevMainVersion(targetDevVersion))
                || (!isTargetBigger(getDevMainVersion(targetDevVersion), "8.2.0") && currentDev < targetDev)) {
          return true;
        }
      }
    }
    return false;
  }

  private int getDevVersion(String targetDevVersion) {
    String[] versions = targetDevVersion.split("_");
    // Example: 8.2.0_3 gives 3; without exactly one underscore the result is 0; a non-numeric
    // suffix makes parseInt throw NumberFormatException.
    return versions.length == 2 ? Integer.parseInt(versions[1]) : 0;
  }

  private String getDevMainVersion(String targetDevVersion) {
    String[] versions = targetDevVersion.split("_");
    // Example: 8.2.0_3 gives 8.2.0; a string that splits into nothing, such as "_", falls back to
    // 0.0.0.0.
    return versions.length > 0 ? versions[0] : NONE_VERSION;
  }

  private boolean isTargetBigger(String srcVersion, String targetVersion) {
    String[] srcParts = srcVersion.split("\\.");
    String[] targetParts = targetVersion.split("\\.");
    // The first differing segment decides, and equal versions return false. Example: 8.2.0 against
    // 8.2.1 differ at the third segment, 0 against 1000, so the result is true.
    for (int i = 0; i < VERSION_LENGTH; i++) {
      // A single segment holds no dots, so parseVersion2Array puts it in its first slot and scales
      // it by 1000 (7 becomes 7000), which keeps the order.
      int curenntVersionNumber = parseVersion2Array(i < srcParts.length ? srcParts[i] : "0");
      int targetVersionNumber = parseVersion2Array(i < targetParts.length ? targetParts[i] : "0");
      if (targetVersionNumber != curenntVersionNumber) {
        return targetVersionNumber > curenntVersionNumber;
      }
    }
    return false;
  }

  public String getUpdateVersion() {
    return updateVersion;
  }

  public void ignoreUpdateVersion(Context context) {
    // Stores whatever updateVersion last held, to be read back by getIgnoreVersionn.
    ACache.get(context).put(IGNORE_VERSION, updateVersion);
  }

  public void ignoreUpdateDevVersion(Context context) {
    ACache.get(context).put(IGNORE_DEV_VERSION, updateVersion);
  }

  public String getIgnoreVersionn(Context context) {
    String ignoreVersion = ACache.get(context).getAsString(IGNORE_VERSION);
    if (IFStringUtils.isEmpty(ignoreVersion)) {
      ignoreVersion = NONE_VERSION;
    }
    return ignoreVersion;
  }


  public String getIgnoreDevVersionn(Context context) {
    String ignoreVersion = ACache.get(context).getAsString(IGNORE_DEV_VERSION);
    if (IFStringUtils.isEmpty(ignoreVersion)) {
      ignoreVersion = NONE_VERSION;
    }
    return ignoreVersion;
  }

  // parse version string into an int
  private final int parseVersion2Array(String verision) {
    // Weights the segments 1000/100/10/1: 7.1.1 gives 7000+100+10+0 = 7110; segments past the
    // fourth are ignored, and unparsable ones count as 0 and are logged.
    int[] array = new int[VERSION_LENGTH];
    String[] tmp = verision.split("\\.");
    for (int i = 0; i < array.length; i++) {
      if (i < tmp.length) {
        try {
          array[i] = Integer.valueOf(tmp[i]);
        } catch (Exception e) {
          array[i] = 0;
          IFLogger.error("Error in parseVersion2Array");
        }
      } else {
        array[i] = 0;
      }
    }
    return array[0] * THOUSAND + array[1] * HUNDRED + array[2] * TEN + array[3];

  }

  /**
   * Reads versionName from the package manager; it throws NameNotFoundException if the lookup
   * fails.
   */
  private final String getLocalAppVersion(Context context) throws PackageManager.NameNotFoundException {
    // 获取packagemanager的实例
    PackageManager packageManager = context.getPackageManager();
    // getPackageName()是当前应用的包名
    PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
    return packInfo.versionName;
  }

  private void showNoticeDialog(final Context mContext) {
    // The check's callback can arrive after the activity has gone, so no dialog is shown unless it
    // is still running.
    if (!IFContextHelper.isActivityRunning(mContext)) {
      return;
    }
    String skip = mContext.getString(IFResourceUtil.getStringId(mContext, "fr_update"));
    String update = mContext.getString(IFResourceUtil.getStringId(mContext, "fr_skip"));
    String want_to_update = mContext.getString(IFResourceUtil.getStringId(mContext, "fr_want_to_update"));
    // The positive button shows the fr_update text and starts the update service; the negative
    // shows fr_skip and records this version as ignored.
    doCreateDialog(mContext, IFInternationalUtil.getString(mContext, "fr_version_update"), want_to_update, skip, update,
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                IFVersionHelper.getInstance().ignoreUpdateVersion(mContext);
              }
            });
  }

  private void doCreateDialog(final Context mContext, String title, String message, String doPos, String doNegative,
                              DialogInterface.OnClickListener doNegativeListener) {
    AlertDialog.Builder builer = new AlertDialog.Builder(mContext);
    builer.setTitle(title);
    builer.setMessage(message);
    builer.setPositiveButton(doPos, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // 开启更新服务UpdateService
        Intent updateIntent = new Intent(mContext, IFUpdateService.class);
        mContext.startService(updateIntent);
      }
    });
    builer.setNegativeButton(doNegative, doNegativeListener);

    // Not cancelable, so the user must pick one of the two buttons.
    builer.setCancelable(false);
    builer.setOnCancelListener(new DialogInterface.OnCancelListener() {
      public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
      }
    });
    // 创建并显示对话框
    builer.create().show();
  }

  private void showDevNoticeDialog(final Context mContext) {
    if (!IFContextHelper.isActivityRunning(mContext)) {
      return;
    }
    String skip = mContext.getString(IFResourceUtil.getStringId(mContext, "fr_skip"));
    String update = mContext.getString(IFResourceUtil.getStringId(mContext, "fr_new_developed_app"));
    String want_to_update = mContext.getString(IFResourceUtil.getStringId(mContext, "fr_update_two"));
    // The message comes from fr_new_developed_app; the positive button, labelled fr_update_two,
    // starts the update service, and the negative, fr_skip, stores the dev version as ignored.
    doCreateDialog(mContext, IFInternationalUtil.getString(mContext, "fr_version_update"), update, want_to_update, skip,
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                IFVersionHelper.getInstance().ignoreUpdateDevVersion(mContext);
              }
            });
  }

  public static boolean isAllowUpdate() {
    return allowUpdate;
  }

  public static void setAllowUpdate(boolean allowUpdate) {
    IFVersionHelper.allowUpdate = allowUpdate;
  }
}
