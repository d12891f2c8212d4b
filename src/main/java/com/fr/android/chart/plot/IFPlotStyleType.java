/*
 * Maps stored integer codes 0 to 5 to plot style kinds; parse lazily caches values() and returns
 * the matching constant, or STYLE_NONE for a code outside that range.
 */
package com.fr.android.chart.plot;

public enum IFPlotStyleType {
	/**
	 * 无
	 */
	STYLE_NONE(0),
	/**
	 * 3D
	 */
	STYLE_3D(1),
	/**
	 * 外发光
	 */
	STYLE_OUTER(2),
	/**
	 * 默认
	 */
	STYLE_DEFAULT(3),
	/**
	 * 阴影
	 */
	STYLE_SHADE(4),
	/**
	 * 透明
	 */
	STYLE_TRANSPARENT(5);

	private int type;

	private IFPlotStyleType(int type) {
		this.type = type;
	}

	private static IFPlotStyleType[] arrayOfValues;

	public static IFPlotStyleType parse(int type) {
		if (arrayOfValues == null) {
			arrayOfValues = IFPlotStyleType.values();
		}

		for (IFPlotStyleType plotType : arrayOfValues) {
			if (plotType.type == type) {
				return plotType;
			}
		}

		return STYLE_NONE;
	}
}
