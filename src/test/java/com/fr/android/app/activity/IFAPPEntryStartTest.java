package com.fr.android.app.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fr.android.utils.IFContextManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the stand-in report server, then IFAPPEntry until its screen settles. Prints the
 * texts of the welcome page and of the screen it leads to, and draws both into target/
 * (welcome-phone.png and start-phone.png; -pad with -Dfr.android.pad=true).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IFAPPEntryStartTest {

    private IFAppRun run;

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void startsAndShowsTheFirstScreens() throws Exception {
        run = new IFAppRun().start();
        String device = IFContextManager.isPad() ? "pad" : "phone";
        System.out.println("Stand-in report server: " + run.server.url());
        show(run.opened(IFWelcome.class), "welcome-" + device);
        show(run.current, "start-" + device);
        assertTrue(run.current instanceof IFServerPage || run.current instanceof IFServerPage4Pad);
    }

    private void show(Activity screen, String name) throws Exception {
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : run.texts(screen)) {
            System.out.println("  " + text);
        }
        System.out.println("Shot: " + IFAppRun.shot(screen, name).getAbsolutePath());
    }
}
