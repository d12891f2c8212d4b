package com.fr.android.parameter.ui;

import static com.fr.android.form.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.fr.android.app.activity.IFAppRun;
import com.fr.android.app.contents.IFMainPageRun;
import com.fr.android.form.Taps;
import com.fr.android.parameter.ui.widget.core.IFTextScanActivity;
import com.fr.android.report.IFGrid;
import com.fr.android.utils.IFContextManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * The parameter panel job from the start as a new user: log in as demo, open the sales query (a
 * report with parameters), fill in each editor with options the server loads (a city list that
 * depends on the region), query once with the required region empty (refused), then query and see
 * the one sale that the values select; and the panel on a pad. Region events on a phone: a
 * drop-down check box list and a region whose afteredit script queries.
 */
@RunWith(RobolectricTestRunner.class)
public class ParameterPanelJobTest {

    private IFAppRun run;

    private void startOnPhone() throws Exception {
        run = new IFAppRun().start();
        run.addServer("Stand-in", run.server.url());
        run.login("demo", "demo");
        if (Taps.find(run.current.getWindow().getDecorView(), "Sales") != null && run.texts().contains("Skip")) {
            tap(run, "Skip");
        }
    }

    @After
    public void stop() {
        IFMainPageRun.stop(run);
    }

    @Test
    public void panelOnPhone() throws Exception {
        startOnPhone();
        tap(run, "Sales");
        tap(run, "Sales query");
        assertTrue(run.texts().toString(), run.texts().contains("Region") && run.texts().contains("Cities"));

        // the required region left empty: the panel refuses to query and says why
        tap(run, "Query");
        assertTrue(run.texts().toString(), run.texts().contains(": Choose a region"));
        tap(run, "OK");

        choose("Region", "North");
        assertTrue(run.texts().toString(), run.texts().contains("North"));
        // the cities depend on the region: only North's, none ticked; Boston ticked
        open("Cities");
        assertTrue(run.texts().toString(), run.texts().contains("Boston") && run.texts().contains("Albany") && !run.texts().contains("Atlanta"));
        tap(run, "Boston");
        tap(run, "OK");
        type("Customer", "Cedar");
        // a number pasted with a leading point keeps its value
        type("Minimum amount", ".5");
        assertTrue(run.texts().toString(), run.texts().contains("0.5"));
        type("Minimum amount", "1000");
        type("Access code", "1234");
        type("Note", "Quarter check");
        // the date wheels, bounded by North's first and last sale: the first of March
        open("Since");
        List<NumberPicker> wheels = Taps.all(run.current.getWindow().getDecorView(), NumberPicker.class);
        Taps.spin(wheels.get(1), 3);
        Taps.spin(wheels.get(2), 1);
        tap(run, "OK");
        showRow("Online only");
        tap(run, "Online only");
        open("Products");
        assertTrue(run.texts().contains("Coffee") && run.texts().contains("Juice"));
        tap(run, "Tea");
        tap(run, "OK");
        choose("Channel", "Online");
        // the tree: North opens to its cities, Boston's box is ticked
        open("Place");
        tap(run, "North");
        Taps.tapRow(run.current.getWindow().getDecorView(), "Boston", true);
        run.settle();
        if (Taps.find(run.current.getWindow().getDecorView(), "OK") != null) {
            tap(run, "OK");
        }
        open("SKU");
        run.at(IFTextScanActivity.class).handleDecode("6901002");
        run.settle();
        showRow("SKU");
        assertTrue(run.texts().toString(), run.texts().contains("6901002"));

        // the query: the report comes back with the rows the values select
        tap(run, "Query");
        IFGrid grid = Taps.first(run.current.getWindow().getDecorView(), IFGrid.class);
        assertTrue(run.texts().toString(), run.texts().contains("Sales query"));
        // the server got each value given (its note row, frozen at the top, lists them)
        String note = Taps.note(run.current.getWindow().getDecorView());
        for (String sent : new String[] {"region = North", "cities = Boston", "customer = Cedar", "minamount = 1000", "since = 2026-03-01", "online = true",
                "products = Tea", "channel = Online", "place = Boston", "sku = 6901002"}) {
            assertTrue(note, note.contains(sent));
        }
        // one sale: North, Boston, Tea, Online, 1052.5 for Cedar Inc (below the frozen head rows)
        assertEquals("North", grid.getCellValue(0, 3));
        assertEquals("Tea", grid.getCellValue(2, 3));
        assertEquals("Online", grid.getCellValue(3, 3));
        assertEquals("1052.5", grid.getCellValue(5, 3));
        assertEquals("", grid.getCellValue(0, 4));
    }

