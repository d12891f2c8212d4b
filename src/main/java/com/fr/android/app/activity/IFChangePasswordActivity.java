/*
 * Screen for changing the signed-in user's password, built entirely in code. It lays out a title
 * bar with a confirm button above three password fields. Confirming checks the fields locally,
 * then posts the old and new password to the server. On success, it shows a message and then, in
 * FR app mode, logs out and opens the login page. The three EditText fields are created in
 * initEditorArea and read in doChangePassword, so the confirm button works only after initUI has
 * run from onCreate.
 */
package com.fr.android.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.IFAppManager;
import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.ifbase.IFAppConstants;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.report.IFTopActionViewBar;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IFChangePasswordActivity extends Activity {

    /**
     * Set once by initEditorArea; the confirm field is only compared locally and is never sent.
     */
    private EditText curPasswd;
    private EditText newPasswd;
    private EditText confirmPasswd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initUI();
    }

    /**
     * Stacks the title bar above the editor area in a full-screen vertical column.
     */
    private void initUI() {
        LinearLayout container = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(params);
        container.setOrientation(LinearLayout.VERTICAL);

        container.setBackgroundDrawable(IFResourceUtil.getDrawableById(this, "body_background"));
        // Tapping the background toggles the soft keyboard with HIDE_NOT_ALWAYS, which is used to
        // dismiss it after typing.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().
                        getSystemService(INPUT_METHOD_SERVICE);

                inputMethodManager.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        container.addView(createTopTitleBar());
        container.addView(initEditorArea());
        setContentView(container);
    }

    /**
     * The title's right-hand button starts the change, and back behaves like the system back key.
     */
    private View createTopTitleBar() {
        IFTopActionViewBar titleUI = new IFTopActionViewBar(this);
        titleUI.setTitle(IFInternationalUtil.getString(this, "fr_modify_password"));
        titleUI.registerRightTextButton(IFInternationalUtil.getString(this, "fr_confirm_sure"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doChangePassword();
            }
        });
        titleUI.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        return titleUI;
    }

    private View initEditorArea() {
        LinearLayout editorAreaContainer = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        editorAreaContainer.setLayoutParams(params);
        editorAreaContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        editorAreaContainer.setOrientation(LinearLayout.VERTICAL);

        // Tablets get 60 of top padding above the fields, phones 25.
        if (IFContextManager.isPad()) {
            editorAreaContainer.setPadding(0, IFHelper.dip2px(this, 60), 0, 0);
        } else {
            editorAreaContainer.setPadding(0, IFHelper.dip2px(this, 25), 0, 0);
        }

        curPasswd = new EditText(this);
        newPasswd = new EditText(this);
        confirmPasswd = new EditText(this);

        // Each field is locked against paste before it is put in a row.
        disablePaste(curPasswd);
        disablePaste(newPasswd);
        disablePaste(confirmPasswd);

        String currentPassword = getString(IFResourceUtil.getStringId(this, "fr_current_password"));
        String newPassword = getString(IFResourceUtil.getStringId(this, "fr_new_password"));
        String confirmNewPassword = getString(IFResourceUtil.getStringId(this, "fr_confirm_new_password"));

        editorAreaContainer.addView(createEditor(currentPassword + ":", curPasswd));
        editorAreaContainer.addView(createEditor(newPassword + ":", newPasswd));
        editorAreaContainer.addView(createEditor(confirmNewPassword + ":", confirmPasswd));

        return editorAreaContainer;
    }

    /**
     * Turns off long-press and text selection on the field, and installs a selection callback that
     * refuses to start.
     */
    private void disablePaste(EditText et) {
        et.setLongClickable(false);
        et.setTextIsSelectable(false);

        et.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }

            // Returning false here aborts the selection action mode, so no cut, copy or paste menu
            // appears.
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });
    }

    /**
     * Builds one row 34 high, with margins of 15 above and 5 below: a 100-wide label right-aligned
     * against the field, then a 180-wide field.
     */
    private View createEditor(String passwordEditorTitle, EditText passwordEditor) {
        LinearLayout container = new LinearLayout(this);

        LinearLayout.LayoutParams containerParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, IFHelper.dip2px(this, 34));
        containerParams.setMargins(0, IFHelper.dip2px(this, 15), 0, IFHelper.dip2px(this, 5));
        container.setLayoutParams(containerParams);
        TextView editorTitle = new TextView(this);
        editorTitle.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(this, 100), LinearLayout.LayoutParams.MATCH_PARENT));
        editorTitle.setTextSize(17);
        editorTitle.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        editorTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        editorTitle.setText(passwordEditorTitle);

        container.addView(editorTitle);

        // With a null editor, the row holds only the label.
        if (passwordEditor != null) {
            passwordEditor.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(this, 180), LinearLayout.LayoutParams.MATCH_PARENT));
            passwordEditor.setBackgroundDrawable(IFResourceUtil.getDrawableById(this, "button_name_password"));
            // The password variation masks the typed characters.
            passwordEditor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            container.addView(passwordEditor);
        }

        return container;
    }

    /**
     * Stops at the first failed check with a red top message. The order is an empty current
     * password, then isLegalPasswd on the new and confirm values, and only then the request.
     */
    private void doChangePassword() {
        // Appending "" turns the Editable into a String.
        String oldPd = curPasswd.getText() + "";
        if (!IFStringUtils.isNotEmpty(oldPd)) {
            String cui = getString(IFResourceUtil.getStringId(this, "fr_enter_current_password"));
            IFUITopMessager.topInfo(this, cui, IFUIConstants.TEXT_COLOR_RED);
            return;
        }

        String newPd = newPasswd.getText() + "";
        String confirmPasswordValue = confirmPasswd.getText() + "";

        if (isLegalPasswd(newPd, confirmPasswordValue)) {
            Map<String, String> changePdParamMap = new HashMap<String, String>();
            // Only "oldp" and "np" are sent; the confirmation stays local.
            changePdParamMap.put("oldp", oldPd);changePdParamMap.put("np", newPd);
            // Request to the "fs_main" / "user_changepw" endpoint of the current server URL. The
            // activity is passed in for the wait dialog.
            IFNetworkHelper.loadTextStringWithWaitDailog(IFBaseFSConfig.getCurrentUrl(),
                    "fs_main", "user_changepw",
                    changePdParamMap,
                    new Callback<String>() {
                        @Override
                        public void load(String s) {
                            try {
                                JSONObject changePdResopnseObj = new JSONObject(s);
                                // optBoolean gives false when "success" is missing or not a
                                // boolean, so such replies show the same message as a wrong
                                // current password.
                                if (changePdResopnseObj.optBoolean("success")) {
                                    doWhenChangeSuccess();
                                } else {
                                    final String wpi = getString(IFResourceUtil.getStringId(IFChangePasswordActivity.this, "fr_current_password_incorrect"));
                                    IFUITopMessager.topInfo(IFChangePasswordActivity.this, wpi, IFUIConstants.TEXT_COLOR_RED);
                                }

                            } catch (JSONException e) {
                                String rfi = getString(IFResourceUtil.getStringId(IFChangePasswordActivity.this, "fr_password_reset_failed"));
                                IFUITopMessager.topInfo(IFChangePasswordActivity.this, rfi, IFUIConstants.TEXT_COLOR_RED);

                                IFLogger.error(e.getMessage());
                            }

                        }

                        @Override
                        public void loadFail() {
                            String cci = getString(IFResourceUtil.getStringId(IFChangePasswordActivity.this, "fr_check_connection_settings"));
                            IFUITopMessager.topInfo(IFChangePasswordActivity.this, cci, IFUIConstants.TEXT_COLOR_RED);
                        }
                    }, this);
        }
    }

    /**
     * Shows the blue success message and waits for it to be dismissed before leaving, so the user
     * sees it first.
     */
    private void doWhenChangeSuccess() {
        String cs = getString(IFResourceUtil.getStringId(IFChangePasswordActivity.this, "fr_password_reset_succeeded"));

        IFUITopMessager.topInfo(IFChangePasswordActivity.this, cs, IFUIConstants.TEXT_COLOR_BLUE, new IFUITopMessager.DismissCallback() {
            @Override
            public void onDismiss() {
                // Outside FR app mode, dismissal just closes this screen.
                if (IFAppConfig.isFRApp()) {
                    // Logout is sent with a null callback, so its result is not waited for or
                    // checked before local state is released.
                    IFNetworkHelper.loadTextString(IFBaseFSConfig.getCurrentUrl(), "fs_load", "logout", null, null);
                    IFAppManager.release();
                    Intent loginPageIntent = new Intent();
                    IFLoginInfo loginInfo = IFLoginInfo.getInstance(IFChangePasswordActivity.this);
                    // The server name and clear flag are added only when login info exists;
                    // otherwise the login page opens with no extras.
                    if (loginInfo != null) {
                        loginPageIntent.putExtra("server", loginInfo.getServerName());
                        loginPageIntent.putExtra("clear", true);
                    }
                    // Tablets get the pad server page; phones get the custom page when
                    // USE_H5_LOGINUI is set, otherwise the standard one.
                    if (IFContextManager.isPad()) {
                        loginPageIntent.setClass(IFChangePasswordActivity.this, IFServerPage4Pad.class);
                    } else {
                        if (IFAppConstants.USE_H5_LOGINUI) {
                            loginPageIntent.setClass(IFChangePasswordActivity.this, IFServerPageCustom.class);
                        } else {
                            loginPageIntent.setClass(IFChangePasswordActivity.this, IFServerPage.class);
                        }
                    }
                    IFChangePasswordActivity.this.startActivity(loginPageIntent);
                }
                // Runs in both modes, so this activity always closes after the success message.
                IFChangePasswordActivity.this.finish();
            }
        });
    }

    /**
     * Example: "abc" with "abd" shows the mismatch message and returns false, and "abc" with "abc"
     * returns true. The blank check uses isBlank, not the isNotEmpty test used for the current
     * password.
     */
    private boolean isLegalPasswd(String password, String confirmPasswd) {
        boolean legal = false;
        if (IFStringUtils.isBlank(password)) {
            String pri = getString(IFResourceUtil.getStringId(this, "fr_password_required"));
            IFUITopMessager.topInfo(this, pri, IFUIConstants.TEXT_COLOR_RED);
        } else if (!IFComparatorUtils.equals(password, confirmPasswd)) {
            String pmi = getString(IFResourceUtil.getStringId(IFChangePasswordActivity.this, "fr_passwords_mismatch"));
            IFUITopMessager.topInfo(this, pmi, IFUIConstants.TEXT_COLOR_RED);
        } else {
            legal = true;
        }

        return legal;
    }
}
