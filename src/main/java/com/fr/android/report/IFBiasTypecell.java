/*
 * Draws a cell split by slanted lines, with one text per region. The template's "value" object
 * supplies the "texts" array, and the mere presence of a "backslash" key flips the orientation.
 * Each drawContent call scales the paint's text size by 0.8, records the line height, and builds
 * three shared lists in turn: one angle per text, the point where each line meets the cell border,
 * and a horizontal and vertical text offset per line. It then strokes each line from the start
 * corner and draws the texts along edges or lines. These lists are fields rebuilt on every draw,
 * so the angles must be computed before end points and offsets. Any exception during drawing is
 * logged and swallowed.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 斜线单元格。
 * 两分的情况：
 * A1从上侧起算旋转的角度为th1=arctan(height/width),B1从左侧起算旋转的角度为th2=90度。
 */
public class IFBiasTypecell extends IFCellContent {

    // 斜体参数
    private static final float FONT_SIZE_ZOOM = 0.8f; // 字体大小的系数
    /**
     * Stays null when the template lacks "value" or "texts"; drawing then stops at the first
     * length call and only the error log is written.
     */
    private JSONArray texts;
    /**
     * Raw list of Double radians, one per text, each measured from the edge that meets the start
     * corner.
     */
    private List angleList = new ArrayList();
    /**
     * The end point of each line on the cell border, in the same order as angleList.
     */
    private transient List<PointF> lineEndList = new ArrayList<PointF>();
    private Path textPath = new Path();
    /**
     * When true, lines start at the bottom-left corner and angles are measured up from the bottom
     * edge; otherwise lines start at the top-left and angles are measured down from the top edge.
     */
    private boolean backSlash = false; // 默认/
    /**
     * Split factor for three texts: the inner lines get slopes of 0.6·h/w and h/(0.6·w).
     */
    private static final double TAN = 0.6;
    /**
     * Step between candidate distances along a line when generateHOffset searches for room to fit
     * the text.
     */
    private static final int COUNT_VALUE = 20;
    /**
     * First candidate distance along a line in that search.
     */
    private static final int START_VALUE = 20;
    /**
     * Extra downward gap for the first text in the two-text backslash layout.
     */
    private static final float TITLE_GAP = 1;
    /**
     * Lift above the bottom edge for the last text in slash layouts.
     */
    private static final float DEFAULT_GAP = 4;
    private float textHeight = 0;
    /**
     * The vertical offset found per line by generateHOffset; it is negated when drawn, so the text
     * sits above its path.
     */
    private List<Float> realVoffsetList = new ArrayList<Float>();
    private JSONObject options;

    public IFBiasTypecell(Context context, org.mozilla.javascript.Context cx, Scriptable parentScope, JSONObject template, Rect rect, String sessionID) {
        super(context, cx, parentScope, template, rect);
        if (template != null) {
            options = template.optJSONObject("value");
            if (options != null) {
                texts = options.optJSONArray("texts");
                // Only the key's presence is tested, so "backslash": false still selects the
                // backslash layout.
                backSlash = options.has("backslash");
            }
        }
    }

    @Override
    public void doClick(MotionEvent e) {

    }

    public List getAngleList() {
        return angleList;
    }

    public void setAngleList(List angleList) {
        this.angleList = angleList;
    }

    public List<PointF> getLineEndList() {
        return lineEndList;
    }

    public void setLineEndList(List<PointF> lineEndList) {
        this.lineEndList = lineEndList;
    }

    public Path getTextPath() {
        return textPath;
    }

    public void setTextPath(Path textPath) {
        this.textPath = textPath;
    }

    public float getTextHeight() {
        return textHeight;
    }

    public void setTextHeight(float textHeight) {
        this.textHeight = textHeight;
    }

    public List<Float> getRealVoffsetList() {
        return realVoffsetList;
    }

    public void setRealVoffsetList(List<Float> realVoffsetList) {
        this.realVoffsetList = realVoffsetList;
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint, IFChartTextAttr textAttr) {
        try {
            // Text in this cell is drawn at 80% of the size set on the incoming paint.
            paint.setTextSize(paint.getTextSize() * FONT_SIZE_ZOOM);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // The full line height (descent minus ascent) is what generateHOffset tries to fit
            // inside each wedge between lines.
            setTextHeight(fm.descent - fm.ascent);
            // The order matters: end points and offsets are both derived from the angles computed
            // here.
            generateAngleList(new Double(rect.width()), new Double(rect.height()));
            generateLineEndList(rect.width(), rect.height());

            paint.setAntiAlias(true);
            drawTextOnBias(canvas, getLineEndList(), paint);
        } catch (Exception e) {
            IFLogger.error("error in draw biastypecell");
        }
    }


