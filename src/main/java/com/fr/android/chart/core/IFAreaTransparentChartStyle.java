package com.fr.android.chart.core;

public class IFAreaTransparentChartStyle extends IFChartStyle {
}
