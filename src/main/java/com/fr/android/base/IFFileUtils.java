/*
 * Reads a whole file into memory in 8 KB chunks and returns whatever was read.
 */
package com.fr.android.base;

import com.fr.android.stable.IFLogger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件读写工具
 */
public class IFFileUtils {

    private static final int BUFFER_SIZE = 8192;

    /**
     * @param path 文件路径
     * @return 文件的全部内容, 读不出时为空数组
     */
    public static byte[] getBytes(String path) {
        // Created before the try so that a failed read still returns the bytes read so far, or an
        // empty array.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] buffer = new byte[BUFFER_SIZE];
            int length;
            // read returns -1 at the end; only length bytes are copied because the last chunk is
            // usually partial.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            // A missing file is a FileNotFoundException, itself an IOException, so it is logged
            // and yields an empty array.
            IFLogger.error("Error in reading " + path + ": " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    IFLogger.error(e.getMessage());
                }
            }
        }
        return out.toByteArray();
    }
}
