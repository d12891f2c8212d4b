package com.fr.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fr.android.app.activity.IFAPPEntry;
import com.fr.android.app.activity.IFServerPage;
import com.fr.android.plugin.vpn.IFVpnDummyInstance;
import com.fr.android.stable.IFPluginUtils;
import com.fr.android.utils.IFContextManager;
import com.fr.android.vpn.IFVPNPage;
import com.fr.android.vpn.IFVpnUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVpnService;

/**
 * VPN login on the VPN stand-in: the server page's VPN row opens the VPN page, whose client is the
 * app's IFVpnDummyInstance (made by IFPluginUtils) handing over to plugin.vpn.IFVpn; a bad address
 * is refused, a good one logs in; at the next start the welcome page logs in to the VPN again by
 * itself before the report login (the welcome page turns the app's VPN use off first, and only
 * that login turns it on again).
 */
@RunWith(RobolectricTestRunner.class)
public class VpnJobTest extends AppJob {

    @Test
    public void logsInToTheVpnAndAgainAtTheNextStart() throws Exception {
        // The user has allowed the app to set up a VPN on this device (no consent screen pending).
        ShadowVpnService.setPrepareResult(null);
        startApp();
        at(IFServerPage.class);
        assertTrue(IFPluginUtils.createBaseVpn(run.app) instanceof IFVpnDummyInstance);
        assertEquals(" " + text("fr_unconnected"), ((TextView) run.view("fr_vpn_status")).getText().toString());

        run.click("fr_vpn_layout");
        IFVPNPage page = at(IFVPNPage.class);
        ((EditText) field(page, "url")).setText("not an address");
        ((EditText) field(page, "user")).setText("alice");
        ((EditText) field(page, "password")).setText("vpn-secret");
        int dialogs = dialogCount();
        tap(text("fr_login"));
        assertTrue(dialogTexts(dialogs).contains(text("fr_Illegal_server_url")));
        at(IFVPNPage.class);

        ((EditText) field(page, "url")).setText("127.0.0.1:4433");
        dialogs = dialogCount();
        tap(text("fr_login"));
        assertTrue(dialogTexts(dialogs).contains(text("fr_login_succeeded")));
        waitFor("the server page", () -> run.current instanceof IFServerPage);
        assertTrue(IFContextManager.isUseVPN());
        assertEquals(" " + text("fr_connected"), ((TextView) run.view("fr_vpn_status")).getText().toString());

        // The next start logs in to the VPN with the saved account, then goes on to the server page.
        assertTrue(IFVpnUtils.isVpnAutoLogin(run.app));
        run.open(new Intent(run.app, IFAPPEntry.class));
        run.settle();
        waitFor("the server page", () -> run.current instanceof IFServerPage && IFContextManager.isUseVPN());
        assertEquals(" " + text("fr_connected"), ((TextView) run.view("fr_vpn_status")).getText().toString());
        assertTrue(!IFVpnUtils.isVpnAutoLogin(run.app));
    }
}
