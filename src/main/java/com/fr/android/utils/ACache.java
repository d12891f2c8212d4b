/*
 * A small string cache that keeps each value in its own file under the app's cache directory. get
 * returns one shared instance per directory path, and put and getAsString map a key to a file by
 * its hash. Errors are logged, not thrown: a failed put leaves no value, and a failed read returns
 * null.
 */
package com.fr.android.utils;

import android.content.Context;

import com.fr.android.stable.IFLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * 简单的文件缓存: 每个键的值存成应用缓存目录下 ACache 文件夹中的一个文件
 */
public class ACache {

    private static final String CACHE_DIR = "ACache";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Instances keyed by the absolute cache path, so every caller with the same context cache
     * directory shares one object.
     */
    private static Map<String, ACache> instances = new HashMap<String, ACache>();

    private File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        // The folder is created once, when the instance is built; put assumes it exists.
        cacheDir.mkdirs();
    }

    /**
     * Synchronized so that two threads asking at once cannot create two instances for one
     * directory.
     */
    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        ACache cache = instances.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            instances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    private File fileOf(String key) {
        // The file name is the key's hashCode in decimal, so the key text itself is never written
        // to disk.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    /**
     * 保存值, null 时删除该键
     */
    public void put(String key, String value) {
        File file = fileOf(key);
        if (value == null) {
            file.delete();
            return;
        }
        FileOutputStream out = null;
        try {
            // Opening without append truncates the file, so each put replaces the whole previous
            // value.
            out = new FileOutputStream(file);
            out.write(value.getBytes(UTF_8));
        } catch (IOException e) {
            IFLogger.error("Error in ACache.put: " + e.getMessage());
        } finally {
            close(out);
        }
    }

    /**
     * @return 保存的值, 没有时为null
     */
    public String getAsString(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file length, and the loop repeats because one read may
            // return fewer bytes than asked.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int length = in.read(data, read, data.length - read);
                if (length < 0) {
                    // If the file ends early, only the bytes actually read are decoded below, so
                    // an empty file gives an empty string.
                    break;
                }
                read += length;
            }
            return new String(data, 0, read, UTF_8);
        } catch (IOException e) {
            IFLogger.error("Error in ACache.getAsString: " + e.getMessage());
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Close failures are only logged, so a cleanup error never hides the result of put or
     * getAsString.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                IFLogger.error(e.getMessage());
            }
        }
    }
}
