/*
 * Starts the app from its launcher under Robolectric, once as a phone and once with the pad
 * property set, and checks the order of activities visited up to the server list. The after-test
 * step clears the property and stops the run, so each test starts as a phone.
 */
package com.fr.android.app.activity;

import static org.junit.Assert.assertEquals;

import com.fr.android.utils.IFContextManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The welcome page on a phone and on a pad: from the launcher to the server list. */
@RunWith(RobolectricTestRunner.class)
public class IFWelcomeJobTest {

    private IFAppRun run;

    @After
    public void stop() {
        // The property is JVM-wide, so without this the next test would still run as a pad.
        System.clearProperty(IFContextManager.PAD_PROPERTY);
        run.stop();
    }

    @Test
    public void welcomesOnAPhone() throws Exception {
        run = new IFAppRun().start();
        assertEquals(Arrays.asList("IFAPPEntry", "IFWelcome4Phone", "IFServerPage"), run.visited);
    }

    @Test
    public void welcomesOnAPad() throws Exception {
        // Set before the run starts, so the launcher already sees a pad.
        System.setProperty(IFContextManager.PAD_PROPERTY, "true");
        run = new IFAppRun().start();
        assertEquals(Arrays.asList("IFAPPEntry", "IFWelcome4Pad", "IFServerPage4Pad"), run.visited);
    }
}
