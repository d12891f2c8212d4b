/*
 * Runs the main-page start with the pad property set, so toMainPage takes its pad login path and
 * lands on IFMainPage4Pad. The test then taps Finance and checks that the second index shows that
 * folder's reports and none of Sales'.
 */
package com.fr.android.app.contents;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fr.android.app.activity.IFAppRun;
import com.fr.android.utils.IFContextManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The entry tree and a folder's second index on a pad, from the start as a new user. */
@RunWith(RobolectricTestRunner.class)
public class IFMainPagePadJobsTest {

    private IFAppRun run;

    @Before
    public void start() throws Exception {
        // The property must be set before toMainPage; IFMainPageRun.stop clears it after the test.
        System.setProperty(IFContextManager.PAD_PROPERTY, "true");
        run = IFMainPageRun.toMainPage();
    }

    @After
    public void stop() {
        IFMainPageRun.stop(run);
    }

    @Test
    public void showsTheEntryTreeAndTheSecondIndexOfAFolder() {
        assertTrue(run.current instanceof IFMainPage4Pad);
        assertTrue(run.texts().contains("Sales"));
        assertTrue(run.texts().contains("Finance"));
        IFMainPageRun.tapItem(run, "Finance");
        assertTrue(run.texts().contains("Budget"));
        assertTrue(run.texts().contains("Expense claim"));
        // Monthly sales belongs to Sales, so its absence shows the index holds Finance alone.
        assertFalse(run.texts().contains("Monthly sales"));
    }
}
