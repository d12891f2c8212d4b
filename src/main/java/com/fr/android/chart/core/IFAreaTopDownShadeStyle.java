package com.fr.android.chart.core;

public class IFAreaTopDownShadeStyle extends IFChartStyle {
}
