/*
 * Keeps images in app-private folders obtained through Context.getDir, and can also create two
 * folders under external storage. The launch image is written as raw bytes to one fixed file,
 * while covers, the share picture and view images are Bitmaps turned into PNG by createFile. The
 * getter methods rebuild the same "<folder>/<id>.png" paths that the create methods write, so
 * folder names and ids must match on both sides for a stored image to be found again. Failures are
 * logged through IFLogger and never thrown to the caller.
 */
package com.fr.android.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.fr.android.stable.IFLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class IFFileDealer {
    /**
     * The home folder is made first because mkdir creates only one level and the update folder
     * lives inside it; if home cannot be made, the second mkdir fails quietly as well.
     */
    public static final void createDir() {
        String homeDirPath = getHomeDirPath();
        String updateDirPath = getUpdateDirPath();
        File homeDir = new File(homeDirPath);
        File updateDir = new File(updateDirPath);

        if (!homeDir.exists()) {
            homeDir.mkdir();
        }

        if (!updateDir.exists()) {
            updateDir.mkdir();
        }

    }

    /**
     * For an external storage root of /sdcard this gives /sdcard/FineAnalytics.
     */
    private static String getHomeDirPath() {
        return Environment.getExternalStorageDirectory().getPath() + "/FineAnalytics";
    }

    public static String getUpdateDirPath() {

        return getHomeDirPath() + "/update";
    }

    public static File getLaunchImageFile(Context context) {
        File file = context.getDir("launchImage", Context.MODE_PRIVATE);
        return new File(file + "/launchImage.png");
    }

    /**
     * An existing file is reused and overwritten, since FileOutputStream truncates it. If the file
     * is absent and createNewFile returns false, nothing is written. IOExceptions are only logged,
     * and the stream is closed in finally whether or not the write succeeded.
     */
    public static void createLaunchImageFile(Context context, byte[] image) {
        File file = getLaunchImageFile(context);
        FileOutputStream out = null;
        try {
            if (!file.exists() && !file.createNewFile()) {
                return;
            }
            out = new FileOutputStream(file);
            out.write(image);
        } catch (IOException e) {
            IFLogger.error(e.getMessage());
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                IFLogger.error(e.getMessage());
            }
        }
    }

    public static File getCover(Context context, String coverID) {
        return getFile(context, "cover", coverID);
    }

    /**
     * For folder "cover" and id "a1" this returns "<cover dir>/a1.png", the same path
     * createCoverFile(context, bitmap, "a1") writes. This means getCover can return a File that
     * does not exist yet.
     */
    public static File getFile(Context context, String folder, String coverID) {
        File file = context.getDir(folder, Context.MODE_PRIVATE);
        return new File(file + "/" + coverID + ".png");
    }

    public static void createCoverFile(Context context, Bitmap bitmap, String imgId) {
        File file = context.getDir("cover", Context.MODE_PRIVATE);
        File target = new File(file + "/" + imgId + ".png");
        createFile(target, bitmap);
    }

    /**
     * The target is opened, and so emptied, before the bitmap is compressed to PNG in memory at
     * quality 100. The bytes are then written in one call. Every exception, including one from a
     * null bitmap, is logged rather than rethrown.
     */
    public static void createFile(File target, Bitmap bitmap){
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(target);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            out.write(baos.toByteArray());
        } catch (FileNotFoundException e) {
            IFLogger.error(e.getMessage());
        } catch (IOException e) {
            IFLogger.error(e.getMessage());
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    IFLogger.error(e.getMessage());
                }
            }


        }

    }

    /**
     * Always writes the same share.png, so each call replaces the previous share picture.
     */
    public static void createSharePicture(Context context, Bitmap bitmap) {
        File file = context.getDir("share", Context.MODE_PRIVATE);
        File target = new File(file + "/share.png");
        createFile(target, bitmap);
    }

    /**
     * The result of delete is ignored, so calling this when no launch image exists does nothing.
     */
    public static void removeLaunchImage(Context context) {
        File file = getLaunchImageFile(context);
        file.delete();
    }

    public static void createViewImage(Context context, Bitmap bitmap, String func) {
        File file = context.getDir("biview", Context.MODE_PRIVATE);
        File target = new File(file + "/" + func + ".png");
        createFile(target, bitmap);
    }

    public static File getViewImage(Context context, String func) {
        return getFile(context, "biview", func);
    }

}
