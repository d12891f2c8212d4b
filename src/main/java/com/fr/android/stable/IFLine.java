/*
 * Maps integer line-style codes, which are not contiguous, to enum constants. parse matches the
 * stored code, caching values() on first use, and unknown codes become NONE. toInt converts back
 * the other way.
 */
package com.fr.android.stable;

/**
 *
 * 类名称：IFLine
 * 类描述：定义线的类型常量
 */
public enum IFLine {
	  NONE(0),//无
	  THIN(1),//0.5磅细直线
	  MEDIUM(2),//0.75磅细直线
	  THICK(5),//1.5磅粗直线
	  DOUBLE(6),//3.5磅双细直线
	  MEDIUM_DASH(8),//0.75磅点划线
	  MEDIUM_DASH_DOT(10),
	  MEDIUM_DASH_DOT_DOT(12),
	  SLANTED_DASH_DOT(13),
	  LINE_CHART_THIN_ARROW(21),
	  LINE_CHART_MED_ARROW(22),
	  LINE_CHART_THICK_ARROW(23);
    private int type;
	  private IFLine(int p) {
		  type = p;
	  }
    
    public int toInt(){
    	return type;	
    }
    
    private static IFLine[] arrayOfValues;
    public static IFLine parse(int p) {
        if (arrayOfValues == null) {
            arrayOfValues = values();
        }
        for (IFLine ip : arrayOfValues) {
            if (ip.type == p) {
                return ip;
            }
        }
        return NONE;
    }
}
