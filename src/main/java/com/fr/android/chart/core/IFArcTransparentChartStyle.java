package com.fr.android.chart.core;

public class IFArcTransparentChartStyle extends IFChartStyle {
}
