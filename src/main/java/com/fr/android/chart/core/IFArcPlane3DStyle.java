package com.fr.android.chart.core;

public class IFArcPlane3DStyle extends IFChartStyle {
}
