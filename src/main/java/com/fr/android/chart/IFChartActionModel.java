package com.fr.android.chart;

/**
 * Whether a chart animates when it is shown or its data changes. The server sends it as an int
 * under "actionModel".
 */
public enum IFChartActionModel {
    ANIMATE(0),
    NOANIMATE(1);

    private int type;

    private IFChartActionModel(int p) {
        type = p;
    }

    public int toInt() {
        return type;
    }

    /**
     * Unknown codes animate.
     */
    public static IFChartActionModel parse(int p) {
        for (IFChartActionModel model : values()) {
            if (model.type == p) {
                return model;
            }
        }
        return ANIMATE;
    }
}
