package com.fr.android.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fr.android.app.activity.IFAppRun;
import com.fr.android.app.contents.IFMainPageRun;
import com.fr.android.bi.model.BIStatisticsWidgetChartViewClient;
import com.fr.android.bi.model.IFBIFormTitleBar;
import com.fr.android.bi.widget.BIImageWidget;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.plot.IFDataSeries;
import com.fr.android.form.IFFormActivity4BI;
import com.fr.android.form.Taps;
import com.fr.android.report.IFWebViewActivity;
import com.fr.android.stable.IFResourceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * BI dashboards, from the start as a new user: log in as demo, open the BI folder of the entry
 * tree and a dashboard in it; its widgets show what the stand-in computes from its data folder
 * (stubs/data/bi: the sales table, summed by region: East 470, North 710, West 550).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FineBIJobsTest {

    private IFAppRun run;

    @Before
    public void start() throws Exception {
        run = IFMainPageRun.toMainPage();
    }

    @After
    public void stop() {
        run.stop();
    }

    /** The dashboard of the entry tree: a chart, a text, an image and a web widget; a chart's settings. */
    @Test
    public void dashboardFromTheEntryTree() throws Exception {
        IFMainPageRun.tapItem(run, "Created by me");
        assertTrue(run.texts().contains("Sales analysis"));
        IFMainPageRun.tapItem(run, "Sales overview");
        IFFormActivity4BI dashboard = run.at(IFFormActivity4BI.class);
        List<String> texts = run.texts();
        assertTrue(texts.contains("Amount by region"));
        assertTrue(texts.contains("Sales of the three regions in 2024, summed from the sales table."));
        assertTrue(texts.contains(run.server.url() + "?op=fr_bi&cmd=bi_init&id=102"));

        IFChartGlyph chart = Taps.all(dashboard.getWindow().getDecorView(), IFChartGlyph.class).get(0);
        IFDataSeries amounts = chart.getPlotGlyph().getSeries(0);
        assertEquals(3, amounts.getDataPointCount());
        assertEquals("East", amounts.getDataPoint(0).getCategoryName());
        assertEquals(470, amounts.getDataPoint(0).getValue(), 0);
        assertEquals("North", amounts.getDataPoint(1).getCategoryName());
        assertEquals(710, amounts.getDataPoint(1).getValue(), 0);
        assertEquals(550, amounts.getDataPoint(2).getValue(), 0);

        ImageView logo = Taps.all(Taps.all(dashboard.getWindow().getDecorView(), BIImageWidget.class).get(0), ImageView.class).get(0);
        assertEquals(48, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());

        // The settings button of the chart's title: its dimensions and targets by section.
        ((ViewGroup) Taps.all(dashboard.getWindow().getDecorView(), IFBIFormTitleBar.class).get(0)).getChildAt(1).performClick();
        run.settle();
        texts = run.texts();
        assertTrue(texts.contains(string("fr_bi_target_and_dimension_setting")));
        assertTrue(texts.containsAll(Arrays.asList(string("fr_bi_category"), "Region", string("fr_bi_left_value_axis"), "Amount")));
    }

    /**
     * A dashboard of the same server linked from a web page (the entry tree's web site): its table
     * and chart, a control of the filter drawer that filters them, and the tree editor.
     */
    @Test
    public void dashboardWithControlsFromAWebLink() throws Exception {
        openLinkedDashboard();
        List<String> texts = run.texts();
        assertTrue(texts.containsAll(Arrays.asList("East", "Shanghai", "320", "Hangzhou", "150", "470", "North", "Beijing", "1,730")));

        DrawerLayout drawer = (DrawerLayout) run.view("drawer_layout");
        drawer.openDrawer(Gravity.END, false);
        run.settle();
        IFMainPageRun.tapItem(run, "Region");
        IFMainPageRun.tapItem(run, "East");
        drawer.closeDrawer(Gravity.END, false);
        run.settle();
        texts = run.texts();
        assertTrue(texts.containsAll(Arrays.asList("East", "Shanghai", "320", "470")));
        assertFalse(texts.contains("Beijing"));

        // The tree control: its editor shows the regions, East opens to its cities, Shanghai is chosen.
        drawer.openDrawer(Gravity.END, false);
        run.settle();
        IFMainPageRun.tapItem(run, "Cities");
        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        View tree = editor.getWindow().getDecorView();
        assertTrue(shown(tree).containsAll(Arrays.asList("East", "North", "West")));
        assertTrue(Taps.tapRow(tree, "East", false));
        run.settle();
        assertTrue(Taps.tapRow(tree, "Shanghai", true));
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.settle();
        drawer.closeDrawer(Gravity.END, false);
        run.settle();
        texts = run.texts();
        assertTrue(texts.containsAll(Arrays.asList("East", "Shanghai", "320")));
        assertFalse(texts.contains("Hangzhou"));

        // The next page, the chart, sums the same filtered rows by product.
        ((ViewPager) run.view("content_bi")).setCurrentItem(1);
        run.settle();
        IFDataSeries amounts = Taps.all(run.view("content_bi"), BIStatisticsWidgetChartViewClient.class).get(0).chartGlyph.getPlotGlyph().getSeries(0);
        assertEquals(2, amounts.getDataPointCount());
        assertEquals("Coffee", amounts.getDataPoint(0).getCategoryName());
        assertEquals(200, amounts.getDataPoint(0).getValue(), 0);
        assertEquals("Tea", amounts.getDataPoint(1).getCategoryName());
        assertEquals(120, amounts.getDataPoint(1).getValue(), 0);
    }

    /** A number range control: amounts from 200 up leave the coffee of Shanghai, Beijing and Chengdu. */
    @Test
    public void numberRangeControl() throws Exception {
        openLinkedDashboard();
        DrawerLayout drawer = (DrawerLayout) run.view("drawer_layout");
        drawer.openDrawer(Gravity.END, false);
        run.settle();
        IFMainPageRun.tapItem(run, "Amount range");
        Taps.all(run.view("controller_list"), EditText.class).get(0).setText("200");
        drawer.closeDrawer(Gravity.END, false);
        run.settle();
        List<String> texts = run.texts();
        assertTrue(texts.containsAll(Arrays.asList("Shanghai", "200", "Beijing", "300", "Chengdu", "240", "740")));
        assertFalse(texts.contains("Hangzhou"));
    }

    /** The server cannot answer the dimension checks: the widgets keep their dimensions and show their data. */
    @Test
    public void dimensionChecksThatFail() throws Exception {
        for (String check : new String[] {"get_relations", "check_reverse_relations", "get_unavailable_dimension_maps_by_targets_and_dimension"}) {
            run.server.on("fr_bi_dezi", check, r -> new JSONObject().put("exception", "busy"));
        }
        openLinkedDashboard();
        assertTrue(run.texts().containsAll(Arrays.asList("East", "Shanghai", "320", "470")));
    }

    /** The entry tree's web site links to a dashboard of the server; the user follows the link. */
    private void openLinkedDashboard() {
        IFMainPageRun.tapItem(run, "Company site");
        IFWebViewActivity site = run.at(IFWebViewActivity.class);
        WebView page = Taps.all(site.getWindow().getDecorView(), WebView.class).get(0);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, run.server.url() + "?op=fr_bi&cmd=bi_init&id=102");
        run.settle();
        run.at(FineBIViewController.class);
    }

    private String string(String name) {
        return run.app.getString(IFResourceUtil.getStringId(run.app, name));
    }

    static List<String> shown(View root) {
        List<String> texts = new ArrayList<String>();
        for (TextView view : Taps.all(root, TextView.class)) {
            if (view.isShown() && view.getText().length() > 0) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }
}
