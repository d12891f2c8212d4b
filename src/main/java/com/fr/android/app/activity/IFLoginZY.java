/*
 * Login screen for the server saved as current in shared preferences. It looks that server up in
 * the local database, shows its name, and lets the user edit the server or sign in to it. Demo
 * mode fills in fixed credentials and locks the fields. A login attempt switches the button to its
 * pressed look, validates the input, fills the server record, and calls its login with
 * loginHandler4Phone. That handler's message restores the button and either closes the screen or
 * shows an error, while results from the server editor update the displayed name.
 */
package com.fr.android.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.base.IFDialogActivity;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFSharedPreferencesHelper;

/**
 * 专用 登陆界面
 */
public class IFLoginZY extends IFDialogActivity {
    private EditText userName;
    private EditText passWord;
    private TextView login;
    private View backButton;
    private ImageView edit;


    /**
     * Created as a field, so it is bound to the looper of the thread that builds the activity,
     * which lets handleMessage touch views. A what value of 0 means success and closes the screen;
     * any other value is turned into text by IFLoginInfo.getLoginErrorInfo.
     */
    private Handler loginHandler4Phone = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Undoes the pressed background that loginCurrentServer set before the attempt, for
            // success and failure alike.
            login.setBackgroundDrawable(IFResourceUtil.getDrawableById(IFLoginZY.this, "button_login_normal"));
            if (msg.what == 0) {
                IFLoginZY.this.finish();
            } else {
                String errorInfo = IFLoginInfo.getLoginErrorInfo(msg, IFLoginZY.this);
                IFUIMessager.info(IFLoginZY.this, errorInfo);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(IFResourceUtil.getLayoutId(this, "login"));
        String serverID = IFSharedPreferencesHelper.getSaveServerID(IFLoginZY.this);
        // May be null when no record matches the saved id; the label and the username prefill
        // below check for that.
        final IFLoginInfo loginInfo = IFDatabaseDealer.getServerInfo(IFLoginZY.this, serverID);
        TextView serverMsg = (TextView) this.findViewById(IFResourceUtil.getId(this, "server_msg"));
        if (loginInfo != null && serverMsg != null) {
            serverMsg.setText(loginInfo.getServerName());
        }

        backButton = findViewById(IFResourceUtil.getId(this, "fr_login_back"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        edit = (ImageView) this.findViewById(IFResourceUtil.getId(this, "server_edit"));
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editCurrentServer();
            }
        });

