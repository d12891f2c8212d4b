/*
 * Builds the VPN login screen in code and drives a VPN client through it. onCreate gets the
 * client, which may be null, initializes it, builds the title and editor area, and fills in the
 * address and user saved by the last login. onResume shows whether the client is logged in and
 * whether logout is offered. Login and logout go to the client, and leaving the page while
 * connected turns on both the app's VPN use and next-start auto-login. The tablet page overrides
 * initLayout and createTitle to place the same body differently.
 */
package com.fr.android.vpn;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.report.IFTopActionViewBar;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFPluginUtils;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;
import com.fr.android.vpnbase.IFBaseVpn;
import com.fr.android.vpnbase.IFVPNLoginCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VPN login page of the phone: the VPN address, user and password, the connection state and the
 * login and logout buttons. The VPN client itself comes from IFPluginUtils.createBaseVpn.
 */
public class IFVPNPage extends Activity {
    /**
     * Row height and gaps are in dp, turned into pixels with IFHelper.dip2px.
     */
    private static final int ROW_HEIGHT = 44;
    private static final int PADDING = 15;

    /**
     * Null when no VPN client could be created; every use checks for it.
     */
    protected IFBaseVpn baseVpn;
    protected EditText url;
    protected EditText user;
    protected EditText password;
    /**
     * status, login and logout are set in createEditorArea and read later by refreshStatus and the
     * listeners.
     */
    protected TextView status;
    protected TextView login;
    protected TextView logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseVpn = IFPluginUtils.createBaseVpn(this);
        if (baseVpn != null) {
            // initSDK runs before any login, as IFBaseVpn requires.
            baseVpn.initSDK(this);
        }
        LinearLayout body = new LinearLayout(this);
        body.setOrientation(LinearLayout.VERTICAL);
        // Set before initLayout, which may replace it, as the tablet page does.
        body.setBackgroundDrawable(IFResourceUtil.getDrawableById(this, "body_background"));
        body.addView(createTitle());
        body.addView(createEditorArea());
        initLayout(body);
        // Runs after createEditorArea, so the url and user editors exist.
        loadSavedInfo();
    }

    /**
     * The phone page fills the screen with the body.
     */
    protected void initLayout(LinearLayout body) {
        body.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(body);
    }

    protected View createTitle() {
        // The back arrow goes through onBackPressed, so leaving by it also records the VPN state.
        IFTopActionViewBar titleBar = new IFTopActionViewBar(this, IFInternationalUtil.getString(this, "fr_sangfor_vpn"));
        titleBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return titleBar;
    }

    private View createEditorArea() {
        LinearLayout area = new LinearLayout(this);
        area.setOrientation(LinearLayout.VERTICAL);
        // Padding is on the left, top and right only; the rows themselves add their top margins.
        area.setPadding(IFHelper.dip2px(this, PADDING), IFHelper.dip2px(this, PADDING), IFHelper.dip2px(this, PADDING), 0);

        status = createText(Gravity.CENTER_VERTICAL, IFUIConstants.TEXT_COLOR_DARK);
        area.addView(status);

        // The URI and password variations give the matching keyboard and hide the typed password.
        url = createEditor("fr_server_address", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        user = createEditor("fr_username", InputType.TYPE_CLASS_TEXT);
        password = createEditor("fr_password", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        area.addView(url);
        area.addView(user);
        area.addView(password);

        // Login is a blue row with white text. Logout, below it, is red text that refreshStatus
        // hides while not logged in.
        login = createText(Gravity.CENTER, Color.WHITE);
        login.setText(IFInternationalUtil.getString(this, "fr_login"));
        login.setBackgroundColor(IFUIConstants.TEXT_COLOR_BLUE);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });
        area.addView(login);

        logout = createText(Gravity.CENTER, IFUIConstants.TEXT_COLOR_RED);
        logout.setText(IFInternationalUtil.getString(this, "fr_logoff"));
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogout();
            }
        });
        area.addView(logout);
        return area;
    }

    private TextView createText(int gravity, int color) {
        TextView text = new TextView(this);
        // Every text row is full width and 44 dp tall, with a 15 dp gap above.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, ROW_HEIGHT));
        params.setMargins(0, IFHelper.dip2px(this, PADDING), 0, 0);
        text.setLayoutParams(params);
        text.setGravity(gravity);
        text.setTextSize(17);
        text.setTextColor(color);
        return text;
    }

    private EditText createEditor(String hintName, int inputType) {
        EditText editor = new EditText(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, ROW_HEIGHT));
        params.setMargins(0, IFHelper.dip2px(this, PADDING), 0, 0);
        editor.setLayoutParams(params);
        editor.setBackgroundDrawable(IFResourceUtil.getDrawableById(this, "button_name_password"));
        // A 13 dp left inset keeps typed text off the field's edge.
        editor.setPadding(IFHelper.dip2px(this, 13), 0, 0, 0);
        editor.setSingleLine(true);
        editor.setInputType(inputType);
        editor.setHint(IFInternationalUtil.getString(this, hintName));
        return editor;
    }

    /**
     * The VPN client keeps the address and account of its last login under "info" in the "vpn"
     * preferences; the address and user are shown again, the password is typed anew.
     */
    private void loadSavedInfo() {
        String info = getSharedPreferences("vpn", MODE_PRIVATE).getString("info", "");
        // An empty or missing entry leaves the fields blank, and malformed JSON is ignored the
        // same way. A missing key gives an empty string from optString.
        if (IFStringUtils.isNotEmpty(info)) {
            try {
                JSONObject saved = new JSONObject(info);
                url.setText(saved.optString("url"));
                user.setText(saved.optString("user"));
            } catch (JSONException ignore) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The state is read again each time the page returns to the front.
        refreshStatus();
    }

    protected void refreshStatus() {
        // A missing client counts as logged out.
        boolean loggedIn = baseVpn != null && baseVpn.isCurrentLoggedIn(this);
        String state = IFInternationalUtil.getString(this, loggedIn ? "fr_connected" : "fr_unconnected");
        status.setText(IFInternationalUtil.getString(this, "fr_sangfor_vpn") + "  " + state);
        status.setTextColor(loggedIn ? IFUIConstants.TEXT_COLOR_BLUE : IFUIConstants.TEXT_COLOR_LIGHT);
        logout.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
    }

    /**
     * The client reports a refused address or a client that cannot start through the callback.
     * A finished login shows its own message and goes back from this page (see onBackPressed).
     */
    private void doLogin() {
        // Only the address is trimmed; the user name and password are sent exactly as typed.
        String urlText = url.getText().toString().trim();
        String userText = user.getText().toString();
        String passwordText = password.getText().toString();
        // Empty fields are reported before a missing client, so the user is told to fill in the
        // form first.
        if (IFStringUtils.isEmpty(urlText) || IFStringUtils.isEmpty(userText) || IFStringUtils.isEmpty(passwordText)) {
            IFUITopMessager.topInfo(this, IFInternationalUtil.getString(this, "fr_enter_username_password"), IFUIConstants.TEXT_COLOR_RED);
            return;
        }
        if (baseVpn == null) {
            IFUITopMessager.topInfo(this, IFInternationalUtil.getString(this, "fr_VPNSdk_initialization_problem"), IFUIConstants.TEXT_COLOR_RED);
            return;
        }
        baseVpn.doLogin(this, urlText, userText, passwordText, new IFVPNLoginCallback() {
            @Override
            public void doWhenSuccess() {
                // On success the client is logged in, so onBackPressed turns VPN use and
                // auto-login on before closing.
                onBackPressed();
            }

            @Override
            public void doWhenFailed(String errorMsg) {
                // The client's own error text is shown in red at the top.
                IFUITopMessager.topInfo(IFVPNPage.this, errorMsg, IFUIConstants.TEXT_COLOR_RED);
            }
        });
    }

    private void doLogout() {
        if (baseVpn != null) {
            baseVpn.doLogout();
        }
        // VPN use is turned off even when there is no client.
        IFContextManager.setUseVPN(false);
        // Re-reads the client state, which updates the status line and the logout row.
        refreshStatus();
    }

    /**
     * Leaving the page with the VPN connected turns the app's VPN use on, and lets the next start
     * log in to the VPN with the same account before the report login.
     */
    @Override
    public void onBackPressed() {
        // When not logged in, the VPN use setting is left as it was.
        if (baseVpn != null && baseVpn.isCurrentLoggedIn(this)) {
            IFContextManager.setUseVPN(true);
            IFVpnUtils.setVpnAutoLogin(this, true);
        }
        super.onBackPressed();
    }
}
