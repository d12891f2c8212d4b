/*
 * Builds a pad-sized login form in code. It has a username field at the top, a password field
 * below it, an optional row with remember-password and auto-login checkboxes, and a login button
 * pinned to the bottom. The constructor creates the fields and button, then initCheckbox adds the
 * fields and the checkbox row, and the button is added last. The two checkboxes are linked so that
 * turning auto-login on also turns remember-password on. Callers read the fields and checkbox
 * states through the getters, attach the login action with setOnLoginClickListener, and may store
 * a serverId that this class only holds.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.base.IFSingleTabListener;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.tools.IFFeature;
import com.fr.android.tools.IFMonitor;
import com.fr.android.ui.IFRectCheckbox;
import com.fr.android.utils.IFSharedPreferencesHelper;

public class IFLoginUI4Pad extends RelativeLayout {
    private IFRectCheckbox savePassword;
    private IFRectCheckbox autoLogin;
    private EditText username;
    private EditText password;
    private TextView login;
    /**
     * Never read inside this class; it is only set and returned for callers.
     */
    private String serverId;

    public IFLoginUI4Pad(Context context) {
        // Defaults to showing the checkbox row.
        this(context, true);
    }

    public IFLoginUI4Pad(Context context, boolean showSave) {
        super(context);
        username = new EditText(context);
        password = new EditText(context);
        login = new TextView(context);
        password.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "button_name_password"));
        password.setPadding(IFHelper.dip2px(context, 13), 0, 0, 0);
        String passwordStr = context.getString(IFResourceUtil.getStringId(context, "fr_password"));
        password.setHint(passwordStr);
        //设置Password编辑框id
        password.setId(999);
        // Masks the typed characters; the input type itself is left at the EditText default.
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        RelativeLayout.LayoutParams userParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                IFHelper.dip2px(context, 44));
        username.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "button_name_password"));
        username.setInputType(InputType.TYPE_CLASS_TEXT);
        username.setPadding(IFHelper.dip2px(context, 13), 0, 0, 0);
        String user_name = context.getString(IFResourceUtil.getStringId(context, "fr_user_name"));
        username.setHint(user_name);
        //设置username id1
        username.setId(1);
        username.setLayoutParams(userParams);
        //设置密码布局在用户名布局下面
        RelativeLayout.LayoutParams psdParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                IFHelper.dip2px(context, 44)
        );
        // Placed under the username by rule, and the 44 dp top margin, equal to one field's
        // height, leaves a one-field gap. For example, the username occupies 0 to 44 dp, the gap
        // runs 44 to 88 dp, and the password occupies 88 to 132 dp.
        psdParams.addRule(RelativeLayout.BELOW, 1);
        psdParams.setMargins(0, IFHelper.dip2px(context, 44), 0, 0);
        password.setLayoutParams(psdParams);
        RelativeLayout.LayoutParams loginParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                IFHelper.dip2px(context, 44));
        login.setText(context.getString(IFResourceUtil.getStringId(context, "fr_login")));
        login.setTextSize(18);
        login.setTextColor(Color.WHITE);
        login.setGravity(Gravity.CENTER);
        // Pinned to the bottom edge however tall the form is; these params only take effect in the
        // addView call at the end of the constructor.
        loginParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        login.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "button_login_normal"));

        // Must run after both fields have their ids and layout params, because it adds those two
        // views to this layout before the checkbox row.
        initCheckbox(showSave);

        // Added last, so in this RelativeLayout it is drawn above the earlier children if they
        // overlap.
        this.addView(login, loginParams);
    }

    private void initCheckbox(boolean showSave) {
        LinearLayout checkBoxLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                IFHelper.dip2px(getContext(), 50)
        );
        LinearLayout.LayoutParams checkboxParams = new LinearLayout.LayoutParams(
                IFHelper.dip2px(getContext(), 150),
                IFHelper.dip2px(getContext(), 43)
        );
        //在密码输入框下面显示自动登陆和保存密码
        layoutParams.addRule(RelativeLayout.BELOW, 999);
        checkBoxLayout.setGravity(Gravity.CENTER_VERTICAL);
        // No-op placeholder passed to both checkbox constructors; the behaviour each box needs is
        // attached with setListener further down.
        IFSingleTabListener tabListener = new IFSingleTabListener() {
            @Override
            public void singleTab() {
            }
        };
        String rememberPassword = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_remember_password"));
        String autoLoginStr = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_auto_login"));
        savePassword = new IFRectCheckbox(getContext(), tabListener);
        savePassword.setText(rememberPassword);
        savePassword.setLayoutParams(checkboxParams);
        checkBoxLayout.addView(savePassword);
        // Fixed 70 dp spacer between the two 150 dp boxes, making the row 150 + 70 + 150 = 370 dp
        // wide, vertically centred within its 50 dp height.
        LinearLayout preSpace = new LinearLayout(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                IFHelper.dip2px(getContext(), 70),
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        preSpace.setLayoutParams(params);
        checkBoxLayout.addView(preSpace);
        autoLogin = new IFRectCheckbox(getContext(), tabListener);
        autoLogin.setText(autoLoginStr);
        autoLogin.setLayoutParams(checkboxParams);
        checkBoxLayout.addView(autoLogin);
        // Only remember-password is restored from the save_password preference; auto-login is not
        // read here and is set by callers through setAutoLogin.
        savePassword.setChecked(IFSharedPreferencesHelper.getSavePasswordConfig(getContext(), "save_password"));
        savePassword.setListener(new IFSingleTabListener() {
            @Override
            public void singleTab() {
                // Unchecking remember-password also clears auto-login, so auto-login does not stay
                // on once the password is no longer saved; checking it records a usage node with
                // IFMonitor.
                if (!savePassword.isChecked()) {
                    autoLogin.setChecked(false);
                } else {
                    IFMonitor.getInstance().addMonitorNode(IFFeature.createFeature("Rememberpassword", "rememberpassword"));
                }
            }
        });
        autoLogin.setListener(new IFSingleTabListener() {
            @Override
            public void singleTab() {
                // Checking auto-login forces remember-password on, mirroring the rule above;
                // unchecking it leaves remember-password unchanged.
                if (autoLogin.isChecked()) {
                    savePassword.setChecked(true);
                    IFMonitor.getInstance().addMonitorNode(IFFeature.createFeature("Autologin", "autologin"));
                }
            }
        });
        this.addView(username);
        this.addView(password);
        // The checkboxes are created either way, so isSavePassword and isAutoLogin still return a
        // state when the row is not shown.
        if (showSave) {
            this.addView(checkBoxLayout, layoutParams);
        }
    }

    /**
     * 设置登录按钮的点击事件
     */
    public void setOnLoginClickListener(View.OnClickListener onOk) {
        // Replaces any listener set earlier; the button does nothing on click until this is
        // called.
        login.setOnClickListener(onOk);
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public EditText getUsername() {
        return username;
    }

    /**
     * Only the field is swapped; the EditText already added to this layout stays on screen, while
     * later getUsername calls return the new object. The same holds for setPassword and setLogin.
     */
    public void setUsername(EditText username) {
        this.username = username;
    }

    public EditText getPassword() {
        return password;
    }

    public void setPassword(EditText password) {
        this.password = password;
    }

    public TextView getLogin() {
        return login;
    }

    public void setLogin(TextView login) {
        this.login = login;
    }

    public boolean isSavePassword() {
        return savePassword.isChecked();
    }

    public boolean isAutoLogin() {
        return autoLogin.isChecked();
    }

    public void setAutoLogin(boolean isAutoLogin){
        if(autoLogin!=null){
            autoLogin.setChecked(isAutoLogin);
        }
    }

    public void setSavePassword(boolean isSavePass){
        if(savePassword!=null){
            savePassword.setChecked(isSavePass);
        }
    }

}
