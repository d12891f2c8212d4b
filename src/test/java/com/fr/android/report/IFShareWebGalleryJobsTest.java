/*
 * Robolectric tests that each start on the main page and then either share a picture of the
 * Monthly sales report from its toolbar, open a web entry in the web view, or pick a page in the
 * page gallery and land on that page of the report. The two report tests open the report through
 * openMonthlySales, click a toolbar view found by its tag, and then check the activity that comes
 * up. The find helper finds views by type, and pageOnTop finds out which gallery tile is drawn on
 * top by briefly putting its own listener in place of the gallery's.
 */
package com.fr.android.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fr.android.app.activity.IFAppRun;
import com.fr.android.app.contents.IFMainPageRun;
import com.fr.android.form.Taps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Share a report, the web view report and the page gallery, each from the start as a new user
 * (add the stand-in server, log in as demo).
 */
@RunWith(RobolectricTestRunner.class)
public class IFShareWebGalleryJobsTest {

    private IFAppRun run;

    @Before
    public void start() throws Exception {
        run = IFMainPageRun.toMainPage();
    }

    @After
    public void stop() {
        IFMainPageRun.stop(run);
    }

    private IFReportUI openMonthlySales() {
        IFMainPageRun.tapItem(run, "Sales");
        IFMainPageRun.tapItem(run, "Monthly sales");
        return IFReportTestAccess.reportUI(run.current);
    }

    /**
     * Depth-first, parents before children: returns the view itself if it is of the type, else the
     * first match among its children in child order; a non-group view that does not match gives
     * null.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void sharesAPictureOfTheReport() {
        IFReportUI ui = openMonthlySales();
        ((View) ui.getBottomPhoneBar()).findViewWithTag("share_image_view").performClick();
        run.settle();
        assertTrue(run.current instanceof IFShareActivity);
        System.out.println("share: " + run.texts());
        assertNotNull(find(run.current.getWindow().getDecorView(), IFShareBar.class));
        Taps.front(run);
        IFMainPageRun.image(run, "icon_share").performClick();
        // The shadow application queues each started activity's intent; taking the next one gives
        // the share intent, or null if the share icon started nothing.
        Intent sent = shadowOf(run.app).getNextStartedActivity();
        assertNotNull("nothing shared", sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/jpg", sent.getType());
        // The stream extra is a file Uri, so a non-empty file at its path shows the picture was
        // written.
        assertTrue(new java.io.File(((android.net.Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    @Test
    public void opensAWebEntryInTheWebView() {
        IFMainPageRun.tapItem(run, "Company site");
        assertTrue(run.current instanceof IFWebViewActivity);
        WebView web = find(run.current.getWindow().getDecorView(), WebView.class);
        assertNotNull(web);
        assertEquals("http://127.0.0.1/", shadowOf(web).getLastLoadedUrl());
        System.out.println("web view: " + run.texts());
    }

    @Test
    public void picksAPageInTheGallery() {
        IFReportUI ui = openMonthlySales();
        ((View) ui.getBottomPhoneBar()).findViewWithTag("page_linearLayout").performClick();
        run.settle();
        assertTrue(run.current instanceof IFGalleryActivity);
        IFCoverFlowOpenGL pages = find(run.current.getWindow().getDecorView(), IFCoverFlowOpenGL.class);
        assertNotNull(pages);
        // the tile on top is the page the report stands at; pages run from the last on the left:
        // page 3 is position 0
        assertEquals(1, pageOnTop(pages));
        pages.setSelection(0);
        assertEquals(3, pageOnTop(pages));
        float x = pages.getWidth() / 2f;
        float y = pages.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same centre point 50 ms apart make a tap, which should open the
        // report at the top tile's page (3 here).
        pages.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        pages.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        run.settle();
        assertTrue(run.current instanceof IFReportActivity);
        ui = IFReportTestAccess.reportUI(run.current);
        assertEquals(3, ui.getCurPageIndex());
        assertEquals("September", ui.getGrid().getCellValue("A3"));
    }

    /** The page on the tile drawn last, on top: the gallery's picture n shows page n + 1. */
    private static int pageOnTop(IFCoverFlowOpenGL pages) {
        // Reads the gallery's private listener so every call can be passed on to it while the
        // positions asked for are recorded.
        final IFCoverFlowOpenGL.CoverFlowListener gallery = (IFCoverFlowOpenGL.CoverFlowListener) Taps.field(pages, "listener");
        final int[] last = {-1};
        pages.setCoverFlowListener(new IFCoverFlowOpenGL.CoverFlowListener() {
            public int getCount(IFCoverFlowOpenGL view) {
                return gallery.getCount(view);
            }

            public Bitmap getImage(IFCoverFlowOpenGL view, int position) {
                // Each drawn tile asks for its image, so after draw() this holds the position
                // asked for last.
                last[0] = position;
                return gallery.getImage(view, position);
            }

            public void tileOnTop(IFCoverFlowOpenGL view, int position) {
                gallery.tileOnTop(view, position);
            }

            public void topTileClicked(IFCoverFlowOpenGL view, int position) {
                gallery.topTileClicked(view, position);
            }
        });
        // Draws onto an off-screen bitmap the size of the view; createBitmap throws on a zero
        // width or height, so the view must already be laid out.
        pages.draw(new Canvas(Bitmap.createBitmap(pages.getWidth(), pages.getHeight(), Bitmap.Config.ARGB_8888)));
        // Puts the gallery's listener back so that later taps and drawing reach it.
        pages.setCoverFlowListener(gallery);
        // A last position of 2 gives page 3; if nothing was drawn, -1 gives 0.
        return last[0] + 1;
    }
}
