package com.fr.android.write;

import static com.fr.android.form.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.parameter.ui.uitools.IFToolBar4Pad;
import com.fr.android.parameter.ui.widget.core.IFTextScanActivity;
import com.fr.android.report.IFCell;
import com.fr.android.report.IFGrid;
import com.fr.android.report.IFReportActivity;
import com.fr.android.report.IFReportUI4PadWrite;
import com.fr.android.ui.imageupload.IFImageSelectActivity;
import com.fr.android.utils.IFContextManager;

import com.fr.android.app.activity.IFAppRun;
import com.fr.android.app.contents.IFMainPageRun;
import com.fr.android.form.Taps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** The fill-in job from the start as a new user: log in as demo, open the expense claim, fill it in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FillInJobTest {

    private IFAppRun run;

    private void startOnPhone() throws Exception {
        run = new IFAppRun().start();
        run.addServer("Stand-in", run.server.url());
        run.login("demo", "demo");
    }

    @After
    public void stop() {
        IFMainPageRun.stop(run);
    }

    /**
     * The expense claim: each kind of cell edited (text, number, date, checkbox, scan, a photo
     * uploaded), an amount out of bounds refused by the server's verification, the corrected claim
     * submitted, saved for later, and opened again showing what was submitted.
     */
    @Test
    public void fillInVerifySubmitSaveAndReopen() throws Exception {
        startOnPhone();
        tap(run, "Finance");
        tap(run, "Expense claim");
        assertTrue(run.texts().contains("Expense claim"));
        edit(1, "Ann Lee");
        edit(2, "9000");
        // the date cell: its picker, confirmed with the day shown
        cell(3).doOneClick4Test();
        run.settle();
        assertTrue(run.texts().contains("2026-12-01"));
        tap(run, "OK");
        assertEquals("2026-12-01", grid().getCellValue(1, 3));
        // the checkbox cell toggles
        cell(4).doOneClick4Test();
        run.settle();
        assertEquals("true", grid().getCellValue(1, 4));
        // the scan cell: a tap opens the scan screen, whose decoder hands the text back
        android.graphics.Rect rect = cell(5).getRect();
        cell(5).clickHandler(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
        run.settle();
        run.at(IFTextScanActivity.class).handleDecode("6901234567");
        run.settle();
        assertEquals("6901234567", grid().getCellValue(1, 5));
        // the picture cell: take a photo; the camera writes the picture where it is asked to
        cell(6).doOneClick4Test();
        run.settle();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(run, "Take a photo");
        takePicture(Uri.fromFile(new java.io.File((String) Taps.field(run.current, "currentPhotoPath"))));
        shadowOf(run.current).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null);
        run.settle();
        assertTrue(run.current instanceof IFReportActivity);
        assertTrue(grid().getCellValue(1, 6), grid().getCellValue(1, 6).startsWith("1 "));

        // the amount refused by the server's verification, corrected, submitted; a change saved for later
        assertTrue(submitAndSave("120.5", "Ann Lee-Smith").contains("6901234567"));

        // leave without submitting the last change, and open the claim again: it shows what was submitted
        tap(run, "Back");
        tap(run, "OK");
        tap(run, "Expense claim");
        assertEquals("Ann Lee", grid().getCellValue(1, 1));
        assertEquals("120.5", grid().getCellValue(1, 2));
        assertEquals("6901234567", grid().getCellValue(1, 5));
    }

    /**
     * The picture cell on a device whose storage is not mounted: the album finds no pictures, and
     * its "Switch folder" leaves the album open rather than closing the app.
     */
    @Test
    public void albumWithoutStorageStaysOpen() throws Exception {
        startOnPhone();
        tap(run, "Finance");
        tap(run, "Expense claim");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        cell(6).doOneClick4Test();
        run.settle();
        tap(run, "Choose from the album");
        tap(run, "Switch folder");
        assertTrue(run.current instanceof IFImageSelectActivity);
    }

    /**
     * On a pad: the text and number cells edited in the pad's editors, the amount refused by the
     * server's verification, corrected and submitted with the pad's submit button, then saved for
     * later with its save button, and the claim opened again showing what was submitted.
     */
    @Test
    public void fillInOnPad() throws Exception {
        System.setProperty(IFContextManager.PAD_PROPERTY, "true");
        run = IFMainPageRun.toMainPage();
        IFMainPageRun.tapItem(run, "Finance");
        tap(run, "Expense claim");
        assertTrue(run.texts().toString(), run.texts().contains("Expense claim"));
        // the pad's own write view, with the submit and save buttons in its action bar
        assertNotNull(Taps.first(run.current.getWindow().getDecorView(), IFReportUI4PadWrite.class));
        edit(1, "Bo Chen");
        edit(2, "7500");
        assertEquals("7500", grid().getCellValue(1, 2));

        // the amount refused, corrected and submitted with the pad's buttons; a change saved for later
        submitAndSave("88", "Bo Chen-Li");

        // the pad's back button in its action bar; leave without submitting the last change
        Taps.front(run);
        ((android.view.View) Taps.field(Taps.first(run.current.getWindow().getDecorView(), IFToolBar4Pad.class), "backLayout")).performClick();
        run.settle();
        tap(run, "OK");
        tap(run, "Expense claim");
        assertEquals("Bo Chen", grid().getCellValue(1, 1));
        assertEquals("88", grid().getCellValue(1, 2));
    }

    /**
     * Submits: the server's verification refuses the amount and says why; the amount corrected and
     * submitted. Then the name changed and saved for later: the app's temporary storage keeps what
     * is shown, which is returned.
     */
    private String submitAndSave(String amount, String name) {
        action("page_submit");
        assertTrue(run.texts().toString(), run.texts().contains("Amount must be between 0 and 5000"));
        tap(run, "OK");
        edit(2, amount);
        action("page_submit");
        assertFalse(run.texts().contains("Amount must be between 0 and 5000"));
        edit(1, name);
        action("page_save");
        IFCacheManager cache = new IFCacheManager(run.current);
        String kept = cache.getTempStorageData(run.current, IFBaseFSConfig.getBaseServerURL(), IFBaseFSConfig.getCurrentUser(), "21", "Expense claim");
        cache.closeDB();
        assertTrue(kept, kept != null && kept.contains(name));
        return kept;
    }

    private IFCell cell(int row) {
        Taps.front(run);
        return grid().getCell(1, row);
    }

    private IFGrid grid() {
        return Taps.first(run.current.getWindow().getDecorView(), IFGrid.class);
    }

    /** Taps the cell to fill in of that row, types the text into its editor and confirms. */
    private void edit(int row, String text) {
        Taps.front(run);
        grid().getCell(1, row).doOneClick4Test();
        run.settle();
        Taps.first(run.current.getWindow().getDecorView(), android.widget.EditText.class).setText(text);
        tap(run, "OK");
    }

    /** What the camera does: a small picture at the place asked for. */
    private static void takePicture(android.net.Uri where) {
        java.io.File file = new java.io.File(where.getPath());
        file.getParentFile().mkdirs();
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(android.graphics.Color.rgb(30, 120, 200));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Taps the button of the title bar with that tag (save for later, submit). */
    private void action(String tag) {
        Taps.front(run);
        run.current.getWindow().getDecorView().findViewWithTag(tag).performClick();
        run.settle();
    }
}
