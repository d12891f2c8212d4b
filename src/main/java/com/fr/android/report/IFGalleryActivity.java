/*
 * Shows the report's pages as a cover-flow carousel and returns the page the user picks. Page
 * totals, the current page, sheet names and per-sheet page counts are read from the launching
 * intent. The carousel asks for each tile's bitmap, which is built from a cached render of that
 * page or a placeholder drawable. A white header strip above the image holds the sheet name and an
 * "n/total" label. Clicking the top tile posts a message to mHandler, which sets result code 1
 * with a "newPage" extra and finishes.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.report.core.DynamicNumberList;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFResourceUtil;

public class IFGalleryActivity extends Activity {
    private IFCoverFlowOpenGL mCoverFlow;
    private int totalPageIndex;
    private int totalPages;
    /**
     * Stays null when the intent carries no sheet names, and every sheet-dependent branch checks
     * for that.
     */
    private String[] sheets = null;
    private static final float SHEET_NAME_TEXT_SIZE = 30;
    private Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
    /**
     * Filled from the "sheetsPageNumbers" extra, one entry per sheet index.
     */
    protected DynamicNumberList sheetTotalPageList = new DynamicNumberList(1);
    private String reportID;
    /**
     * Height in pixels of the header strip. The page image is drawn below it and the divider line
     * sits on it.
     */
    private static final int TOP_HEIGHT = 60;
    private static final int LINE_COLOR = Color.rgb(204, 204, 204);
    private static final int TEXT_Y = 45;
    private static final int TEXT_COLOR = Color.BLACK;
    private static final int SHEET_TEXT_COLOR = Color.BLUE;
    private static final int BACKGROUND_COLOR = Color.WHITE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Both extras default to 1 when absent.
        totalPageIndex = intent.getIntExtra("totalPageIndex", 1);
        totalPages = intent.getIntExtra("totalPages", 1);
        sheets = intent.getStringArrayExtra("sheets");
        int[] sheetsPageNumbers = intent.getIntArrayExtra("sheetsPageNumbers");
        if (sheetsPageNumbers != null) {
            for (int i = 0; i < sheetsPageNumbers.length; i++) {
                sheetTotalPageList.set(i, sheetsPageNumbers[i]);
            }
        }
        reportID = intent.getStringExtra("reportID");

        mCoverFlow = new IFCoverFlowOpenGL(this);
        mCoverFlow.setCoverFlowListener(new IFCoverFlowOpenGL.CoverFlowListener() {

            public int getCount(IFCoverFlowOpenGL view) {
                return IFGalleryActivity.this.totalPages;
            }

            public Bitmap getImage(IFCoverFlowOpenGL anotherCoverFlow, int position) {
                return getBitmap(position);
            }

            public void tileOnTop(IFCoverFlowOpenGL view, int position) {

            }

            public void topTileClicked(IFCoverFlowOpenGL view, int position) {
                // This undoes the setSelection mapping below. With 5 pages and totalPageIndex 2
                // the carousel starts at position 3, and clicking that tile sends 5 - 3 = 2.
                mHandler.sendEmptyMessage(IFGalleryActivity.this.totalPages - position);
            }
        });
        mCoverFlow.setSelection(totalPages - totalPageIndex);
        mCoverFlow.setBackgroundTexture(IFResourceUtil.getDrawableId(this, "fr_index_background"));
        setContentView(mCoverFlow);

    }

    protected int getReportSheetIndex(int pageIndex) {
        // With no sheet names the page index is returned unchanged.
        if (sheets == null || sheets.length <= 0) {
            return pageIndex;
        } else {
            return sheetTotalPageList.getValueIndex(pageIndex);
        }
    }

    protected int getTotalPages() {
        // Without sheet names the count from the intent is used; otherwise the total is taken from
        // the per-sheet counts.
        if (sheets == null || sheets.length <= 0) {
            return totalPages;
        } else {
            return sheetTotalPageList.getRangeValue(0, sheets.length);
        }
    }

    private String getSheetName(int position) {
        // The fallback name is built from the 1-based position, so position 0 gives "sheet1". It
        // is replaced only when a real name exists for the mapped sheet index.
        String sheet = "sheet" + (position + 1);
        if (sheets != null && getTotalPages() > position) {
            int reportSheetIndex = getReportSheetIndex(position);
            if (reportSheetIndex < sheets.length) {
                sheet = sheets[reportSheetIndex];
            }
        }
        // Names at least a third of the screen wide are cut down. The text is measured in bold at
        // size 30 and grown one character at a time; the first prefix that reaches the limit is
        // returned with "..." appended, and that prefix includes the character that crossed it.
        double maxWidth = IFDeviceUtils.getScreenWidth(this) / 3d;
        IFChartTextAttr cellTextAttr = new IFChartTextAttr((int) SHEET_NAME_TEXT_SIZE);
        cellTextAttr.getFont().setFontName("bold");
        double sheetWidth = IFGlyphUtils.calculateTextDimensionWithNoRotation(sheet, cellTextAttr).getWidth();
        if (sheetWidth < maxWidth) {
            return sheet;
        } else {
            String tmp = "";
            for (int i = 0; i < sheet.length(); i++) {
                tmp += sheet.charAt(i);
                double tmpWidth = IFGlyphUtils.calculateTextDimensionWithNoRotation(tmp, cellTextAttr).getWidth();
                if (tmpWidth < maxWidth) {
                    continue;
                } else {
                    return tmp + "...";
                }
            }
            return sheet;
        }
    }

    @SuppressWarnings("deprecation")
    private Bitmap getBitmap(int position) {

        int curPageIndex = position + 1;
        String centerTitle = curPageIndex + "/" + totalPages;
        String sheetName = getSheetName(position);
        Bitmap icon;
        // 重用原有cachePages中的cacheBitmap
        Bitmap photo = IFReportCachePages.getCacheReportBitmap(curPageIndex, reportID);
        // With no cached render for this page, the bundled placeholder drawable is used instead.
        if (photo == null) {
            Resources r = this.getResources();
            photo = BitmapFactory.decodeResource(r, IFResourceUtil.getDrawableId(this, "report_cover_flow"));
        }
        int width = photo.getWidth();
        int hight = photo.getHeight();

        // The tile is the same size as the source image. If createBitmap returns null, a 1x1
        // bitmap is returned with nothing drawn on it.
        icon = Bitmap.createBitmap(width, hight, Bitmap.Config.ARGB_4444);
        if (icon == null) {
            icon = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
        }
        else {
            Canvas canvas = new Canvas(icon);

            if (photoPaint == null) {
                photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            }
            /* then draw bitmap on canvas */
            photoPaint.setDither(true);
            photoPaint.setFilterBitmap(true);
            photoPaint.setAntiAlias(true);
            photoPaint.setColor(BACKGROUND_COLOR);
            canvas.drawRect(0, 0, width, hight, photoPaint);
            Rect src = new Rect(0, 0, width, hight);
            // The whole source is drawn into a destination that starts at TOP_HEIGHT, so the image
            // is squeezed into the remaining height and the top strip stays white.
            Rect dst = new Rect(0, TOP_HEIGHT, width, hight);
            canvas.drawBitmap(photo, src, dst, photoPaint);

            photoPaint.setTextSize(27);
            photoPaint.setFakeBoldText(true);

            // The sheet name is drawn at the left edge only when sheet names exist and the
            // position is within the page total.
            if (sheets != null && getTotalPages() > position) {
                photoPaint.setColor(SHEET_TEXT_COLOR);
                canvas.drawText(sheetName, 0, TEXT_Y, photoPaint);
            }

            photoPaint.setColor(TEXT_COLOR);
            // Shifting right by one halves the free space to center the label. For example, a
            // width of 300 and a text width of 100 give x = 100.
            canvas.drawText(centerTitle, (int) (width - photoPaint.measureText(centerTitle)) >> 1, TEXT_Y, photoPaint);

            photoPaint.setColor(LINE_COLOR);
            photoPaint.setStrokeWidth(1);
            canvas.drawLine(0, TOP_HEIGHT, width, TOP_HEIGHT, photoPaint);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        }

        return icon;
    }

    /**
     * Pages sent as zero or negative are replaced by 0 in the "newPage" extra before the activity
     * returns.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent i = new Intent();
            i.putExtra("newPage", msg.what > 0 ? msg.what : 0);
            setResult(1, i);
            finish();
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