    /**
     * Description:计算每条斜线的旋转角度。
     * 先算主对角线跟水平线的夹角
     * x = width; y = height
     */
    private void generateAngleList(double x, double y) {
        // The list is a field reused across draws, so without clearing it angles would pile up.
        angleList.clear();   //每次前先清空一次
        int texts_len = texts.length();
        // A single text falls to the default branch: 90/1·1 = 90° gives π/2, or 0 with backSlash,
        // so the only line lies along the left or bottom edge.
        switch (texts_len) {
            case 0:
                break;
            // Example w=100, h=50: first angle atan(0.5) ≈ 26.6°, the diagonal; the second is π/2
            // (left edge) for slash or 0 (bottom edge) for backslash.
            case 2:
                // 两分的旋转角th2为90度,th1为arctan(height/width)
                if (backSlash) {
                    getAngleList().add(new Double(Math.atan(y / x)));
                    getAngleList().add(new Double(0));
                } else {
                    getAngleList().add(new Double(Math.atan(y / x)));
                    getAngleList().add(new Double(Math.PI / 2));
                }
                break;
            // Example w=100, h=60, slash: atan(0.36) ≈ 19.8°, atan(1) = 45°, then 90°; backslash
            // lists 45°, 19.8°, then 0.
            case 3:
                if (backSlash) {
                    getAngleList().add(new Double(Math.atan((y / TAN) / x)));
                    getAngleList().add(new Double(Math.atan(y * TAN / x)));
                    getAngleList().add(new Double(0));
                } else {
                    getAngleList().add(new Double(Math.atan(y * TAN / x)));
                    getAngleList().add(new Double(Math.atan((y / TAN) / x)));
                    getAngleList().add(new Double(Math.PI / 2));
                }
                break;
            default:
                // With n texts the angles step evenly by 90°/n. For example, n=4 with slash gives
                // 22.5°, 45°, 67.5°, 90°; backslash gives 67.5°, 45°, 22.5°, 0°.
                for (int i = 1; i <= texts_len; i++) {
                    if (backSlash) {
                        getAngleList().add(new Double((90f / texts_len * (texts_len - i) / 180) * Math.PI));
                    } else {
                        getAngleList().add(new Double((90f / texts_len * i / 180) * Math.PI));
                    }
                }
                break;
        }
    }

    /**
     * Description:生成每条斜线跟边框的交点
     *
     * @param width
     * @param height
     */
    private void generateLineEndList(double width, double height) {
        List<PointF> endLineList = getLineEndList();
        if (endLineList == null) {
            endLineList = new ArrayList<PointF>();
            setLineEndList(endLineList);
        }
        // The list is cleared and rebuilt from the current angles so it matches angleList one to
        // one.
        endLineList.clear();

        // h/w is the tangent of the diagonal. A line with a smaller tangent leaves through the
        // right edge, otherwise through the bottom edge (slash) or top edge (backslash).
        double squareTan = height / width;
        for (int i = 0; i < getAngleList().size(); i++) {
            double angle = (Double) getAngleList().get(i);
            double x = 0, y = 0;
            // 得到单元格的最远那个角所在的角度进行比较，决定这条线是与上下边相交还是与左右边相交
            if (squareTan > Math.tan(angle)) { // 与左右线相交
                if (backSlash) {//反斜杠
                    x = width + rect.left;
                    y = rect.bottom - Math.tan(angle) * width;
                } else {
                    x = width + rect.left;
                    y = Math.tan(angle) * width + rect.top;
                }

            } else { // 与上下线相交
                if (backSlash) {//反斜杠
                    y = rect.top;
                    x = height / Math.tan(angle) + rect.left;
                } else {
                    y = height + rect.top;
                    x = height / Math.tan(angle) + rect.left;
                }

            }

            endLineList.add(new PointF((float) x, (float) y));
        }
    }


    /**
     * 将斜线和文字绘制在画布上
     *
     * @param canvas
     * @param endLineList
     * @param paint
     */
    private void drawTextOnBias(Canvas canvas, List<PointF> endLineList, Paint paint) {

        // Empty when texts is empty, since no angles were produced.
        if (endLineList == null || endLineList.isEmpty()) {
            return;
        }
        int texts_len = texts.length();
        float starty;
        // Every line starts at this corner: the bottom-left for backslash, the top-left otherwise.
        if (backSlash) {
            starty = rect.top + rect.height();
        } else {
            starty = rect.top;
        }

        // Besides returning the horizontal offsets, this call refills realVoffsetList, which the
        // block painters read.
        List<Float> hoffset = generateHOffset(rect);

        switch (texts_len) {
            case 2:
                drawTextOnBiasWith2Blocks(canvas, paint, texts_len, hoffset, starty, endLineList);
                break;
            case 3:
                drawTextOnBiasWith3Blocks(canvas, paint, texts_len, hoffset, starty, endLineList);
                break;
            default:
                drawTextOnBiasWithOtherBlocks(canvas, paint, texts_len, hoffset, starty, endLineList);
                break;
        }

    }

