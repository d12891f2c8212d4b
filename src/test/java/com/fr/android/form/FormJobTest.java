package com.fr.android.form;

import static com.fr.android.form.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fr.android.app.activity.IFAppRun;
import com.fr.android.app.contents.IFMainPageRun;
import com.fr.android.form.widget.IFReportWidget;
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
import java.util.Locale;

/**
 * The form job from the start as a new user: log in as demo and open forms. The sales dashboard
 * (a fit layout) on phone, phone held sideways and pad: its widgets, a region chosen in its combo,
 * the linked widgets (the total and the count of the region's sales) and the report inside the
 * form following it. On phone also the absolute, border and auto layouts of the boards folder.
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
        run.current.onBackPressed();
        run.settle();
        tap(run, "Back");
        tap(run, "Boards");
        board("Order board", IFAbsoluteLayout.class, "orders");
        board("Region board", IFBorderLayout.class, "regiontable");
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

    /** The sales dashboard: its layout, a region chosen, the linked widgets and the report inside following it. */
    private void dashboard(Class<? extends IFLayout> layout) throws Exception {
        tap(run, "Sales dashboard");
        assertNotNull(Taps.first(run.current.getWindow().getDecorView(), layout));
        assertTrue(run.texts().contains("Sales dashboard"));
        IFWidget region = Taps.widget(run, "region");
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

    /** A form of the boards folder: its layout, its heading and the report inside it. */
    private void board(String name, Class<? extends IFLayout> layout, String report) {
        tap(run, name);
        assertNotNull(name, Taps.first(run.current.getWindow().getDecorView(), layout));
        assertTrue(run.texts().toString(), run.texts().contains(name));
        IFWidget widget = Taps.widget(run, report);
        assertTrue(widget instanceof IFReportWidget);
        assertNotNull(Taps.first(widget, IFGrid.class));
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
