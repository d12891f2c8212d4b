package com.fr.android.chart;

import org.json.JSONObject;

/**
 * 坐标轴标题. Its position (LEFT, RIGHT, otherwise centred) places it along the axis. It is
 * visible only when "visible" holds and there is a text.
 */
public class IFChartAxisTitleGlyph extends IFChartTextGlyph {

    public IFChartAxisTitleGlyph() {
        super();
    }

    public IFChartAxisTitleGlyph(JSONObject options) {
        super(options);
    }

    @Override
    public boolean isVisible() {
        return super.isVisible() && text != null && text.length() > 0;
    }
}
