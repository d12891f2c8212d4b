package com.fr.android.chart;

import android.util.Base64;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.ifbase.IFFormatFactory;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

import java.text.Format;

/**
 * 标签与提示的内容: which parts a label shows ("seriesLabel", e.g. "CATEGORY,SERIES,VALUE,PERCENT",
 * parts joined by one of SEPARATOR), the value and percent formats (Base64-encoded like the axis
 * format), the text attributes, the label position and whether a pie shows guide lines.
 */
public class IFChartAttrContents implements IFDataSeriesCondition {
    /**
     * The separators a series label may join its parts with; "BR" stands for a line break.
     */
    public static final String[] SEPARATOR = {",", ";", " ", "BR"};

    private String seriesLabel = "";
    private Format format;
    private Format percentFormat;
    private IFChartTextAttr textAttr = new IFChartTextAttr();
    private IFPosition position = IFPosition.OUTSIDE;
    private boolean isShowGuildLine = false;

    public IFChartAttrContents() {
    }

    public IFChartAttrContents(JSONObject options) {
        if (options == null) {
            return;
        }
        this.seriesLabel = options.optString("seriesLabel");
        this.format = decodeFormat(options.optString("format"));
        this.percentFormat = decodeFormat(options.optString("percentFormat"));
        this.textAttr = new IFChartTextAttr(options.optJSONObject("textAttr"));
        this.position = IFPosition.parse(options.optInt("position", IFPosition.OUTSIDE.toInt()));
        this.isShowGuildLine = options.optBoolean("isShowGuideLine");
    }

    /**
     * A Base64 format string of the server decoded to a format. An empty or undecodable format
     * gives null, and callers then use their default format.
     */
    public static Format decodeFormat(String encoded) {
        if (encoded == null || encoded.length() == 0) {
            return null;
        }
        try {
            return IFFormatFactory.string2Format(new String(Base64.decode(encoded.getBytes(), Base64.NO_WRAP), IFBaseFSConfig.SERVER_ENCODE));
        } catch (Exception e) {
            IFLogger.error("Error in String Decode");
        }
        return null;
    }

    public String getSeriesLabel() {
        return seriesLabel;
    }

    public Format getFormat() {
        return format;
    }

    public Format getPercentFormat() {
        return percentFormat;
    }

    public IFChartTextAttr getTextAttr() {
        return textAttr;
    }

    public IFPosition getPosition() {
        return position;
    }

    public boolean isShowGuildLine() {
        return isShowGuildLine;
    }
}
