/*
 * Builds a tablet login screen for one saved server: a centred box with a one-entry server list on
 * the left, a login form on the right and a divider between them. Both the list row and the form
 * come from the database record whose ID is kept in shared preferences. The login button checks
 * that a server ID and both credentials are present, then logs in with the typed credentials plus
 * the extra parameters given to the constructor. loginHandler4Pad only resets the button and
 * reports failures.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.app.widgets.IFSimpleEditAdapter4Pad;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFSharedPreferencesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFContentUI4PadZY extends RelativeLayout {
    public  static final int PADDING = 30;
    private IFServerUI4Pad leftRelayout;
    private IFLoginUI4Pad rightRelayout;
    private EditText username;
    private EditText password;
    private TextView login;
    private RelativeLayout finalRelayout;
    private TextView centerLine;
    private Context context;
    private IFSimpleEditAdapter4Pad adapter;
    /**
     * Any what other than 0 is a failure whose text comes from the login info; success only
     * restores the button look.
     */
    private Handler loginHandler4Pad = new Handler() {
        public void handleMessage(Message msg) {
            login.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "button_login_normal"));
            if (msg.what != 0) {
                IFUIMessager.info(context, IFLoginInfo.getLoginErrorInfo(msg, getContext()));
            }
        }
    };

    /**
     * initLayout must run before initAdapter and the listener, because both use the panels and the
     * cached form fields it sets up.
     */
    public IFContentUI4PadZY(Context context,final Bundle frextra) {
        super(context);
        this.context = context;
        this.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "pad_background_2x"));
        initLayout();
        initAdapter();
        this.rightRelayout.setOnLoginClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The pressed look lasts until the handler answers, or is undone at once when a
                // check below fails.
                rightRelayout.getLogin().setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "button_login_press"));
                String userName = username.getText().toString();
                String passWord = password.getText().toString();
                if (IFStringUtils.isEmpty(rightRelayout.getServerId())) {
                    IFUIMessager.info(context, IFInternationalUtil.getString(context, "fr_choose_one_server"));
                    rightRelayout.getLogin().setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "button_login_normal"));
                } else {
                    if (IFStringUtils.isEmpty(userName) || IFStringUtils.isEmpty(passWord)) {
                        IFUIMessager.info(context, IFInternationalUtil.getString(context, "fr_enter_username_password"));
                        rightRelayout.getLogin().setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "button_login_normal"));
                    } else {
                        // Only the typed credentials and the extras are set on the stored record;
                        // there is no relogin variant and no auto-login choice here.
                        IFLoginInfo loginInfo = IFDatabaseDealer.getServerInfo(context, rightRelayout.getServerId());
                        loginInfo.setUsername(userName);
                        loginInfo.setPassword(passWord);
                        //设置登录上的额外参数
                        loginInfo.setFrextra(frextra);
                        loginInfo.login(context, loginHandler4Pad);
                        // The user record is saved as soon as the login starts, before its result
                        // is known.
                        IFDatabaseDealer.insertUserInfo(context, loginInfo);//保存用户名
                    }
                }
            }
        });
    }

    private void initLayout() {
        finalRelayout = new RelativeLayout(context);
        LayoutParams finalParams = new LayoutParams(IFHelper.dip2px(context, 759), IFHelper.dip2px(context, 240));
        finalParams.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        finalRelayout.setLayoutParams(finalParams);

        rightRelayout = new IFLoginUI4Pad(context,false);
        LayoutParams rightParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        rightParams.setMargins(IFHelper.dip2px(context, PADDING), 0, 0, 0);
        // Each panel is anchored to one side of the divider through its ID 1 and kept 30 dp from
        // it by its margin.
        rightParams.addRule(RIGHT_OF, 1);
        rightRelayout.setLayoutParams(rightParams);

        leftRelayout = new IFServerUI4Pad(context,false);
        LayoutParams leftParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        leftParams.setMargins(0, 0, IFHelper.dip2px(context, PADDING), 0);
        leftParams.addRule(LEFT_OF, 1);
        leftRelayout.setLayoutParams(leftParams);

        centerLine = new TextView(context);
        LayoutParams lineParams = new LayoutParams(IFHelper.dip2px(context, 2),
                LayoutParams.FILL_PARENT);
        lineParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        centerLine.setLayoutParams(lineParams);
        centerLine.setBackgroundColor(IFUIConstants.CENTER_LINE_BACKGROUND);
        // ID 1 is what the RIGHT_OF and LEFT_OF rules above refer to.
        centerLine.setId(1);

        finalRelayout.addView(leftRelayout);
        finalRelayout.addView(centerLine);
        finalRelayout.addView(rightRelayout);
        this.addView(finalRelayout);

        // Cached so that the handler and the click listener can reach the form.
        this.username = rightRelayout.getUsername();
        this.password = rightRelayout.getPassword();
        this.login = rightRelayout.getLogin();
    }

    /**
     * Only row clicks are handled by this adapter.
     */
    private void initAdapter() {
        adapter = new IFSimpleEditAdapter4Pad(context,
                initServerData()) {
            protected void onClickView(int position) {
                clickItemView(position);
            }
        };
        leftRelayout.getServerList().setAdapter(adapter);
    }

    /**
     * The tapped position only sets the highlight; the form is filled from the saved server
     * whatever row was tapped, and negative positions are ignored.
     */
    private void clickItemView(int position) {
        if (position < 0) {
            return;
        }
        adapter.selectIndex = position;
        IFLoginInfo server = IFDatabaseDealer.getServerInfo(context, IFSharedPreferencesHelper.getSaveServerID(context));
        if (server != null) {
            username.setText(server.getUsername());
            rightRelayout.setServerId(server.getServerId());
            // Type "0" locks both fields and shows the stored password; other types unlock them
            // and leave the password field as it is.
            if (IFComparatorUtils.equals(server.getServerType(), "0")) {
                username.setEnabled(false);
                password.setEnabled(false);
                password.setText(server.getPassword());
            } else {
                username.setEnabled(true);
                password.setEnabled(true);
            }
        }
    }

    /**
     * Always gives four rows: the saved server's map first, then three empty maps.
     */
    private List<Map<String, Object>> initServerData() {
        List<IFLoginInfo> serverList = new ArrayList<IFLoginInfo>();
        serverList.add(IFDatabaseDealer.getServerInfo(context, IFSharedPreferencesHelper.getSaveServerID(context)));
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        Map<String, Object> map;
        for (IFLoginInfo server : serverList) {
            map = new HashMap<String, Object>();
            map.put("id", server.getServerId());
            map.put("name", server.getServerName());
            map.put("url", server.getServerUrl());
            map.put("username", server.getUsername());
            map.put("password", server.getPassword());
            data.add(map);
        }
        while (data.size() < 4) {
            map = new HashMap<String, Object>();
            data.add(map);
        }
        return data;
    }

    /**
     * Re-reads the saved server ID, so a change to it since construction shows up in the list.
     */
    public void refreshData(){
        if (adapter!=null){
            adapter.refreshData(initServerData());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Goes through the button, so the checks and the pressed look apply just as for a tap.
     */
    public void performLogin() {
        if (this.rightRelayout != null) {
            if (this.rightRelayout.getLogin() != null) {
                this.rightRelayout.getLogin().performClick();
            }
        }
    }
}
