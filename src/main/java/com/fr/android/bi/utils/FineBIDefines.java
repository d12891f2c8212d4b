/*
 * Holds the integer codes that the BI client uses to tell apart node, filter, date-unit, chart,
 * widget and mobile view kinds, plus shared drawing values that depend on the screen. The codes
 * are fixed constants. The screen-dependent fields are plain statics that only init fills, from
 * the display metrics of a Context. After init, drawing code reads one device width, one density,
 * a shared text paint and a line paint, and one table row height from here.
 */
package com.fr.android.bi.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class FineBIDefines {

	/**
	 * These node type codes repeat the values of the like-named constants in FineBIHelper, so a
	 * change to one set must be made to the other as well.
	 */
	public static final int FINE_BI_SUB_NODE_TYPE_FR = 2;
	public static final int FINE_BI_SUB_NODE_TYPE_URL = 3;
	public static final int FINE_BI_SUB_NODE_TYPE_BI = 7;
	
	public static final int CAL_TYPE_BEFORE = 0;
	public static final int CAL_TYPE_AFTER = 1;

	public static final int INPUT_TYPE_TREE_CELL_STRING = 0;
	public static final int INPUT_TYPE_TREE_CELL_INPUT = 1;
	public static final int INPUT_TYPE_TREE_CELL_DATE = 2;

	public static final int LAYOUT_TYPE_DIMENSION_0 = 0;
	public static final int LAYOUT_TYPE_DIMENSION_1 = 1;
	public static final int LAYOUT_TYPE_TARGET_0 = 2;
	public static final int LAYOUT_TYPE_TARGET_1 = 3;
	public static final int LAYOUT_TYPE_TARGET_2 = 4;

	public static final int CONFIG_FIELD_TYPE_NUMBER = 0;
	public static final int CONFIG_FIELD_TYPE_STRING = 1;
	public static final int CONFIG_FIELD_TYPE_DATE = 2;
	public static final int CONFIG_FIELD_TYPE_TREE = 3;
	
	public static final int CONFIG_SUB_TYPE_IN_RANGE = 0;
	public static final int CONFIG_SUB_TYPE_NOT_IN_RANGE = 1;
	public static final int CONFIG_SUB_TYPE_NULL = 2;
	public static final int CONFIG_SUB_TYPE_NOT_NULL = 3;
	public static final int CONFIG_SUB_TYPE_LIKE = 4;
	public static final int CONFIG_SUB_TYPE_NOT_LIKE = 5;
	public static final int CONFIG_SUB_TYPE_START_WITH = 6;
	public static final int CONFIG_SUB_TYPE_END_WITH = 7;
	public static final int CONFIG_SUB_TYPE_YEAR = 8;
	public static final int CONFIG_SUB_TYPE_MONTH = 9;
	public static final int CONFIG_SUB_TYPE_SEASON = 10;
	public static final int CONFIG_SUB_TYPE_YMD = 11;
	public static final int CONFIG_SUB_TYPE_TREE = 12;
	
	/**
	 * UNIT_TYPE_DAY is declared first but takes value 4; the full unit order is year 0, season 1,
	 * month 2, week 3, day 4.
	 */
	public static final int UNIT_TYPE_DAY = 4;
	public static final int UNIT_TYPE_YEAR = 0;
	public static final int UNIT_TYPE_SEASON = 1;
	public static final int UNIT_TYPE_MONTH = 2;
	public static final int UNIT_TYPE_WEEK = 3;
	
	/**
	 * Codes 8, 10 and 11 are not assigned in this group, and tree uses 12, the same value as
	 * CONFIG_SUB_TYPE_TREE.
	 */
	public static final int CONFIG_TYPE_YEAR = 1;
	public static final int CONFIG_TYPE_SEASON = 2;
	public static final int CONFIG_TYPE_MONTH = 3;
	public static final int CONFIG_TYPE_TIME_DIERTA = 4;
	public static final int CONFIG_TYPE_NUMBER_DIERTA = 5;
	public static final int CONFIG_TYPE_TEXT = 6;
	public static final int CONFIG_TYPE_YMD = 7;
	public static final int CONFIG_TYPE_GENERAL = 9;
	public static final int CONFIG_TYPE_TREE = 12;
	

	/**
	 * Submit codes put month before season (month 2, season 3), the reverse of the CONFIG_TYPE
	 * codes (season 2, month 3), so a value from one group cannot be passed to the other
	 * unchanged.
	 */
	public static final int CONFIG_SERVER_SUBMIT_TYPE_YEAR = 1;
	public static final int CONFIG_SERVER_SUBMIT_TYPE_MONTH = 2;
	public static final int CONFIG_SERVER_SUBMIT_TYPE_SEASON = 3;
	
	/**
	 * Value 7 is skipped in this sequence.
	 */
	public static final int CHART_STYLE_BAR = 0;
	public static final int CHART_STYLE_BAR_ACCUMULATED = 1;
	public static final int CHART_STYLE_LINE = 2;
	public static final int CHART_STYLE_AREA = 3;
	public static final int CHART_STYLE_PIE = 4;
	public static final int CHART_STYLE_TIAO = 5;
	public static final int CHART_STYLE_TIAO_ACCUMULATED = 6;
	public static final int CHART_STYLE_DASHBOARD = 8;
	public static final int CHART_STYLE_DONUT = 9;
	
	
	/**
	 * Widget codes and the MOBILE_TYPE codes below number the same kinds of view differently, for
	 * example pie is widget 4 but mobile 5, so conversions between them must map each value
	 * explicitly.
	 */
	public static final int WIDGET_TYPE_TABLE_VIEW = 0;
	public static final int WIDGET_TYPE_CHART_TIAO = 2;
	public static final int WIDGET_TYPE_CHART_TIAO_ACCUMULATED = 3;
	public static final int WIDGET_TYPE_CHART_PIE = 4;
	public static final int WIDGET_TYPE_CHART_DASHBOARD = 5;
	public static final int WIDGET_TYPE_CHART_AXIS = 6;
	public static final int WIDGET_TYPE_CHART_MAP = 7;
	public static final int WIDGET_TYPE_DETAIL_TABLE_VIEW = 8;
	public static final int WIDGET_TYPE_CHART_DONUT = 9;
	public static final int WIDGET_TYPE_CHART_BUBBLE = 10;
	public static final int WIDGET_TYPE_CHART_XY_SCATTER = 11;
	public static final int WIDGET_TYPE_CHART_RADAR = 12;
	
	/**
	 * Color.rgb yields a fully opaque ARGB int that can be handed straight to a Paint.
	 */
	public static final int COLOR_SUMMARY_LINE = Color.rgb(166, 224, 174);
	public static final int COLOR_NUMBER_LINE = Color.rgb(240, 240, 240);
	
	/**
	 * 移动端表格类型
	 */
	public static final int MOBILE_TYPE_TABLE = 0;
	public static final int MOBILE_TYPE_BAR = 1;
	public static final int MOBILE_TYPE_LINE = 2;
	public static final int MOBILE_TYPE_TIAO = 3;
	public static final int MOBILE_TYPE_AREA = 4;
	public static final int MOBILE_TYPE_PIE = 5;
	public static final int MOBILE_TYPE_COMBO = 6;
	public static final int MOBILE_TYPE_DASHBOARD = 7;
	public static final int MOBILE_TYPE_MAP = 8;
	public static final int MOBILE_TYPE_DONUT = 9;
	public static final int MOBILE_TYPE_BUBBLE = 10;
	public static final int MOBILE_TYPE_XY_SCATTER = 11;
	public static final int MOBILE_TYPE_DETAIL = 12;
	public static final int MOBILE_TYPE_RADAR = 13;
	
	/**
	 * Until init runs these statics keep Java defaults (0, 0f or null), so init must be called
	 * with a Context before any drawing code reads them.
	 */
	public static int deviceWidth;
	public static float scale;
	public static Paint fontPaint;
	public static Paint linePaint;
	public static int lineWidth;
	public static int tableEachLineHeight;
	/**
	 * Each call builds new Paint objects and overwrites every field, so callers holding the old
	 * paints keep the old settings.
	 */
	public final static void init(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);

		// Taken from the default display of the WindowManager, in physical pixels.
		FineBIDefines.deviceWidth = dm.widthPixels;
		FineBIDefines.scale = context.getResources().getDisplayMetrics().density;
		// Centre alignment means text drawn with this paint is placed by its horizontal midpoint,
		// not its left edge.
		fontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		int fontSize = FineBIUtils.convertDip2Px(13);
		fontPaint.setTextSize(fontSize);
		fontPaint.setTextAlign(Paint.Align.CENTER);
		linePaint = new Paint();
		// lineWidth is an int, so the half-dip stroke is stored as whole pixels and the paint uses
		// that rounded value.
		lineWidth = FineBIUtils.convertDip2Px(0.5f);
		linePaint.setStrokeWidth(lineWidth);

		Paint.FontMetrics fm = fontPaint.getFontMetrics();
		// ascent is negative, so descent - ascent is the full text height; for example, ascent
		// -12.5 and descent 3.3 give 15.8, which is truncated to 15, and then 12 dp in pixels is
		// added as padding above and below.
		tableEachLineHeight = (int) (fm.descent - fm.ascent) + FineBIUtils.convertDip2Px(12);//字体高度 + 上下的空隙
	}
}
