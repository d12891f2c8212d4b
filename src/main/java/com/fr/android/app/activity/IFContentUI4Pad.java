/*
 * Builds the tablet login screen: a centred box with a server list on the left, a login form on
 * the right and a divider between them, plus a tappable VPN status bar. Tapping a server row
 * copies that server's stored user name and ID into the form, and also its password depending on
 * the server type and the save-password preference. The login button checks the form, loads the
 * chosen server's record from the database, adds the typed credentials and starts a login whose
 * result comes back as a Message to loginHandler4Pad. serverData holds the server records in
 * adapter row order, but only the adapter carries empty placeholder rows, so the two can differ in
 * length. Owners set relogin and resetGesture to change what a successful login does.
 */
package com.fr.android.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.IFOnlineManager;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.app.widgets.IFSimpleEditAdapter4Pad;
import com.fr.android.ifbase.CallBackListener;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFPluginUtils;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.gesturelock.IFGestureLockActivity;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFSharedPreferencesHelper;
import com.fr.android.vpn.IFVPNPage4Pad;
import com.fr.android.vpnbase.IFBaseVpn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFContentUI4Pad extends RelativeLayout {
    /**
     * Text size for the VPN label; the status text uses three less.
     */
    public  static final int SIZE = 20;
    /**
     * Gap in dp kept on each side of the divider, also used as the VPN label's left padding.
     */
    public  static final int PADDING = 30;
    private String cancelStr, continueStr, sureDeleteServer, notice;
    private IFServerUI4Pad leftRelayout;
    private IFLoginUI4Pad rightRelayout;
    private IFBaseVpn baseVpn;
    private EditText username;
    private EditText password;
    private TextView login;
    private RelativeLayout finalRelayout;
    private TextView centerLine;
    private TextView vpnStatus;
    private Context context;
    /**
     * Server records indexed like the adapter rows; it can be shorter than the adapter, and a
     * deleted row's slot can hold null.
     */
    private List<IFLoginInfo> serverData;
    private IFSimpleEditAdapter4Pad adapter;
    /**
     * When true, a successful login also opens the gesture lock screen so a new gesture can be
     * set.
     */
    private boolean resetGesture = false;
    /**
     * When true, the login skips main-menu setup, and a success broadcasts the offline change and
     * closes the hosting activity.
     */
    private boolean relogin;
    /**
     * Receives the login result: what 0 is success, 5 means not logged in but offline apps exist,
     * and any other value is reported as an error.
     */
    private Handler loginHandler4Pad = new Handler() {
        public void handleMessage(Message msg) {
            // Restores the normal button look on every result, undoing the pressed look set when
            // the click started the login.
            login.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "button_login_normal"));
            if (msg.what == 0) {
                if (resetGesture) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), IFGestureLockActivity.class);
                    intent.putExtra("setGesture", true);
                    intent.putExtra("changeConfig", true);
                    getContext().startActivity(intent);
                }
                // The online manager is started after the gesture screen is launched, using the
                // shared login info's auto-login flag.
                IFOnlineManager.initManager(getContext(), IFLoginInfo.getInstance(getContext()).isAutoLogin());
                if (relogin) {
                    IFBroadCastManager.sendBroadCast(getContext(), "off_line_change");
                    // The cast needs the view to live in an Activity; a failure is only logged,
                    // and the broadcast already sent still stands.
                    try {
                        ((Activity) getContext()).finish();
                    } catch (Exception e) {
                        IFLogger.error(e.getMessage());
                    }
                }
            } else if (msg.what == 5 && !IFAppConfig.isOffLine) {//用户未登录但是有离线应用
                // The offline dialog's callback runs the whole click path again through
                // performLogin, so the form checks and this handler apply again.
                IFUIHelper.showOfflineOperation(context, new CallBackListener() {
                    @Override
                    public void callBack() {
                        performLogin();
                    }
                });
            } else {
                // Every other code, and code 5 while already offline, is turned into a message by
                // the login info.
                IFUIMessager.info(context, IFLoginInfo.getLoginErrorInfo(msg, getContext()));
            }
        }
    };

    public IFContentUI4Pad(Context context, List<IFLoginInfo> serverList) {
        super(context);
        this.context = context;
        this.serverData = serverList;
        this.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "pad_background_2x"));
        // setVpnStatusHintType checks this for null before using it.
        baseVpn = IFPluginUtils.createBaseVpn(getContext());
        // Order matters: the strings feed the delete dialog built in initAdapter, and initLayout
        // must create the panels and form fields before the adapter and the listeners use them.
        initStrings();
        initLayout();
        initAdapter();

        this.rightRelayout.setOnLoginClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The pressed look stays until loginHandler4Pad answers, or is reset at once when
                // a check below fails.
                rightRelayout.getLogin().setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "button_login_press"));
                String userName = username.getText().toString();
                String passWord = password.getText().toString();
                // A server must be chosen first; its ID is set by clickItemView or
                // setSelectedServer.
                if (IFStringUtils.isEmpty(rightRelayout.getServerId())) {
                    String chooseOneServer = context.getString(IFResourceUtil.getStringId(context, "fr_choose_one_server"));
                    IFUIMessager.info(context, chooseOneServer);
                    rightRelayout.getLogin().setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "button_login_normal"));
                } else {
                    if (IFStringUtils.isEmpty(userName) || IFStringUtils.isEmpty(passWord)) {
                        String enterUsernamePassword = context.getString(IFResourceUtil.getStringId(context, "fr_enter_username_password"));
                        IFUIMessager.info(context, enterUsernamePassword);
                        rightRelayout.getLogin().setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "button_login_normal"));
                    } else {
                        // A fresh database record supplies the server details; only the
                        // credentials and the auto-login choice come from the form.
                        IFLoginInfo loginInfo = IFDatabaseDealer.getServerInfo(context, rightRelayout.getServerId());
                        loginInfo.setUsername(userName);
                        loginInfo.setPassword(passWord);
                        loginInfo.setAutoLogin(rightRelayout.isAutoLogin());
                        // relogin picks the login variant that does not set up the main menu.
                        if (relogin) {
                            loginInfo.loginNotInitMainMenu(context, loginHandler4Pad);
                        } else {
                            loginInfo.login(context, loginHandler4Pad);
                        }
                        // The user record and the save-password choice are written as soon as the
                        // login starts, before its result is known.
                        IFDatabaseDealer.insertUserInfo(context, loginInfo);//保存用户名
                        IFSharedPreferencesHelper.writePasswordConfig(getContext(), "save_password",
                                rightRelayout.isSavePassword());
                    }
                }
            }
        });

        this.leftRelayout.setOnAddClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The result comes back to the hosting activity's onActivityResult with request
                // code 999, and the cast needs the context to be an Activity.
                Intent intent = new Intent(context, IFAddServer4Pad.class);
                intent.putExtra("addFlag", true);
                ((Activity) context).startActivityForResult(intent, 999);
            }
        });
    }

    private void initStrings() {
        cancelStr = context.getString(IFResourceUtil.getStringId(context, "fr_cancel"));
        continueStr = context.getString(IFResourceUtil.getStringId(context, "fr_continue"));
        sureDeleteServer = context.getString(IFResourceUtil.getStringId(context, "fr_sure_delete_server"));
        notice = context.getString(IFResourceUtil.getStringId(context, "fr_notice"));
    }

    /**
     * Lays out a fixed 759 by 240 dp box in the centre, with the divider centred in it and the two
     * panels anchored to its left and right sides.
     */
    private void initLayout() {
        finalRelayout = new RelativeLayout(context);
        LayoutParams finalParams = new LayoutParams(IFHelper.dip2px(context, 759), IFHelper.dip2px(context, 240));
        finalParams.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        finalRelayout.setLayoutParams(finalParams);

        rightRelayout = new IFLoginUI4Pad(context);
        LayoutParams rightParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        rightParams.setMargins(IFHelper.dip2px(context, PADDING), 0, 0, 0);
        rightParams.addRule(RIGHT_OF, 1);
        rightRelayout.setLayoutParams(rightParams);

        leftRelayout = new IFServerUI4Pad(context);
        LayoutParams leftParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        leftParams.setMargins(0, 0, IFHelper.dip2px(context, PADDING), 0);
        leftParams.addRule(LEFT_OF, 1);
        leftRelayout.setLayoutParams(leftParams);

        // The VPN bar is added straight to this view, not to the centred box, so with no placement
        // rules it sits at the top-left.
        addVpnInfo();

        centerLine = new TextView(context);
        LayoutParams lineParams = new LayoutParams(IFHelper.dip2px(context, 2),
                LayoutParams.FILL_PARENT);
        lineParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        centerLine.setLayoutParams(lineParams);
        centerLine.setBackgroundColor(IFUIConstants.CENTER_LINE_BACKGROUND);
        // ID 1 is what the panels' RIGHT_OF and LEFT_OF rules refer to, so changing it breaks
        // their placement.
        centerLine.setId(1);

        finalRelayout.addView(leftRelayout);
        finalRelayout.addView(centerLine);
        finalRelayout.addView(rightRelayout);
        this.addView(finalRelayout);

        // Cached here because the handler and the click listener read the form through these
        // fields.
        this.username = rightRelayout.getUsername();
        this.password = rightRelayout.getPassword();
        this.login = rightRelayout.getLogin();
    }

    /**
     * Builds a 50 dp tall bar with a label and a status text; tapping it opens the VPN page with
     * no transition animation.
     */
    private void addVpnInfo() {
        Context context = this.getContext();
        LinearLayout vpnLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, IFHelper.dip2px(context, 50));
        vpnLayout.setLayoutParams(layoutParams);
        vpnLayout.setGravity(Gravity.CENTER_VERTICAL);
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
        textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        textView.setTextSize(SIZE);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(IFHelper.dip2px(context, PADDING), 0, 0, 0);
        String sangforVpn = context.getString(IFResourceUtil.getStringId(context, "fr_sangfor_vpn"));
        textView.setText(sangforVpn + "  ");
        // Stays empty until setVpnStatusHintType fills it.
        vpnStatus = new TextView(context);
        vpnStatus.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        vpnStatus.setTextSize(SIZE - 3);
        vpnLayout.addView(textView);
        vpnLayout.addView(vpnStatus);
        this.addView(vpnLayout);
        vpnLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, IFVPNPage4Pad.class);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * Wraps the server records as row maps; a row click selects a server, and a delete request
     * asks for confirmation first.
     */
    private void initAdapter() {
        adapter = new IFSimpleEditAdapter4Pad(context,
                initServerData(serverData)) {
            protected void onClickView(int position) {
                clickItemView(position);
            }

            protected void onDelete(final int position) {
                // Row 0 cannot be deleted, so the request is ignored.
                if (position != 0) {
                    final String deleteId = serverData.get(position)
                            .getServerId();
                    android.content.DialogInterface.OnClickListener listerner = new android.content.DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            adapter.deleteItem(position);
                            // A new ArrayList is changed, so the list handed to the constructor or
                            // read from the database keeps its contents.
                            serverData = new ArrayList<IFLoginInfo>(serverData);
                            serverData.remove(position);
                            // Keeps at least four rows: deleting one of four leaves three, so an
                            // empty row and a null record go back at the same index, keeping
                            // serverData in line with the adapter.
                            if (adapter.getCount() < 4) {
                                adapter.addEmptyItem(position);
                                serverData.add(position, null);
                            }
                            // The database row is removed by the ID captured before the list
                            // changed.
                            IFDatabaseDealer.deleteServerInfo(context, deleteId);
                            dialog.dismiss();
                            adapter.changeEditingState();
                        }
                    };
                    DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                    new AlertDialog.Builder(context).setTitle(notice).setMessage(sureDeleteServer)
                            .setPositiveButton(continueStr, listerner)
                            .setNegativeButton(cancelStr, cancel).create().show();
                }
            }
        };
        leftRelayout.getServerList().setAdapter(adapter);
    }

    /**
     * Bounds are checked against serverData, which has no placeholder entries: with two servers,
     * tapping row 3 returns here because 3 is not below 2.
     */
    private void clickItemView(int position) {
        if (position < 0 || position >= serverData.size()) {
            return;
        }
        // The row is highlighted before the null check, so a null slot left by a deletion is still
        // selected but leaves the form unchanged.
        adapter.selectIndex = position;
        adapter.notifyDataSetChanged();
        IFLoginInfo server = serverData.get(position);
        if (server != null) {
            username.setText(server.getUsername());
            rightRelayout.setServerId(server.getServerId());
            // Server type "0" locks both fields and always shows the stored password; other types
            // unlock them and show the password only when the save-password preference is on.
            if (IFComparatorUtils.equals(server.getServerType(), "0")) {
                username.setEnabled(false);
                password.setEnabled(false);
                password.setText(server.getPassword());
            } else {
                username.setEnabled(true);
                password.setEnabled(true);
                if (IFSharedPreferencesHelper.getSavePasswordConfig(getContext(), "save_password")) {
                    password.setText(server.getPassword());
                } else {
                    password.setText("");
                }
            }
        }
    }

    /**
     * A null list gives no rows; otherwise each record becomes a map of id, name, url, username
     * and password, and empty maps pad the result to four rows, so three servers give four rows
     * and six give six.
     */
    private List<Map<String, Object>> initServerData(List<IFLoginInfo> serverList) {
        List<Map<String, Object>> data;
        if (serverList == null) {
            data = new ArrayList<Map<String, Object>>();
        } else {
            data = new ArrayList<Map<String, Object>>();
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
        }
        return data;
    }

    /**
     * Reloads the servers from the database in reversed order, rebuilds the rows and selects the
     * first record whose name equals serverName.
     */
    public void setSelectedServer(String serverName) {
        if (adapter != null) {
            this.serverData = IFDatabaseDealer.getServerList(getContext());
            Collections.reverse(serverData);
            adapter.refreshData(initServerData(serverData));
            IFLoginInfo server = null;
            // If no name matches, the loop ends with server set to the last record and selectIndex
            // left unchanged, so the form is filled from that last record.
            for (int i = 0; i < this.serverData.size(); i++) {
                server = this.serverData.get(i);
                if (IFComparatorUtils.equals(server.getServerName(), serverName)) {
                    adapter.selectIndex = i;
                    break;
                }
            }
            adapter.notifyDataSetChanged();

            if (server != null) {
                username.setText(server.getUsername());
                // The password is shown when saving is on or a demo session is active; otherwise
                // the field keeps its current text.
                if (IFSharedPreferencesHelper.getSavePasswordConfig(getContext(), "save_password") || IFLoginInfo.getInstance(context).isDemoNow()) {
                    password.setText(server.getPassword());
                }
                rightRelayout.setServerId(server.getServerId());
            }
        }
    }

    public void clearUserName() {
        if (this.rightRelayout != null && this.rightRelayout.getUsername() != null) {
            this.rightRelayout.getUsername().setText("");
        }
    }

    public void clearPassword() {
        if (this.password != null) {
            this.password.setText("");
        }
    }

    public void setAutoLogin(boolean isChexked) {
        if (this.rightRelayout != null) {
            this.rightRelayout.setAutoLogin(isChexked);
        }
    }

    public void setSavePass(boolean isSavePass) {
        if (this.rightRelayout != null) {
            this.rightRelayout.setSavePassword(isSavePass);
        }
    }

    /**
     * Read when the login button is pressed and again when the handler gets the result.
     */
    public void setRelogin(boolean isRelogin) {
        this.relogin = isRelogin;
    }

    /**
     * The label follows baseVpn's own logged-in check: blue text for connected, grey for
     * unconnected; nothing changes if baseVpn or vpnStatus is null.
     */
    public void setVpnStatusHintType(boolean isCurrentLoggedIn) {
        if (baseVpn != null && vpnStatus != null) {
            if (baseVpn.isCurrentLoggedIn(getContext())) {
                String connected = context.getString(IFResourceUtil.getStringId(context, "fr_connected"));
                vpnStatus.setText(" " + connected);
                vpnStatus.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
            } else {
                String unconnected = context.getString(IFResourceUtil.getStringId(context, "fr_unconnected"));
                vpnStatus.setText(" " + unconnected);
                vpnStatus.setTextColor(Color.parseColor("#999999"));
            }
        }
    }

    //切换服务器修改gesture密码需要返回true.
    public void setResetGesture(boolean needReset) {
        resetGesture = needReset;
    }

    /**
     * Clicking the real button runs the same checks, pressed look and login path as a user tap.
     */
    public void performLogin() {
        if (this.rightRelayout != null) {
            if (this.rightRelayout.getLogin() != null) {
                this.rightRelayout.getLogin().performClick();
            }
        }
    }
}
