/*
 * Fetches the launch image from the server through the eagerly created singleton. The request
 * sends the id of the image already stored, if any. When a non-empty JSON reply arrives, the
 * Base64 attachData is decoded and written through IFFileDealer.createLaunchImageFile, and the new
 * attachId is recorded through IFDatabaseDealer for the next request.
 */
package com.fr.android.app.utils;

import android.content.Context;
import android.util.Base64;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFNetworkHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IFLaunchImageManager {
    private static IFLaunchImageManager instance = new IFLaunchImageManager();

    public static IFLaunchImageManager getInstance(){
        return instance;
    }

    public void downloadLaunchImage(final Context context, String url) {
        Map<String, String> others = new HashMap<String, String>();
        // The parameter is added only when an id is stored, so the first download sends no
        // downloadedAttachID.
        final String downloadedAttachID = IFDatabaseDealer.getLaunchImageId(context);
        if (IFStringUtils.isNotEmpty(downloadedAttachID)){
            others.put("downloadedAttachID", downloadedAttachID);
        }
        IFNetworkHelper.loadJSONDataAsync(url, "fs_mobile_main", "getlaunchimage", others, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject jsonObject) {
                // A null or empty reply leaves the stored image and id untouched.
                if (jsonObject == null || jsonObject.length() == 0){
                    return;
                }
                String attachid = jsonObject.optString("attachId");
                String strData = jsonObject.optString("attachData");
                byte[] launchImageByte = Base64.decode(strData, Base64.DEFAULT);

                // The file is written before the id is stored, so the recorded id is the one sent
                // as downloadedAttachID next time.
                IFFileDealer.createLaunchImageFile(context, launchImageByte);
                IFDatabaseDealer.inserOrUpdateLaunchImage(context, attachid);
            }

            // A failed request is ignored, and the current launch image stays in place.
            @Override
            public void loadFail() {

            }
        });
    }
}
