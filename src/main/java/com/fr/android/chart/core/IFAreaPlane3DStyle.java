package com.fr.android.chart.core;

public class IFAreaPlane3DStyle extends IFChartStyle {
}
