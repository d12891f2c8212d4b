/*
 * Lists stored servers as name/url rows and opens the login page for a chosen row. initServerData
 * rebuilds serverList, reversed from the database, together with the parallel data maps, so
 * adapter row i and serverList.get(i) are the same server. onResume and refreshData redo this and
 * notify the adapter. showWindow puts the chosen server, its position and a gesture flag into an
 * intent and posts it to sendHandler, which starts IFLoginPage 100 ms later. An added server comes
 * back through onActivityResult, which reloads the list and opens that server's login page by
 * name.
 */
package com.fr.android.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.app.utils.IFFingerGesture;
import com.fr.android.app.widgets.IFSimpleEditAdapter;
import com.fr.android.base.IFDialogListActivity;
import com.fr.android.ifbase.CallBackListener;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFConstants;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFPluginUtils;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;
import com.fr.android.vpn.IFVPNPage;
import com.fr.android.vpnbase.IFBaseVpn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定制化服务器界面
 */
public class IFServerPageCustom extends IFDialogListActivity implements View.OnTouchListener {

    private IFBaseVpn baseVpn;
    /**
     * Static reference set to the most recently created instance in onCreate.
     */
    private static IFServerPageCustom THIS;
    private List<IFLoginInfo> serverList;
    private IFSimpleEditAdapter adapter;
    /**
     * Request code for the add-server screen; only a RES_ADD_OK result from it reloads the list.
     */
    private static int REQ_ADD_SERVER = 635;
    private static int RES_ADD_OK = 1;
    /**
     * Request code that onActivityResult matches to remove a row from the adapter.
     */
    private static int DELETE_SERVER = 123;
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    private TextView vpnStatus;
    private View vpnInfo;
    /**
     * Name of a server just added; the empty string means none is pending, which editNewServer
     * checks.
     */
    private String tmpServerName = "";
    private IFFingerGesture fingerGesture = new IFFingerGesture(); // 三指手势

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        THIS = this;
        baseVpn = IFPluginUtils.createBaseVpn(this);
        int layout_server = IFResourceUtil.getLayoutId(this, "server");
        setContentView(layout_server);

        initServerData();

        int id_server_layout = IFResourceUtil.getId(this, "server_layout");
        View server_layout = findViewById(id_server_layout);
        // Three-finger touches on the root layout reach fingerGesture through onTouch.
        server_layout.setOnTouchListener(this);

