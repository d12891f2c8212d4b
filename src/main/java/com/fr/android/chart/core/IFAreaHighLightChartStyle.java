package com.fr.android.chart.core;

public class IFAreaHighLightChartStyle extends IFChartStyle {
}
