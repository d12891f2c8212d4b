package com.fr.android.chart;

public class IFOverLayManager {
}
