/*
 * Each test starts from IFMainPageRun.toMainPage, which logs a new user in and leaves the run on
 * the main page. IFMainPageRun.stop resets its switches and stops the run afterwards. The tests
 * tap through the views and, after each run.settle(), read run.texts() to see what is shown. They
 * cover folders of the entry tree, the search box, and adding and removing a favourite, which is
 * read back through IFLocalHistory.
 */
package com.fr.android.app.contents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.fr.android.app.activity.IFAppRun;
import com.fr.android.base.IFEntryNode;
import com.fr.android.form.Taps;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.report.IFReportActivity;
import com.fr.android.utils.IFLocalHistory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The main page jobs, each from the start as a new user (add the stand-in server, log in as demo):
 * the entry tree and a folder's second index, search, favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class IFMainPageJobsTest {

    /**
     * JUnit builds a new instance per test, so each test gets its own run from the before-test
     * step.
     */
    private IFAppRun run;

    @Before
    public void start() throws Exception {
        run = IFMainPageRun.toMainPage();
    }

    @After
    public void stop() {
        IFMainPageRun.stop(run);
    }

    @Test
    public void showsTheEntryTreeAndOpensAFolder() {
        assertTrue(run.current instanceof IFMainPage);
        assertTrue(run.texts().contains("Sales"));
        assertTrue(run.texts().contains("Finance"));
        // Sales holds Monthly sales and Sales by region but not Finance's Budget, so the three
        // checks tell the folders apart.
        IFMainPageRun.tapItem(run, "Sales");
        List<String> folder = run.texts();
        assertTrue(folder.contains("Monthly sales"));
        assertTrue(folder.contains("Sales by region"));
        assertFalse(folder.contains("Budget"));
        // back to the first page, into the other folder
        run.current.onBackPressed();
        // Lets the back navigation finish so the first page's items are shown again before Finance
        // is tapped.
        run.settle();
        IFMainPageRun.tapItem(run, "Finance");
        assertTrue(run.texts().contains("Budget"));
        assertFalse(run.texts().contains("Monthly sales"));
    }

    @Test
    public void searchesTheEntriesAndFindsNothingForAWordNoEntryHas() {
        // The first EditText in the window is taken as the search box.
        EditText search = Taps.first(run.current.getWindow().getDecorView(), EditText.class);
        search.requestFocus();
        // The lowercase word must still find "Sales by region", so the test expects matching to
        // ignore case.
        search.setText("sales");
        run.settle();
        List<String> found = run.texts();
        // The shown texts go into the message, so a failure says what was on screen.
        assertTrue(found.toString(), found.contains("Monthly sales"));
        assertTrue(found.contains("Sales by region"));
        assertFalse(found.contains("Budget"));
        // No entry contains "zzz", so the list must hold neither report name.
        search.setText("zzz");
        run.settle();
        List<String> none = run.texts();
        assertFalse(none.toString(), none.contains("Monthly sales"));
        assertFalse(none.contains("Budget"));
    }

    @Test
    public void collectsAReportAndRemovesItFromTheFavourites() {
        IFMainPageRun.tapItem(run, "Sales");
        IFMainPageRun.tapItem(run, "Monthly sales");
        assertTrue(run.current instanceof IFReportActivity);
        // The favourite button is found by its view tag and clicked directly.
        run.current.getWindow().getDecorView().findViewWithTag("collection_image_view").performClick();
        run.settle();
        // The stored favourites are compared by name through names().
        assertTrue(names(IFLocalHistory.getFavourite()).contains("Monthly sales"));
        run.current.onBackPressed();
        run.settle();
        assertTrue(run.current instanceof IFMainPage);
        // The tab label comes from the app's own strings, so the test holds in any language.
        IFMainPageRun.press(run, IFInternationalUtil.getString(run.current, "fr_favorites"));
        assertTrue(run.texts().toString(), run.texts().contains("Monthly sales"));
        // edit, pick it, delete
        IFMainPageRun.tapImage(run, "iocn_edit_blue");
        IFMainPageRun.tapItem(run, "Monthly sales");
        run.clickText(IFInternationalUtil.getString(run.current, "fr_delete"));
        // The deletion is checked both in storage and on screen.
        assertFalse(names(IFLocalHistory.getFavourite()).contains("Monthly sales"));
        assertFalse(run.texts().contains("Monthly sales"));
    }

    /**
     * Maps entry nodes to their shown texts in the same order; an empty list gives an empty list.
     */
    private static List<String> names(List<IFEntryNode> nodes) {
        List<String> names = new java.util.ArrayList<String>();
        for (IFEntryNode node : nodes) {
            names.add(node.getText());
        }
        return names;
    }
}
