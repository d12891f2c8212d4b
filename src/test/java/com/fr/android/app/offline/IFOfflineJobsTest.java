package com.fr.android.app.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.activity.IFAppRun;
import com.fr.android.app.activity.IFConfigActivity;
import com.fr.android.app.contents.IFMainPage;
import com.fr.android.app.contents.IFMainPageRun;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.offline.ui.IFTempStoragePage;
import com.fr.android.app.offline.utils.IFOfflineUtils;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.form.Taps;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.report.IFGrid;
import com.fr.android.report.IFReportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Offline storage, from the start as a new user (add the stand-in server, log in as demo): on the
 * settings page download the reports, look at the temp storage page, stop the server, go offline
 * and open a stored report and a stored form, then clear the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class IFOfflineJobsTest {

    private IFAppRun run;

    @Before
    public void start() throws Exception {
        run = IFMainPageRun.toMainPage();
    }

    @After
    public void stop() {
        IFMainPageRun.stop(run);
    }

    private String text(String name) {
        return IFInternationalUtil.getString(run.current, name);
    }

    @Test
    public void downloadsReportsAndOpensOneOfflineThenClearsTheCache() throws Exception {
        IFMainPageRun.tapImage(run, "fr_config_option");
        assertTrue(run.current instanceof IFConfigActivity);
        IFMainPageRun.clickText(run, text("fr_download_update_offline_data"));
        for (int i = 0; i < 20 && IFOfflineUtils.isLoading(); i++) {
            run.settle();
        }
        assertFalse(IFOfflineUtils.isLoading());
        // the pages of the reports are stored: the three of Monthly sales, the one of Sales by region
        assertNotNull(IFLoginInfo.getReportPageNumberJSON(11, 1));
        assertNotNull(IFLoginInfo.getReportPageNumberJSON(11, 3));
        assertNotNull(IFLoginInfo.getReportPageNumberJSON(12, 1));
        // the download goes across the form Sales dashboard (13) to the reports after it, and
        // stores the chart of the Chart board form's chart widget
        for (int id : new int[]{14, 21, 22, 81}) {
            assertNotNull(IFLoginInfo.getReportPageNumberJSON(id, 1));
        }
        IFCacheManager cache = new IFCacheManager(run.current);
        assertTrue(cache.getFormChartWidget(IFLoginInfo.getEntryInfoIdInTable(85), "revenue_bar").has("content"));
        // and the report block of the last form of the tree, Sales picks (44)
        assertNotNull(cache.getFormWidgetReportPage(IFLoginInfo.getEntryInfoIdInTable(44), "pickstable", 1));
        cache.closeDB();

        // the temp storage page: nothing saved for later yet
        IFMainPageRun.clickText(run, text("fr_uncommitted_data"));
        assertTrue(run.current instanceof IFTempStoragePage);
        System.out.println("temp storage: " + run.texts());
        run.current.onBackPressed();
        run.settle();
        assertTrue(run.current instanceof IFConfigActivity);

        // no server any more: offline mode, and the stored report opens
        run.server.stop();
        ((View) Taps.field(run.current, "offLineSwitcher")).performClick();
        run.settle();
        assertTrue(IFAppConfig.isOffLine);
        run.current.onBackPressed();
        run.settle();
        assertTrue(run.current instanceof IFMainPage);
        IFMainPageRun.tapItem(run, "Sales");
        IFMainPageRun.tapItem(run, "Monthly sales");
        assertTrue(run.current instanceof IFReportActivity);
        System.out.println("offline report: " + run.visited + " " + run.texts());
        assertEquals("January", StoredReport.cell(run.current, "A3"));

        // the form Sales dashboard opens with its report block's rows from what was stored
        run.current.onBackPressed();
        run.settle();
        IFMainPageRun.tapItem(run, "Sales dashboard");
        IFGrid table = Taps.first(Taps.widget(run, "salestable"), IFGrid.class);
        System.out.println("offline form: " + run.texts());
        assertEquals("North", table.getCellValue(0, 3));

        // clear the cache: the stored pages are gone
        run.current.onBackPressed();
        run.settle();
        // from the folder back to the first page
        run.current.onBackPressed();
        run.settle();
        IFMainPageRun.tapImage(run, "fr_config_option");
        IFMainPageRun.clickText(run, text("fr_clear_cache_data"));
        IFMainPageRun.tapInDialog(run, text("fr_confirm"));
        assertNull(IFLoginInfo.getReportPageNumberJSON(11, 1));
    }
}
