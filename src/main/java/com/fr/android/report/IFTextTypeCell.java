/*
 * Draws the text of one report cell onto an Android Canvas. The constructor reads the cell text,
 * an "isnumber" flag and a style object (padding, spacing, alignment, rotation, wrap mode and
 * font), converting PC pixel sizes to device pixels. drawContent calls drawString, which clips to
 * the cell and then takes one of two paths: it replays the cached draw objects, or, when none
 * exist, it lays the text out. Layout is vertical, rotated or horizontal: each routine fills
 * tmpTextLines, computes a rectangle per line or column, and stores an IFCacheTextStyle4Draw for
 * it in cacheDraw. Positions stay fixed until setData empties cacheDraw, so later changes to size
 * or padding only move text after that.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.fr.android.base.IFBaseWidget;
import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFTextTypeCell extends IFCellContent {

    /**
     * -1 marks an alignment that was not set in the style. Such cells fall through to the default
     * branches: left for horizontal text (right when isNum), middle vertically.
     */
    public static final int DEFAULT_VALUE = -1;
    public static final int ALIGN_CENTER = 0;
    public static final int ALIGN_LEFT = 2;
    public static final int ALIGN_RIGHT = 4;
    public static final int ALIGN_JUSTIFY = 6;
    public static final int VA_UP = 1;//top
    public static final int VA_DOWN = 3;//bottom
    private static final int FONT_GAP_LEFT = 4;
    /**
     * In PC pixels; it always goes through IFHelper.pcPix2MobilePix before use.
     */
    private static final int DEFAULT_FONT_SIZE = 11;
    protected static final double HALF = 0.5;
    /**
     * Both paddings are in device pixels, converted on load and truncated to int when scaled.
     */
    protected int paddingLeft;
    protected int paddingRight;
    /**
     * Read raw from "ls" with no pixel conversion, unlike the padding and spacing fields.
     */
    protected int lineSpacing;
    /**
     * Half of lineSpacing, truncated: ls 5 gives 2. It is added once, to the first line's offset,
     * in top and middle layouts.
     */
    protected int firstLineSpacing;
    protected int horizontalAlign;
    protected int verticalAlign;
    protected int rotation;
    protected int spacingBefore;
    protected int spacingAfter;
    protected int fontColor;


    /**
     * One of the TEXTSTYLE_* codes. It picks wrap, single line, or single line with shrinking
     * font.
     */
    protected int textStyle;
    /**
     * Used only by vertical layout. Any value other than VERTICAL_LEFT_TO_RIGHT reverses the
     * column order.
     */
    protected int textDirection;
    protected int imageLayout;
    protected String text;
    protected boolean superscript;
    protected boolean subscript;

    /**
     * Holds the draw objects from the last layout. While it is non-empty, drawString replays these
     * instead of measuring again.
     */
    protected transient List<IFCacheTextStyle4Draw> cacheDraw = new ArrayList<IFCacheTextStyle4Draw>();
    /**
     * The rect captured by the constructor, and only when options were non-null; getRealRect
     * returns it.
     */
    protected Rect realRect;

    /**
     * Set by the presence of the "isnumber" key, whatever its value. Unaligned numeric text is
     * pushed to the right edge.
     */
    protected boolean isNum = false;
    /**
     * font
     */
    private float fontSize;
    private Typeface fontFace = Typeface.create("SimSun", Typeface.NORMAL);
    private static final int DEFAULT_FONT_COLOR = Color.rgb(10, 10, 10);
    private boolean isUnderLineText = false;
    private boolean isStrikeThruText = false;
    private boolean isShadowLayer = false;

    /**
     * Scratch list of lines (or vertical columns) built during one layout pass. It is cleared
     * before each uncached layout.
     */
    private transient List<String> tmpTextLines = new ArrayList<String>();
    /**
     * Mirrors the font size, typeface, colour and rotation so IFGlyphUtils can measure text. Every
     * change to fontSize must also be pushed here, or measurements drift from what is drawn.
     */
    private IFChartTextAttr cellTextAttr = new IFChartTextAttr();
    protected final static int VERTICAL_LEFT_TO_RIGHT = 1;
    protected static final int TITLE_GAP = 4;
    private boolean isVerticalText = false;
    //textStyle;
    private static final int TEXTSTYLE_WRAPTEXT = 0;
    private static final int TEXTSTYLE_SINGLELINE = 1;
    private static final int TEXTSTYLE_SINGLELINEADJUSTFONT = 2;
    private static final int TEXTSTYLE_MULTILINEADJUSTFONT = 3;
    /**
     * FOUR serves as the shadow radius, the x offset of drawn lines and the divisor for extra
     * whitespace width.
     */
    private static final int FOUR = 4;
    private static final int PADDING = 1;
    private static final int ZERO = 0;
    private static final float ONE = 1.0f;
    private static final int CLIP_GAP = 2;
    private static final int NUMBER_PADDING = 3;

    public IFTextTypeCell(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, Rect rect, String sessionID) {
        super(context, jsCx, parentScope, options, rect);
        // With null options nothing is parsed. text stays null, so drawString returns at once.
        if (options != null) {
            cacheDraw.clear();
            this.realRect = rect;
            text = options.optString("text");
            isNum = options.has("isnumber");

            // A missing "style" object reaches initStyle as null and takes its default branch.
            initStyle(options.optJSONObject("style"));
        }
    }

    private void initStyle(JSONObject cellStyle) {
        if (cellStyle != null) {
            JSONObject fontJSON = cellStyle.optJSONObject("font");
            // Horizontal padding and the before/after spacing go through pcPix2MobilePix; the
            // other style integers are kept as read.
            paddingLeft = IFHelper.pcPix2MobilePix(context, cellStyle.optInt("pl", ZERO));
            paddingRight = IFHelper.pcPix2MobilePix(context, cellStyle.optInt("pr", ZERO));
            lineSpacing = cellStyle.optInt("ls");
            firstLineSpacing = (int) (lineSpacing / 2.0);
            horizontalAlign = cellStyle.optInt("ha", DEFAULT_VALUE);
            verticalAlign = cellStyle.optInt("va", DEFAULT_VALUE);

            // Vertical layout applies only when "vt" is exactly 1; any other value, or no value,
            // gives horizontal text.
            isVerticalText = cellStyle.optInt("vt", DEFAULT_VALUE) == VERTICAL_LEFT_TO_RIGHT;
            rotation = cellStyle.optInt("ro", ZERO);
            // The rotation also goes into cellTextAttr, so drawRotation's rotated measurement sees
            // it.
            cellTextAttr.setRotation(rotation);

            textStyle = cellStyle.optInt("ts", ZERO);
            textDirection = cellStyle.optInt("td", ZERO);
            spacingBefore = IFHelper.pcPix2MobilePix(context, cellStyle.optInt("sb", ZERO));
            spacingAfter = IFHelper.pcPix2MobilePix(context, cellStyle.optInt("sa", ZERO));
            imageLayout = cellStyle.optInt("il", ZERO);
            if (fontJSON != null) {
                // Each font flag is true when its key is present, regardless of the stored value.
                this.superscript = fontJSON.has("su");
                this.subscript = fontJSON.has("sb");
                isUnderLineText = fontJSON.has("ul");
                isStrikeThruText = fontJSON.has("st");
                isShadowLayer = fontJSON.has("sd");

                initFontFace(fontJSON);
            } else {
                fontSize = IFHelper.pcPix2MobilePix(context, DEFAULT_FONT_SIZE);
                fontColor = DEFAULT_FONT_COLOR;
                cellTextAttr.getFont().setSize(fontSize);
            }
        } else {
            fontSize = IFHelper.pcPix2MobilePix(context, DEFAULT_FONT_SIZE);
            fontColor = DEFAULT_FONT_COLOR;
            horizontalAlign = DEFAULT_VALUE;
            verticalAlign = DEFAULT_VALUE;
            cellTextAttr.getFont().setSize(fontSize);
        }
    }

    /**
     * Chooses one of four typeface styles from the presence of the "bold" and "italic" keys. It
     * then copies typeface, colour and converted size into cellTextAttr.
     */
    private void initFontFace(JSONObject fontJSON) {
        if (fontJSON != null) {
            boolean isBold = fontJSON.has("bold");
            boolean isItalic = fontJSON.has("italic");
            if (isBold && isItalic) {
                fontFace = Typeface.create("SimSun", Typeface.BOLD_ITALIC);
            } else if (isBold) {
                fontFace = Typeface.create("SimSun", Typeface.BOLD);
            } else if (isItalic) {
                fontFace = Typeface.create("SimSun", Typeface.ITALIC);
            } else {
                fontFace = Typeface.create("SimSun", Typeface.NORMAL);
            }
            cellTextAttr.getFont().setTypeface(fontFace);
            fontColor = IFHelper.rgb2Color(fontJSON.optString("color", "rgb(10,10,10)"));// 有颜色之分
            // The size is in PC pixels and is converted like DEFAULT_FONT_SIZE.
            fontSize = IFHelper.pcPix2MobilePix(context, fontJSON.optInt("size", DEFAULT_FONT_SIZE));
            cellTextAttr.getFont().setSize(fontSize);
            cellTextAttr.getFont().setColor(fontColor);
        }
    }

    /**
     * Multiplies font size and both paddings by scale; spacing and lineSpacing are untouched. The
     * int paddings truncate: 5 × 1.5 becomes 7. Calls compound, so two calls with 2 give 4×. A
     * scale of 0 is skipped, so the sizes never collapse to zero here. The hyperlink argument is
     * not used.
     */
    @Override
    public void changeWithScaleAndHyperlink(float scale, IFCellHyperlink cellHyperlink) {
        if (scale != ZERO) {
            fontSize *= scale;
            cellTextAttr.getFont().setSize(fontSize);
            paddingLeft *= scale;
            paddingRight *= scale;
        }
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint, IFChartTextAttr textAttr) {
        // The colour is set before drawString so both the layout path and the replay path draw
        // with it.
        paint.setColor(fontColor);
        drawString(canvas, paint);
    }

    protected void drawString(Canvas canvas, Paint paint) {
        // Nothing is drawn for empty text, a missing rect or a rect with no area.
        if (IFStringUtils.isEmpty(text) || rect == null || rect.width() <= ZERO || rect.height() <= ZERO) {
            return;
        }
        // save/restore confines the clip below to this cell.
        canvas.save();

        int rectWidth = rect.width();
        int rectHeight = rect.height();
        int rectX = rect.left;
        int rectY = rect.top;
        // The clip extends 2 px beyond each edge, so glyphs touching the border are not cut off.
        canvas.clipRect(rectX - CLIP_GAP, rectY - CLIP_GAP, rectX + rectWidth + CLIP_GAP, rectY + rectHeight + CLIP_GAP);
        // Paint is configured on every call, because replayed cache entries draw with this paint
        // rather than storing their own font.
        paint.setTypeface(fontFace);
        paint.setTextSize(fontSize);
        paint.setUnderlineText(isUnderLineText);
        paint.setStrikeThruText(isStrikeThruText);
        if (isShadowLayer) {
            paint.setShadowLayer(FOUR, ZERO, ZERO, fontColor);
        }

        // An empty cache triggers a fresh layout. Vertical text takes precedence over rotation,
        // and rotation over normal layout.
        if (cacheDraw == null || cacheDraw.isEmpty()) {
            cacheDraw.clear();
            tmpTextLines.clear();
            if (isVerticalText) {
                drawVerticalText(canvas, paint);
            } else if (rotation != ZERO) {
                drawRotation(canvas, paint);
            } else {
                drawNormalText(canvas, paint);
            }
        } else {
            int size = cacheDraw.size();
            for (int i = ZERO; i < size; i++) {
                cacheDraw.get(i).draw(canvas, paint);
            }
        }
        canvas.restore();
    }

    //竖排

    protected void drawVerticalText(Canvas canvas, Paint paint) {
        // Wrap mode chops text into columns. The single-line and adjust-font modes each keep the
        // whole text as one column.
        if (textStyle == TEXTSTYLE_WRAPTEXT) {
            dealAutoVertical(canvas, paint);
        } else if (textStyle == TEXTSTYLE_SINGLELINE) {
            dealVerticalSingleText(canvas, paint);
        } else if (textStyle == TEXTSTYLE_SINGLELINEADJUSTFONT) {
            dealVerticalScaleText(canvas, paint);
        } else if (textStyle == TEXTSTYLE_MULTILINEADJUSTFONT) {
        }
    }

    protected void dealAutoVertical(Canvas canvas, Paint paint) {
        // Available column height is the cell height minus the spacing before and after.
        double maxHeight = rect.height() - spacingAfter - spacingBefore;
        initVerticalLineTexts(maxHeight);
        dealEveryVerticalLine(canvas, paint, maxHeight);
    }

    protected void dealVerticalSingleText(Canvas canvas, Paint paint) {
        double maxHeight = rect.height() - spacingAfter - spacingBefore;
        tmpTextLines.add(text);
        dealEveryVerticalLine(canvas, paint, maxHeight);
    }

    /**
     * Identical to dealVerticalSingleText: vertical text never has its font shrunk.
     */
    protected void dealVerticalScaleText(Canvas canvas, Paint paint) {
        double maxHeight = rect.height() - spacingAfter - spacingBefore;
        tmpTextLines.add(text);
        dealEveryVerticalLine(canvas, paint, maxHeight);
    }

    /**
     * Characters per column = maxHeight / (lineSpacing + line height), truncated. For example, 100
     * / (4 + 16) = 5. A non-positive per-character height gives 1.
     */
    protected int getFontNumberInVertiacl(double maxHeight) {
        double everyFontHeight = lineSpacing + getTestLineHeight();
        return (int) (everyFontHeight > ZERO ? maxHeight / everyFontHeight : 1);
    }

    /**
     * Splits at line breaks, then cuts each piece into chunks of maxFontVertical characters. For
     * example, "ABCDEFG" with 3 per column gives "ABC", "DEF", "G". An empty piece produces no
     * column.
     */
    protected void initVerticalLineTexts(double maxHeight) {
        String[] relines = toSplitAllReline(text);
        // at least one character per column, otherwise the loop below never advances
        int maxFontVertical = Math.max(1, getFontNumberInVertiacl(maxHeight));

        for (int i = ZERO, count = relines.length; i < count; i++) {
            String tmpText = relines[i];
            int textLength = tmpText.length();
            for (int j = 0; j < (textLength); j += maxFontVertical) {
                int end = Math.min(j + maxFontVertical, textLength);
                tmpTextLines.add(tmpText.substring(j, end));
            }
        }
        // Columns are placed left to right by index. Reversing puts the first chunk in the
        // rightmost column unless the direction is left-to-right.
        if (textDirection != VERTICAL_LEFT_TO_RIGHT) {
            Collections.reverse(tmpTextLines);
        }
    }

    /**
     * Places each column as a strip lineHeight wide; x grows by lineHeight per index and all
     * columns share one y. With center alignment, a cell at left 0 and width 100 holding 3 columns
     * of 20 gets total width 60. The columns then start at 20, 40 and 60.
     */
    protected void dealEveryVerticalLine(Canvas canvas, Paint paint, double useHeight) {
        int lineCount = tmpTextLines.size();

        float left = rect.left;
        float top = rect.top;
        float posX;
        float posY;
        double lineHeight = getTestLineHeight();
        double useWith = lineCount * lineHeight;

        for (int i = ZERO; i < lineCount; i++) {
            if (verticalAlign == VA_UP) { // top
                posY = rect.top + lineSpacing + spacingBefore;
            } else if (this.verticalAlign == VA_DOWN) { // bottom
                double minY = rect.top + lineSpacing + spacingBefore;
                // Bottom alignment never lifts the column above the top-aligned position.
                posY = (float) Math.max(minY, rect.bottom - useHeight - spacingAfter);
            } else { // middle
                posY = (float) (rect.top + rect.height() * HALF - HALF * useHeight);
            }
            String tmpText = tmpTextLines.get(i);

            if (horizontalAlign == ALIGN_CENTER) {
                posX = (float) (rect.left + rect.width() * HALF - HALF * useWith + (lineHeight) * i);
            } else if (horizontalAlign == ALIGN_RIGHT) {
                // Right alignment starts the block at the right edge minus total column width,
                // paddingRight and 1dp.
                posX = (float) (rect.right - useWith - paddingRight + (lineHeight) * i - IFHelper.dip2px(context,
                        ONE));
            } else {
                posX = (float) (rect.left + paddingLeft + (lineHeight) * i + IFHelper.dip2px(context, ONE));
            }

            IFChartRect tmpRect = new IFChartRect(posX, posY, lineHeight, lineHeight);
            // The vertical draw object gets lineSpacing and lineHeight to stack characters down
            // the column.
            IFCacheTextStyle4DrawVertical cacheStyle = new IFCacheTextStyle4DrawVertical(tmpText, tmpRect, lineSpacing,
                    lineHeight);
            cacheDraw.add(cacheStyle);
            cacheStyle.draw(canvas, paint);
        }
    }

    //zheng pai

    protected void drawNormalText(Canvas canvas, Paint paint) {
        // Only style 3 has no layout of its own here; dealMoreLine4ScaleTextSize adds nothing to
        // the cache.
        if (textStyle == TEXTSTYLE_WRAPTEXT) {
            dealAutoWrap(canvas, paint);
        } else if (textStyle == TEXTSTYLE_SINGLELINE) {
            dealSingleText(canvas, paint);
        } else if (textStyle == TEXTSTYLE_SINGLELINEADJUSTFONT) {
            dealSingle4ScaleTextSize(canvas, paint);
        } else if (textStyle == TEXTSTYLE_MULTILINEADJUSTFONT) {
            dealMoreLine4ScaleTextSize(canvas, paint);
        }
    }

    /**
     * A single piece narrower than the usable width is drawn as one line, measured through
     * cellTextAttr. Equal width, or text with line breaks, goes through character wrapping.
     */
    protected void dealAutoWrap(Canvas canvas, Paint paint) {
        double maxWidth = getMaxCellWidth4Font();
        //text的width是否比单元格小
        String[] relines = toSplitAllReline(text);
        if (relines.length == 1) {
            IFChartDimension textDim = IFGlyphUtils.calculateTextDimensionWithNoRotation(text, cellTextAttr);
            if (textDim.getWidth() < maxWidth) {
                dealTextInSingleLine(canvas, paint, textDim);
            } else {
                initLineTexts(relines, maxWidth, paint);
                dealAutoWhenMoreLine(canvas, paint, getTestLineHeight());

            }
        } else {
            initLineTexts(relines, maxWidth, paint);
            dealAutoWhenMoreLine(canvas, paint, getTestLineHeight());

        }

    }

    /**
     * First turns the two-character sequence backslash-n into a real newline, then splits.
     * String.split drops trailing empties, so "a\n" gives ["a"]. Empty or null input gives an
     * empty array.
     */
    private String[] toSplitAllReline(String value) {
        return IFStringUtils.isNotEmpty(value) ? value.replaceAll("\\\\n", "\n").split("\n") : new String[0];
    }

    protected double getTestLineHeight() {
        // Measures a reference string from resources with the current cellTextAttr, so the height
        // follows any font size change.
        String lineHeight = context.getString(IFResourceUtil.getStringId(context, "fr_line_height"));//以中文汉字的形成高度
        return IFGlyphUtils.calculateTextDimensionWithNoRotation(lineHeight, cellTextAttr).getHeight();
    }

    /**
     * Usable width is the cell width minus both paddings and 1dp per side. With width 100,
     * paddings 4 and 1dp = 2px, that gives 88. It is 0 when rect is null.
     */
    protected double getMaxCellWidth4Font() {
        return rect != null ? rect.width() - paddingLeft - paddingRight - IFHelper.dip2px(context,
                ONE) * 2 : ZERO;
    }

    /**
     * Positions a single unwrapped line and caches its draw object. Numeric text sits 3dp in from
     * the right, right-aligned text 1dp, and other text at left padding plus 1dp.
     */
    protected void dealTextInSingleLine(Canvas canvas, Paint paint, IFChartDimension textDim) {
        float posX, posY;
        float left = rect.left;
        float top = rect.top;
        if (horizontalAlign == ALIGN_CENTER) {
            posX = (float) (rect.left + rect.width() * HALF - textDim.getWidth() * HALF);
        } else if (horizontalAlign == ALIGN_LEFT) {
            posX = rect.left + paddingLeft + IFHelper.dip2px(context, ONE);
        } else {// right-aligned or numeric
            if (horizontalAlign == ALIGN_RIGHT || isNum) {
                int i = isNum ? IFHelper.dip2px(context, (float) NUMBER_PADDING) : IFHelper.dip2px(context, ONE);
                posX = (float) (rect.right - textDim.getWidth() - paddingRight - i);
            } else {
                posX = rect.left + paddingLeft + IFHelper.dip2px(context, ONE);
            }
        }

        if (verticalAlign == VA_UP) { // top
            posY = rect.top + spacingBefore;
        } else if (verticalAlign == VA_DOWN) { // bottom
            // Bottom alignment adds spacingBefore back and subtracts the clamped spacingAfter from
            // getMaxSpacingAfter.
            posY = (float) (rect.bottom - textDim.getHeight()) + spacingBefore - this.getMaxSpacingAfter(textDim
                    .getHeight());
        } else { // middle
            posY = (float) (rect.top + rect.height() * HALF - textDim.getHeight() * HALF) - this.getMaxSpacingAfter
                    (textDim.getHeight());
        }

        // Every line is shifted 4 px right; right-aligned text is then moved 8 px left, for a net
        // 4 px left.
        IFChartRect chartRect = new IFChartRect(FOUR + posX, posY, textDim.getWidth(), textDim.getHeight());
        if (horizontalAlign == ALIGN_RIGHT) {
            chartRect.setX(chartRect.getX() - FOUR * 2);
        }
        IFCacheTextStyle4Draw draw;
        if (horizontalAlign == ALIGN_JUSTIFY) {
            // Justified text receives the usable width (cell width minus 2dp and paddings) to
            // spread the text across.
            draw = new IFCacheTextStyle4DrawJustify(text, chartRect, rect.width() - IFHelper.dip2px(context,
                    ONE) * 2 - paddingLeft - paddingRight);
        } else {
            draw = new IFCacheTextStyle4Draw(text, chartRect);
        }

        cacheDraw.add(draw);
        draw.draw(canvas, paint);
    }


    /**
     * A positive spacingAfter is clamped to the room below the text, gap = bottom − (top +
     * textHeight + sb + ls). For example, top 0, bottom 50, text 20, sb 5 and ls 5 give gap 20.
     * Then sa 30 yields 20 and sa 10 yields 10. Zero or negative values are returned unchanged.
     */
    protected float getMaxSpacingAfter(double textHeight) {
        if (spacingAfter > ZERO) {
            double gap = rect.bottom - (rect.top + textHeight + spacingBefore + lineSpacing);
            return (float) Math.max(ZERO, Math.min(gap, spacingAfter));
        } else {
            return spacingAfter;
        }
    }

    /**
     * Greedy character wrapping with no regard for word boundaries, measured with paint. With 10
     * px per character and maxWidth 30, "ABCD" grows to "ABC" (30 is not over the limit). It then
     * emits "ABC" on reaching "ABCD" and keeps "D", which is emitted at the end of the piece.
     */
    protected void initLineTexts(String[] relines, double maxWidth, Paint paint) {

        for (int i = ZERO; i < relines.length; i++) {
            String tmpText = relines[i];
            int textLength = tmpText.length();
            StringBuffer tmpString = new StringBuffer();
            for (int j = ZERO; j < textLength; j++) {
                char letter = tmpText.charAt(j);
                tmpString.append(letter);
                float tmpWidth = measureText4words(paint, tmpString.toString());
                if (tmpWidth > maxWidth) {
                    // A single character wider than the cell is emitted on its own line.
                    if (tmpString.length() == 1) {
                        tmpTextLines.add(tmpString.toString());
                        tmpString.delete(ZERO, 1);
                    } else {
                        tmpTextLines.add(tmpString.substring(ZERO, tmpString.length() - 1));
                        tmpString.delete(ZERO, tmpString.length() - 1);
                    }

                }
                if (j == textLength - 1) {
                    tmpTextLines.add(tmpString.toString());
                }
            }
        }
    }

    /**
     * Adds a quarter of the text size for each whitespace character. This happens only when a
     * space appears after index 0: at size 16, "a b" measures 4 px wider than paint alone. Null
     * paint or empty text measures 0.
     */
    private float measureText4words(Paint paint, String string) {
        if (paint == null || IFStringUtils.isEmpty(string)) {
            return ZERO;
        } else {
            float measureText = paint.measureText(string);

            int index = string.indexOf(" ");
            if (index > ZERO) {
                int size = string.length();
                for (int i = ZERO; i < size; i++) {
                    char tmp = string.charAt(i);
                    if (Character.isWhitespace(tmp)) {
                        measureText += paint.getTextSize() / FOUR;//引入空隔额外延长的长度
                    }
                }
            }
            return measureText;
        }

    }

    /**
     * Stacks the lines with a pitch of lineSpacing + lineHeight. Block height is min(cell height,
     * count × (fontSize + ls)). Middle example: cell top 0, height 100, 2 lines, fontSize 16, ls
     * 4, lineHeight 18 give a block of 40. The first y is 50 − 20 + 2 = 32 and the second 54, each
     * less the clamped spacing after.
     */
    protected void dealAutoWhenMoreLine(Canvas canvas, Paint paint, double lineHeight) {
        int lineCount = tmpTextLines.size();//分行之后的行数

        float left = rect.left;
        float top = rect.top;
        float posX, posY;
        double useTextHeight = Math.min(rect.height(), lineCount * (fontSize + lineSpacing));
        for (int i = ZERO; i < lineCount; i++) {

            if (verticalAlign == VA_UP) { // top

                posY = rect.top + lineSpacing * i + firstLineSpacing + spacingBefore + (float) lineHeight * i;
            } else if (this.verticalAlign == VA_DOWN) { // bottom
                posY = (float) (rect.bottom - useTextHeight + (lineSpacing + lineHeight) * i) + spacingBefore - this
                        .getMaxSpacingAfter(lineCount * lineHeight);
            } else { // middle
                posY = (float) (rect.top + rect.height() * HALF - HALF * useTextHeight + (lineSpacing + lineHeight) * i
                        + firstLineSpacing) - this.getMaxSpacingAfter(lineCount * lineHeight);
            }

            String tmpText = tmpTextLines.get(i);
            IFChartDimension tmptextDim = IFGlyphUtils.calculateTextDimensionWithNoRotation(tmpText, cellTextAttr);
            if (horizontalAlign == ALIGN_CENTER) {
                posX = (float) (rect.left + rect.width() * HALF - tmptextDim.getWidth() * HALF);
            } else if (horizontalAlign == ALIGN_LEFT) {
                posX = rect.left + paddingLeft + IFHelper.dip2px(context, ONE);
            } else {//右对齐或数字
                // Here numeric and right-aligned text share the 1dp inset, unlike the 3dp numeric
                // inset of dealTextInSingleLine.
                if (horizontalAlign == ALIGN_RIGHT || isNum) {
                    posX = (float) (rect.right - tmptextDim.getWidth() - paddingRight - IFHelper.dip2px(context,
                            ONE));
                } else {
                    posX = rect.left + paddingLeft + IFHelper.dip2px(context, ONE);
                }

            }


            IFChartRect tmpRect = new IFChartRect(FOUR + posX, posY, tmptextDim.getWidth(), tmptextDim.getHeight());

            IFCacheTextStyle4Draw draw;
            if (horizontalAlign == ALIGN_JUSTIFY) {
                draw = new IFCacheTextStyle4DrawJustify(tmpText, tmpRect, rect.width() - IFHelper.dip2px(context,
                        ONE) * 2 - paddingLeft - paddingRight);
            } else {
                draw = new IFCacheTextStyle4Draw(tmpText, tmpRect);
            }

            cacheDraw.add(draw);
            draw.draw(canvas, paint);
        }

    }

    //dan hang

    protected void dealSingleText(Canvas canvas, Paint paint) {
        initTextLineJustWithReline();
        dealAutoWhenMoreLine(canvas, paint, getTestLineHeight());

    }

    protected void initTextLineJustWithReline() {
        String[] relines = toSplitAllReline(text);
        for (int i = ZERO; i < relines.length; i++) {
            tmpTextLines.add(relines[i]);
        }
    }

    /**
     * Shrinks the font until the longest line fits. It stops without drawing if the size reaches
     * zero. It then zeroes all spacing so the shrunk text uses the whole cell. Both changes are
     * stored in fields and persist into later layouts.
     */
    protected void dealSingle4ScaleTextSize(Canvas canvas, Paint paint) {
        initTextLineJustWithReline();

        initTextSizeWithScale();
        if (fontSize <= ZERO || (cellTextAttr.getFont() != null && cellTextAttr.getFont()
                .getSize() <= ZERO)) {
            return;
        }
        resetGapsWhenSingleLineScale();
        dealAutoWhenMoreLine(canvas, paint, getTestLineHeight());
    }

    protected void dealMoreLine4ScaleTextSize(Canvas cavnas, Paint paint) {
        //不支持多行自适应字号
    }

    /**
     * Picks the line with the most characters, the later one on ties, not the widest measured. If
     * that line is already narrower than the usable width, nothing changes. Otherwise the font
     * drops 1 px at a time until the line fits, and falls to 0 if it passes below zero. For
     * example, 20 px text too wide at 20 and 19 but fitting at 18 ends at 18.
     */
    protected void initTextSizeWithScale() {
        int lineCount = tmpTextLines.size();
        String simpleString = "";
        for (int i = ZERO; i < lineCount; i++) {
            String tmp = tmpTextLines.get(i);
            if (simpleString.length() <= tmp.length()) {
                simpleString = tmp;
            }
        }
        double maxWidth = getMaxCellWidth4Font();
        IFChartDimension textDim = IFGlyphUtils.calculateTextDimensionWithNoRotation(simpleString, cellTextAttr);
        if (textDim.getWidth() < maxWidth) {
            return;
        }
        float tmpFontSize = fontSize;
        do {
            if (textDim.getWidth() > maxWidth) {
                tmpFontSize -= ONE;
                cellTextAttr.getFont().setSize(tmpFontSize);
                fontSize = tmpFontSize;
                textDim = IFGlyphUtils.calculateTextDimensionWithNoRotation(simpleString, cellTextAttr);
            } else {
                return;
            }

        } while (tmpFontSize >= ZERO);

        fontSize = ZERO;
        cellTextAttr.getFont().setSize(fontSize);
    }


    protected void resetGapsWhenSingleLineScale() {
        this.lineSpacing = 0;
        firstLineSpacing = 0;
        spacingAfter = 0;
        spacingBefore = 0;
    }

    /**
     * Measures the rotated bounding box of the whole text, with no splitting at line breaks,
     * positions it, and draws and caches one rotated object.
     */
    protected void drawRotation(Canvas canvas, Paint paint) {
        IFChartDimension rotationDim = IFGlyphUtils.calculateTextDimensionWithRotation(text, cellTextAttr);
        IFChartRect textRect = getRotationRectWithLayout(rotationDim);
        IFCacheTextStyle4DrawRotation cacheRotation = new IFCacheTextStyle4DrawRotation(text, textRect, rotation);
        cacheRotation.draw(canvas, paint);
        cacheDraw.add(cacheRotation);
    }

    /**
     * A box wider than the cell is centred horizontally whatever the alignment; left aligns to the
     * left edge, and anything else, including unset, to the right. A cell 0–100 with a 40-wide box
     * right-aligns at 60. Taller boxes are centred vertically; otherwise top, bottom or centre is
     * used.
     */
    protected IFChartRect getRotationRectWithLayout(IFChartDimension rotationDim) {
        double dimWidth = rotationDim.getWidth();
        double dimHeight = rotationDim.getHeight();
        float rx;
        if (dimWidth > rect.width() || horizontalAlign == ALIGN_CENTER) {
            rx = (float) (rect.centerX() - dimWidth * HALF);
        } else if (horizontalAlign == ALIGN_LEFT) {
            rx = rect.left;
        } else {
            rx = (float) (rect.right - dimWidth);
        }
        float ry;
        if (dimHeight > rect.height()) {
            ry = (float) (rect.centerY() - dimHeight * HALF);
        } else if (verticalAlign == VA_UP) {
            ry = rect.top;
        } else if (verticalAlign == VA_DOWN) {
            ry = (float) (rect.bottom - dimHeight);
        } else {
            ry = (float) (rect.centerY() - dimHeight * HALF);
        }
        return new IFChartRect(rx, ry, dimWidth, dimHeight);
    }

    /**
     * Returns false so the event is not consumed here.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Emptying the cache makes the next drawString lay out the new text from scratch.
     */
    @Override
    public void setData(String val) {
        this.text = val;
        this.cacheDraw.clear();
    }

    @Override
    public Rect getRealRect() {
        return realRect;
    }

    @Override
    public String getValue() {
        return text;
    }

    /**
     * Text cells carry no input widget and report an empty widget name.
     */
    @Override
    public IFBaseWidget getWidget() {
        return null;
    }

    @Override
    public String getWidgetName() {
        return "";
    }

    /**
     * Clicks on a text cell are ignored.
     */
    @Override
    public void doClick(MotionEvent paramMotionEvent) {

    }
}
