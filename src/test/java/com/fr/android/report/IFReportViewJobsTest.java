package com.fr.android.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fr.android.app.activity.IFAppRun;
import com.fr.android.app.contents.IFMainPageRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The report view jobs, from the start as a new user (add the stand-in server, log in as demo):
 * open a report entry and read its cells, pages and toolbar; follow a cell's hyperlink.
 */
@RunWith(RobolectricTestRunner.class)
public class IFReportViewJobsTest {

    private IFAppRun run;

    @Before
    public void start() throws Exception {
        run = IFMainPageRun.toMainPage();
        IFMainPageRun.tapItem(run, "Sales");
        IFMainPageRun.tapItem(run, "Monthly sales");
    }

    @After
    public void stop() {
        IFMainPageRun.stop(run);
    }

    static IFReportUI reportUI(IFAppRun run) {
        return IFReportTestAccess.reportUI(run.current);
    }

    /** The content that the cell drew (text, image, ...). */
    static Object content(IFCell cell) throws Exception {
        java.lang.reflect.Field field = IFCell.class.getDeclaredField("singleCell");
        field.setAccessible(true);
        return field.get(cell);
    }

    @Test
    public void showsTheCellsPagesAndToolbarOfAReport() throws Exception {
        IFReportUI ui = reportUI(run);
        IFGrid grid = ui.getGrid();
        // text, numbers, styles
        assertEquals("January", grid.getCellValue("A3"));
        assertEquals("120", grid.getCellValue("B3"));
        assertEquals("10520.50", grid.getCellValue("C3"));
        assertEquals("Total", grid.getCellValue("A7"));
        // the total spans two columns: from B's left edge to C's right edge
        IFCell total = grid.getCell(1, 6);
        assertEquals("43642.75", total.getCellValue());
        assertEquals(grid.getCell(1, 2).getRect().left, total.getRect().left, 2);
        assertEquals(grid.getCell(2, 2).getRect().right, total.getRect().right, 2);
        // the frozen rows (title and header) stand in their own grid above
        assertEquals("Monthly sales 2026 (1/3)", ui.getFrozenGridRow().getCellValue("A1"));
        assertEquals("Revenue", ui.getFrozenGridRow().getCellValue("C2"));
        // borders of one pixel on each side
        assertEquals(1f, grid.getCell(1, 2).getRightBorderWidth(), 0f);
        assertEquals(1f, grid.getCell(1, 2).getBottomBorderWidth(), 0f);
        // the image cell
        assertTrue(content(grid.getCell(3, 6)) instanceof IFImageTypeCell);
        // two frozen rows and one frozen column, each in its own grid
        assertNotNull(ui.getFrozenGridRow().getPageView());
        assertNotNull(ui.getFrozenGridCol().getPageView());
        // the corner holds the cells of both: the header's A2, and the title (across the frozen
        // column line) from its first column on, its text left to the frozen rows' grid
        IFAbstractGrid corner = ui.getFrozenGrid();
        assertEquals("Month", corner.getCellValue("A2"));
        IFCell title = corner.getCell(0, 0);
        assertNotNull("no A1 in the corner", title);
        assertEquals(corner.getCell(0, 1).getRect().left, title.getRect().left, 2);
        assertEquals("", title.getCellValue());
        // pages and toolbar
        assertEquals(1, ui.getCurPageIndex());
        assertEquals(3, ui.getTotalPages());
        View toolbar = (View) ui.getBottomPhoneBar();
        assertNotNull(toolbar.findViewWithTag("collection_image_view"));
        assertNotNull(toolbar.findViewWithTag("share_image_view"));
        assertTrue(IFShownTexts.of(toolbar).contains("3"));
        // the next page, as the swipe does
        ((IFSwipeListener) run.at(IFBaseReportViewActivity.class).reportContentUI).gotoNextPage();
        run.settle();
        ui = reportUI(run);
        assertEquals(2, ui.getCurPageIndex());
        assertEquals("May", ui.getGrid().getCellValue("A3"));
        assertTrue(IFShownTexts.of((View) ui.getBottomPhoneBar()).contains("2"));
    }

    @Test
    public void followsACellHyperlinkToAnotherReport() {
        IFCell link = reportUI(run).getGrid().getCell(3, 2);
        assertEquals("by region", link.getCellValue());
        link.doOneClick4Test();
        run.settle();
        assertTrue(run.current instanceof IFReportActivityWithPath);
        IFGrid region = reportUI(run).getGrid();
        assertEquals("Region", reportUI(run).getFrozenGridRow().getCellValue("A2"));
        assertEquals("North", region.getCellValue("A3"));
        assertEquals("48210.00", region.getCellValue("C3"));
    }
}
