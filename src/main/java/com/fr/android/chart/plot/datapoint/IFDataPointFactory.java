/*
 * Maps a series' data point type name to the matching data point subclass, built from the same
 * JSON option. An "IF" prefix is optional, and unknown or null names fall back to the plain
 * IFDataPoint.
 */
package com.fr.android.chart.plot.datapoint;

import org.json.JSONObject;

/**
 * 按系列的dataPointType造数据点: DataPoint4Pie, DataPoint4XY, DataPoint4Bubble, DataPoint4Gantt,
 * DataPoint4Map(前面可带IF), 其余的是普通的IFDataPoint
 */
public class IFDataPointFactory {
    private static final String PREFIX = "IF";

    public static IFDataPoint createDataPoint(JSONObject option, String dataPointType) {
        // A null type becomes empty, matches no name, and yields a plain IFDataPoint.
        String type = dataPointType == null ? "" : dataPointType;
        // Stripping the prefix lets both "IFDataPoint4Pie" and "DataPoint4Pie" select
        // IFDataPoint4Pie.
        if (type.startsWith(PREFIX)) {
            type = type.substring(PREFIX.length());
        }
        if ("DataPoint4Pie".equals(type)) {
            return new IFDataPoint4Pie(option);
        } else if ("DataPoint4XY".equals(type)) {
            return new IFDataPoint4XY(option);
        } else if ("DataPoint4Bubble".equals(type)) {
            return new IFDataPoint4Bubble(option);
        } else if ("DataPoint4Gantt".equals(type)) {
            return new IFDataPoint4Gantt(option);
        } else if ("DataPoint4Map".equals(type)) {
            return new IFDataPoint4Map(option);
        }
        return new IFDataPoint(option);
    }
}
