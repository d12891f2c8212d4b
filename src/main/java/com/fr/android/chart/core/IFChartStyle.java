package com.fr.android.chart.core;

public abstract class IFChartStyle {
}
