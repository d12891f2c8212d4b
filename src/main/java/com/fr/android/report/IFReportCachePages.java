/*
 * Keeps rendered page bitmaps per report in one static, process-wide map, split by screen
 * orientation, so moving to the next or previous page can show a cached image. Page 1 also
 * produces a blurred default image, which getCacheReportBitmap returns for any page not cached
 * yet. The size helpers scale the screen size by orientation-specific factors.
 */
package com.fr.android.report;

import android.graphics.Bitmap;

import com.fr.android.parameter.utils.IFFastBlur;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFContextManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Title:IFReportCachePages
 * <p/>
 * Description: 对 下一页/上一页 的缓存进行管理
 */
public class IFReportCachePages {

    /**
     * Inner-map key for the blurred page-1 image; page keys are page numbers as text, so they
     * never equal it.
     */
    private static final String DEFAULT = "default";
    //宽度和高度比例缩放
    private static final double LAND_WIDTH_SCALE = 0.33;
    private static final double PORT_WIDTH_SCALE = 0.9;
    private static final double LAND_HEIGHT_SCALE = 0.6;
    private static final double PORT_HEIGHT_SCALE = 0.8;
    //模糊处理比例缩放
    private static final double SCALE_BLUR = 0.5;

    private static final String PORTRAIT_SUFFIX = "_P";
    private static final String LANDSCAPE_SUFFIX = "_L";

    /**
     * The outer key is reportID plus the orientation suffix (report r1 in portrait is r1_P), and
     * the inner key is the page index as text.
     */
    private static Map<String, Map<String, Bitmap>> reportIDMaps = new HashMap<String, Map<String, Bitmap>>();

    private static String getSuffix() {
        return IFDeviceUtils.isLandScape(IFContextManager.getDeviceContext()) ? LANDSCAPE_SUFFIX : PORTRAIT_SUFFIX;
    }

    /**
     * 按当前屏幕方向缓存页面图片；第1页额外生成一张模糊的默认图.
     */
    public static void cacheReportPageBitmap(Bitmap bitmap, int reportPageIndex, String reportID) {
        Map<String, Bitmap> reportMap;
        // The suffix is read at call time, so a page cached in portrait is not found after
        // rotating to landscape.
        if (reportIDMaps.containsKey(reportID + getSuffix())) {
            reportMap = reportIDMaps.get(reportID + getSuffix());
        } else {
            reportMap = new HashMap<String, Bitmap>();
            reportIDMaps.put(reportID + getSuffix(), reportMap);
        }
        reportMap.put(reportPageIndex + "", bitmap);

        //page1做一个特殊的缓存
        if (reportPageIndex == 1) {
            int endWidth = bitmap.getWidth();
            int endHeight = bitmap.getHeight();
            // The blur is done on a half-size copy: an 800x600 page is shrunk to 400x300, blurred,
            // and scaled back to 800x600 as the default image.
            Bitmap tmp = Bitmap.createScaledBitmap(bitmap, (int) (endWidth * SCALE_BLUR), (int) (endHeight * SCALE_BLUR), false );

            long start = System.currentTimeMillis();
            Bitmap blurTmp = IFFastBlur.doBlur(tmp, 1, true);
            long end = System.currentTimeMillis();
            IFLogger.error("use blur time is: ---> " + (end -start) + "ms");

            reportMap.put(DEFAULT, Bitmap.createScaledBitmap(blurTmp, endWidth, endHeight, false));
            // Frees the blurred half-size bitmap once the full-size default has been made from it.
            blurTmp.recycle();
        }
    }


    /**
     * Checks only real page entries for the current orientation; the default image does not count.
     */
    public static boolean isContainsPageIndex(int reportPageIndex, String reportID) {
        if (reportIDMaps.containsKey(reportID + getSuffix())) {
            Map<String, Bitmap> reportMap = reportIDMaps.get(reportID + getSuffix());
            return reportMap.containsKey(reportPageIndex + "");
        } else {
            return false;
        }
    }

    public static double getCacheBitmapWidth() {
        // A portrait screen 1080 wide gives 972 (factor 0.9), and a landscape screen 2160 wide
        // gives about 713 (factor 0.33).
        double screenWidth = IFDeviceUtils.getScreenWidth(IFContextManager.getDeviceContext());
        return IFDeviceUtils.isLandScape(IFContextManager.getDeviceContext()) ?
                screenWidth * LAND_WIDTH_SCALE : screenWidth * PORT_WIDTH_SCALE;
    }

    public static double getCacheBitmapHeight() {
        double screenHeight = IFDeviceUtils.getScreenHeight(IFContextManager.getDeviceContext());
        // A portrait screen 1920 tall gives 1536 (factor 0.8), and a landscape screen 1080 tall
        // gives 648 (factor 0.6).
        return IFDeviceUtils.isLandScape(IFContextManager.getDeviceContext()) ?
                screenHeight * LAND_HEIGHT_SCALE : screenHeight * PORT_HEIGHT_SCALE;
    }

    /**
     * Empties both orientation maps whatever the current orientation; the emptied maps stay in the
     * outer map.
     */
    public static void clearPageCaches(String reportID) {
        if (reportIDMaps.containsKey(reportID + PORTRAIT_SUFFIX)) {
            reportIDMaps.get(reportID + PORTRAIT_SUFFIX).clear();
        }

        if (reportIDMaps.containsKey(reportID + LANDSCAPE_SUFFIX)) {
            reportIDMaps.get(reportID + LANDSCAPE_SUFFIX).clear();
        }
    }

    /**
     * Returns the page's own bitmap, else the blurred default, else null. It is also null when
     * nothing was cached for this report in the current orientation.
     */
    public static Bitmap getCacheReportBitmap(int reportPageIndex, String reportID) {
        Bitmap bitmap = null;
        if (reportIDMaps.containsKey(reportID + getSuffix())) {
            Map<String, Bitmap> reportMap = reportIDMaps.get(reportID + getSuffix());
            String key = reportPageIndex + "";
            if (reportMap.containsKey(key)) {
                bitmap = reportMap.get(key);
            } else {
                bitmap = reportMap.get(DEFAULT);
            }
        }
        return bitmap;
    }
}
