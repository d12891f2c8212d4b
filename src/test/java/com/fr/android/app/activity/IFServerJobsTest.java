/*
 * Drives the server-list jobs through IFAppRun, each test starting the app fresh on the server
 * page. The tests cover the list with its demo entry, adding the local report server and reaching
 * its login, and refusing an empty address or one with nothing listening. They also cover editing
 * and then deleting a server. The last test restarts the run as a pad and checks that, after a row
 * is deleted, tapping the row that moved up picks its own server. Each run is stopped afterwards,
 * which fails the test if the app reached any address other than the local server.
 */
package com.fr.android.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.form.Taps;
import com.fr.android.utils.IFContextManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

/** The server jobs, each from the start: the list, add (an empty or bad address refused), edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class IFServerJobsTest {

    private IFAppRun run;

    @Before
    public void start() throws Exception {
        run = new IFAppRun().start();
    }

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void listsTheServers() {
        assertTrue(run.current instanceof IFServerPage);
        // Before any server is added, the list shows the app's demo entry.
        assertTrue(run.texts().contains(run.string("fr_demo_server")));
    }

    @Test
    public void addsTheStandInAndOpensItsLogin() {
        run.addServer("Stand-in", run.server.url());
        run.at(IFServerPage.class);
        assertEquals("Stand-in", ((android.widget.TextView) run.view("server_msg")).getText().toString());
        // The remember-password text shows that the chosen server's login form is open.
        assertTrue(run.texts().contains(run.string("fr_remember_password")));
    }

    @Test
    public void refusesAnEmptyAddress() {
        // With an empty address the app stays on the add page and shows that string.
        run.addServer("Stand-in", "");
        run.at(IFAddServer4Phone.class);
        assertTrue(run.texts().contains(run.string("fr_server_name_required")));
    }

    @Test
    public void refusesAnAddressWhereNoServerAnswers() throws Exception {
        int closed;
        // Binding port 0 takes a free port; closing the socket leaves nothing listening there, so
        // connecting to it fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        run.addServer("Nowhere", "127.0.0.1:" + closed + "/WebReport/ReportServer");
        run.at(IFAddServer4Phone.class);
        assertTrue(run.texts().contains(run.string("fr_internet_connection_failed")));
    }

    @Test
    public void editsAndDeletesTheServer() {
        run.addServer("Stand-in", run.server.url());
        // Editing opens the add page filled with this server's fields; the new name then replaces
        // the old one in the list.
        run.click("server_edit");
        IFAddServer edit = run.at(IFAddServer4Phone.class);
        edit.serverName.setText("Reports here");
        edit.submit.performClick();
        run.settle().at(IFServerPage.class);
        assertTrue(run.texts().contains("Reports here"));
        assertFalse(run.texts().contains("Stand-in"));

        // Deleting asks first, and the positive button confirms; with the only added server gone,
        // the list shows the demo entry.
        run.click("server_delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.settle();
        assertFalse(run.texts().contains("Reports here"));
        assertTrue(run.texts().contains(run.string("fr_demo_server")));
    }

    @Test
    public void deletesAServerOnThePadThenPicksTheRowThatMovedUp() throws Exception {
        // The run started by @Before is stopped first, because the pad property must be set before
        // IFAppRun is built for it to choose the pad screen.
        run.stop();
        System.setProperty(IFContextManager.PAD_PROPERTY, "true");
        try {
            run = new IFAppRun().start();
            // Adds four servers with the same address through the pad's add form, reaching its
            // views by field name.
            for (String name : new String[] {"One", "Two", "Three", "Four"}) {
                Taps.front(run);
                ((View) Taps.field(Taps.field(Taps.field(run.current, "contentUI4Pad"), "leftRelayout"), "addServer")).performClick();
                run.settle();
                ((View) Taps.field(run.current, "edit")).performClick();
                ((TextView) Taps.field(run.current, "serverName")).setText(name);
                ((TextView) Taps.field(run.current, "serverUrl")).setText(run.server.url());
                Taps.front(run);
                ((View) Taps.field(run.current, "submit")).performClick();
                run.settle();
            }
            Object content = Taps.field(run.current, "contentUI4Pad");
            // The server list sits in the left part of the pad content.
            ListView list = ((IFServerUI4Pad) Taps.field(content, "leftRelayout")).getServerList();
            // Counts child views, not adapter positions, until it reaches the one showing Two.
            int two = 0;
            while (!"Two".contentEquals(((IFListItem4Pad) list.getChildAt(two)).getServerName().getText())) {
                two++;
            }
            ((IFListItem4Pad) list.getChildAt(two)).getDelete().performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            run.settle();
            // the row that moved up into the deleted one's place picks its own server
            IFListItem4Pad row = (IFListItem4Pad) list.getChildAt(two);
            // Read before the tap, to compare with the server the right pane opens.
            String shown = row.getServerName().getText().toString();
            // A down and then an up at one point inside the row make a tap through the row's own
            // touch handling, not performClick.
            row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
            run.settle();
            String id = ((IFLoginUI4Pad) Taps.field(content, "rightRelayout")).getServerId();
            // Looked up in the app's database, the server id held by the login pane must name the
            // row that was tapped.
            assertEquals(shown, IFDatabaseDealer.getServerInfo(run.current, id).getServerName());
        } finally {
            // Cleared in finally, so later tests run as a phone even when this one fails.
            System.clearProperty(IFContextManager.PAD_PROPERTY);
        }
    }
}