    //绘制两个文字块的文字
    private void drawTextOnBiasWith2Blocks(Canvas canvas, Paint paint, int texts_len, List<Float> hoffset, float starty, List<PointF> endLineList) {
        // Each pass strokes the line from the start corner to its end point, then switches back to
        // fill for the text.
        for (int i = 0; i < texts_len; i++) {
            textPath.reset();
            textPath.moveTo(rect.left, starty);
            textPath.lineTo(endLineList.get(i).x, endLineList.get(i).y);

            // optString returns an empty string for a missing or null entry.
            String text = texts.optString(i).trim();
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(textPath, paint);
            paint.setStyle(Paint.Style.FILL);

            if (backSlash) { // \左上\右下

                switch (i) {
                    case 0:
                        textPath.reset();
                        textPath.moveTo(rect.left, rect.top);
                        textPath.lineTo(rect.right, rect.top);
                        // With backslash, the first text goes at the top-left corner, one line
                        // height plus TITLE_GAP below the top edge.
                        canvas.drawTextOnPath(text, textPath, 0, this.getTextHeight() + TITLE_GAP, paint);
                        break;

                    case 1:
                        textPath.reset();
                        textPath.moveTo(rect.left, rect.bottom);
                        textPath.lineTo(rect.right, rect.bottom);
                        // The second text runs along the bottom edge, moved right and lifted by
                        // the offsets computed for that line.
                        canvas.drawTextOnPath(text, textPath, hoffset.get(i).floatValue(), -getRealVoffsetList().get(i).floatValue(), paint);
                        break;
                }
            } else {//斜杠
                switch (i) {
                    case 0:
                        textPath.reset();
                        textPath.moveTo(rect.left, rect.top);
                        textPath.lineTo(rect.right, rect.top);
                        // In the slash layout the first text runs along the top edge at its
                        // computed horizontal offset, one line height down.
                        canvas.drawTextOnPath(text, textPath, hoffset.get(i).floatValue(), this.getTextHeight(), paint);
                        break;
                    case 1:
                        textPath.reset();
                        textPath.moveTo(rect.left, rect.bottom);
                        textPath.lineTo(rect.right, rect.bottom);
                        // The second text sits at the bottom-left, DEFAULT_GAP above the bottom
                        // edge.
                        canvas.drawTextOnPath(text, textPath, 0f, -DEFAULT_GAP, paint);
                        break;
                }
            }
        }
    }

    // 绘制三个文字块的文字
    private void drawTextOnBiasWith3Blocks(Canvas canvas, Paint paint, int texts_len, List<Float> hoffset, float starty, List<PointF> endLineList) {
        // Each pass again strokes the line first, leaving textPath set to that line for the middle
        // text.
        for (int i = 0; i < texts_len; i++) {
            textPath.reset();
            textPath.moveTo(rect.left, starty);
            textPath.lineTo(endLineList.get(i).x, endLineList.get(i).y);

            String text = texts.optString(i).trim();
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(textPath, paint);
            paint.setStyle(Paint.Style.FILL);

            if (backSlash) {//反斜杠排列，文字块排列从左下到右上

                switch (i) {
                    case 0:
                        textPath.reset();
                        textPath.moveTo(rect.left, rect.top);
                        textPath.lineTo(rect.right, rect.top);
                        // The first backslash text goes at the top-left corner, one line height
                        // down.
                        canvas.drawTextOnPath(text, textPath, 0f, this.getTextHeight(), paint);

                        break;

                    case 2:
                        textPath.reset();
                        textPath.moveTo(rect.left, rect.bottom);
                        textPath.lineTo(rect.right, rect.bottom);
                        canvas.drawTextOnPath(text, textPath, hoffset.get(i).floatValue(), -getRealVoffsetList().get(i).floatValue(), paint);
                        break;

                    default:
                        // The middle text (index 1) is drawn along its own slanted line, since
                        // textPath still holds that line.
                        canvas.drawTextOnPath(text, textPath, hoffset.get(i).floatValue(), -getRealVoffsetList().get(i).floatValue(), paint);

                }

            } else {//正斜杠,文字块排列从左上出发到右下
                switch (i) {
                    case 0:
                        textPath.reset();
                        textPath.moveTo(rect.left, rect.top);
                        textPath.lineTo(rect.right, rect.top);
                        canvas.drawTextOnPath(text, textPath, hoffset.get(i).floatValue(), this.getTextHeight(), paint);
                        break;

                    case 2:
                        textPath.reset();
                        textPath.moveTo(rect.left, rect.bottom);
                        textPath.lineTo(rect.right, rect.bottom);
                        // The last slash text sits at the bottom-left, DEFAULT_GAP above the
                        // bottom edge.
                        canvas.drawTextOnPath(text, textPath, 0f, -DEFAULT_GAP, paint);
                        break;

                    default:
                        // As in the backslash case, the middle text follows its own line using the
                        // computed offsets.
                        canvas.drawTextOnPath(text, textPath, hoffset.get(i).floatValue(), -getRealVoffsetList().get(i).floatValue(), paint);

                }
            }
        }
    }

