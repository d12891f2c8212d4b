/*
 * Measures and draws chart label text. drawStrings turns a text attribute into an IFStyle (font,
 * vertical flag, zero padding, rotation) and draws inside the label rectangle. Vertical text is
 * drawn glyph by glyph down the page; normal text goes through IFBaseUtils. The measuring methods
 * follow the same two layouts, and rotation is applied afterwards as a bounding box. In both paths
 * a literal backslash followed by n counts as a line break.
 */
package com.fr.android.chart.base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.fr.android.base.IFBaseUtils;
import com.fr.android.base.IFGraphHelper;
import com.fr.android.base.IFStyle;
import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.ifbase.IFFont;
import com.fr.android.ifbase.IFStringUtils;

public class IFGlyphUtils {
    /**
     * Degrees in a half turn, used to convert rotation degrees to radians.
     */
    private static final double PIE_ANGLE = 180;
    private static final char ELLIPSIS = '…';
    //编码大于此值的字符按中文处理
    private static final int CH_NUM = 127;

    public static void drawStrings(Canvas canvas, Paint p,String reviseStrValue, IFChartTextAttr textAttr,
                                   IFChartRect labelBounds) {
        // Nothing is drawn for a null rectangle or empty text.
        if(labelBounds != null && !IFStringUtils.isEmpty(reviseStrValue)) {
            IFStyle frstyle = createStyleFromTextAttr(textAttr);
            drawStringWithStyle(canvas, p, labelBounds, reviseStrValue, frstyle);
        }
    }

    private static void drawStringWithStyle(Canvas canvas, Paint p,IFChartRect labelBounds, String reviseStrValue, IFStyle frstyle) {
        float offsetX = (float)labelBounds.getX();
        float offsetY = (float)labelBounds.getY();
        // Drawing below is relative to the label's top-left, and the reverse translate at the end
        // must match it.
        canvas.translate(offsetX, offsetY);

        String[] lines = changeAllReline2Normal(reviseStrValue).split("\n");

        for(int j = 0; j < lines.length; ++j) {
            // Vertical text draws each line with its own call. Normal text is drawn once, on the
            // first line, passing the full string and the label size to IFBaseUtils.
            if(frstyle.getVerticalText() == 1) {
                drawStringWhenVertical(canvas, p, lines[j], frstyle, labelBounds);
            } else if (j == 0) {
                IFBaseUtils.drawStringStyleInRotation(canvas, p, (int)labelBounds.getWidth(),
                        (int)labelBounds.getHeight(), reviseStrValue, frstyle);
            }
        }

        canvas.translate(-offsetX, -offsetY);
    }

    private static void drawStringWhenVertical(Canvas canvas, Paint p, String val, IFStyle frstyle, IFChartRect labelBound) {
        // Falls back to a default font when the style's font cannot display.
        IFFont font = getFont4StringInSystem(frstyle.getFont(), val);
        // save and restore bracket the rotations so the canvas matrix returns to its prior state;
        // the paint keeps the size, color and typeface set here.
        canvas.save();
        p.setTextSize(font.getSize());
        p.setColor(font.getColor());
        p.setTypeface(font.getFont());
        p.setAntiAlias(true);//消除锯齿
        double offSetY = 0;
        for (int i = 0; i < val.length(); i++) {
            char ch = val.charAt(i);
            String charAtI = String.valueOf(val.charAt(i));
            Rect bounds = new Rect();
            p.getTextBounds(charAtI, 0, charAtI.length(), bounds);

            // Chars above 127 other than the ellipsis stand upright. The offset grows by the glyph
            // height first because drawText's y is the baseline, and x is nudged left by a tenth
            // of the width (integer division). Other chars are laid on their side: the canvas
            // rotates 90 degrees about the origin, the char is drawn at offSetY along the rotated
            // x axis, which points down the page, and the offset then grows by its width.
            if(ch > CH_NUM && ch != ELLIPSIS) {
                offSetY += bounds.height();
                canvas.drawText(charAtI, -bounds.width() / 10, (float) offSetY, p);
            } else {
                canvas.rotate(90, 0, 0);
                canvas.drawText(charAtI, (float) offSetY, 0, p);
                canvas.rotate(-90, 0, 0);
                offSetY += bounds.width();
            }
        }
        canvas.restore();
    }

    private static IFStyle createStyleNoRotationFormTextAttr(IFChartTextAttr textAttr) {
        if (textAttr == null){
            textAttr = new IFChartTextAttr();
        }
        IFStyle frstyle;
        if(textAttr.getFont() != null) {
            frstyle = IFStyle.getInstance(textAttr.getFont());
        } else {
            frstyle = IFStyle.getInstance();
        }

        // The vertical flag is taken from alignText, and padding is forced to 0.
        frstyle = frstyle.deriveVerticalText(textAttr.getAlignText()).derivePadding(0, 0);
        return frstyle;
    }

