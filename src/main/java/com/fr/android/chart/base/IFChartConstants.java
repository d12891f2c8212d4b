/*
 * Shared numeric, string and color constants for chart drawing: renderer and pie type codes, data
 * tip and label gaps, time unit sizes, a 32-color default palette and display-unit names.
 * getUnitKey2Value maps a unit key to its localized label through a map built on first call.
 */
package com.fr.android.chart.base;

import android.graphics.Color;

import com.fr.android.ifbase.IFInternationalUtil;

import java.util.HashMap;

public class IFChartConstants {
    public static final int ALPHA_MAX = 255;

    /**
     * Renderer codes form their own set; PIE_NORMAL below reuses value 1 in a separate pie-type
     * set.
     */
    public static final int BAR_RENDERER = 1;
    public static final int LINE_RENDERER = 2;
    public static final int BAR_STACK = 3;
    public static final int AREA_RENDERER = 4;
    public static final int LINE_STACK = 5;
    public static final int AREA_STACK = 6;
    public static final int BAR3D = 7;
    public static final int BAR3D_STACK = 8;
    //饼图类型
    public static final int PIE_NORMAL = 1;
    public static final float DATA_TIP_TOP_OFFSET = 31F;
    public static final float DATA_TIP_BOTTOM_OFFSET = 25F;
    public static final float DATA_TIP_TOP_HEIGHT = 46F;
    public static final float DATA_TIP_BOTTOM_HEIGHT = 40F;
    public static final float DATA_TIP_LABEL_GAP = 6F;
    public static final float DATA_TIP_TEXT_GAP = 2F;
    public static final float DATA_TIP_BACK_GAP = 2F;
    //箭头的宽度和高度
    public static final float ARROW_GAP = 15F;
    //省略号
    public static final String ELLIPSIS = "…";
    public static final String BLANK = "  ";
    //时间，单位为毫秒
    public static final int SECOND_2_MILLISECOND = 1000;
    /**
     * Each unit multiplies the one before it; a day is 86,400,000 ms, which still fits in an int.
     */
    public static final int MINUTE_2_MILLISECOND = SECOND_2_MILLISECOND * 60;
    public static final int HOUR_2_MILLISECOND = MINUTE_2_MILLISECOND * 60;
    public static final int DAY_2_MILLISECOND = HOUR_2_MILLISECOND * 24;
    //单位类型
    public static final int DAY_TYPE = 1;
    public static final int MONTH_TYPE = 2;
    public static final int YEAR_TYPE = 3;
    public static final int HOUR_TYPE = 4;
    public static final int MINUTE_TYPE = 5;
    public static final int SECOND_TYPE = 6;
    //轴标签与刻度线，轴线之间的间距
    public static final double AXIS_LINE_LABEL_GAP = 5;
    //轴标题与轴的间距
    public static final double GAP = 4d;
    //气泡图最小的圆圈
    public static final int BUBBLE_WIDTH = 8;
    //支持的单位 无 百 千 万 十万 百万 千万 亿 十亿
    public static final String[] UNIT_I18N_KEYS = {"DataFunction-None", "Unit_Hundred", "Unit_Thousand",
            "Unit_Ten_Thousand", "Unit_Hundred_Thousand",
            "Unit_Million", "Unit_Ten_Million", "Unit_Hundred_Million", "Unit_Billion"
    };
    /**
     * The localized strings are fetched once, when the class is first loaded; the first entry, for
     * no unit, is empty.
     */
    public static final String[] UNIT_I18N_VALUES = {"",IFInternationalUtil.getString("fr_hundred"),
            IFInternationalUtil.getString("fr_thousand"), IFInternationalUtil.getString("fr_ten_thousand"),
            IFInternationalUtil.getString("fr_hundred_thousand"),
            IFInternationalUtil.getString("fr_million"), IFInternationalUtil.getString("fr_ten_million"),
            IFInternationalUtil.getString("fr_hundred_million"),IFInternationalUtil.getString("fr_billion")
    };
    //图表默认的svg标识
    public static final String SVG = "svg";
    //色表
    public static final int[] CHART_COLOR_ARRAY = new int[]{
            Color.rgb(25, 79, 151),
            Color.rgb(85, 85, 85),
            Color.rgb(189, 107, 8),
            Color.rgb(0, 104, 107),
            Color.rgb(200, 45, 49),
            Color.rgb(98, 91, 161),
            Color.rgb(137, 137, 137),
            Color.rgb(156, 152, 0),
            Color.rgb(0, 127, 84),
            Color.rgb(161, 149, 197),
            Color.rgb(16, 54, 103),
            Color.rgb(241, 146, 114),
            Color.rgb(193, 140, 0),
            Color.rgb(54, 54, 54),
            Color.rgb(66, 111, 179),
            Color.rgb(102, 191, 127),
            Color.rgb(249, 205, 118),
            Color.rgb(57, 40, 132),
            Color.rgb(0, 174, 113),
            Color.rgb(147, 170, 214),
            Color.rgb(73, 7, 97),
            Color.rgb(250, 241, 75),
            Color.rgb(149, 83, 5),
            Color.rgb(1, 98, 65),
            Color.rgb(115, 136, 193),
            Color.rgb(143, 30, 32),
            Color.rgb(249, 205, 118),
            Color.rgb(214, 155, 1),
            Color.rgb(183, 183, 183),
            Color.rgb(81, 31, 144),
            Color.rgb(153, 208, 185),
            Color.rgb(199, 195, 0),
    };

    private static HashMap unit_key_to_value = null;
    private static HashMap unit_value_to_key = null;

    /**
     * Builds the map on first call from the two parallel arrays and then adds an extra key; for
     * example, Unit_Thousand returns the fr_thousand string. A key not in the map returns null
     * rather than an empty label.
     */
    public static String getUnitKey2Value(String key) {
        if (unit_key_to_value == null) {
            unit_key_to_value = new HashMap();
            for (int i = 0; i < UNIT_I18N_KEYS.length; i++) {
                unit_key_to_value.put(UNIT_I18N_KEYS[i], UNIT_I18N_VALUES[i]);
            }
            // None is an extra key alongside DataFunction-None, and both give the empty label.
            unit_key_to_value.put("None", "");
        }

        if (unit_key_to_value.containsKey(key)) {
            return unit_key_to_value.get(key).toString();
        } else {
            return null;
        }
    }

}
