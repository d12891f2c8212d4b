package com.fr.android.chart.datasheet;

public class IFDataSheetGlyph {
}
