package com.fr.android.form;

import static com.fr.android.form.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;

import com.fr.android.app.activity.IFAppRun;
import com.fr.android.app.contents.IFMainPageRun;
import com.fr.android.form.widget.IFReportWidget;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.parameter.ui.widget.core.IFTextScanActivity;
import com.fr.android.report.IFGrid;
import com.fr.android.ui.IFWidget;
import com.fr.android.ui.layout.IFAbsoluteLayout;
import com.fr.android.ui.layout.IFAutoLayout4Phone;
import com.fr.android.ui.layout.IFBorderLayout;
import com.fr.android.ui.layout.IFFitLayout4Pad;
import com.fr.android.ui.layout.IFFitLayout4Phone;
import com.fr.android.ui.layout.IFFitLayout4PhoneHorizontal;
import com.fr.android.ui.layout.IFLayout;
import com.fr.android.utils.IFContextManager;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The form job from the start as a new user: log in as demo and open forms. The sales dashboard
 * (a fit layout) on phone, phone held sideways and pad: its widgets, a region chosen in its combo,
 * the linked widgets (the total and the count of the region's sales) and the report inside the
 * form following it. On phone the user then uses every other input widget (the online switch and
 * the refresh button, a date, a number, a text and a city in the tree), and the linked widgets and
 * the report follow all values; also the absolute, border and auto layouts of the boards folder,
 * a tap on a combo in them opening its editor.
 * On phone and pad, the sales picks of the boards folder: a check box group, a radio group, a
 * drop-down check box, a text area and a scan, with the count and the report following them.
 */
@RunWith(RobolectricTestRunner.class)
public class FormJobTest {

    private IFAppRun run;

    private void start() throws Exception {
        run = new IFAppRun().start();
        run.addServer("Stand-in", run.server.url());
        run.login("demo", "demo");
        if (run.texts().contains("Skip")) {
            tap(run, "Skip");
        }
    }

    @After
    public void stop() {
        IFMainPageRun.stop(run);
    }

    @Test
    public void layoutsOnPhone() throws Exception {
        start();
        tap(run, "Sales");
        dashboard(IFFitLayout4Phone.class);
        everyWidget();
        run.current.onBackPressed();
        run.settle();
        tap(run, "Back");
        tap(run, "Boards");
        board("Order board", IFAbsoluteLayout.class, "orders", "region");
        board("Region board", IFBorderLayout.class, "regiontable", "region");
        board("Quick view", IFAutoLayout4Phone.class, "quicktable");
    }

    @Test
    public void fitLayoutOnPhoneHorizontal() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        start();
        tap(run, "Sales");
        dashboard(IFFitLayout4PhoneHorizontal.class);
    }

    @Test
    public void fitLayoutOnPad() throws Exception {
        System.setProperty(IFContextManager.PAD_PROPERTY, "true");
        run = IFMainPageRun.toMainPage();
        IFMainPageRun.tapItem(run, "Sales");
        dashboard(IFFitLayout4Pad.class);
    }

    /** The sales picks on phone: a check box group, a radio group, a drop-down check box, a text area and a scan. */
    @Test
    public void picksOnPhone() throws Exception {
        start();
        tap(run, "Boards");
        picks();
    }

    /** The sales picks on pad, each widget at its designed place. */
    @Test
    public void picksOnPad() throws Exception {
        System.setProperty(IFContextManager.PAD_PROPERTY, "true");
        run = IFMainPageRun.toMainPage();
        IFMainPageRun.tapItem(run, "Boards");
        picks();
    }

    /**
     * Tea in the products, Online in the channel, Atlanta and Boston in the cities, a note and the
     * SKU 6901008 scanned: the count follows each, and the report ends at one sale, Atlanta's
     * online tea, with the note among the values it lists.
     */
    private void picks() {
        tap(run, "Sales picks");
        pick("products", "Tea");
        tap(run, "OK");
        assertEquals("8", Taps.widget(run, "count").getValue());
        pick("channel", "Online");
        assertEquals("4", Taps.widget(run, "count").getValue());
        pick("cities", "Boston", "Atlanta");
        tap(run, "OK");
        assertEquals("2", Taps.widget(run, "count").getValue());
        type("note", "Tea check");
        Taps.touch(run, Taps.widget(run, "sku"));
        run.at(IFTextScanActivity.class).handleDecode("6901008");
        run.settle();
        assertEquals("1", Taps.widget(run, "count").getValue());
        assertEquals("Tea", Taps.widget(run, "products").getValue());
        assertEquals("Online", Taps.widget(run, "channel").getValue());
        assertTrue(run.texts().toString(), run.texts().containsAll(Arrays.asList("Atlanta\u3001Boston", "Tea check", "6901008")));
        IFWidget report = Taps.widget(run, "pickstable");
        IFGrid table = Taps.first(report, IFGrid.class);
        assertEquals("Atlanta", table.getCellValue(0, 3));
        assertEquals("Tea", table.getCellValue(1, 3));
        assertEquals("", table.getCellValue(0, 4));
        String note = Taps.note(report);
        assertTrue(note, note.contains("note = Tea check") && note.contains("sku = 6901008"));
    }

    /** Opens the editor of a form widget and taps the texts in its list (not the widget's own items on the form). */
    private void pick(String widget, String... texts) {
        Taps.touch(run, Taps.widget(run, widget));
        for (String text : texts) {
            Taps.click(Taps.find(Taps.first(run.current.getWindow().getDecorView(), IFParaBaseEditor.class), text));
            run.settle();
        }
    }

    /** The sales dashboard: its layout, a region chosen, the linked widgets and the report inside following it. */
    private void dashboard(Class<? extends IFLayout> layout) throws Exception {
        tap(run, "Sales dashboard");
        assertNotNull(Taps.first(run.current.getWindow().getDecorView(), layout));
        assertTrue(run.texts().contains("Sales dashboard"));
        IFWidget region = Taps.widget(run, "region");
        assertTrue(region.getWidth() > 0 && region.getHeight() > 0);
        Taps.touch(run, region);
        assertTrue(run.texts().toString(), run.texts().contains("South"));
        tap(run, "North");
        assertEquals(String.format(Locale.US, "%.2f", sum("North")), Taps.widget(run, "total").getValue());
        assertEquals("6", Taps.widget(run, "count").getValue());
        IFGrid table = Taps.first(Taps.widget(run, "salestable"), IFGrid.class);
        assertEquals("North", table.getCellValue(0, 3));
        assertEquals("North", table.getCellValue(0, 8));
        assertEquals("", table.getCellValue(0, 9));
    }

    /**
     * After North: the online switch alone reloads nothing, the refresh button reloads the report;
     * then a date, a number, a text and a city in the tree, each followed by the total, the count
     * and the report. One sale is left: North, Albany, Juice, Online, 2026-07-15, 2157.5, Cedar Inc.
     */
    private void everyWidget() {
        Taps.click(Taps.first(Taps.widget(run, "online"), ImageView.class));
        Taps.widget(run, "refresh");
        tap(run, "Refresh");
        // the report: North's three online sales, the first Boston's tea
        IFGrid table = Taps.first(Taps.widget(run, "salestable"), IFGrid.class);
        assertEquals("1052.5", table.getCellValue(3, 3));
        assertEquals("North", table.getCellValue(0, 5));
        assertEquals("", table.getCellValue(0, 6));

        Taps.touch(run, Taps.widget(run, "since"));
        List<NumberPicker> wheels = Taps.all(run.current.getWindow().getDecorView(), NumberPicker.class);
        Taps.spin(wheels.get(0), 2026);
        Taps.spin(wheels.get(1), 4);
        Taps.spin(wheels.get(2), 1);
        tap(run, "OK");
        // a minimum of 2000 and a customer "Cedar", then Albany under North in the tree
        type("minimum", "2000");
        type("customer", "Cedar");
        Taps.touch(run, Taps.widget(run, "place"));
        // the tree's list, over the form's own list of widgets
        List<android.widget.ListView> lists = Taps.all(run.current.getWindow().getDecorView(), android.widget.ListView.class);
        assertTrue(Taps.tapRow(lists.get(lists.size() - 1), "North", false));
        run.settle();
        assertTrue(Taps.tapRow(lists.get(lists.size() - 1), "Albany", true));
        run.settle();

        assertEquals("2157.50", Taps.widget(run, "total").getValue());
        assertEquals("1", Taps.widget(run, "count").getValue());
        table = Taps.first(Taps.widget(run, "salestable"), IFGrid.class);
        assertEquals("Albany", table.getCellValue(1, 3));
        assertEquals("Juice", table.getCellValue(2, 3));
        assertEquals("2157.5", table.getCellValue(3, 3));
        assertEquals("", table.getCellValue(0, 4));
    }

    /** Opens the editor of a form widget, types the text and confirms. */
    private void type(String widget, String text) {
        Taps.touch(run, Taps.widget(run, widget));
        Taps.all(run.current.getWindow().getDecorView(), EditText.class).get(0).setText(text);
        tap(run, "OK");
    }

    /** A form of the boards folder: its layout, its heading, the report inside it and North chosen in each combo (a tap opens its editor). */
    private void board(String name, Class<? extends IFLayout> layout, String report, String... combos) {
        tap(run, name);
        assertNotNull(name, Taps.first(run.current.getWindow().getDecorView(), layout));
        assertTrue(run.texts().toString(), run.texts().contains(name));
        IFWidget widget = Taps.widget(run, report);
        assertTrue(widget instanceof IFReportWidget);
        assertNotNull(Taps.first(widget, IFGrid.class));
        for (String combo : combos) {
            Taps.touch(run, Taps.widget(run, combo));
            assertTrue(name + ": " + run.texts(), run.texts().contains("South"));
            tap(run, "North");
            assertEquals("North", Taps.widget(run, combo).getValue());
        }
        run.current.onBackPressed();
        run.settle();
    }

    /** The sum of a region's amounts in the server's data folder. */
    private static double sum(String region) throws Exception {
        JSONArray rows = new org.json.JSONObject(new String(Files.readAllBytes(new File("stubs/data/parameters/sales.json").toPath()),
                StandardCharsets.UTF_8)).getJSONArray("rows");
        double sum = 0;
        for (int i = 0; i < rows.length(); i++) {
            if (region.equals(rows.getJSONObject(i).getString("region"))) {
                sum += rows.getJSONObject(i).getDouble("amount");
            }
        }
        return sum;
    }
}
