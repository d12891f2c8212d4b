/*
 * Static helpers that the chart glyphs call for colour tweaks, smoothing a polyline into curves,
 * rectangle tests, number text and date-to-axis-unit conversion. No method keeps state between
 * calls. date2Int and long2Date form a pair: a date is turned into a count of seconds, minutes,
 * hours, days, months or years since 1970 for the axis, and the count is turned back into a date
 * for its label. The colour methods work in HSV or on RGB channels and keep the alpha of the input
 * colour.
 */
package com.fr.android.chart.base;

import android.graphics.Color;

import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFRoundChartRect;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 图表绘制用到的颜色、路径、日期和矩形的计算
 */
public class IFBaseChartUtils {
    private static final int BASE_YEAR = 1970;
    private static final int MONTH_COUNT = 12;

    private static final double BRIGHTER_FACTOR = 0.7;
    private static final float CHOSEN_BRIGHT = 0.15f;
    private static final float SATURATION_DOWN = 0.3f;
    private static final int MAX_DIGITS = 10;
    //曲线的张力: 控制点取相邻两点连线的1/6
    private static final float CURVE_TENSION = 6f;

    /**
     * 把curvePath中暂存的折线点(第一个点是path的当前终点)变成平滑的三次曲线接到path后面.
     * 少于两个点时什么都不做.
     */
    public static void curveTo(IFChartGeneralPath path, IFChartGeneralPath curvePath) {
        if (path == null || curvePath == null) {
            return;
        }
        List<Float> xs = curvePath.getX();
        List<Float> ys = curvePath.getY();
        int n = Math.min(xs.size(), ys.size());
        if (n < 2) {
            return;
        }
        // Each segment from point i to i+1 gets control points from the neighbouring points,
        // clamped at both ends. For xs = 0, 6, 12: segment 0 has prev = 0, so cp1x = 0 + (6 - 0) /
        // 6 = 1, and next = 2, so cp2x = 6 - (12 - 0) / 6 = 4.
        for (int i = 0; i < n - 1; i++) {
            int prev = Math.max(i - 1, 0);
            int next = Math.min(i + 2, n - 1);
            // The first point is never added to path, so path must already end at it.
            float cp1x = xs.get(i) + (xs.get(i + 1) - xs.get(prev)) / CURVE_TENSION;
            float cp1y = ys.get(i) + (ys.get(i + 1) - ys.get(prev)) / CURVE_TENSION;
            float cp2x = xs.get(i + 1) - (xs.get(next) - xs.get(i)) / CURVE_TENSION;
            float cp2y = ys.get(i + 1) - (ys.get(next) - ys.get(i)) / CURVE_TENSION;
            path.curveTo(cp1x, cp1y, cp2x, cp2y, xs.get(i + 1), ys.get(i + 1));
        }
    }

    /**
     * 选中时的颜色: 亮度提高, 透明度不变
     */
    public static int getChosenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // The value is raised and the saturation lowered by half as much, both clamped to [0, 1],
        // which pushes the colour towards white.
        hsv[2] = Math.min(1f, hsv[2] + CHOSEN_BRIGHT);
        hsv[1] = Math.max(0f, hsv[1] - CHOSEN_BRIGHT / 2);
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /**
     * 更亮的颜色, 各分量除以0.7; 全黑时给灰色
     */
    public static int brighter(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // 1 / (1 - 0.7) truncates to 3, the smallest channel value that still changes when divided
        // by 0.7.
        int i = (int) (1.0 / (1.0 - BRIGHTER_FACTOR));
        if (r == 0 && g == 0 && b == 0) {
            return Color.argb(Color.alpha(color), i, i, i);
        }
        // Channels from 1 to 2 are lifted to 3 first, so they do visibly brighten: 3 / 0.7 gives
        // 4, while 200 / 0.7 gives 285, which is capped at 255. A channel of 0 stays 0.
        r = r > 0 && r < i ? i : r;
        g = g > 0 && g < i ? i : g;
        b = b > 0 && b < i ? i : b;
        return Color.argb(Color.alpha(color), Math.min((int) (r / BRIGHTER_FACTOR), 255),
                Math.min((int) (g / BRIGHTER_FACTOR), 255), Math.min((int) (b / BRIGHTER_FACTOR), 255));
    }

    /**
     * 饱和度降低后的颜色
     */
    public static int saturationDown(int color) {
        return getColorFromBaseColor(color, 0, -SATURATION_DOWN, 0);
    }

    /**
     * 在基色的色相(以圈计)、饱和度、亮度上分别加上给定的量, 结果限制在取值范围内
     */
    public static int getColorFromBaseColor(int baseColor, double hue, double saturation, double brightness) {
        float[] hsv = new float[3];
        Color.colorToHSV(baseColor, hsv);
        // Java's % keeps the sign of its operand, so a negative sum is moved back into range on
        // the next line: hsv 10 with hue -0.1 gives 10 - 36 = -26, which becomes 334.
        float h = (float) ((hsv[0] + hue * 360) % 360);
        hsv[0] = h < 0 ? h + 360 : h;
        hsv[1] = (float) Math.max(0, Math.min(1, hsv[1] + saturation));
        hsv[2] = (float) Math.max(0, Math.min(1, hsv[2] + brightness));
        return Color.HSVToColor(Color.alpha(baseColor), hsv);
    }

