package com.fr.android.chart;

import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.axis.IFCategoryAxisGlyph;
import com.fr.android.chart.axis.IFDateAxisGlyph;
import com.fr.android.chart.axis.IFRadarAxisGlyph;
import com.fr.android.chart.axis.IFRangeAxisGlyph;
import com.fr.android.chart.axis.IFValueAxisGlyph;
import com.fr.android.stable.IFLogger;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds an axis glyph from its JSON by the axis type that the plot JSON gives beside it
 * (e.g. "xAxisGlyphType": "CategoryAxisGlyph").
 */
public class IFChartAxisFactory {
    private static Map<String, Class<? extends IFAxisGlyph>> axes = new HashMap<String, Class<? extends IFAxisGlyph>>();

    static {
        axes.put("CategoryAxisGlyph", IFCategoryAxisGlyph.class);
        axes.put("ValueAxisGlyph", IFValueAxisGlyph.class);
        axes.put("DateAxisGlyph", IFDateAxisGlyph.class);
        axes.put("RangeAxisGlyph", IFRangeAxisGlyph.class);
        axes.put("RadarAxisGlyph", IFRadarAxisGlyph.class);
    }

    /**
     * Null when there is no JSON, the type is unknown, or the axis cannot be built.
     */
    public static IFAxisGlyph createAxisGlyph(JSONObject options, String axisType) {
        Class<? extends IFAxisGlyph> clazz = axes.get(axisType);
        if (options == null || clazz == null) {
            return null;
        }
        try {
            Constructor<? extends IFAxisGlyph> constructor = clazz.getConstructor(JSONObject.class);
            return constructor.newInstance(options);
        } catch (Exception e) {
            IFLogger.error(e.getMessage(), e);
        }
        return null;
    }
}