    /**
     * Region events on a phone: Salem ticked of the towns (Dover first) is the value sent, and the
     * region's afteredit script (a toast, then the query) runs once, with the region chosen.
     */
    @Test
    public void eventsOnPhone() throws Exception {
        startOnPhone();
        tap(run, "Links");
        tap(run, "Region events");
        open("Towns");
        assertTrue(run.texts().toString(), run.texts().containsAll(Arrays.asList("Dover", "Salem", "Miami")));
        tap(run, "Salem");
        tap(run, "OK");
        int toasts = ShadowToast.shownToastCount();
        choose("Region", "North");
        assertEquals(1, ShadowToast.shownToastCount() - toasts);
        assertEquals("Region North", IFAppRun.toast());
        String note = Taps.note(run.current.getWindow().getDecorView());
        assertTrue(note, note.contains("region = North; towns = Salem") && !note.contains("Dover"));
    }

    /** On a pad the panel lists every editor beside its label; the required region refused empty, then editors filled in and the query. */
    @Test
    public void panelOnPad() throws Exception {
        System.setProperty(IFContextManager.PAD_PROPERTY, "true");
        run = IFMainPageRun.toMainPage();
        IFMainPageRun.tapItem(run, "Sales");
        tap(run, "Sales query");
        for (String label : new String[] {"Region", "Cities", "Customer", "Minimum amount", "Access code", "Note",
                "Since", "Online only", "Products", "Channel", "Place", "SKU"}) {
            assertTrue(label, run.texts().contains(label));
        }
        tap(run, "Query");
        assertTrue(run.texts().toString(), run.texts().contains("Region: Choose a region"));
        tap(run, "OK");
        tap(run, "Region");
        assertTrue(run.texts().contains("South") && run.texts().contains("West"));
        tap(run, "North");
        // the cities of North beside their label, Boston ticked; a customer typed; Boston ticked in the tree
        tap(run, "Cities");
        assertTrue(run.texts().contains("Albany") && !run.texts().contains("Atlanta"));
        tap(run, "Boston");
        tap(run, "Customer");
        Taps.all(run.current.getWindow().getDecorView(), EditText.class).get(0).setText("Cedar");
        tap(run, "Place");
        assertTrue(Taps.tapRow(run.current.getWindow().getDecorView(), "North", false));
        run.settle();
        assertTrue(Taps.tapRow(run.current.getWindow().getDecorView(), "Boston", true));
        run.settle();
        tap(run, "Query");
        IFGrid grid = Taps.first(run.current.getWindow().getDecorView(), IFGrid.class);
        assertTrue(run.texts().contains("Sales query"));
        String note = Taps.note(run.current.getWindow().getDecorView());
        assertTrue(note, note.contains("region = North; cities = Boston; customer = Cedar") && note.contains("place = Boston"));
        // the one sale of Cedar in Boston, below the frozen head rows
        assertEquals("Tea", grid.getCellValue(2, 3));
        assertEquals("1052.5", grid.getCellValue(5, 3));
        assertEquals("", grid.getCellValue(0, 4));
    }

    private void open(String label) {
        showRow(label);
        tap(run, label);
    }

    private void choose(String label, String option) {
        open(label);
        tap(run, option);
    }

    private void type(String label, String text) {
        open(label);
        Taps.all(run.current.getWindow().getDecorView(), EditText.class).get(0).setText(text);
        tap(run, "OK");
    }

    /** Scrolls the parameter list until the row of that label shows. */
    private void showRow(String label) {
        ListView list = Taps.first(run.current.getWindow().getDecorView(), IFParameterList.class);
        for (int i = 0; list != null && i < list.getCount() && Taps.find(run.current.getWindow().getDecorView(), label) == null; i++) {
            list.setSelection(i);
            run.settle();
        }
    }
}
