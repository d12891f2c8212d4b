package com.fr.android.app.activity;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.fr.android.app.utils.IFFileDealer;
import com.fr.android.base.IFOEMConstants;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version of the app, on its own thread, into the update folder and then opens
 * the installer on it. The address is the one the version check found (IFOEMConstants); without
 * one nothing is downloaded.
 */
public class IFUpdateService extends IntentService {
    private static final String APK_NAME = "update.apk";
    private static final int TIMEOUT_MILLIS = 30000;
    private static final int BUFFER_SIZE = 8192;

    public IFUpdateService() {
        super("IFUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String downloadUrl = IFOEMConstants.getOemDownloadUrl();
        if (IFStringUtils.isEmpty(downloadUrl)) {
            IFLogger.error("No download address for the update");
            return;
        }
        IFFileDealer.createDir();
        File apk = new File(IFFileDealer.getUpdateDirPath(), APK_NAME);
        try {
            download(downloadUrl, apk);
        } catch (IOException e) {
            IFLogger.error("Update download failed: " + e.getMessage());
            apk.delete();
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(install);
    }

    private void download(String downloadUrl, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
