package com.fr.android.chart;

import com.fr.android.chart.base.IFColorStyle;
import com.fr.android.stable.IFHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 图表配色: the color style ("colorStyle": default, accumulated list or gradient) and its colors
 * ("colorList", each an "rgb(r,g,b)" string). A gradient uses the first two colors as its ends.
 */
public class IFChartAttrFillStyle implements IFDataSeriesCondition {
    private IFColorStyle colorStyle = IFColorStyle.COLOR_DEFAULT;
    private List<Integer> colorList = new ArrayList<Integer>();

    public IFChartAttrFillStyle() {
    }

    public IFChartAttrFillStyle(JSONObject options) {
        if (options != null) {
            this.colorStyle = IFColorStyle.parse(options.optInt("colorStyle"));
            JSONArray colors = options.optJSONArray("colorList");
            for (int i = 0, len = colors == null ? 0 : colors.length(); i < len; i++) {
                colorList.add(IFHelper.rgb2Color(colors.optString(i)));
            }
        }
    }

    public IFColorStyle getColorStyle() {
        return colorStyle;
    }

    public int getColorSize() {
        return colorList.size();
    }

    /**
     * Colors repeat when the index passes the end of the list; an empty list gives 0.
     */
    public int getColorIndex(int index) {
        if (colorList.isEmpty()) {
            return 0;
        }
        return colorList.get(index % colorList.size());
    }
}
