/*
 * Variant of the title glyph that wraps long lines to the available width instead of shortening
 * them. preferredDimension measures the text as wrapped to the offered width less two gaps.
 * drawText wraps each newline-separated line to the bounds width with dealStringAutoWrap and
 * stacks the resulting rows. A lone ellipsis takes the place of any row that would pass the bottom
 * edge.
 */
package com.fr.android.chart.title;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.ifbase.IFStringUtils;

import org.json.JSONObject;

public class IFChartTitleGlyph4Pad  extends IFChartTitleGlyph {

    public IFChartTitleGlyph4Pad(JSONObject jo) {
        super(jo);
    }

    @Override
    public IFChartDimension preferredDimension(double w, double h) {
        // The wrap width leaves room for titleGap on both sides, matching the two gaps added back
        // to the measured size.
        String result = dealStringAutoWrap(text, textAttr, w - titleGap * 2);
        IFChartDimension textSize = IFGlyphUtils.calculateTextDimensionWithNoRotation(result, textAttr);
        return new IFChartDimension(Math.min(textSize.getWidth() + titleGap * 2, w),
                Math.min(textSize.getHeight() + titleGap * 2, MAX_TITLE_HEIGHT_PERCENT * h));
    }

    @Override
    protected void drawText(Canvas canvas, Paint paint) {
        IFChartRect bg = getTextBoundsWithOutGap(getBounds());
        if (bg != null && IFStringUtils.isNotEmpty(text)) {
            String[] al = text.split("\n");
            double gapY = 0;
            for (int relineIndex = 0; relineIndex < al.length; relineIndex++) {
                IFChartDimension rectText = IFGlyphUtils.calculateTextDimensionWithNoRotation(al[relineIndex], textAttr);
                // Offsets each source line by the rows, wrapped ones included, of the lines before it.
                dealTitleText(canvas, paint, al[relineIndex], gapY, bg);
                gapY += rectText.getHeight() * IFGlyphUtils.changeAllReline2Normal(
                        dealStringAutoWrap(al[relineIndex], textAttr, bg.getWidth())).split("\n").length;
            }
        }
    }

    private void dealTitleText(Canvas canvas, Paint paint, String s, double gapY, IFChartRect bg) {
        String result = dealStringAutoWrap(s, textAttr, bg.getWidth());
        String[] al = IFGlyphUtils.changeAllReline2Normal(result).split("\n");
        for (int relineIndex = 0; relineIndex < al.length; relineIndex++) {
            IFChartDimension rectText = IFGlyphUtils.calculateTextDimensionWithNoRotation(al[relineIndex], textAttr);
            double labelX = getHorizontalLabelX(bg,rectText);
            // Rows of one source line follow each other by the row height, starting below the rows
            // of earlier source lines held in gapY.
            double labelY = bg.getY() + rectText.getHeight() * relineIndex + gapY;
            IFChartRect rect = new IFChartRect(labelX, labelY, rectText.getWidth(), rectText.getHeight());
            if ((rectText.getHeight() + labelY) <= (bg.getY() + bg.getHeight())) {
                IFGlyphUtils.drawStrings(canvas, paint, al[relineIndex], textAttr, rect);
            } else {
                IFGlyphUtils.drawStrings(canvas, paint, "\u2026", textAttr, rect);
            }
        }
    }

    private String dealStringAutoWrap(String labelString, IFChartTextAttr textAttr, double width) {
        StringBuffer splitString = new StringBuffer();
        StringBuffer tmpString = new StringBuffer();
        int length = labelString.length();
        char letter;
        IFChartDimension letterRect;
        for (int i = 0; i < length; i++) {
            letter = labelString.charAt(i);
            tmpString.append(letter);
            letterRect = IFGlyphUtils.calculateTextDimensionWithNoRotation(tmpString.toString(), textAttr);
            // Characters are appended one at a time and the run is remeasured; a backslash never
            // triggers a break. When the run grows wider than width, everything but the newest
            // character is emitted as a row and that character starts the next. Example: width 25
            // with each character 10 wide turns "ABCDE" into "AB\nCD\nE".
            if (letterRect.getWidth() <= width || letter == '\\') {
                continue;
            }

            //接着把当前字符加到下一行
            splitString.append(tmpString.substring(0, tmpString.length() - 1) + "\n");
            tmpString.delete(0, tmpString.length() - 1);
        }

        splitString.append(tmpString);

        return splitString.toString();

    }


}