    // 绘制其它情况的文字块
    private void drawTextOnBiasWithOtherBlocks(Canvas canvas, Paint paint, int texts_len, List<Float> hoffset, float starty, List<PointF> endLineList) {
        for (int i = 0; i < texts_len; i++) {
            //逐条斜线绘制文本。
            textPath.reset();
            textPath.moveTo(rect.left, starty);
            // The guard leaves the path as a bare moveTo when there are fewer end points than
            // texts.
            if (endLineList != null && i < endLineList.size()) {
                PointF linePointF = endLineList.get(i);
                if (linePointF != null)
                    textPath.lineTo(linePointF.x, linePointF.y);
            }
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(textPath, paint);
            paint.setStyle(Paint.Style.FILL);
            String textLabel = texts.optString(i);
            // Empty labels are skipped only after their line has been stroked.
            if (!IFStringUtils.isNotEmpty(textLabel)) {
                continue;
            }
            String text = textLabel.trim();
            float hoffset2 = 0;
            // Both offsets default to 0 when their lists are shorter; with a single text the lists
            // are empty.
            if (hoffset != null && i < hoffset.size()) {
                hoffset2 = hoffset.get(i).floatValue();
            }
            float realVoffsetList2 = 0;
            if (realVoffsetList != null && i < realVoffsetList.size()) {
                realVoffsetList2 = -realVoffsetList.get(i).floatValue();
            }
            canvas.drawTextOnPath(text, textPath, hoffset2, realVoffsetList2, paint);
        }
    }


    // 计算每个文字块的水平偏移，同时记录对应的垂直偏移
    private List<Float> generateHOffset(Rect tdRect) {
        // The angular width of the wedge between the current line and the one before it. For the
        // first line it is measured from the top edge (slash) or from the vertical at π/2
        // (backslash).
        double angleDiffer = 0;
        List<Float> hoffset = new ArrayList<Float>();
        if (getRealVoffsetList() != null) {
            getRealVoffsetList().clear();
        }
        int texts_len = getAngleList().size();
        // With zero or one line no wedges exist, so both lists stay empty.
        if (texts_len > 1) {
            for (int i = 0; i < texts_len; i++) {
                if (backSlash) {
                    if (i == 0) {
                        angleDiffer = Math.PI / 2 - (Double) getAngleList().get(i);
                    } else {
                        angleDiffer = Math.abs((Double) getAngleList().get(i - 1) - (Double) getAngleList().get(i));
                    }
                } else {
                    if (i == 0) {
                        angleDiffer = (Double) getAngleList().get(i);
                    } else {
                        angleDiffer = Math.abs((Double) getAngleList().get(i) - (Double) getAngleList().get(i - 1));
                    }
                }
                //逐行判断计算该不该换行。
                for (int value = START_VALUE; ((value < (tdRect.width() + tdRect.height())))
                        ; value = value + COUNT_VALUE) {
                    // Example: a 45° wedge with textHeight 15 gives (20−15)/2 = 2.5 at distance
                    // 20, so the offsets are (20, 2.5). A 19.8° wedge gives 21.6 at distance 60,
                    // so the offsets are (60, 3.3).
                    float residual = ((float) Math.tan(angleDiffer) * value - this.getTextHeight()) / 2;
                    if (residual > 1) {
                        getRealVoffsetList().add(Float.valueOf(residual));
                        hoffset.add(new Float(value));
                        break;
                    }
                }
                // If no distance fits, both offsets are 0, which keeps the two lists index-aligned
                // with angleList.
                if (hoffset.size() == i) {
                    getRealVoffsetList().add(Float.valueOf(0f));
                    hoffset.add(Float.valueOf(0f));
                }

            }
        }
        return hoffset;

    }

}
