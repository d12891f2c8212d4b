package com.fr.android.chart;

public abstract class IFBaseGisMap {
}
