/*
 * Presents a three-option sheet for attaching an image: take a photo with the camera, pick from
 * the gallery through IFImageSelectActivity, or cancel. A gallery pick is passed straight back to
 * the caller. A camera shot is saved as a timestamped PNG, compressed, Base64- and URL-encoded,
 * and posted to the server. The server's reply is then returned to the caller in the launching
 * intent. The photo's name and path are set in photo() before the camera starts and read in
 * photoToServer() after it returns. The row, column, report index, single-select flag and
 * hasUpNames from the launching intent are forwarded to each child and to the result.
 */
package com.fr.android.ui.imageupload;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.message.IFUIMessager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.tools.IFTools;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFBitmapCompressionHelper;
import com.fr.android.utils.IFNetworkHelper;
import com.fr.android.write.IFSubmitUpLoadFileCell;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class IFSelectChooseActivity extends Activity {

    /**
     * Request codes that let onActivityResult tell the camera result from the gallery result.
     */
    protected static final int SELECT_PHOTO = 10001;
    protected static final int SELECT_PIC = 20002;
    protected TextView photo;
    protected TextView menu;
    protected TextView cancel;
    /**
     * Empty until photo() runs; photoToServer reads both values to find the file and name the
     * upload.
     */
    protected String currentPhotoPath = "";
    protected String currentPhotoName = "";
    protected String hasUpNames = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(IFResourceUtil.getLayoutId(this, "fr_picture_select"));
        // Null when the launching intent lacks the extra; it is forwarded unchanged to the picker,
        // which splits it on commas.
        hasUpNames = getIntent().getStringExtra("hasUpNames");
        photo = (TextView) findViewById(IFResourceUtil.getId(this, "fr_picture_photo"));
        menu = (TextView) findViewById(IFResourceUtil.getId(this, "fr_picture_select"));
        cancel = (TextView) findViewById(IFResourceUtil.getId(this, "fr_picture_cancel"));

        photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                photo();
            }
        });

        menu.setOnClickListener(getMenuListener());

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Opens the gallery picker under SELECT_PIC with the forwarded extras; onActivityResult passes
     * its result back unchanged.
     */
    protected View.OnClickListener getMenuListener() {
        return new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(IFSelectChooseActivity.this, IFImageSelectActivity.class);
                addExtraFromIntent(intent);
                startActivityForResult(intent, SELECT_PIC);
            }
        };
    }

    protected void photo() {
        // The photo is written to external storage, so without an SD card only a toast is shown
        // and no camera is launched.
        if (IFTools.isHasSDCard()) {
            IFSubmitUpLoadFileCell.fromPhoto = true;
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The name is the current millisecond clock value plus ".png", so a clock value of
            // 1234 gives "1234.png".
            currentPhotoName = String.valueOf(System.currentTimeMillis()) + ".png";
            File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera/", currentPhotoName);
            currentPhotoPath = file.getPath();
            // A file Uri passed as EXTRA_OUTPUT makes the camera write the full image to
            // currentPhotoPath, which is the file photoToServer compresses.
            Uri imageUri = Uri.fromFile(file);
            try {
                openCameraIntent.putExtra("return-data", true);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(openCameraIntent, SELECT_PHOTO);
            } catch (Exception e) {
                // A failure to start the camera is only logged, and the activity stays open.
                IFLogger.error("error in photo");
            }
        } else {
            String noSdcard = getString(IFResourceUtil.getStringId(this, "fr_no_sdcard"));
            IFUIMessager.toast(this, noSdcard, 300);
        }
    }

    /**
     * SELECT_PIC results are relayed and the activity closes. A camera RESULT_OK starts the
     * upload, and finishing waits for its callback. A camera cancel closes the activity, any other
     * camera result code leaves it open, and an unknown request code closes it.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SELECT_PIC) {
            setResult(resultCode, data);
            finish();
        } else if (requestCode == SELECT_PHOTO) {
            if (resultCode == RESULT_OK) {
                photoToServer();
            } else if (resultCode == RESULT_CANCELED) {
                setResult(resultCode, data);
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Defaults when the launching intent lacks them: row and col -1, reportIndex 0, singleSelect
     * true. A null target is ignored.
     */
    protected void addExtraFromIntent(Intent intent) {
        if (intent != null) {
            intent.putExtra("row", getIntent().getIntExtra("row", -1));
            intent.putExtra("col", getIntent().getIntExtra("col", -1));
            intent.putExtra("reportIndex", getIntent().getIntExtra("reportIndex", 0));
            intent.putExtra("singleSelect", getIntent().getBooleanExtra("singleSelect", true));
            intent.putExtra("hasUpNames", hasUpNames);
        }
    }

    protected void photoToServer() {
        final Intent intent = getIntent();
        // Writes the forwarded extras into the launching intent itself, which the success callback
        // returns as the result, so the caller gets its cell position back.
        addExtraFromIntent(intent);
        HashMap<String, String> maps = new HashMap<>();
        byte[] image = IFBitmapCompressionHelper.percentCompression(currentPhotoPath);
        // Base64.DEFAULT inserts line breaks. URL-encoding with the server charset then escapes
        // those breaks and the '+', '/' and '=' characters before the string goes into the request
        // map.
        String lastString = Base64.encodeToString(image, Base64.DEFAULT);

        try {
            maps.put("image", URLEncoder.encode(lastString, IFBaseFSConfig.SERVER_ENCODE));
            maps.put("name", currentPhotoName);
        } catch (UnsupportedEncodingException e) {
            IFLogger.error("error in upload image");
        }

        // Sends the map to the current server URL under the "fs_mobile_main" and "uploadattach"
        // names, showing a waiting dialog on this activity until the callback fires.
        IFNetworkHelper.loadTextStringWithWaitingDailog(IFBaseFSConfig.getCurrentUrl(),
                "fs_mobile_main", "uploadattach", maps, new Callback<String>() {
                    public void load(String result) {
                        // A null reply neither sets a result nor finishes. Otherwise the result
                        // carries the local path as "value" and the server reply as "realValue".
                        if (result != null) {
                            intent.putExtra("type", "Attachment");
                            intent.putExtra("value", currentPhotoPath);
                            intent.putExtra("realValue", result);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }

                    // Finishing without setResult leaves the default RESULT_CANCELED for the
                    // caller.
                    public void loadFail() {
                        String pictureUploadingFailed = getString(IFResourceUtil.getStringId(IFSelectChooseActivity.this, "fr_picture_uploading_failed"));
                        IFUIMessager.toast(IFSelectChooseActivity.this, pictureUploadingFailed, 300);
                        finish();
                    }
                }, this);
    }
}
