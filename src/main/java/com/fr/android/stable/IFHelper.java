/*
 * Converts CSS-style colour strings to Android colour ints, and converts between dp, sp, pixels
 * and desktop-layout units using the screen's display metrics. Methods that take no Context read
 * IFContextHelper.getDeviceContext(). When it is null they fall back to a fixed scale: 1 for dp
 * and sp, DEFAULT_SCALE for desktop pixels. Most results add HALF before truncating to int, so
 * non-negative values round to the nearest pixel.
 */
package com.fr.android.stable;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.fr.android.ifbase.IFConstants;
import com.fr.android.ifbase.IFContextHelper;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IFHelper {
    private final static int THREE_TWO_ZERO = 320;

    private final static float STANDARD_DPI = THREE_TWO_ZERO;
    
    private static final float HALF = 0.5f;
    
    private static final float NINE_SIX = 96f;
    
    private static final float TEN = 10.0f;
    
    private static final float THOUSAND = 1000.0f;
    
    private static final double DEFAULT_SCALE = 2.0;

    //将rgb转换为Color
    public static int rgb2Color(String rgb) {

        // Example: "rgba(255, 0, 0, 0.5)" gives alpha (int)(255 × 0.5) = 127 with red 255. Each
        // channel is clamped to 0–255, so 300 becomes 255. A string that matches neither pattern
        // returns 0, and a null string throws.
        if (rgb.startsWith("rgba(")) {
            Pattern pattern = Pattern.compile("rgba *\\( *([0-9]+), *([0-9]+), *([0-9]+), *([0,1].([0-9]+)) *\\)");
            Matcher matcher = pattern.matcher(rgb);
            if (matcher.matches()) {
                int red = Integer.valueOf(matcher.group(1));
                int green = Integer.valueOf(matcher.group(2));
                int blue = Integer.valueOf(matcher.group(3));
                int alpha = (int) (255 * Double.valueOf(matcher.group(4)));
                return Color.argb(checkColorInt(alpha), checkColorInt(red), checkColorInt(green), checkColorInt(blue));
            }
        } else if (rgb.startsWith("rgb(")) {
            Pattern pattern = Pattern.compile("rgb *\\( *([0-9]+), *([0-9]+), *([0-9]+) *\\)");
            Matcher matcher = pattern.matcher(rgb);
            if (matcher.matches()) {
                int red = Integer.valueOf(matcher.group(1));
                int green = Integer.valueOf(matcher.group(2));
                int blue = Integer.valueOf(matcher.group(3));
                return Color.rgb(checkColorInt(red), checkColorInt(green), checkColorInt(blue));
            }
        }

        return 0;
    }

    private static int checkColorInt(int cint) {
        return Math.max(Math.min(cint, 255), 0);
    }


    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + HALF);
    }

    public static int sp2px(float spValue) {
        if (IFContextHelper.getDeviceContext() != null) {
            final float fontScale = IFContextHelper.getDeviceContext().getResources().getDisplayMetrics().scaledDensity;
            return (int) (spValue * fontScale + HALF);
        }
        return (int) (spValue + HALF);
    }

    public static int dip2px4Chart(float dpValue) {
        if (IFContextHelper.getDeviceContext() != null) {
            final float scale = IFContextHelper.getDeviceContext().getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + HALF);
        }
        return (int) (dpValue + HALF);
    }

    /**
     * Scales by density times the square root of 320 / densityDpi, so text on dense screens grows
     * less than plain dp would. Example: density 3 at 480 dpi gives 3 × √0.667 ≈ 2.45, so 10 dp
     * becomes 24 px instead of 30.
     */
    public static int dip2px4ChartText(float dpValue) {
        Context context = IFContextHelper.getDeviceContext();
        if (context != null) {
            final float density = context.getResources().getDisplayMetrics().density;
            float dpi = context.getResources().getDisplayMetrics().densityDpi;
            float scale = (float)(density * Math.sqrt(STANDARD_DPI / dpi));
            return (int) (dpValue * scale + HALF);
        }
        return (int) (dpValue + HALF);
    }

    /**
     * Shrinks the value in proportion on screens below 320 dpi and leaves it unchanged at or
     * above. Example: at 240 dpi, 10 becomes 7.5.
     */
    public static float calculateSize(float dpValue) {
        if (IFContextHelper.getDeviceContext() != null) {
            float dpi = IFContextHelper.getDeviceContext().getResources().getDisplayMetrics().densityDpi;
            if (dpi < STANDARD_DPI) {
                dpValue = dpValue * dpi / STANDARD_DPI;
            }
        }
        return dpValue;
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + HALF);
    }


    /**
     * Turns the integer into inches through px2Float and the fixed divisors.
     * TypedValue.applyDimension then converts inches to pixels using the screen's xdpi, and the
     * result is truncated.
     */
    public static int number2px(Context context, int myNumber) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        //先将f转为英寸，然后相当于给了TypedValues的TypedValue的数据，然后就只是简单结算
        float inch = px2Float(myNumber) * TEN / IFConstants.HUNDRED_FU_PER_INCH / THOUSAND;
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_IN, inch, dm);
    }


    /*
    * 获取屏幕实际尺寸
    * */
    private static double getSize(DisplayMetrics dm) {
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        return Math.sqrt(x + y);
    }


    /**
     * Multiplies by 100 through a BigDecimal built from the decimal text, so 1.15f gives 115
     * rather than the 114 plain float arithmetic would truncate to. The fraction is dropped by
     * longValue before the fixed factor is applied.
     */
    private static float px2Float(float mf) {
        BigDecimal b1 = new BigDecimal("" + mf);
        long r = b1.multiply(new BigDecimal("100")).longValue();
        return r * 381.0F;
    }

    /**
     * Treats the input as pixels at 96 dpi and rescales it to the device's densityDpi. Example: 96
     * at 480 dpi gives 480. The result is truncated, not rounded.
     */
    public static int pcPix2MobilePix(Context context, int pcPix) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (pcPix / NINE_SIX * dm.densityDpi);
    }

    /**
     * Same conversion without a Context. With no device context it assumes a scale of
     * DEFAULT_SCALE, so 10 becomes 20.
     */
    public static int pcPix2MobilePix4Chart(float pcPix) {
        if (IFContextHelper.getDeviceContext() != null) {
            float scale = IFContextHelper.getDeviceContext().getResources().getDisplayMetrics().densityDpi / NINE_SIX;
            return (int) (pcPix * scale);
        }
        return (int) (pcPix * DEFAULT_SCALE);
    }
}
