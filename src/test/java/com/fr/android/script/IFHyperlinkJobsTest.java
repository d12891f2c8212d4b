package com.fr.android.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.fr.android.app.activity.IFAppRun;
import com.fr.android.app.contents.IFMainPageRun;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.form.Taps;
import com.fr.android.report.IFCell;
import com.fr.android.report.IFPageItemCaches;
import com.fr.android.report.IFReportActivity;
import com.fr.android.report.IFReportActivityWithPath;
import com.fr.android.report.IFWebViewActivity;
import com.fr.android.utils.IFContextManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Scriptable;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The hyperlink and script jobs, each from the start as a new user: log in as demo, open the
 * folder "Links", then the entry "Links and scripts" (stubs/data/reports/links) to tap its cells,
 * or "Region events" (stubs/data/parameters/links) to edit a parameter widget with a script event.
 * The page is drawn (target/links-report.png) so that its chart lays out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IFHyperlinkJobsTest {

    private IFAppRun run;

    @Before
    public void start() throws Exception {
        run = IFMainPageRun.toMainPage();
        IFMainPageRun.tapItem(run, "Links");
    }

    private void openLinks() {
        IFMainPageRun.tapItem(run, "Links and scripts");
        assertTrue(run.visited.toString(), run.current instanceof IFReportActivity);
    }

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void cellLinksOpenAReportAWebPageAMailDynamicParametersAndChartPopUps() throws Exception {
        openLinks();
        tapCell("Sales by region");
        IFReportActivityWithPath report = run.at(IFReportActivityWithPath.class);
        assertEquals("sales/region.cpt", report.getIntent().getStringExtra("reportlet"));
        assertShows("Stores");
        back();

        tapCell("Help");
        IFWebViewActivity web = run.at(IFWebViewActivity.class);
        assertEquals("https://example.com/help", web.getIntent().getStringExtra("url"));
        back();

        // Two links on one cell: the user picks one from a list.
        tapCell("Choose a link");
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        tap(chooser.getWindow().getDecorView(), "Help");
        assertEquals("https://example.com/help", run.at(IFWebViewActivity.class).getIntent().getStringExtra("url"));
        back();

        tapCell("Mail the team");
        assertEquals("Email sent", toast());

        assertShows("Region: ");
        tapCell("Only East");
        assertShows("Region: East");

        // A tap on a bar of the chart, or on the cell "Region chart", pops up the report behind
        // the chart hyperlink.
        run.shot("links-report");
        run.settle();
        run.shot("links-report");
        IFChartGlyph chart = chartOf(run.current.getWindow().getDecorView());
        assertNotNull("no chart", chart);
        RectF bar = chart.getPlotGlyph().getSeries(0).getDataPoint(0).getShape().getBounds2D().getRectF();
        Taps.touch(run, chart, bar.centerX(), bar.bottom - 2);
        assertEquals("sales/region.cpt", run.at(IFReportActivity.class).getIntent().getStringExtra("tpl"));
        assertShows("Stores");
        back();

        tapCell("Region chart");
        IFReportActivity pop = run.at(IFReportActivity.class);
        assertEquals("sales/region.cpt", pop.getIntent().getStringExtra("tpl"));
        assertShows("Stores");
    }

    @Test
    public void scriptsRunOnLoadAndFromCellsWithAjaxAndFormulas() {
        openLinks();
        // The report's afterload event starts a timer (setTimeout) whose script shows a toast.
        assertEquals("Links ready", toast());

        tapCell("Ask the server");
        assertTrue(toast(), toast().matches("demo sees [1-9][0-9]* reports"));

        tapCell("Open with formulas");
        IFReportActivityWithPath report = run.at(IFReportActivityWithPath.class);
        String url = report.getIntent().getStringExtra("url");
        assertTrue(url, url.contains("reportlet=sales/region.cpt"));
        assertTrue(url, url.contains("user=demo"));
        assertTrue(url, url.contains("orders=361"));
        assertShows("Stores");
    }

    @Test
    public void aScriptLinkKeepsItsParametersBesideAFormulaInItsUrl() {
        openLinks();
        Scriptable scope = (Scriptable) Taps.field(Taps.field(run.current, "reportContentUI"), "parentScope");
        IFContextManager.getJsCx().evaluateString(scope,
                "FR.doHyperlinkByPost('ReportServer?reportlet=sales/region.cpt&orders==SUM(1, 2)', {region: 'East'})", "link", 1, null);
        run.settle();
        String url = run.at(IFReportActivityWithPath.class).getIntent().getStringExtra("url");
        assertTrue(url, url.contains("orders=3"));
        assertTrue(url, url.contains("region=East"));
    }

    @Test
    public void aScriptAsksForTheLocation() {
        openLinks();
        AMapLocationClient.setLocation(31.23, 121.47);
        tapCell("Where am I");
        assertEquals("Location success: 31.23,121.47", toast());
    }

    @Test
    public void aParameterWidgetRunsItsEventScriptAfterEditing() {
        IFMainPageRun.tapItem(run, "Region events");
        tap("Region");
        tap("North");
        // The event's script tells the region and commits the panel (globalObject): the report
        // shows North's rows.
        assertEquals("Region North", toast());
        assertShows("region = North");
    }

    /** Taps the view that shows the text (or the list row that holds it), as a finger would. */
    private void tap(String text) {
        tap(run.current.getWindow().getDecorView(), text);
    }

    private void tap(View root, String text) {
        View view = Taps.find(root, text);
        assertNotNull("no " + text + " in " + run.texts(), view);
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.hasOnClickListeners()) {
                child.performClick();
                run.settle();
                return;
            }
            if (child.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) child.getParent();
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                run.settle();
                return;
            }
        }
        throw new AssertionError(text + " takes no tap");
    }

    /** The shown page has a cell with the text (the server's answer given a few more seconds). */
    private void assertShows(String cellText) {
        for (int i = 0; i < 3 && pageOf(run.current.getWindow().getDecorView(), cellText) == null; i++) {
            run.settle();
        }
        assertNotNull("no cell " + cellText + " on " + run.current.getClass().getSimpleName() + ": " + run.texts(),
                pageOf(run.current.getWindow().getDecorView(), cellText));
    }

    /** The text of the latest toast, a plain one or one with a view of its own. */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || ShadowToast.getTextOfLatestToast() != null || toast.getView() == null) {
            return IFAppRun.toast();
        }
        StringBuilder text = new StringBuilder();
        texts(toast.getView(), text);
        return text.toString();
    }

    private static void texts(View view, StringBuilder into) {
        if (view instanceof TextView) {
            into.append(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
    }

    private void back() {
        run.current.onBackPressed();
        run.settle();
    }

    private static IFChartGlyph chartOf(View view) {
        if (view instanceof IFChartGlyph) {
            return (IFChartGlyph) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            IFChartGlyph found = chartOf(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the report cell that shows the text, as a finger taps the page. */
    private void tapCell(String text) {
        // The device's task list shows the report on top, as Android's would (the app's messages
        // show only over a running activity).
        Taps.front(run);
        View page = pageOf(run.current.getWindow().getDecorView(), text);
        assertNotNull("no cell " + text + " in " + run.texts(), page);
        IFPageItemCaches caches = (IFPageItemCaches) Taps.field(page, "itemCaches");
        float ratio = page.getWidth() / (float) caches.getItemWidth();
        for (IFCell cell : caches.getCells()) {
            if (cell != null && text.equals(cell.getCellValue())) {
                float x = cell.getRect().exactCenterX() * ratio;
                float y = cell.getRect().exactCenterY() * ratio;
                Taps.touch(run, page, x, y);
                return;
            }
        }
    }

    /** The shown page item (IFPageShowAdapter's) that holds a cell with the text. */
    private static View pageOf(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getClass().getName().endsWith("IFPageShowAdapter$PageItemView")) {
            for (IFCell cell : ((IFPageItemCaches) Taps.field(view, "itemCaches")).getCells()) {
                if (cell != null && text.equals(cell.getCellValue())) {
                    return view;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = pageOf(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