        userName = (EditText) this.findViewById(IFResourceUtil.getId(this, "login_username"));
        passWord = (EditText) this.findViewById(IFResourceUtil.getId(this, "login_password"));
        login = (TextView) this.findViewById(IFResourceUtil.getId(this, "login_submit"));

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginCurrentServer();
            }
        });

        // Demo mode ignores the stored user and fixes both fields to demo, disabling them so they
        // cannot be edited.
        if (IFLoginInfo.getInstance(IFLoginZY.this).isDemoNow()) {
            userName.setEnabled(false);
            passWord.setEnabled(false);
            userName.setText("demo");
            passWord.setText("demo");
        } else {
            userName.setText(loginInfo != null ? loginInfo.getUsername() : "");
            // In this branch the password always starts empty; only the username is prefilled from
            // the record, or left blank if there is none.
            passWord.setText("");
        }

        // Remember-password, auto-login and server-delete are hidden because this screen decides
        // those itself: it turns auto-login on and writes the save_password preference on every
        // login that does not throw.
        hideSomeButtons();

    }



    private void editCurrentServer() {
        // Reads the current server again instead of reusing the record from onCreate, so the id
        // saved in preferences now is what gets edited.
        String serverID = IFSharedPreferencesHelper.getSaveServerID(IFLoginZY.this);
        IFLoginInfo loginInfo = IFDatabaseDealer.getServerInfo(IFLoginZY.this, serverID);
        Intent intent = new Intent(IFLoginZY.this, IFAddServer4Phone.class);
        intent.putExtra("name", loginInfo.getServerName());
        intent.putExtra("id", loginInfo.getServerId());
        intent.putExtra("url", loginInfo.getServerUrl());
        // Request code 999 is what onActivityResult checks to recognise the editor's result.
        startActivityForResult(intent, 999);
        int anim_slide_right_in = IFResourceUtil.getAnimId(this, "slide_right_in");
        int anim_slide_left_out = IFResourceUtil.getAnimId(this, "slide_left_out");
        // Called right after starting the activity so the slide animations replace the default
        // transition.
        overridePendingTransition(anim_slide_right_in, anim_slide_left_out);
    }

    private void loginCurrentServer() {
        // The pressed look is set first; both early returns below restore the normal background,
        // and otherwise the handler restores it.
        login.setBackgroundDrawable(IFResourceUtil.getDrawableById(IFLoginZY.this, "button_login_press"));
        String name = userName.getText().toString();
        String password = passWord.getText().toString();
        // Both fields must be non-empty; for example, a name with an empty password stops here
        // with the required-fields message and nothing is sent.
        if (IFStringUtils.isEmpty(name) || IFStringUtils.isEmpty(password)) {
            String usernamePasswordRequired = getString(IFResourceUtil.getStringId(IFLoginZY.this, "fr_username_password_required"));
            IFUIMessager.info(this, usernamePasswordRequired);
            login.setBackgroundDrawable(IFResourceUtil.getDrawableById(IFLoginZY.this, "button_login_normal"));
            return;
        }
        String serverID = IFSharedPreferencesHelper.getSaveServerID(IFLoginZY.this);

        IFLoginInfo loginInfo = IFDatabaseDealer.getServerInfo(IFLoginZY.this, serverID);
        loginInfo.setUsername(name);
        loginInfo.setPassword(password);
        // Extra parameters passed to this screen under frextra in its launching intent are
        // forwarded with the login.
        loginInfo.setFrextra(getIntent().getBundleExtra("frextra"));
        // Auto-login is always switched on from this screen, in place of the hidden checkbox.
        loginInfo.setAutoLogin(true);
        try {
            loginInfo.login(IFLoginZY.this, loginHandler4Phone);
        } catch (Exception e) {
            // A thrown exception ends the attempt here, so neither the user record nor the
            // preference below is written.
            IFLogger.error("error in login " + e.getMessage());
            IFUIMessager.info(IFLoginZY.this, e.toString());
            login.setBackgroundDrawable(IFResourceUtil.getDrawableById(IFLoginZY.this, "button_login_normal"));
            return;
        }
        // Reached only when login returned without throwing; the user record and then the
        // save_password preference are written.
        IFDatabaseDealer.insertUserInfo(IFLoginZY.this, loginInfo);

        IFSharedPreferencesHelper.writePasswordConfig(IFLoginZY.this, "save_password", true);
    }

    private void hideSomeButtons() {
        findViewById(IFResourceUtil.getId(this, "fr_login_save_password")).setVisibility(View.GONE);
        findViewById(IFResourceUtil.getId(this, "fr_login_auto_login")).setVisibility(View.GONE);
        findViewById(IFResourceUtil.getId(this, "server_delete")).setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 999 is the server editor started in editCurrentServer. Result 1 carries the new name in
        // the server extra, and an empty name leaves the label unchanged.
        if (requestCode == 999) {
            switch (resultCode) {
                case 1:
                    String tmpServerName = data.getStringExtra("server");
                    TextView serverMsg = (TextView) this.findViewById(IFResourceUtil.getId(this, "server_msg"));
                    if (serverMsg != null && IFStringUtils.isNotEmpty(tmpServerName)) {
                        serverMsg.setText(tmpServerName);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // For any other request code, a result code of 0 closes this screen as well.
            switch (resultCode) {
                case 0:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