    /**
     * 两种颜色之间的渐变色中第index个(共count个)
     */
    public static int getSeriesColor(int startColor, int endColor, int index, int count) {
        // t runs from 0 at index 0 to 1 at index count - 1; index 2 of 5 gives 0.5, the midpoint
        // of each channel. A count of 0 or 1 gives the start colour.
        double t = count <= 1 ? 0 : (double) index / (count - 1);
        return Color.argb(mix(Color.alpha(startColor), Color.alpha(endColor), t),
                mix(Color.red(startColor), Color.red(endColor), t),
                mix(Color.green(startColor), Color.green(endColor), t),
                mix(Color.blue(startColor), Color.blue(endColor), t));
    }

    private static int mix(int a, int b, double t) {
        return (int) Math.round(a + (b - a) * t);
    }

    /**
     * 以原点为中心, 从向量(x1, y1)转到(x2, y2)的角度(度), 屏幕上顺时针为正
     */
    public static double getRotateAngle(double x1, double y1, double x2, double y2) {
        return Math.toDegrees(Math.atan2(y2, x2) - Math.atan2(y1, x1));
    }

    /**
     * 两个矩形是否相交, 只有边重合的不算
     */
    public static boolean rectangleOverlapped(IFChartRect a, IFChartRect b) {
        if (a == null || b == null) {
            return false;
        }
        return a.getX() < b.getX() + b.getWidth() && b.getX() < a.getX() + a.getWidth()
                && a.getY() < b.getY() + b.getHeight() && b.getY() < a.getY() + a.getHeight();
    }

    /**
     * isRound为true时给出同样大小的圆角矩形, 否则原样返回
     */
    public static IFChartRect rectangle2RoundRectangle(IFChartRect rect, boolean isRound) {
        if (rect == null || !isRound) {
            return rect;
        }
        return new IFRoundChartRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * 数值的一般格式: 去掉多余的0, 最多保留10位小数
     */
    public static String generalFormat(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        // Double.toString gives the shortest decimal text for the double, so 0.1 stays 0.1 instead
        // of its long binary expansion.
        BigDecimal decimal = new BigDecimal(Double.toString(value));
        if (decimal.scale() > MAX_DIGITS) {
            decimal = decimal.setScale(MAX_DIGITS, BigDecimal.ROUND_HALF_UP);
        }
        decimal = decimal.stripTrailingZeros();
        // A zero, including -0.0, is returned as "0" directly rather than relying on how
        // stripTrailingZeros and toPlainString print it.
        if (decimal.signum() == 0) {
            return "0";
        }
        // toPlainString avoids exponent notation, so 1e20 is printed as all its digits.
        return decimal.toPlainString();
    }

    /**
     * 把日期换算成从1970年起的type单位数(类型：6秒 5分 4时 2月 3年 1日); 秒、分、时按绝对时间, 日、月、年按本地日历
     */
    public static double date2Int(Date date, int type) {
        if (date == null) {
            return 0;
        }
        long time = date.getTime();
        // Second, minute and hour counts come from absolute milliseconds and are floored, so times
        // before 1970 go to the lower unit.
        switch (type) {
            case IFChartConstants.SECOND_TYPE:
                return Math.floor((double) time / IFChartConstants.SECOND_2_MILLISECOND);
            case IFChartConstants.MINUTE_TYPE:
                return Math.floor((double) time / IFChartConstants.MINUTE_2_MILLISECOND);
            case IFChartConstants.HOUR_TYPE:
                return Math.floor((double) time / IFChartConstants.HOUR_2_MILLISECOND);
            case IFChartConstants.MONTH_TYPE: {
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                // Months count from January 1970 in the local calendar: March 1971 gives 12 + 2 =
                // 14.
                return (c.get(Calendar.YEAR) - BASE_YEAR) * MONTH_COUNT + c.get(Calendar.MONTH);
            }
            case IFChartConstants.YEAR_TYPE: {
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                return c.get(Calendar.YEAR) - BASE_YEAR;
            }
            default:
                // Any other type counts days. The local time zone offset is added first, so a day
                // starts at local midnight: with an offset of +8 h, 16:00 UTC on 1 January 1970
                // plus 8 h is 86400000 ms, which gives day 1.
                return Math.floor((double) (time + TimeZone.getDefault().getOffset(time)) / IFChartConstants.DAY_2_MILLISECOND);
        }
    }

    /**
     * date2Int的逆运算: 从1970年起的value个type单位所对应的日期(日、月、年为本地那天的0点)
     */
    public static Date long2Date(long value, int type) {
        switch (type) {
            case IFChartConstants.SECOND_TYPE:
                return new Date(value * IFChartConstants.SECOND_2_MILLISECOND);
            case IFChartConstants.MINUTE_TYPE:
                return new Date(value * IFChartConstants.MINUTE_2_MILLISECOND);
            case IFChartConstants.HOUR_TYPE:
                return new Date(value * IFChartConstants.HOUR_2_MILLISECOND);
            case IFChartConstants.MONTH_TYPE:
            case IFChartConstants.YEAR_TYPE: {
                Calendar c = Calendar.getInstance();
                // clear() zeroes the time fields, so the date falls at local midnight on the first
                // of the month or year.
                c.clear();
                if (type == IFChartConstants.MONTH_TYPE) {
                    // Floor division and a positive remainder keep negative counts valid: -1 gives
                    // year 1969 and month index 11, which is December.
                    c.set(BASE_YEAR + (int) Math.floor((double) value / MONTH_COUNT), (int) (((value % MONTH_COUNT) + MONTH_COUNT) % MONTH_COUNT), 1);
                } else {
                    c.set(BASE_YEAR + (int) value, Calendar.JANUARY, 1);
                }
                return c.getTime();
            }
            default: {
                long local = value * IFChartConstants.DAY_2_MILLISECOND;
                // Removes the local offset that date2Int added, so the date lands at local
                // midnight of day value.
                return new Date(local - TimeZone.getDefault().getOffset(local));
            }
        }
    }
}