        vpnInfo = findViewById(IFResourceUtil.getId(this, "fr_vpn_layout"));
        vpnStatus = (TextView) findViewById(IFResourceUtil.getId(this, "fr_vpn_status"));
        // The VPN row may be missing from the layout; when present, tapping it opens IFVPNPage
        // with no transition animation.
        if (vpnInfo != null) {
            vpnInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(IFServerPageCustom.this, IFVPNPage.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
        }

        int addNewServerBtn = IFResourceUtil.getId(this, "add_new_server_btn");
        ImageView addServerBtn = findViewById(addNewServerBtn);
        addServerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IFServerPageCustom.this, IFAddServer4Phone.class);
                intent.putExtra("addFlag", true);
                // The result comes back to onActivityResult under REQ_ADD_SERVER.
                startActivityForResult(intent, REQ_ADD_SERVER);
            }
        });

        boolean showOfflineOperation = getIntent().getBooleanExtra("showOfflineOperation", false);
        if (showOfflineOperation) {
            // The callback is empty, so the offline dialog here triggers nothing afterwards.
            IFUIHelper.showOfflineOperation(this, new CallBackListener() {
                @Override
                public void callBack() {

                }
            });
        }

        // Runs before the adapter exists; showWindow only reads serverList, already filled by
        // initServerData, and posts a delayed message.
        editCurrentServer();
        adapter = new IFSimpleEditAdapter(this, data) {
            @Override
            protected void onClickView(int position) {
                IFServerPageCustom.this.showWindow(position, false);
            }

            @Override
            protected boolean isTouchEventForbidden(int position) {
                // isTouchEventForbidden returns true only for the last row; with three servers,
                // only position 2 is blocked.
                return position == serverList.size() - 1;
            }
        };
        setListAdapter(adapter);

    }

    /**
     * 编辑指定服务器
     */
    protected void editCurrentServer() {
        // 编辑显示的服务器
        String currentServer = getIntent().getStringExtra("server");
        if (!IFStringUtils.isEmpty(currentServer)) {
            // Passes doGesture true so that any gesType in the launching intent is forwarded to
            // the login page.
            showWindow(findCurrentServerIndex(currentServer), true);
        }
    }

    /**
     * Returns the first row with serverName among its values, matching either the name or the url,
     * and falls back to 0. For example, with rows {A,u1},{B,u2}, "B" gives 1 and an unknown "C"
     * gives 0, so the first server opens.
     */
    protected int findCurrentServerIndex(String serverName) {
        int index = 0;
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                Map map = data.get(i);
                if (map.containsValue(serverName)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    private void showWindow(final int position, final boolean doGesture) {
        IFLoginInfo loginInfo = serverList.get(position);
        Intent intent = new Intent(IFServerPageCustom.this, IFLoginPage.class);
        intent.putExtra("loginInfo", loginInfo);
        intent.putExtra("serverPosition", position);
        intent.putExtra("doGesture", doGesture);
        // gesType is forwarded only on the gesture-driven open, defaulting to the too-many-errors
        // result.
        if (doGesture && getIntent().hasExtra("gesType")) {
            int gesType = getIntent().getIntExtra("gesType", IFConstants.GESTURE_RESULT_RETRY_TOO_MANY);
            intent.putExtra("gesType", gesType);
        }
        // 延迟打开登录页
        Message message = Message.obtain();
        message.what = SHOW_LOGIN_PAGE;
        message.obj = intent;
        // The login page is started by sendHandler after a 100 ms delay rather than directly here.
        sendHandler.sendMessageDelayed(message, 100L);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles three cases: the add-server result, the delete request, and any other request,
        // where result 0 closes this page.
        if (requestCode == REQ_ADD_SERVER) {
            if (resultCode == RES_ADD_OK) {
                refreshData();
                // The list is reloaded before the name lookup so the new server's index can be
                // found; data here is the returned intent.
                tmpServerName = data.getStringExtra("server");
                editNewServer();
            }
        } else if (requestCode == DELETE_SERVER) {
            // The position comes from this activity's own launching intent, not from the result,
            // and is 1 when that extra is absent. Calling onResume afterwards rebuilds the list
            // and the VPN hint.
            int deleteposition = getIntent().getIntExtra("deletePosition", 1);
            adapter.deleteItem(deleteposition);
            onResume();
        } else {
            switch (resultCode) {
                case 0:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (baseVpn != null) {
            baseVpn.doLogout();
        }
        super.onBackPressed();
    }

    /**
     * Refills data from a fresh reversed list after clearing it, keeping data and serverList
     * aligned index for index.
     */
    private void initServerData() {
        serverList = IFDatabaseDealer.getServerList(this);
        Collections.reverse(serverList);
        data.clear();
        for (IFLoginInfo server : serverList) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("name", server.getServerName());
            map.put("url", server.getServerUrl());
            data.add(map);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshVpnStatusHint();
        initServerData();
        // adapter is assigned in onCreate, which finishes before onResume runs.
        adapter.notifyDataSetChanged();
    }

    private void refreshData() {
        refreshVpnStatusHint();
        initServerData();
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows "connected" in blue only when VPN use is on and the VPN reports a login; otherwise it
     * shows "unconnected" in gray. Nothing changes without a VPN instance or a status view.
     */
    private void refreshVpnStatusHint() {
        if (baseVpn == null) {
            return;
        }
        String unconnected = getString(IFResourceUtil.getStringId(this, "fr_unconnected"));
        if (IFContextManager.isUseVPN()) {
            if (vpnStatus != null) {
                if (baseVpn.isCurrentLoggedIn(this)) {
                    String connected = getString(IFResourceUtil.getStringId(this, "fr_connected"));
                    vpnStatus.setText(" " + connected);
                    vpnStatus.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
                } else {
                    vpnStatus.setText(" " + unconnected);
                    vpnStatus.setTextColor(Color.parseColor("#999999"));
                }
            }
        } else {
            if (vpnStatus != null) {
                vpnStatus.setText(" " + unconnected);
                vpnStatus.setTextColor(Color.parseColor("#999999"));
            }
        }
    }

    protected void editNewServer() {
        // Skips when no newly added server name is pending.
        if (!IFComparatorUtils.equals(tmpServerName, "")) {
            showWindow((findCurrentServerIndex(tmpServerName)), false);
        }
    }

    private static final int SHOW_LOGIN_PAGE = 1;
    /**
     * Created during field initialisation with the no-argument constructor, so it uses the looper
     * of the thread that constructs the activity.
     */
    private Handler sendHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_LOGIN_PAGE:
                    Intent intent = (Intent) msg.obj;
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    public boolean onTouch(View v, MotionEvent event) {
        synchronized (this) {
            if (event.getPointerCount() == 3) {// 三个手指操作
                fingerGesture.setEvent(event.getX(), event.getY());
            }
        }
        return true;
    }
}
