package com.fr.android.chart.core;

public class IFArcTopDownShadeStyle extends IFChartStyle {
}
