package com.fr.android.chart;

public interface IFWebViewInterface {
}