    private static IFStyle createStyleFromTextAttr(IFChartTextAttr textAttr) {
        if (textAttr == null){
            textAttr = new IFChartTextAttr();
        }
        IFStyle frstyle = createStyleNoRotationFormTextAttr(textAttr);
        // Rotation is added last, on top of the unrotated style.
        frstyle = frstyle.deriveRotation(textAttr.getRotation());
        return frstyle;
    }

    public static IFChartDimension calculateTextDimensionWithRotation(String text, IFChartTextAttr textAttr) {
        IFChartDimension dim = calculateTextDimensionWithNoRotation(text, textAttr);
        return calDimWithRotation(dim, textAttr);
    }

    /**
     * Returns the axis-aligned box around the rotated text: width |cos|w + |sin|h and height
     * |cos|h + |sin|w. For example, 40 by 10 at 90 degrees gives about 10 by 40. With a rotation
     * of 0 or null attributes, dim is returned unchanged.
     */
    private static IFChartDimension calDimWithRotation(IFChartDimension dim, IFChartTextAttr textAttr) {
        if(textAttr != null && textAttr.getRotation() != 0) {
            int rotation = textAttr.getRotation();
            double w = dim.getWidth();
            double h = dim.getHeight();
            double angle = (double)rotation * Math.PI / PIE_ANGLE;
            double x = Math.abs(Math.cos(angle) * w) + Math.abs(Math.sin(angle) * h);
            double y = Math.abs(Math.cos(angle) * h) + Math.abs(Math.sin(angle) * w);
            dim = new IFChartDimension(x, y);
        }

        return dim;
    }

    public static IFChartDimension calculateTextDimensionWithNoRotation(String strValue, IFChartTextAttr iFChartTextAttr) {
        IFChartDimension dim;
        if(IFStringUtils.isEmpty(strValue)) {
            dim = new IFChartDimension(0, 0);
        } else {
            if (iFChartTextAttr == null){
                iFChartTextAttr = new IFChartTextAttr();
            }

            IFFont font = iFChartTextAttr.getFont();
            if (font == null){
                font = new IFFont();
            }
            double w = 0;
            double h = 0;
            // alignText 1 measures glyph by glyph, as drawStringWhenVertical lays text out:
            // upright chars above 127 add their height and set the width by their own width, while
            // sideways chars swap the two. For example, an A of 7 by 9 followed by a CJK char of
            // 12 by 12 gives width 12 and height 19.
            if(iFChartTextAttr.getAlignText() == 1) {
                for(int i = 0; i < strValue.length(); ++i) {
                    char ch = strValue.charAt(i);
                    // A Paint with the font's typeface and size is set up for each char, only to
                    // read its text bounds.
                    Paint p = new Paint();
                    p.setTypeface(font.getFont());
                    p.setTextSize(font.getSize());
                    String charAtI = String.valueOf(strValue.charAt(i));
                    Rect bounds = new Rect();
                    p.getTextBounds(charAtI, 0, charAtI.length(), bounds);
                    dim = new IFChartDimension(bounds.width(), bounds.height());
                    if(ch > CH_NUM && ch != ELLIPSIS) {
                        w = Math.max(w, dim.getWidth());
                        h += dim.getHeight();
                    } else {
                        w = Math.max(w, dim.getHeight());
                        h += dim.getWidth();
                    }
                }
            } else {
                // For horizontal text, literal backslash-n pairs become breaks; the width is the
                // widest line and the height is the sum of the line heights.
                strValue = changeAllReline2Normal(strValue);
                String[] lines = strValue.split("\n");

                for(int i = 0; i < lines.length; ++i) {
                    String line = lines[i];
                    IFChartDimension lineDim = IFGraphHelper.stringDimensionWithRotation(line, font, 0);
                    w = Math.max(w, lineDim.getWidth());
                    h += lineDim.getHeight();
                }
            }

            dim = new IFChartDimension(w, h);
        }

        return dim;
    }

    /**
     * Returns frFont when it can display, and otherwise a new default IFFont; for an empty string
     * frFont is returned without the check.
     */
    public static IFFont getFont4StringInSystem(IFFont frFont, String val) {
        IFFont font = new IFFont();
        int clen = val.length();

        for(int ci = 0; ci < clen; ++ci) {
            if(!frFont.canDisplay()) {
                return font;
            }
        }

        return frFont;
    }


    public static String changeAllReline2Normal(String s) {
        // Input for which IFStringUtils.isEmpty holds is returned unchanged.
        if(!IFStringUtils.isEmpty(s)) {
            StringBuffer sb = new StringBuffer();

            for(int offset = 0; offset < s.length(); ++offset) {
                // 92 and 110 are the char codes of backslash and n. The pair is replaced by one
                // newline and offset skips the n. A backslash at the end, or one before any other
                // char, is copied as is; for example, a, backslash, n, b becomes a, newline, b.
                if(s.charAt(offset) == 92 && offset + 1 < s.length() && s.charAt(offset + 1) == 110) {
                    ++offset;
                    sb.append("\n");
                } else {
                    sb.append(s.charAt(offset));
                }
            }

            s = sb.toString();
        }

        return s;
    }
}
