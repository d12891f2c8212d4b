/*
 * Abstract LinearLayout base that turns report JSON into scaled cell rectangles, groups them into
 * page item caches and shows them in a single IFPageShowView. Each constructor first reads column
 * widths and row heights, converting them from PC to mobile pixels, or block bounds. initBestScale
 * then picks the starting, minimum and maximum zoom from the fit configuration and the device
 * orientation. In the row-based path, the scaled sizes go to the subclass through
 * saveRowColumnSizeInfo. createPageShowViewWithJSON then cuts the data into pages, builds every
 * IFCell into allCellsTmp and attaches the page view. Cell lookups, value setters and hyperlink
 * updates all scan allCellsTmp, so they only see cells from the most recent cut.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.report.core.DynamicNumberList;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public abstract class IFAbstractGrid extends LinearLayout {
    /**
     * Threshold in initScalesDefaultTooWidth: if fitting the width would fill at least 30% of the
     * window height, the width ratio drives the scale; otherwise the height ratio does.
     */
    public static final float Y_SHOW_RATIO = 0.3f;
    /**
     * Values of horFit/verFit in the fit config that select the scaling strategy in initBestScale;
     * any value other than 1, 2 or 3 falls through to the default strategy.
     */
    public static final int SCALE_DEFAULT = 0;
    public static final int SCALE_HORIZONTAL = 1;
    public static final int SCALE_VERTICAL = 2;
    public static final int SCALE_NO = 3;
    protected static final int DEFAULT_VALUE = 0;
    protected static final int ZERO = 0;
    /**
     * Upper zoom bound used by most scale branches; a computed fit ratio above it is capped.
     */
    private static final float MAX_SCALE = 1.5f;
    /**
     * A row whose "row" index is a multiple of this is a candidate page break in the JSON
     * row-cutting path.
     */
    private static final int ROW_IN_PAGE = 100;
    /**
     * Created only by createPageShowViewWithJSON and null before that, which is why the delegating
     * methods near the end check it.
     */
    protected IFPageShowView pageView;
    protected IFDoubleTapListener pageViewDoubleTapListener;

    protected IFReportUI reportUI;
    /**
     * Range sums from these lists give pixel offsets for cell rectangles in createPageItemCaches
     * and for page heights in initItemCacheWidthHeight.
     */
    protected DynamicNumberList columnWidthList = new DynamicNumberList(70);
    protected DynamicNumberList rowHeightList = new DynamicNumberList(70);
    /**
     * Written only by dealSumWidthHeightWithFloats (the unscaled extent including floats), then
     * multiplied by initScale and truncated in scaleGrid.
     */
    protected double sumFloatWidth = 0;
    protected double sumFloatHeight = 0;
    /**
     * Cleared at the start of every cutPageToItems call. After several pages have been cut, it
     * holds the cells of all pages.
     */
    protected List<IFCell> allCellsTmp = new ArrayList<IFCell>();
    protected List<IFPageItemCaches> pageItemLists = new ArrayList<IFPageItemCaches>();
    /**
     * initScale is the starting zoom; minScale and maxScale bound it, and all three are copied
     * into each IFPageItemCaches when a page is built.
     */
    protected float initScale = 1.0f;
    protected float minScale = 1.0f;
    protected float maxScale = 1.0f;
    /**
     * The block constructor stores extents already multiplied by initScale, while the JSON
     * constructor stores unscaled sums.
     */
    protected int gridHeight = 0;
    protected int gridWidth = 0;
    /**
     * Largest half-border width in px seen on the bottom edge (or right edge) of the grid;
     * dealWithBorderOffset only ever raises these values.
     */
    protected int bottomBorderOffset = 0;
    protected int rightBorderOffset = 0;

    /**
     * frozenRow and frozenCol are read in initFrozenRowCol; frozenHeight and frozenWidth are not
     * assigned in this class.
     */
    protected int frozenRow;
    protected int frozenCol;
    protected int frozenHeight;
    protected int frozenWidth;

    /**
     * When true and options is present, floats in options can widen or lengthen the area the scale
     * is fitted to.
     */
    protected boolean polyBlockShowInOne;
    protected JSONObject options;

    /**
     * @param context       Any context
     * @param showType      showType
     * @param options       options
     * @param reportUI      report ui.
     * @param pageWidth     the width of the big grid
     * @param windowHeight  the height of the windows.
     * @param scale         the scale of current page
     * @param isOneBigPage  whether is on big page.
     */
    public IFAbstractGrid(Context context, IFReportShowType showType, JSONObject options, IFReportUI reportUI, int pageWidth, int windowHeight, float scale, boolean isOneBigPage) {
        // Setup for a single sheet whose sizes come from options, either directly for WRITE or
        // from its nested pageLayoutInfo.
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        setWillNotDraw(false);
        this.reportUI = reportUI;
        // polyBlockShowInOne and options must be assigned before initRowColListSize, because
        // scaleGrid reads both to decide whether floats take part in the fit.
        this.polyBlockShowInOne = isOneBigPage;
        this.options = options;
        initFrozenRowCol(showType, options);
        // options must be non-null here: both branches of initRowColListSize read from it
        // directly.
        initRowColListSize(showType, options, pageWidth, windowHeight, scale);
    }

    public IFAbstractGrid(Context context, JSONArray blockDetails, IFReportUI reportUI, int pageWidth, int windowHeight, float scale) {
        // Setup for a page made of positioned blocks; the grid size comes from their bounding
        // extent rather than from row and column lists.
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        setWillNotDraw(false);
        this.reportUI = reportUI;
        initSizeAndScale(blockDetails, pageWidth, windowHeight, scale);
    }

    public IFAbstractGrid(final Context context, final JSONObject json) {
        super(context);
        // Without pageLayoutInfo the grid keeps zero size, and initScale, minScale and maxScale
        // stay at 1.0.
        if (json != null && json.optJSONObject("pageLayoutInfo") != null) {
            final JSONObject pageLayoutInfo = json.optJSONObject("pageLayoutInfo");
            final List<Integer> colWidthList = new ArrayList<Integer>();
            final List<Integer> rHeightList = new ArrayList<Integer>();
            initRowColSizeWithPageInfo(getContext(), pageLayoutInfo, rHeightList, colWidthList);
            // Sums are stored unscaled; this constructor never calls initBestScale.
            int sumWidth = getSumValue(colWidthList);
            int sumHeight = getSumValue(rHeightList);
            gridWidth = sumWidth;
            gridHeight = sumHeight;
            JSONObject fitConfig = json.optJSONObject("fitConfig");
            if (IFDeviceUtils.isLandScape(getContext())) {
                if (fitConfig != null) {
                    fitConfig.optInt("horFit", SCALE_DEFAULT);
                }
            } else {
                if (fitConfig != null) {
                    fitConfig.optInt("verFit", SCALE_DEFAULT);
                }
            }
        }
    }

    private void initFrozenRowCol(IFReportShowType showType, JSONObject options) {
        // With null options, or a non-WRITE type lacking pageLayoutInfo, both frozen counts stay
        // 0; missing keys also default to 0.
        if (options != null) {
            if (showType == IFReportShowType.WRITE) {
                frozenRow = options.optInt("frozenRow", DEFAULT_VALUE);
                frozenCol = options.optInt("frozenColumn", DEFAULT_VALUE);
            } else {
                JSONObject pageLayoutInfo = options.optJSONObject("pageLayoutInfo");
                if (pageLayoutInfo != null) {
                    frozenRow = pageLayoutInfo.optInt("frozenRow", DEFAULT_VALUE);
                    frozenCol = pageLayoutInfo.optInt("frozenColumn", DEFAULT_VALUE);
                }
            }
        }
    }

    private void initRowColListSize(IFReportShowType showType, JSONObject options, int pageWidth, int windowHeight, float scale) {
        // In non-WRITE mode without pageLayoutInfo nothing is measured, so the scales stay 1.0 and
        // saveRowColumnSizeInfo is never called.
        if (showType == IFReportShowType.WRITE) {
            initEveryRowColWithHeight(options, pageWidth, windowHeight, scale);
        } else {
            JSONObject pageLayoutInfo = options.optJSONObject("pageLayoutInfo");
            if (pageLayoutInfo != null) {
                initEveryRowColWithHeight(pageLayoutInfo, pageWidth, windowHeight, scale);
            }
        }
    }

    /**
     * Computes the grid size and scale from the bounds of all blocks.
     */
    private void initSizeAndScale(final JSONArray blockDetails, int pageWidth, int windowHeight, float scale) {
        // A null array yields zero extents; each entry must be a JSON object, since its fields are
        // read without a null check.
        int blockLength = blockDetails == null ? 0 : blockDetails.length();
        int sumWidth = 0;
        int sumHeight = 0;
        for (int i = 0; i < blockLength; i++) {
            JSONObject oneBlock = blockDetails.optJSONObject(i);
            int x = oneBlock.optInt("x");
            int y = oneBlock.optInt("y");
            int width = oneBlock.optInt("width");
            int height = oneBlock.optInt("height");
            // The extent is the furthest right and bottom edge, not a sum. For example, blocks
            // with x 0 width 300 and x 100 width 400 give 500 PC pixels before conversion.
            sumWidth = Math.max(sumWidth, IFHelper.pcPix2MobilePix(getContext(), x + width));
            sumHeight = Math.max(sumHeight, IFHelper.pcPix2MobilePix(getContext(), y + height));
        }
        // The scale is chosen first and then applied to the extent, so a 1000 px wide extent at
        // initScale 0.5 yields gridWidth 500.
        initBestScale(pageWidth, windowHeight, sumWidth, sumHeight, scale);
        gridWidth = (int) (sumWidth * initScale);
        gridHeight = (int) (sumHeight * initScale);
    }

    /**
     * stored every Col and Row Width And Height For the jsonObj
     */
    private void initEveryRowColWithHeight(final JSONObject pageLayoutInfo, final int pageWidth, final int windowHeight, float scale) {
        final List<Integer> colWidthList = new ArrayList<Integer>();
        final List<Integer> rHeightList = new ArrayList<Integer>();
        //每列的宽度
        initRowColSizeWithPageInfo(getContext(), pageLayoutInfo, rHeightList, colWidthList);
        // scaleGrid rescales the lists in place before they are saved, so saveRowColumnSizeInfo
        // receives sizes already multiplied by initScale.
        scaleGrid(colWidthList, rHeightList, pageWidth, windowHeight, scale);
        saveRowColumnSizeInfo(colWidthList, rHeightList);
    }

    private void scaleGrid(final List<Integer> colWidthList, final List<Integer> rowHeightList, final int pageWidth, final int windowHeight, float scale) {
        if (colWidthList != null && rowHeightList != null) {
            // The unscaled report size that the fit ratios are computed against.
            int sumWidth = getSumValue(colWidthList);
            int sumHeight = getSumValue(rowHeightList);
            // With floats taken into account, the fit uses the larger of the cell area and the
            // float area.
            if (polyBlockShowInOne && options != null) {
                dealSumWidthHeightWithFloats(pageWidth, windowHeight, sumWidth, sumHeight, scale);
            } else {
                initBestScale(pageWidth, windowHeight, sumWidth, sumHeight, scale);
            }
            // Each entry is truncated separately, so the scaled total can fall short of the scaled
            // sum. For example, three 101 px columns at 0.5 give 50 each, totalling 150 instead of
            // 151.5.
            if (initScale != 1.0f) {
                int size = colWidthList.size();
                for (int i = 0; i < size; i++) {
                    colWidthList.set(i, (int) (colWidthList.get(i) * initScale));
                }
                size = rowHeightList.size();
                for (int i = 0; i < size; i++) {
                    rowHeightList.set(i, (int) (rowHeightList.get(i) * initScale));
                }
                sumFloatHeight = (int) (sumFloatHeight * initScale);
                sumFloatWidth = (int) (sumFloatWidth * initScale);
            }
        }
    }

    private int getSumValue(final List<Integer> valueList) {
        // Returns 0 for a null or empty list.
        int sumWidth = 0;
        if (valueList != null && !valueList.isEmpty()) {
            int hSize = valueList.size();
            for (int i = 0; i < hSize; i++) {
                sumWidth += valueList.get(i);
            }
        }
        return sumWidth;
    }

    private void dealSumWidthHeightWithFloats(int pageWidth, int windowHeight, int sumWidth, int sumHeight, float scale) {
        if (polyBlockShowInOne && options != null) {
            // Each float's right edge (left+width) and bottom edge (top+height), in PC pixels, is
            // converted and compared with the cell sums. For example, a float at left 700 with
            // width 300 reaches 1000 before conversion.
            JSONArray floats = options.optJSONArray("floats");
            int size = floats == null ? 0 : floats.length();
            for (int i = 0; i < size; i++) {
                JSONObject oneFloat = floats.optJSONObject(i);
                if (oneFloat != null) {
                    int startX = oneFloat.optInt("left");
                    int startY = oneFloat.optInt("top");
                    int chartWidth = oneFloat.optInt("width");
                    int chartHeight = oneFloat.optInt("height");
                    sumWidth = Math.max(IFHelper.pcPix2MobilePix(getContext(), startX + chartWidth), sumWidth);
                    sumHeight = Math.max(IFHelper.pcPix2MobilePix(getContext(), startY + chartHeight), sumHeight);
                }
            }
            // The widened extents are kept unscaled here; scaleGrid multiplies them by initScale
            // afterwards.
            sumFloatWidth = sumWidth;
            sumFloatHeight = sumHeight;
            initBestScale(pageWidth, windowHeight, sumWidth, sumHeight, scale);
        }
    }

    private void initBestScale(int pageWidth, int windowHeight, int sumWidth, int sumHeight, float scale) {
        // Landscape reads horFit and portrait reads verFit. Without a fit config, landscape fits
        // horizontally and portrait uses the default strategy; a config lacking the key also gives
        // the default.
        JSONObject fitConfig = reportUI == null ? null : reportUI.getFitConfig();
        int dirSet;
        if (IFDeviceUtils.isLandScape(getContext())) {
            dirSet = fitConfig == null ? SCALE_HORIZONTAL : fitConfig.optInt("horFit", SCALE_DEFAULT);
        } else {
            dirSet = fitConfig == null ? SCALE_DEFAULT : fitConfig.optInt("verFit", SCALE_DEFAULT);
        }
        if (dirSet == SCALE_HORIZONTAL) {
            initScalesHorizontal(pageWidth, windowHeight, sumWidth, sumHeight);
        } else if (dirSet == SCALE_VERTICAL) {
            initScalesVertical(pageWidth, windowHeight, sumWidth, sumHeight);
        } else if (dirSet == SCALE_NO) {
            initScalesNoChange(pageWidth, windowHeight, sumWidth, sumHeight);
        } else { // SCALE_DEFAULT
            initScalesDefault(pageWidth, windowHeight, sumWidth, sumHeight);
        }
        // A nonzero caller scale replaces the computed starting zoom but leaves minScale and
        // maxScale from the chosen strategy unchanged.
        if (scale != 0) {
            initScale = scale;
        }
        // Assigned through the public setter, so a subclass override of setInitScale is invoked
        // here.
        setInitScale(initScale);
    }

    private void initScalesVertical(final float dw, final float dh, final float rw, final float rh) {
        // Fits the report height to the window height (dw and dh are the available width and
        // height; rw and rh are the report size). For example, dh 1000 and rh 500 give 2.0; with
        // rw 600 and dw 800 the width overflows (1200 > 800), so maxScale is 2.0 and minScale is
        // 800/600, about 1.33.
        this.initScale = dh / rh;
        if (initScale * rw > dw) {
            if (initScale < 1) {
                minScale = initScale;
                maxScale = MAX_SCALE;
            } else if (initScale >= 1) {
                maxScale = initScale;
                minScale = dw / rw;
            }
        } else if (initScale * rw <= dw) {
            if (initScale <= 1) {
                minScale = initScale;
                maxScale = MAX_SCALE;
            } else {
                minScale = 1;
                maxScale = initScale;
            }
        }
    }

    private void initScalesHorizontal(final float dw, final float dh, final float rw, final float rh) {
        // Fits the report width to the page width. For example, dw 720 and rw 1440 give 0.5; since
        // that is below 1, the range becomes [0.5, 1.5] whether or not the height overflows.
        this.initScale = dw / rw;
        if (initScale * rh > dh) {
            if (initScale < 1) {
                minScale = initScale;
                maxScale = MAX_SCALE;
            } else {
                maxScale = initScale;
                // Zoomed above 1 with the height overflowing, zooming out is allowed down to the
                // scale at which the whole height fits.
                minScale = dh / rh;
            }
        } else if (initScale <= 1) {
            minScale = initScale;
            maxScale = MAX_SCALE;
        } else {
            maxScale = initScale;
            minScale = 1;
        }
    }

    private void initScalesNoChange(final float dw, final float dh, final float rw, final float rh) {
        // Starts at 1:1 and keeps the default strategy's range, widened if needed so that 1 lies
        // inside it.
        initScalesDefault(dw, dh, rw, rh);
        initScale = 1f;
        maxScale = Math.max(maxScale, 1f);
        minScale = Math.min(minScale, 1f);
    }

    private void initScalesDefault(final float dw, final float dh, final float rw, final float rh) {
        // If the width ratio exceeds the height ratio, height is the limiting side (TooHeight); a
        // tie goes to TooWidth.
        if ((dw / rw) > (dh / rh)) {
            initScalesDefaultTooHeight(dw, dh, rw, rh);
        } else {
            initScalesDefaultTooWidth(dw, dh, rw, rh);
        }
    }

    /**
     * 还是优先保证宽度显示完整的。
     * 高度稍微可以任性一点~~
     */
    private void initScalesDefaultTooHeight(final float dw, final float dh, final float rw, final float rh) {
        // If fitting the width would zoom past 1.5, the smaller of 1.5 and the height ratio is
        // used instead. For example, a width ratio of 2 and a height ratio of 1.2 give initScale
        // 1.2 with range [1, 1.2].
        if (dw / rw > MAX_SCALE) {
            initScale = Math.min(MAX_SCALE, dh / rh);
            if (initScale > 1) {
                maxScale = initScale;
                minScale = 1;
            } else {
                minScale = initScale;
                maxScale = MAX_SCALE;
            }
        } else {
            // Fits the width exactly. For example, a width ratio of 1.2 and a height ratio of 0.8
            // give initScale 1.2, maxScale 1.2 and minScale 0.8, so zooming out shows the full
            // height.
            initScale = dw / rw;
            if (initScale >= 1) {
                maxScale = initScale;
                minScale = dh / rh;
            } else {
                minScale = initScale;
                maxScale = MAX_SCALE;
            }
        }
    }

    private void initScalesDefaultTooWidth(final float dw, final float dh, final float rw, final float rh) {
        // The product is the share of the window height the report would fill at width fit. Here
        // the width ratio never exceeds the height ratio, so the product is at most 1.
        if (((dw / rw) * rh / dh) >= Y_SHOW_RATIO) {
            if (dw / rw > MAX_SCALE) {
                // The height ratio is at least the width ratio, which is above 1.5, so both
                // directions fit at the cap.
                initScale = MAX_SCALE;
                maxScale = MAX_SCALE;
                minScale = 1;
            } else {
                initScale = dw / rw;
                if (initScale > 1) {
                    maxScale = initScale;
                    minScale = 1;
                } else {
                    minScale = initScale;
                    // Zooming in stops at the height fit or 1.5, whichever is smaller.
                    maxScale = Math.min(dh / rh, MAX_SCALE);
                }
            }
        } else {
            // Fitting the width would leave the report under 30% of the window height, so the
            // height ratio decides the scale.
            if (dh / rh > MAX_SCALE) {
                initScale = MAX_SCALE;
                maxScale = MAX_SCALE;
                minScale = 1;
                initScale = ((float) 1) / initScale;
            } else {
                initScale = dh / rh;
                if (initScale > 1) {
                    maxScale = initScale;
                    minScale = 1;
                    initScale = ((float) 1) / initScale;
                } else {
                    // For a height ratio of 1 or less, the start is the height fit, with range
                    // [height ratio, 1.5].
                    minScale = initScale;
                    maxScale = MAX_SCALE;
                }
            }
        }
    }


    protected void createPageShowViewWithJSON(Context context, org.mozilla.javascript.Context jsCx,
                                              Scriptable parent, JSONArray blockDetails, String sessionID, IFHyperLinkDynamicHandler handler) {
        // The listener must exist before IFPageShowView is built because it is passed in. With a
        // null reportUI, double taps do nothing and scale reports false.
        pageViewDoubleTapListener = new IFDoubleTapListener() {
            @Override
            public void doDoubleTap(MotionEvent e) {
                if (reportUI != null) {
                    reportUI.doubleTap(e);
                }
            }

            @Override
            public boolean scale(MotionEvent e) {
                return reportUI != null && reportUI.scaleAction(e);
            }
        };
        // Cutting fills allCellsTmp, so it must run before initCellsReportUI for the cells to
        // receive reportUI.
        List<IFPageItemCaches> itemCachesList = cutPageToItems(context, jsCx, parent, blockDetails, sessionID, handler);
        pageView = new IFPageShowView(context, jsCx, parent, itemCachesList, pageViewDoubleTapListener);
        addView(pageView);
        initCellsReportUI();
    }

    protected void createPageShowViewWithJSON(Context context, org.mozilla.javascript.Context jsCx,
                                              Scriptable parent, JSONObject jsonObject, String sessionID, IFHyperLinkDynamicHandler handler) {
        // Same flow as the block variant, except that the JSON rows are split into several pages
        // by the row-based cutPageToItems.
        pageViewDoubleTapListener = new IFDoubleTapListener() {
            @Override
            public void doDoubleTap(MotionEvent e) {
                if (reportUI != null) {
                    reportUI.doubleTap(e);
                }
            }

            @Override
            public boolean scale(MotionEvent e) {
                return reportUI != null && reportUI.scaleAction(e);
            }
        };
        List<IFPageItemCaches> itemCachesList = cutPageToItems(context, jsCx, parent, jsonObject, sessionID, handler);
        pageView = new IFPageShowView(context, jsCx, parent, itemCachesList, pageViewDoubleTapListener);
        addView(pageView);
        initCellsReportUI();
    }

    private void initCellsReportUI() {
        // Only cells from the most recent cut are reached, because each cut clears allCellsTmp
        // first.
        for (IFCell cellUI : allCellsTmp) {
            cellUI.setReportUI(reportUI);
        }
    }

    protected int getStartRow() {
        // The defaults cover every row entry; the cutter iterates from the start index up to, but
        // excluding, the end index. jsonArray must be non-null.
        return 0;
    }

    protected int getEndRow(JSONArray jsonArray) {
        return jsonArray.length();
    }

    public void initRowColSizeWithPageInfo(final Context context, final JSONObject pageLayoutInfo, final List<Integer> rHeightList, final List<Integer> colWidthList) {
        // Both arrays must be present. When the counts exceed the array lengths, the last entry is
        // repeated. For example, colWidth [80, 120] with colCount 4 gives 80, 120, 120, 120 before
        // conversion. Extra entries beyond the counts are ignored, and an empty array yields zero
        // sizes because optInt(-1) returns 0. Results are appended, so callers pass fresh lists.
        JSONArray colWidthArr = pageLayoutInfo.optJSONArray("colWidth");
        JSONArray rowHeightArr = pageLayoutInfo.optJSONArray("rowHeight");
        int colCount = pageLayoutInfo.optInt("colCount");
        int rowCount = pageLayoutInfo.optInt("rowCount");
        int colLen = colWidthArr.length();
        int rowLen = rowHeightArr.length();
        int i;
        for (i = 0; i < colCount; i++) {
            if (i < colLen) {
                colWidthList.add(IFHelper.pcPix2MobilePix(context, colWidthArr.optInt(i)));
            } else {
                colWidthList.add(IFHelper.pcPix2MobilePix(context, colWidthArr.optInt(colLen - 1)));
            }
        }
        for (i = 0; i < rowCount; i++) {
            if (i < rowLen) {
                rHeightList.add(IFHelper.pcPix2MobilePix(context, rowHeightArr.optInt(i)));
            } else {
                rHeightList.add(IFHelper.pcPix2MobilePix(context, rowHeightArr.optInt(rowLen - 1)));
            }
        }
    }

    protected List<IFPageItemCaches> cutPageToItems(Context context, org.mozilla.javascript.Context jsCx,
                                                    Scriptable parent, JSONArray blockDetails, String sessionID, IFHyperLinkDynamicHandler handler) {
        List<IFPageItemCaches> itemCachesList = new ArrayList<IFPageItemCaches>();
        // The block layout produces exactly one page item holding every block.
        IFPageItemCaches itemCaches = new IFPageItemCaches(isFrozenRow());
        itemCachesList.add(itemCaches);
        if (reportUI != null) {
            itemCaches.setEntryinfoid(reportUI.getEntryinfoid());
        }
        itemCaches.initScale(initScale, minScale, maxScale);
        allCellsTmp.clear();
        // Block positions are converted to mobile pixels here but left unscaled; the add methods
        // apply initScale.
        int blockLength = blockDetails == null ? 0 : blockDetails.length();
        for (int i = 0; i < blockLength; i++) {
            final JSONObject oneBlock = blockDetails.optJSONObject(i);
            int x = IFHelper.pcPix2MobilePix(getContext(), oneBlock.optInt("x"));
            int y = IFHelper.pcPix2MobilePix(getContext(), oneBlock.optInt("y"));
            String type = oneBlock.optString("type");
            // Blocks of type "simplechart" become chart overlays; all other types are read as cell
            // blocks.
            if (IFComparatorUtils.equals(type, "simplechart")) {
                addChartBlock(oneBlock, x, y, sessionID, itemCaches);
            } else {// 普通的电子表格+插件
                addReportBlock(oneBlock, x, y, sessionID, context, jsCx, parent, itemCaches, handler);
            }
        }
        // gridWidth and gridHeight were already scaled in initSizeAndScale, so they match the
        // scaled cell rectangles.
        itemCaches.setItemHeight(gridHeight);
        itemCaches.setItemWidth(gridWidth);
        return itemCachesList;
    }

    private void addReportBlock(JSONObject oneBlock, int x, int y, String sessionID, Context context, org.mozilla.javascript.Context jsCx, Scriptable parent, IFPageItemCaches itemCaches, IFHyperLinkDynamicHandler handler) {
        // Blocks without pageLayoutInfo add nothing. Sizes are copied unscaled into fresh
        // per-block lists indexed from 0, so offsets are relative to the block origin.
        JSONObject pageLayoutInfo = oneBlock.optJSONObject("pageLayoutInfo");
        if (pageLayoutInfo != null) {
            List<Integer> colWidthList = new ArrayList<Integer>();
            List<Integer> rHeightList = new ArrayList<Integer>();
            initRowColSizeWithPageInfo(getContext(), pageLayoutInfo, rHeightList, colWidthList);
            DynamicNumberList blockRowList = new DynamicNumberList(70);
            int i;
            for (i = 0; i < rHeightList.size(); i++) {
                blockRowList.set(i, rHeightList.get(i));
            }
            DynamicNumberList blockColList = new DynamicNumberList(70);
            for (i = 0; i < colWidthList.size(); i++) {
                blockColList.set(i, colWidthList.get(i));
            }
            addBlockCells(oneBlock, blockRowList, blockColList, x, y, sessionID, context, jsCx, parent, itemCaches, handler);
        }
    }

    private void addChartBlock(JSONObject oneBlock, int x, int y, String sessionID, IFPageItemCaches itemCaches) {
        // Position and size are scaled together. For example, x 100 and chartWidth 200 at
        // initScale 0.5 give left 50 and right 150, so the width is 100.
        int chartWidth = IFHelper.pcPix2MobilePix(getContext(), oneBlock.optInt("chartWidth"));
        int chartHeight = IFHelper.pcPix2MobilePix(getContext(), oneBlock.optInt("chartHeight"));
        Rect rect = new Rect((int) (x * initScale), (int) (y * initScale),
                (int) ((x + chartWidth) * initScale), (int) ((y + chartHeight) * initScale));
        // The block JSON is rewritten in place: scaled placement and sessionid are added, and
        // width and height are removed before it is stored as a chart option.
        try {
            oneBlock.put("startX", rect.left);
            oneBlock.put("startY", rect.top);
            oneBlock.put("chartWidth", rect.width());
            oneBlock.put("chartHeight", rect.height());
            oneBlock.put("sessionid", sessionID);
            oneBlock.remove("width");
            oneBlock.remove("height");
        } catch (JSONException e) {
            //ignore
        }
        itemCaches.addChartOption(oneBlock);
    }


    private void addBlockCells(JSONObject oneBlock, DynamicNumberList blockRowList, DynamicNumberList blockColList, int x, int y, String sessionID, Context context, org.mozilla.javascript.Context jsCx, Scriptable parent, IFPageItemCaches itemCaches, IFHyperLinkDynamicHandler handler) {
        // cellData.rows and pageLayoutInfo are required here; they are dereferenced without null
        // checks.
        JSONArray rows = oneBlock.optJSONObject("cellData").optJSONArray("rows");
        int len = rows.length();
        int colCount = oneBlock.optJSONObject("pageLayoutInfo").optInt("colCount");
        for (int i = 0; i < len; i++) {
            JSONArray columns = rows.optJSONObject(i).optJSONArray("cells");
            int count = columns.length();
            for (int k = 0; k < count; k++) {
                JSONObject singleCellData = columns.optJSONObject(k);
                if (singleCellData != null) {
                    int col = singleCellData.optInt("col");
                    int row = singleCellData.optInt("row");
                    // A cell spans from the offset of its start index to the offset of start plus
                    // span. That is, bottom is the offset at row+rowSpan.
                    int top = blockRowList.getRangeValueFromZero(row);
                    int bottom = blockRowList.getRangeValueFromZero(singleCellData.optInt("rowSpan") + row);
                    // The block origin is added before scaling. With column offsets of 100 for col
                    // 1 and 200 for col 2, x 50 and scale 0.5, a one-column cell spans 75 to 125.
                    Rect rect = new Rect((int) ((blockColList.getRangeValueFromZero(col) + x) * initScale),
                            (int) ((top + y) * initScale),
                            (int) ((blockColList.getRangeValueFromZero(singleCellData.optInt("colSpan") + col) + x) * initScale),
                            (int) ((bottom + y) * initScale));
                    // Chart and HTML cells get an extra overlay entry, but every non-null cell is
                    // still added as an IFCell.
                    if (IFCellContentFactory.isChartCell(singleCellData)) {
                        itemCaches.addChartOption(createIFChart(singleCellData, sessionID, rect));
                    } else if (IFCellContentFactory.isShowAsHTML(singleCellData)) {
                        itemCaches.addCellWebView4Html(new IFCell4WebViewCache(rect, singleCellData));
                    }
                    IFCell cell = new IFCell(context, jsCx, parent, singleCellData, rect, sessionID, initScale, handler);
                    itemCaches.addCell(cell);
                    allCellsTmp.add(cell);
                    // Bottom is flagged when the cell's row index equals the last row entry's
                    // position; right is flagged when col is the last of colCount.
                    dealWithBorderOffset(cell, row == len - 1, col == colCount - 1);
                }
            }
        }
    }

    protected List<IFPageItemCaches> cutPageToItems(Context context, org.mozilla.javascript.Context jsCx, Scriptable parent, JSONObject json, String sessionID, IFHyperLinkDynamicHandler handler) {
        // Rows are collected into pages. Row "row" indices that are multiples of 100, and the last
        // entry, are break points, but a break is taken only once no rowSpan reaches past the
        // current row.
        List<List<JSONObject>> everyPages = new ArrayList<List<JSONObject>>();
        if (json != null) {
            JSONArray rows = json.optJSONArray("rows");
            // currentRowToExpand is the exclusive end row of the furthest-reaching span seen so
            // far; shouldBreak records a break that a span forced to be deferred.
            int currentRowToExpand = 0;
            boolean shouldBreak = false;
            List<JSONObject> tmpList = new ArrayList<JSONObject>();
            int rowIndex = getStartRow();
            int len = getEndRow(rows);
            for (; rowIndex < len; rowIndex++) {
                JSONObject rowJSON = rows.optJSONObject(rowIndex);
                if (rowJSON != null) {
                    tmpList.add(rowJSON);
                    JSONArray columns = rowJSON.optJSONArray("cells");
                    int currentRow = rowJSON.optInt("row");
                    int count = columns.length();
                    int k = 0;
                    for (; k < count; k++) {
                        JSONObject singleCellData = columns.optJSONObject(k);
                        if (singleCellData != null) {
                            // Cells excluded by isCellNotInGrid do not affect span tracking.
                            if (!isCellNotInGrid(singleCellData)) {
                                int row = singleCellData.optInt("row");
                                int rowSpan = singleCellData.optInt("rowSpan");
                                currentRowToExpand = Math.max(currentRowToExpand, row + rowSpan);
                            }
                        }
                    }
                    // Row 0 is a multiple of 100 but never ends a page, unless it is the last
                    // entry.
                    if (currentRow == 0 && rowIndex != len - 1) {
                        continue;
                    }
                    if (currentRow % ROW_IN_PAGE == 0 || rowIndex == len - 1) {
                        // For example, at row 100 with a cell at row 99 spanning 3 rows, the end
                        // is 102, which exceeds 101, so the break is deferred. At row 101 the span
                        // ends (102 ≤ 102), so the page closes after row 101.
                        if (currentRowToExpand <= currentRow + 1) {
                            everyPages.add(tmpList
                            );
                            tmpList = new ArrayList<JSONObject>();
                            shouldBreak = false;
                        } else {
                            shouldBreak = true;
                        }
                    } else if (shouldBreak && currentRowToExpand <= currentRow + 1) {
                        everyPages.add(tmpList);
                        tmpList = new ArrayList<JSONObject>();
                        shouldBreak = false;
                    }
                }
            }
        }
        List<IFPageItemCaches> itemCaches = new ArrayList<IFPageItemCaches>();
        // Cleared here so that allCellsTmp holds the cells of every page from this cut and nothing
        // older.
        allCellsTmp.clear();
        int size = everyPages.size();
        for (int i = 0; i < size; i++) {
            itemCaches.add(
                    createPageItemCaches(context, jsCx, parent, everyPages.get(i), sessionID, handler, i == size - 1));
        }
        return itemCaches;
    }

    /**
     * Subclass overwrite this.
     */
    protected JSONObject removeFrozenText(JSONObject cellJSON) {
        return cellJSON;
    }

    private IFPageItemCaches createPageItemCaches(Context context, org.mozilla.javascript.Context jsCx, Scriptable parent, List<JSONObject> pageJSON, String sessionID, IFHyperLinkDynamicHandler handler, boolean isEndItem) {
        // Each page gets its own item with the current scale triple; later calls to setInitScale
        // do not reach pages already built.
        IFPageItemCaches itemCaches = new IFPageItemCaches(isFrozenRow());
        if (reportUI != null) {
            itemCaches.setEntryinfoid(reportUI.getEntryinfoid());
        }
        itemCaches.initScale(initScale, minScale, maxScale);
        if (pageJSON != null) {
            // pageJSON is non-empty when it comes from the row cutter. Subtracting the first row's
            // offset makes y local to the page. For example, a row offset of 3030 with a page
            // starting at 3000 gives top 30.
            int fromHeight = rowHeightList.getRangeValueFromZero(pageJSON.get(0).optInt("row"));
            int len = pageJSON.size();
            int lastRow = pageJSON.get(len - 1).optInt("row");
            int colCount = getColCount();
            for (int i = 0; i < len; i++) {
                JSONArray columns = pageJSON.get(i).optJSONArray("cells");
                int count = columns.length();
                for (int k = 0; k < count; k++) {
                    JSONObject singleCellData = columns.optJSONObject(k);
                    if (singleCellData != null) {
                        // The first cell of a page passes through removeFrozenText and bypasses
                        // the isCellNotInGrid filter.
                        if (k == 0 && i == 0) {
                            // first cell of the page
                            singleCellData = removeFrozenText(singleCellData);
                        } else if (isCellNotInGrid(singleCellData)) {
                            continue;
                        }
                        int col = singleCellData.optInt("col");
                        int row = singleCellData.optInt("row");
                        int top = rowHeightList.getRangeValueFromZero(row) - fromHeight;
                        int bottom = rowHeightList.getRangeValueFromZero(singleCellData.optInt("rowSpan") + row) - fromHeight;
                        // Column positions are not offset, so every page spans the full grid
                        // width. These lists are used as-is, without another initScale factor.
                        Rect rect = new Rect(columnWidthList.getRangeValueFromZero(col),
                                top,
                                columnWidthList.getRangeValueFromZero(singleCellData.optInt("colSpan") + col),
                                bottom);
                        if (IFCellContentFactory.isChartCell(singleCellData)) {
                            itemCaches.addChartOption(createIFChart(singleCellData, sessionID, rect));
                        } else if (IFCellContentFactory.isShowAsHTML(singleCellData)) {
                            itemCaches.addCellWebView4Html(new IFCell4WebViewCache(rect, singleCellData));
                        }
                        IFCell cell = new IFCell(context, jsCx, parent, singleCellData, rect, sessionID, getInitScale(), handler);
                        itemCaches.addCell(cell);
                        allCellsTmp.add(cell);
                        // Bottom is marked only for the last row of the last page; right is marked
                        // for the last of getColCount columns.
                        dealWithBorderOffset(cell, isEndItem && row == lastRow, col == colCount - 1);
                    }
                }
            }
            // 微调当前页面的宽和高度
            initItemCacheWidthHeight(pageJSON, itemCaches, isEndItem);
        }
        return itemCaches;
    }

    protected boolean isFrozenRow() {
        // The default is false; the value is passed to each new IFPageItemCaches.
        return false;
    }

    private int getColCount() {
        if (options == null) {
            // With no count found this returns 0, so col == -1 never matches a non-negative column
            // and no right offset is recorded.
            return 0;
        }
        JSONObject pageLayoutInfo = options.optJSONObject("pageLayoutInfo");
        return (pageLayoutInfo != null ? pageLayoutInfo : options).optInt("colCount");
    }

    private void dealWithBorderOffset(IFCell cell, boolean isBottom, boolean isRight) {
        if (isBottom) {
            // half the border width, converted to px
            int tmp = ((int) cell.getBottomBorderWidth()) >> 1;
            tmp = IFHelper.dip2px(getContext(), tmp);
            if (tmp > bottomBorderOffset) {
                bottomBorderOffset = tmp;
            }
        }
        if (isRight) {
            int tmp = ((int) cell.getRightBorderWidth()) >> 1;
            tmp = IFHelper.dip2px(getContext(), tmp);
            if (tmp > rightBorderOffset) {
                rightBorderOffset = tmp;
            }
        }
    }

    protected void initItemCacheWidthHeight(List<JSONObject> pageJSON, IFPageItemCaches itemCaches, boolean isEndItem) {
        // The height spans from the first row to one past the last row. For example, rows 100 to
        // 199 use getRangeValue(100, 200); the width is the whole grid.
        if (!pageJSON.isEmpty()) {
            int firstRow = pageJSON.get(0).optInt("row");
            int endRow = pageJSON.get(pageJSON.size() - 1).optInt("row") + 1;
            itemCaches.setItemHeight(rowHeightList.getRangeValue(firstRow, endRow));
            itemCaches.setItemWidth(gridWidth);
        }
    }

    /**
     * Subclasses may override this.
     */
    protected boolean isCellNotInGrid(final JSONObject singleCellData) {
        // The default is false, so every cell takes part in span tracking and page building.
        return false;
    }

    /**
     * 构造图表
     *
     * @param jsonObject jsonObject
     * @param sessionid  sessionid
     * @param rect       rect 偏移量。
     * @return Json
     */
    protected JSONObject createIFChart(final JSONObject jsonObject, final String sessionid, Rect rect) {
        // The cell's "value" object is modified in place and returned, so it must be present. A
        // JSONException is only logged, and the partly updated object is still returned.
        JSONObject options = jsonObject.optJSONObject("value");
        try {
            options.put("startX", rect.left);
            options.put("startY", rect.top);
            options.put("chartWidth", rect.width());
            options.put("chartHeight", rect.height());
            options.put("sessionid", sessionid);
        } catch (final JSONException e) {
            IFLogger.error("Error in createIFChart");
        }
        return options;
    }

    public void initReportWidgetName(String reportWidgetName) {
        // This and the two setters below reach only the cells of the latest cut, so they must run
        // after createPageShowViewWithJSON.
        for (IFCell cellUI : allCellsTmp) {
            cellUI.setCurrentReportWidgetName(reportWidgetName);
        }
    }

    public void setSheetName(String sheetName) {
        for (IFCell cell : allCellsTmp) {
            cell.setSheetName(sheetName);
        }
    }

    public void setReportId(String reportId, int entryInfo) {
        for (IFCell cell : allCellsTmp) {
            cell.setReportId(reportId, entryInfo);
        }
    }

    public abstract boolean isCellInGrid(int col, int row);

    public float getInitScale() {
        return initScale;
    }

    public float getMinScale() {
        return minScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void setInitScale(float scale) {
        // Only the field changes; page items built earlier keep the scales they were given.
        this.initScale = scale;
    }

    public int getGridHeight() {
        return gridHeight;
    }

    public int getGridWidth() {
        return gridWidth;
    }

    public IFDoubleTapListener getPageViewDoubleTapListener() {
        return pageViewDoubleTapListener;
    }

    public void resetCurrentScale(float scale) {
        // Does nothing before the page view exists.
        if (pageView != null) {
            pageView.resetCurrentScale(scale);
        }
    }

    public void setScrollListener(AbsListView.OnScrollListener pageEndScrollListener) {
        if (pageView != null) {
            pageView.setOnScrollListener(pageEndScrollListener);
        }
    }

    public void refreshUI() {
        // Assumes that the page view's adapter is an IFPageShowAdapter.
        if (pageView != null) {
            ((IFPageShowAdapter) pageView.getAdapter()).notifyDataSetChanged();
        }
    }

    public IFCell getCell(int col, int row) {
        // Linear scan returning the first cell whose column and row match, or null if none does.
        for (IFCell cellUI : allCellsTmp) {
            if (cellUI != null && cellUI.getColumn() == col && cellUI.getRow() == row) {
                return cellUI;
            }
        }
        return null;
    }

    public IFPageShowView getPageView() {
        return pageView;
    }

    // Protected api
    protected abstract void saveRowColumnSizeInfo(final List<Integer> colWidthList, final List<Integer> rowHeightList);

    // JS Public api.
    public void setCellData(JSONObject json) {
        // Array values of cv and pv are joined with commas, so ["a", "b"] gives "a,b". A non-empty
        // pv replaces cv, and a value containing date_milliseconds goes through getTimeStr. Only
        // the first "hy" entry updates the hyperlink.
        int col = json.optInt("col");
        int row = json.optInt("row");
        String cv = json.optString("cv");
        String pv = json.optString("pv");
        JSONArray cvs = json.optJSONArray("cv");
        JSONArray pvs = json.optJSONArray("pv");
        if (cvs != null && cvs.length() > 0) {
            cv = "";
            for (int i = 0; i < cvs.length(); i++) {
                cv = cv + cvs.opt(i);
                if (i < cvs.length() - 1) {
                    cv = cv + ",";
                }
            }
        }
        if (pvs != null && pvs.length() > 0) {
            pv = "";
            for (int i = 0; i < pvs.length(); i++) {
                pv = pv + pvs.opt(i);
                if (i < pvs.length() - 1) {
                    pv = pv + ",";
                }
            }
        }
        if (IFStringUtils.isNotEmpty(pv)) {
            cv = pv;
        }
        if (IFStringUtils.isNotBlank(cv) && cv.contains("date_milliseconds")) {
            cv = IFUIHelper.getTimeStr(cv);
        }
        setCellData(col, row, cv);

        JSONArray paras = json.optJSONArray("hy");
        if (paras != null) {
            updateHyperlink(col, row, paras.optJSONObject(0));
        }
    }

    public void updateHyperlink(final int col, final int row, final JSONObject json) {
        // Updates only the first matching cell.
        for (IFCell cellUI : allCellsTmp) {
            if (cellUI != null && cellUI.getColumn() == col && cellUI.getRow() == row) {
                cellUI.updateHyperLink(json);
                break;
            }
        }
    }


    public String getCellValue(String cellName) {
        // Parses the column and row from the cell name with IFColumnRow, then reads as getCellData
        // does.
        return getCellValue(IFColumnRow.colFromString(cellName), IFColumnRow.rowFromString(cellName));
    }

    public String getCellValue(int col, int row) {
        return getCellData(col, row);
    }

    public void setCellValue(String cellName, String sheetName, String value) {
        setCellValue(IFColumnRow.colFromString(cellName), IFColumnRow.rowFromString(cellName), value);
    }

    public void setCellValue(int col, int row, String value) {
        setCellData(col, row, value);
    }

    public String getCellData(int col, int row) {
        // Returns an empty string rather than null when no cell matches.
        for (IFCell cellUI : allCellsTmp) {
            if (cellUI != null && cellUI.getColumn() == col && cellUI.getRow() == row) {
                return cellUI.getCellValue();
            }
        }
        return "";
    }

    public void setCellData(int col, int row, String data) {
        // With no cells the method returns before refreshing; otherwise the UI is refreshed even
        // if no cell matched.
        if (allCellsTmp == null || allCellsTmp.isEmpty()) {
            return;
        }
        for (IFCell cellUI : allCellsTmp) {
            if (cellUI != null && cellUI.getColumn() == col && cellUI.getRow() == row) {
                cellUI.setData(data);
                break;
            }
        }
        refreshUI();
    }
}
