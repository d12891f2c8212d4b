package com.fr.android.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.fr.android.app.activity.IFAppRun;
import com.fr.android.app.contents.IFMainPageRun;
import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.legend.IFLegendItem;
import com.fr.android.form.Taps;
import com.fr.android.script.IFJSJavaScriptInterface;
import com.fr.android.ui.IFChart;
import com.fr.android.chart.plot.IFAreaPlotGlyph;
import com.fr.android.chart.plot.IFBar2DPlotGlyph;
import com.fr.android.chart.plot.IFBar3DPlotGlyph;
import com.fr.android.chart.plot.IFCustomPlotGlyph;
import com.fr.android.chart.plot.IFDataSeries;
import com.fr.android.chart.plot.IFDonut2DPlotGlyph;
import com.fr.android.chart.plot.IFGanttPlotGlyph;
import com.fr.android.chart.plot.IFLinePlotGlyph;
import com.fr.android.chart.plot.IFMapPlotGlyph;
import com.fr.android.chart.plot.IFMeterPlotGlyph;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.plot.IFRadarPlotGlyph;
import com.fr.android.chart.plot.IFRangePlotGlyph;
import com.fr.android.chart.plot.IFStockPlotGlyph;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.plot.datapoint.IFDataPoint4Bubble;
import com.fr.android.chart.shape.IFChartArc2D;
import com.fr.android.chart.shape.IFChartRect;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The chart jobs from the start as a new user: log in as demo, open a report of the Charts folder
 * (stubs/data/reports/charts; its cells hold charts that the stand-in server computes from
 * stubs/data/charts), and look at what was drawn, tap and swipe the charts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartReportsTest {

    private static final String[] QUARTERS = {"Q1", "Q2", "Q3", "Q4"};
    private static final String[] REGIONS = {"East", "West", "North", "South"};
    private static final String[] PRODUCTS = {"Tea", "Coffee"};

    private IFAppRun run;

    @Before
    public void start() throws Exception {
        run = IFMainPageRun.toMainPage();
    }

    @After
    public void stop() {
        if (run != null) {
            run.stop();
        }
    }

    @Test
    public void barAndLineCharts() throws Exception {
        open("Bar and line charts");
        List<IFChartGlyph> charts = drawn("axes");
        assertEquals(6, charts.size());

        // Bars: one series per region, one bar per quarter, the value summed from the rows; each
        // bar's height follows its value and the bars stand on one base line.
        IFChartGlyph bar = charts.get(0);
        IFPlotGlyph plot = bar.getPlotGlyph();
        assertTrue(plot instanceof IFBar2DPlotGlyph);
        assertBars(plot, "sales", "quarter", QUARTERS, "region", REGIONS, "revenue");
        assertBars(charts.get(1).getPlotGlyph(), "sales", "region", REGIONS, "product", PRODUCTS, "revenue");
        assertTrue(charts.get(1).getPlotGlyph() instanceof IFBar3DPlotGlyph);

        // Animation: the bars grow from the base line to their heights (the factor runs to 100).
        bar.startAnimation(IFChartActionModel.ANIMATE);
        List<Float> factors = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            factors.add(plot.getAnimationsShapes().getFactor());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        System.out.println("animation " + factors + " scale " + android.animation.ValueAnimator.getDurationScale());
        assertEquals(0, factors.get(0), 1e-3);
        assertEquals(100, factors.get(factors.size() - 1), 1e-3);
        for (int i = 1; i < factors.size(); i++) {
            assertTrue(factors.get(i) >= factors.get(i - 1));
        }
        redraw();

        // The legend names the series; a tap on the first item hides East's bars.
        assertEquals(REGIONS.length, bar.getLegendGlyph().getItems().length);
        IFChartRect item = itemBounds(bar.getLegendGlyph().getItems()[0]);
        Taps.touch(run, bar, (float) item.getCenterX(), (float) item.getCenterY());
        assertTrue(IFChartPaintStateType.notCalculateLayout(plot.getSeries(0).getPaintState()));
        Taps.touch(run, bar, (float) item.getCenterX(), (float) item.getCenterY());
        assertTrue(!IFChartPaintStateType.notCalculateLayout(plot.getSeries(0).getPaintState()));
        redraw();

        // A tap on West's Q3 bar shows its data tip.
        IFDataPoint west3 = plot.getSeries(1).getDataPoint(2);
        RectF box = west3.getShape().getBounds2D().getRectF();
        Taps.touch(run, bar, box.centerX(), box.bottom - 2);
        assertEquals(1, plot.getDataTip().getSeriesNum());
        assertEquals(2, plot.getDataTip().getCategoryNum());
        assertSame(west3, plot.getChooseDataPoint());

        // Swiping the chart to the left changes it to the second chart of the cell: the line chart,
        // with a trend line per series.
        IFChartPainter painter = (IFChartPainter) bar.getParent();
        swipe(bar, bar.getWidth() - 10, 10, bar.getHeight() - 10);
        assertEquals(1, painter.getDefaultShowIndex());
        IFChartGlyph line = (IFChartGlyph) painter.getChildAt(0);
        redraw();
        assertTrue(line.getPlotGlyph() instanceof IFLinePlotGlyph);
        for (int s = 0; s < line.getPlotGlyph().getSeriesSize(); s++) {
            assertEquals(PRODUCTS[s], line.getPlotGlyph().getSeries(s).getSeriesName());
            assertEquals(1, line.getPlotGlyph().getSeries(s).getTrendLineGlyphSize());
        }
        run.shot("charts-line");

        // Area, combination (revenue as bars, cost as a line), stock and gantt charts.
        describe(charts);
        assertTrue(charts.get(2).getPlotGlyph() instanceof IFAreaPlotGlyph);
        // The area's two series are stacked, and the top one stays inside its value axis.
        IFAxisGlyph axis = charts.get(2).getPlotGlyph().getyAxisGlyph();
        for (int c = 0; c < QUARTERS.length; c++) {
            RectF top = charts.get(2).getPlotGlyph().getSeries(1).getDataPoint(c).getShape().getBounds2D().getRectF();
            assertTrue(top.centerY() >= axis.getPoint2D(axis.getMaxValue()).getY() - 1);
        }
        // Swiped, the cell shows its range chart (the app made its plot: no "not supported" message).
        painter = (IFChartPainter) charts.get(2).getParent();
        swipe(charts.get(2), charts.get(2).getWidth() - 10, 10, charts.get(2).getHeight() - 10);
        assertTrue(((IFChartGlyph) painter.getChildAt(0)).getPlotGlyph() instanceof IFRangePlotGlyph);
        IFPlotGlyph custom = charts.get(3).getPlotGlyph();
        assertTrue(custom instanceof IFCustomPlotGlyph);
        String[] columns = {"revenue", "cost"};
        for (int s = 0; s < columns.length; s++) {
            assertEquals(columns[s], custom.getSeries(s).getSeriesName());
            for (int c = 0; c < QUARTERS.length; c++) {
                assertEquals(sum("sales", "quarter", QUARTERS[c], null, null, columns[s]), custom.getSeries(s).getDataPoint(c).getValue(), 1e-6);
                assertTrue(custom.getSeries(s).getDataPoint(c).getShape() != null);
            }
        }
        IFPlotGlyph stock = charts.get(4).getPlotGlyph();
        assertTrue(stock instanceof IFStockPlotGlyph);
        assertEquals(4, stock.getSeriesSize());
        assertEquals(sum("stock", "day", "Wed", null, null, "close"), stock.getSeries(3).getDataPoint(2).getValue(), 1e-6);
        assertTrue(charts.get(5).getPlotGlyph() instanceof IFGanttPlotGlyph);
    }

    @Test
    public void roundCharts() throws Exception {
        open("Pie and round charts");
        List<IFChartGlyph> charts = drawn("round");
        describe(charts);
        // Each slice's angle is its share of the whole.
        assertSlices(charts.get(0).getPlotGlyph(), "region", REGIONS, "revenue");
        // Labels on the slices go outside the pie, where a pie's labels stand unless set otherwise.
        IFPlotGlyph pie = charts.get(0).getPlotGlyph();
        for (int s = 0; s < REGIONS.length; s++) {
            pie.getSeries(s).getDataPoint(0).setDataLabel(new IFChartTextGlyph(REGIONS[s], new IFChartTextAttr()));
        }
        pie.layoutDataSeriesGlyph();
        for (int s = 0; s < REGIONS.length; s++) {
            IFDataPoint point = pie.getSeries(s).getDataPoint(0);
            IFChartArc2D slice = (IFChartArc2D) point.getShape();
            RectF label = point.getDataLabel().getBounds().getRectF();
            assertTrue(Math.hypot(label.centerX() - slice.getCenterX(), label.centerY() - slice.getCenterY()) > slice.getWidth() / 2);
        }
        assertSlices(charts.get(1).getPlotGlyph(), "product", PRODUCTS, "revenue");
        assertSlices(charts.get(2).getPlotGlyph(), "region", REGIONS, "orders");
        assertTrue(charts.get(2).getPlotGlyph() instanceof IFDonut2DPlotGlyph);
        // Radar: each point's distance from the centre follows its value.
        IFRadarPlotGlyph radar = (IFRadarPlotGlyph) charts.get(3).getPlotGlyph();
        IFPoint2D centre = radar.getRadarAxisGlyph().getOrigin();
        double perUnit = 0;
        for (int s = 0; s < PRODUCTS.length; s++) {
            for (int c = 0; c < REGIONS.length; c++) {
                IFDataPoint point = radar.getSeries(s).getDataPoint(c);
                assertEquals(sum("sales", "region", REGIONS[c], "product", PRODUCTS[s], "revenue"), point.getValue(), 1e-6);
                RectF box = point.getShape().getBounds2D().getRectF();
                double distance = Math.hypot(box.centerX() - centre.getX(), box.centerY() - centre.getY());
                perUnit = perUnit == 0 ? distance / point.getValue() : perUnit;
                assertEquals(perUnit * point.getValue(), distance, 1.5);
            }
        }
        IFPlotGlyph meter = charts.get(4).getPlotGlyph();
        assertTrue(meter instanceof IFMeterPlotGlyph);
        assertEquals(sum("sales", null, null, null, null, "revenue"), meter.getSeries(0).getDataPoint(0).getValue(), 1e-6);
        // The funnel's layers are ordered by value: the larger, the wider.
        IFPlotGlyph funnel = charts.get(5).getPlotGlyph();
        for (int a = 0; a < QUARTERS.length; a++) {
            for (int b = 0; b < QUARTERS.length; b++) {
                double va = funnel.getSeries(a).getDataPoint(0).getValue();
                double vb = funnel.getSeries(b).getDataPoint(0).getValue();
                assertEquals(sum("sales", "quarter", QUARTERS[a], null, null, "orders"), va, 1e-6);
                if (va > vb) {
                    assertTrue(width(funnel.getSeries(a).getDataPoint(0)) > width(funnel.getSeries(b).getDataPoint(0)));
                }
            }
        }
    }

    @Test
    public void pieChartsInACommaDecimalLocale() throws Exception {
        java.util.Locale locale = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            open("Pie and round charts");
            List<IFChartGlyph> charts = drawn("round-de");
            assertSlices(charts.get(0).getPlotGlyph(), "region", REGIONS, "revenue");
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }

    @Test
    public void xyAndMapCharts() throws Exception {
        open("Scatter, bubble and map");
        List<IFChartGlyph> charts = drawn("xy");
        describe(charts);
        // Scatter and bubble points: x from the orders, y from the revenue; a bubble's size from the cost.
        for (int k = 0; k < 2; k++) {
            IFPlotGlyph plot = charts.get(k).getPlotGlyph();
            List<IFDataPoint> points = new ArrayList<>();
            for (int s = 0; s < plot.getSeriesSize(); s++) {
                for (int c = 0; c < REGIONS.length; c++) {
                    IFDataPoint point = plot.getSeries(s).getDataPoint(c);
                    assertEquals(sum("sales", "region", REGIONS[c], "product", PRODUCTS[s], "revenue"), point.getValue(), 1e-6);
                    points.add(point);
                }
            }
            for (IFDataPoint a : points) {
                for (IFDataPoint b : points) {
                    RectF ra = a.getShape().getBounds2D().getRectF();
                    RectF rb = b.getShape().getBounds2D().getRectF();
                    if (a.getValue() > b.getValue() + 1) {
                        assertTrue(ra.centerY() < rb.centerY());
                    }
                    if (k == 1 && ((IFDataPoint4Bubble) a).getSizeValue() > ((IFDataPoint4Bubble) b).getSizeValue() + 1) {
                        assertTrue(ra.width() >= rb.width());
                    }
                }
            }
        }
        IFPlotGlyph map = charts.get(2).getPlotGlyph();
        assertTrue(map instanceof IFMapPlotGlyph);
        // The map's areas take the colour of their revenue's range: East (3970) the low colour,
        // the other areas (above 4000) the high one.
        IFChartGlyph mapChart = charts.get(2);
        Bitmap image = Bitmap.createBitmap(mapChart.getWidth(), mapChart.getHeight(), Bitmap.Config.ARGB_8888);
        mapChart.draw(new Canvas(image));
        run.settle();
        mapChart.draw(new Canvas(image));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/charts-map.png")) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int low = pixels(image, Color.rgb(250, 200, 120));
        int high = pixels(image, Color.rgb(200, 60, 40));
        System.out.println("map pixels low " + low + " high " + high);
        assertTrue(low > 500);
        assertTrue(high > 2 * low);
    }
    /** A log value axis whose options give no base draws on base 10. */
    @Test
    public void logAxisWithoutBase() throws Exception {
        open("Scatter, bubble and map");
        IFPlotGlyph plot = drawn("xy-log").get(3).getPlotGlyph();
        IFAxisGlyph axis = plot.getyAxisGlyph();
        assertEquals(10, axis.getMainUnit(), 1e-9);
        for (int s = 0; s < plot.getSeriesSize(); s++) {
            for (int c = 0; c < REGIONS.length; c++) {
                RectF box = plot.getSeries(s).getDataPoint(c).getShape().getBounds2D().getRectF();
                assertEquals(axis.getPoint2D(plot.getSeries(s).getDataPoint(c).getValue()).getY(), box.centerY(), 1.5);
            }
        }
    }

    @Test
    public void storeMap() throws Exception {
        open("Store map");
        redraw();
        run.shot("charts-gis");
        List<MapView> maps = new ArrayList<>();
        collect(run.current.getWindow().getDecorView(), MapView.class, maps);
        assertEquals(2, maps.size());
        // One marker per store at the "lng,lat" of its rows: given as such on the first map, and
        // found by the geocoder from the address text on the second; the northern store is higher.
        // (The app puts each marker on the map and then its overlay manager adds them again.)
        String[] places = {"116.40,39.90", "121.47,31.23", "113.26,23.13"};
        for (MapView map : maps) {
            BaiduMap baidu = map.getMap();
            List<String> at = new ArrayList<>();
            for (Marker marker : markers(baidu)) {
                at.add(String.format(java.util.Locale.US, "%.2f,%.2f", marker.getPosition().longitude, marker.getPosition().latitude));
            }
            System.out.println("markers " + at);
            assertEquals(new java.util.TreeSet<>(java.util.Arrays.asList(places)), new java.util.TreeSet<>(at));
            assertTrue(baidu.toScreenLocation(markers(baidu).get(at.indexOf(places[0])).getPosition()).y
                    < baidu.toScreenLocation(markers(baidu).get(at.indexOf(places[1])).getPosition()).y);
        }

        // A tap on Shanghai's marker shows its data tip on the map.
        MapView view = maps.get(0);
        int before = view.getChildCount();
        PointF at = view.getMap().toScreenLocation(markers(view.getMap()).get(1).getPosition());
        Taps.touch(run, view, at.x, at.y - 8);
        List<String> texts = new ArrayList<>();
        for (int i = before; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof TextView) {
                texts.add(((TextView) view.getChildAt(i)).getText().toString());
            }
        }
        assertTrue(texts.toString().contains("121.47,31.23"));
        run.shot("charts-gis-tip");
    }

    @Test
    public void cityMapZoomsToItsPlacesAndTipsEachMarker() throws Exception {
        open("City map");
        redraw();
        List<MapView> maps = new ArrayList<>();
        collect(run.current.getWindow().getDecorView(), MapView.class, maps);
        // After the zoom to the places of its data (Chengdu, Harbin, Kunming; the address map finds
        // no "Nowhere town" and no "Atlantis") each marker is inside the view.
        for (MapView map : maps) {
            List<String> at = new ArrayList<>();
            for (Marker marker : markers(map.getMap())) {
                PointF p = map.getMap().toScreenLocation(marker.getPosition());
                at.add(String.format(java.util.Locale.US, "%.2f,%.2f", marker.getPosition().longitude, marker.getPosition().latitude));
                assertTrue(marker.getPosition() + " at " + p, p.x >= 0 && p.x <= map.getWidth() && p.y >= 0 && p.y <= map.getHeight());
            }
            assertEquals(new java.util.TreeSet<>(java.util.Arrays.asList("104.07,30.67", "126.63,45.75", "102.71,25.04")), new java.util.TreeSet<>(at));
        }
        // A tap on each marker of the address map shows its own tip.
        MapView view = maps.get(1);
        for (Marker marker : markers(view.getMap())) {
            PointF p = view.getMap().toScreenLocation(marker.getPosition());
            Taps.touch(run, view, p.x, p.y - 8);
            List<TextView> tips = Taps.all(view, TextView.class);
            assertEquals(String.format(java.util.Locale.US, "%.2f,%.2f", marker.getPosition().longitude, marker.getPosition().latitude),
                    tips.get(tips.size() - 1).getText().toString());
        }
    }

    private static List<Marker> markers(BaiduMap baidu) {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : baidu.getOverlays()) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    @Test
    public void chartInForm() throws Exception {
        IFMainPageRun.tapItem(run, "Charts");
        IFMainPageRun.tapItem(run, "Chart board");
        // The chart widget, named as its chart, is scrolled into view.
        assertTrue(Taps.widget(run, "revenue_bar") instanceof IFChart);
        List<IFChartGlyph> charts = drawn("form");
        describe(charts);
        IFPlotGlyph plot = charts.get(0).getPlotGlyph();
        assertBars(plot, "sales", "quarter", QUARTERS, "region", REGIONS, "revenue");

        // Choosing a region in the form's combo box reloads the chart with that region's rows.
        Taps.touch(run, Taps.widget(run, "region"));
        Taps.tap(run, "North");
        charts = drawn("form-north");
        describe(charts);
        plot = charts.get(0).getPlotGlyph();
        assertBars(plot, "sales", "quarter", QUARTERS, "region", new String[]{"North"}, "revenue");
    }

    /**
     * A chart widget of the newer kind ("VanChart...") is shown by the chart page in a web view;
     * the test plays the page: it asks the bridge for its options, and taps a point.
     */
    @Test
    public void webChartInForm() throws Exception {
        IFMainPageRun.tapItem(run, "Charts");
        IFMainPageRun.tapItem(run, "Web chart board");
        assertTrue(Taps.widget(run, "region_columns") instanceof IFChart);
        IFChartWebView web = Taps.all(run.current.getWindow().getDecorView(), IFChartWebView.class).get(0);
        assertEquals(IFChartWebView.CHART_PAGE, shadowOf(web).getLastLoadedUrl());
        String page = new java.util.Scanner(run.app.getAssets().open("chart/vanchart.html"), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page.contains("injectedObject.loadOptions()") && page.contains("function show(options, datasetIndex)"));

        // The page asks for its options: the app shows the values summed from the rows.
        IFJSJavaScriptInterface bridge = (IFJSJavaScriptInterface) shadowOf(web).getJavascriptInterface("injectedObject");
        bridge.loadOptions();
        run.settle();
        String call = shadowOf(web).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:show(") && call.endsWith(",1)"));
        JSONObject options = new JSONObject(call.substring("javascript:show(".length(), call.lastIndexOf(',')));
        JSONArray series = options.getJSONArray("series");
        assertEquals(PRODUCTS.length, series.length());
        for (int s = 0; s < PRODUCTS.length; s++) {
            assertEquals(PRODUCTS[s], series.getJSONObject(s).getString("name"));
            for (int c = 0; c < REGIONS.length; c++) {
                JSONObject point = series.getJSONObject(s).getJSONArray("data").getJSONObject(c);
                assertEquals(REGIONS[c], point.getString("x"));
                assertEquals(sum("sales", "region", REGIONS[c], "product", PRODUCTS[s], "revenue"), point.getDouble("y"), 1e-6);
            }
        }

        // A tap on Coffee's West column follows its link: the region report pops up.
        bridge.loadEnd();
        bridge.doHyper("Coffee", "West");
        run.settle();
        assertEquals("sales/region.cpt", run.at(com.fr.android.report.IFReportActivity.class).getIntent().getStringExtra("tpl"));
    }

    /** Draws the report's charts (the first draw lays them out and starts their animation), lets them run, draws again. */
    private List<IFChartGlyph> drawn(String name) throws Exception {
        redraw();
        run.shot("charts-" + name);
        List<IFChartGlyph> charts = new ArrayList<>();
        for (IFChartPainter painter : painters()) {
            charts.add((IFChartGlyph) painter.getChildAt(0));
        }
        return charts;
    }

    private void redraw() throws Exception {
        run.shot("charts-now");
        run.settle();
        run.shot("charts-now");
    }

    /** Bars: values summed from the rows per category and series; heights in proportion to them, on one base line. */
    private static void assertBars(IFPlotGlyph plot, String table, String categoryColumn, String[] categories,
                                   String seriesColumn, String[] series, String value) throws Exception {
        assertEquals(series.length, plot.getSeriesSize());
        double perUnit = 0;
        double base = 0;
        for (int s = 0; s < series.length; s++) {
            assertEquals(series[s], plot.getSeries(s).getSeriesName());
            for (int c = 0; c < categories.length; c++) {
                IFDataPoint point = plot.getSeries(s).getDataPoint(c);
                assertEquals(categories[c], point.getCategoryName());
                assertEquals(sum(table, categoryColumn, categories[c], seriesColumn, series[s], value), point.getValue(), 1e-6);
                RectF box = point.getShape().getBounds2D().getRectF();
                System.out.println("bar " + series[s] + "/" + categories[c] + " " + point.getValue() + " " + box.toShortString());
                if (perUnit == 0) {
                    perUnit = box.height() / point.getValue();
                    base = box.bottom;
                }
                assertEquals(perUnit * point.getValue(), box.height(), 1.5);
                assertEquals(base, box.bottom, 1.5);
            }
        }
        assertTrue(perUnit > 0);
    }

    /** Pie slices: one per series, each spanning its share of 360 degrees. */
    private static void assertSlices(IFPlotGlyph plot, String seriesColumn, String[] series, String value) throws Exception {
        assertEquals(series.length, plot.getSeriesSize());
        double total = sum("sales", null, null, null, null, value);
        for (int s = 0; s < series.length; s++) {
            IFDataPoint point = plot.getSeries(s).getDataPoint(0);
            assertEquals(series[s], point.getSeriesName());
            double share = sum("sales", null, null, seriesColumn, series[s], value) / total;
            assertEquals(share * 360, Math.abs(((IFChartArc2D) point.getShape()).getAngleExtent()), 0.5);
        }
    }

    /** How many pixels of the image have about that colour. */
    private static int pixels(Bitmap image, int colour) {
        int count = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int p = image.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(colour)) + Math.abs(Color.green(p) - Color.green(colour))
                        + Math.abs(Color.blue(p) - Color.blue(colour)) < 30) {
                    count++;
                }
            }
        }
        return count;
    }

    private static double width(IFDataPoint point) {
        return point.getShape().getBounds2D().getWidth();
    }

    /** Where the legend item was laid out. */
    private static IFChartRect itemBounds(IFLegendItem item) throws Exception {
        Field bounds = IFLegendItem.class.getDeclaredField("bounds");
        bounds.setAccessible(true);
        return (IFChartRect) bounds.get(item);
    }

    private static void describe(List<IFChartGlyph> charts) {
        for (IFChartGlyph glyph : charts) {
            IFPlotGlyph plot = glyph.getPlotGlyph();
            System.out.println("chart " + glyph.getBounds().getRectF() + " " + plot);
            for (int s = 0; plot != null && s < plot.getSeriesSize(); s++) {
                IFDataSeries series = plot.getSeries(s);
                StringBuilder sb = new StringBuilder("   " + series.getSeriesName() + ":");
                for (int p = 0; p < series.getDataPointCount(); p++) {
                    IFDataPoint point = series.getDataPoint(p);
                    sb.append(" ").append(point.getValue()).append(" ")
                            .append(point.getShape() == null ? "-" : point.getShape().getBounds2D().getRectF().toShortString());
                }
                System.out.println(sb);
            }
        }
    }

    /** The sum of the value column per category and series over the rows of a data table. */
    private static double sum(String table, String categoryColumn, String category, String seriesColumn, String series, String value) throws Exception {
        JSONArray rows = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/charts/tables/" + table + ".json")), StandardCharsets.UTF_8)).getJSONArray("rows");
        double sum = 0;
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if ((categoryColumn == null || row.getString(categoryColumn).equals(category))
                    && (seriesColumn == null || row.getString(seriesColumn).equals(series))) {
                sum += row.getDouble(value);
            }
        }
        return sum;
    }

    /** A finger swipe on the view from x1 to x2 at height y. */
    private void swipe(View view, float x1, float x2, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 60 * i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_UP, x2, y, 0));
        run.settle();
    }

    private void open(String report) {
        IFMainPageRun.tapItem(run, "Charts");
        IFMainPageRun.tapItem(run, report);
    }

    private List<IFChartPainter> painters() {
        List<IFChartPainter> found = new ArrayList<>();
        collect(run.current.getWindow().getDecorView(), IFChartPainter.class, found);
        return found;
    }

    private static <T> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }
}
