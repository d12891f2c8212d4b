package com.fr.android.chart;

public class IFChartWebView {
}
