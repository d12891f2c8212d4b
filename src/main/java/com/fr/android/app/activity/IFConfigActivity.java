/*
 * Builds and runs a settings screen whose rows are created in code, with toggles for offline mode,
 * gesture lock and a developer option, plus actions for offline data download, cache clearing,
 * device binding, password change, about and logout. onCreate calls initConfig, initUI and
 * initLayout in that order: the first reads the stored refresh time and gesture key, the second
 * fills the root and customArea containers, and the third wraps root in a scroll view under a
 * title bar. Offline switching flips the global IFAppConfig.isOffLine flag at once, then logs in
 * through a Handler that keeps the change on success or flips it back on failure. A download or
 * clear action that starts while a download is running must first be confirmed through
 * doWhenLoading. Download progress reaches the bar through DownloadProgressListener, which
 * compares the bar value with nodeCount and saves a new refresh time when the two match.
 */
package com.fr.android.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.IFAppManager;
import com.fr.android.app.IFAppSettingItem;
import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.IFOnlineManager;
import com.fr.android.app.contents.IFMainPageTitleUI4Phone;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.offline.ui.IFTempStoragePage;
import com.fr.android.app.offline.ui.IFTempStoragePage4Pad;
import com.fr.android.app.offline.utils.IFOfflineUtils;
import com.fr.android.app.offline.utils.IFProgressListener;
import com.fr.android.app.push.IFPushManager;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.base.IFOEMConstants;
import com.fr.android.ifbase.IFAppConstants;
import com.fr.android.ifbase.IFBaseItemSetting;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.stable.IFVersionInfo;
import com.fr.android.tools.IFFeature;
import com.fr.android.tools.IFMonitor;
import com.fr.android.ui.NumberProgressBar;
import com.fr.android.ui.gesturelock.IFGestureLockActivity;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;
import com.fr.android.utils.IFSharedPreferencesHelper;

import java.util.List;

/**
 * Each row is built in Java rather than from XML; full rows share one height and a translucent
 * white background, and spacer rows are half height and transparent.
 */
public class IFConfigActivity extends Activity {
    /**
     * Height of the download progress bar in dp, converted with IFHelper.dip2px before use.
     */
    private final static int PROGRESS_HEIGHT = 5;
    //半透明
    private final static int BACKGROUND_COLOR = Color.argb(110, 255, 255, 255);

    /**
     * Vertical container holding every row, with customArea as its last child; initUI must create
     * it before initLayout puts it in the scroll view.
     */
    protected LinearLayout root;
    /**
     * Outer layout that becomes the content view: the title bar on top, then the scroll view
     * holding root.
     */
    protected LinearLayout layout;
    private LinearLayout passwordLayout;
    private ImageView gestureSwitcher;
    private View editGesture;
    /**
     * Holds either the built-in extra rows (gesture lock, about, developer switch, logout) or the
     * custom setting items, depending on IFContextManager.isHideExtraItems().
     */
    protected LinearLayout customArea;

    /* 初始化即重置 */
    protected long lastTimeInMs = 0;

    /**
     * Right-aligned label on the download button showing the last refresh time; it stays null
     * until createButtonWithHint runs, so every writer checks it for null.
     */
    protected TextView hint;
    private TextView offLineTextView;
    /**
     * Total number of nodes in the current download; the listener counts the download as finished
     * only when the bar's progress equals this value exactly.
     */
    private int nodeCount = 0;
    protected NumberProgressBar progressBar;
    protected ScrollView scrollView;

    /**
     * Change-password row, created lazily and only for permitted users, so it can be null when
     * visibility changes.
     */
    private View passwordBtn;
    /**
     * The order matters: initUI uses gestureKey from initConfig in its listeners, and initLayout
     * needs the root view that initUI builds.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initConfig();
        initUI();
        initLayout();
    }

    protected void initConfig() {
        // The preferences file name is the current server joined with the current user, so every
        // server and user pair keeps its own refresh time; updateConfig and doClearCache write to
        // the same file.
        SharedPreferences sp = getSharedPreferences(IFBaseFSConfig.getCurrentServer() + IFBaseFSConfig.getCurrentUser(), 0);
        if (sp != null) {
            //读取离线刷新时间
            lastTimeInMs = sp.getLong("refreshTime", 0);
        }

        IFLoginInfo loginInfo = IFLoginInfo.getInstance(this);
        // Key used to store the gesture-lock on/off flag; it is built from the login info's server
        // URL and user name.
        gestureKey = loginInfo.getServerUrl() + loginInfo.getUsername();
    }

    /**
     * Runs after a download finishes: it stores the current time as the new refresh time and may
     * show the localized "now" text on the hint.
     */
    protected void updateConfig() {
        SharedPreferences sp = getSharedPreferences(IFBaseFSConfig.getCurrentServer() + IFBaseFSConfig.getCurrentUser(), 0);
        String nowSTR = getString(IFResourceUtil.getStringId(this, "fr_now"));
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            // The field is updated together with the stored value so both agree until the next
            // read in initConfig.
            this.lastTimeInMs = System.currentTimeMillis();
            //存储刷新时间
            editor.putLong("refreshTime", this.lastTimeInMs);
            editor.apply();
        }

        // The "now" text is shown only when IFOfflineUtils reports that the last state was normal;
        // otherwise the hint keeps what refreshTime put there.
        if (hint != null && IFOfflineUtils.isLastNormalState()) {
            hint.setText(nowSTR);
        }
    }

    /**
     * Wraps root, already filled by initUI, in a full-size scroll view below the settings title
     * bar and sets the result as the content view.
     */
    protected void initLayout(){
        layout = new LinearLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setBackgroundResource(IFResourceUtil.getDrawableId(this, "body_background"));
        layout.setOrientation(LinearLayout.VERTICAL);

        String setting = getString(IFResourceUtil.getStringId(this, "fr_settings"));
        layout.addView(createTitle(setting));

        scrollView = new ScrollView(this);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.addView(root);
        layout.addView(scrollView);

        setContentView(layout);
    }

    /**
     * Builds the rows top to bottom: progress bar, spacer, offline switch, uncommitted data,
     * spacer, download and clear buttons, spacer, device binding, password slot, then customArea.
     */
    protected void initUI(){
        root = new LinearLayout(this);
        root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.setOrientation(LinearLayout.VERTICAL);

        customArea = new LinearLayout(this);
        customArea.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        customArea.setOrientation(LinearLayout.VERTICAL);

        // The bar is added first so it sits at the top edge, above all buttons.
        initProgressBar();
        root.addView(progressBar);
        // An empty label makes createButton return a half-height transparent row used as a gap.
        root.addView(createButton("", Gravity.NO_GRAVITY, null));
        // initOfflineSwitcher and the other init methods add their rows straight to root, so
        // calling order decides row order.
        initOfflineSwitcher();

        String uncommittedData = getString(IFResourceUtil.getStringId(this, "fr_uncommitted_data"));
        root.addView(createButton(uncommittedData, Gravity.NO_GRAVITY, new View.OnClickListener() {
            public void onClick(View v) {
                if (IFContextManager.isPad()) {
                    Intent intent = new Intent(IFConfigActivity.this,IFTempStoragePage4Pad.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(IFConfigActivity.this,IFTempStoragePage.class);
                    startActivity(intent);
                }
            }
        }));
        // Another half-height gap, placed before the offline cache buttons.
        root.addView(createButton("", Gravity.NO_GRAVITY, null));
        // This call creates the hint label, so updateConfig and refreshTime have nothing to update
        // before it.
        initOfflineCacheButtons();

        initDevice();

        // When extra items are hidden, the built-in gesture, about, developer and logout rows are
        // left out and customArea shows the configured items instead.
        if (!IFContextManager.isHideExtraItems()){
            initGestureLockSwitch();
            customArea.addView(createButton("", Gravity.NO_GRAVITY, null));
            if (IFContextManager.isShowAbout()) {
                initAbout();
            }
            initDevSwitcher();
            initLogout();
        } else {
            // getItemlist can still return null after its fallback, so the size is treated as zero
            // and no rows are added.
            List<IFBaseItemSetting> itemlist = getItemlist();
            int listSize = itemlist == null ? 0 : itemlist.size();
            for (int i = 0; i < listSize; i++){
                IFAppSettingItem ifSettingItem = new IFAppSettingItem(this, itemlist.get(i));
                customArea.addView(ifSettingItem);
            }
        }
        // customArea is added last, so its rows always come after the device and password rows.
        root.addView(customArea);
    }

    /**
     * Uses the items held by IFContextManager and, only when those are null or empty, loads custom
     * items through the OEM-configured class.
     */
    private List<IFBaseItemSetting> getItemlist(){
        List<IFBaseItemSetting> itemlist = IFContextManager.getSettingItem();
        if (itemlist == null || itemlist.isEmpty()) {
            itemlist = IFAppManager.getCustomItems(this, IFOEMConstants.getCustomItemsClazz());
        }

        return itemlist;
    }

    /**
     * Builds the offline-mode row: a label filling the width with the switch image pinned to the
     * right edge; tapping the image runs switchOffline.
     */
    @SuppressLint("NewApi")
    protected void initOfflineSwitcher(){
        int btnHeight = IFHelper.dip2px(this, HEIGHT);
        final int PADDING = IFHelper.dip2px(this, 15);

        // Stored in a field because gotoOffline and the offline handlers change its image later.
        offLineSwitcher = new ImageView(this);
        offLineSwitcher.setPadding(0, PADDING / 2, 0, PADDING / 2);
        offLineSwitcher.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switchOffline();
            }
        });

        offLineTextView = new TextView(this);
        String offLineMode = getString(IFResourceUtil.getStringId(this, "fr_offline_mode"));
        offLineTextView.setText(offLineMode);
        offLineTextView.setPadding(PADDING, 0, 0, 0);
        offLineTextView.setGravity(Gravity.CENTER_VERTICAL);
        offLineTextView.setTextSize(17.0f);
        offLineTextView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        offLineTextView.setBackgroundColor(BACKGROUND_COLOR);

        // Sets the first image from the current global offline flag.
        initButtonResource(offLineSwitcher);
        RelativeLayout gestureRL = new RelativeLayout(this);
        gestureRL.setGravity(Gravity.CENTER_VERTICAL);
        // The row is 1 dp taller than the content so a strip of the body background shows between
        // rows.
        gestureRL.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, btnHeight + IFHelper.dip2px(this, 1)));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, btnHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The switch image is twice as wide as it is tall; for example, if dip2px returns 90 px
        // for HEIGHT, the switch area is 180 by 90 px.
        RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(btnHeight << 1, btnHeight);
        switchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        gestureRL.addView(offLineSwitcher, switchParams);
        gestureRL.addView(offLineTextView, params);
        root.addView(gestureRL);
    }

    /**
     * Builds the bar with its number text hidden and decides whether to show it from the state of
     * a download that may already be running.
     */
    private void initProgressBar() {
        progressBar = new NumberProgressBar(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, PROGRESS_HEIGHT));
        progressBar.setLayoutParams(params);
        progressBar.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);
        // Read here so the listener's finish check uses the node count from when this screen
        // opened.
        this.nodeCount = IFOfflineUtils.getNodeCount();
        //如果当前正在下载数据，显示进度条。否则隐藏之
        if (IFOfflineUtils.isLoading()) {
            // A download started from an earlier instance of this screen is attached to this
            // activity and a new listener, and the bar is set to the current count so progress
            // continues from there.
            IFOfflineUtils.rebindConfigContext(this, new DownloadProgressListener());
            progressBar.setMax(nodeCount);
            progressBar.setProgress(IFOfflineUtils.getLoadCount());
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Filled by initConfig and written with each gesture-lock change.
     */
    private String gestureKey;
    /**
     * Builds the gesture-lock switch row plus an "edit gesture" row that is visible only while the
     * lock is on; both rows go into customArea.
     */
    @SuppressLint("NewApi")
    protected void initGestureLockSwitch(){
        int btnHeight = IFHelper.dip2px(this, HEIGHT);
        final int PADDING = IFHelper.dip2px(this, 15);
        // One Intent to the gesture lock screen is shared by the enable path and the edit button,
        // so extras put on it by one path stay on it for later launches.
        final Intent intent = new Intent();

        intent.setClass(this, IFGestureLockActivity.class);
        gestureSwitcher = new ImageView(this);
        gestureSwitcher.setPadding(0, PADDING / 2, 0, PADDING / 2);
        // The first image comes from IFContextManager's in-memory flag rather than from
        // preferences.
        gestureSwitcher.setImageResource(IFResourceUtil.getDrawableId(this, IFContextManager.isUesGestureLock() ? "switch_on" : "switch_off"));
        gestureSwitcher.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                changeGestureConfig(intent);
            }
        });

        TextView textView = new TextView(this);
        String useGestureLock = getString(IFResourceUtil.getStringId(this, "fr_use_gestural_coded"));
        textView.setText(useGestureLock);
        textView.setPadding(PADDING, 0, 0, 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(17.0f);
        textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        textView.setBackgroundColor(BACKGROUND_COLOR);

        RelativeLayout gestureRL = new RelativeLayout(this);
        gestureRL.setGravity(Gravity.CENTER_VERTICAL);
        gestureRL.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, btnHeight + IFHelper.dip2px(this, 1)));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, btnHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(btnHeight << 1, btnHeight);
        switchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        gestureRL.addView(gestureSwitcher, switchParams);
        gestureRL.addView(textView, params);

        customArea.addView(gestureRL);

        String editingGesture = getString(IFResourceUtil.getStringId(this, "fr_modify_gesture_password"));
        editGesture = createButton(editingGesture, Gravity.NO_GRAVITY, new View.OnClickListener() {
            public void onClick(View view) {
                // Launched with the request code that onActivityResult watches, so cancelling the
                // edit screen turns the gesture lock off.
                intent.putExtra("resetGesture", true);
                startActivityForResult(intent, 9357);
            }
        });
        editGesture.setVisibility(IFContextManager.isUesGestureLock() ? View.VISIBLE : View.GONE);
        customArea.addView(editGesture);
    }

    /**
     * Turning on asks for the login password first; turning off happens at once with no check.
     */
    private void changeGestureConfig(final Intent intent) {
        if (!IFContextManager.isUesGestureLock()) {
            // A one-element final array lets the anonymous listener read the text handed back
            // through the dialog, since an inner class cannot reassign a local variable.
            final String[] input = {""};
            String inputPasswordSTR = getString(IFResourceUtil.getStringId(this, "fr_input_password"));
            String userStr = getString(IFResourceUtil.getStringId(this, "fr_user_name"));
            String passwordStr = getString(IFResourceUtil.getStringId(this, "fr_password"));
            String confirmSure = getString(IFResourceUtil.getStringId(this, "fr_confirm_sure"));
            final String wrongPwd = getString(IFResourceUtil.getStringId(this, "fr_wrong_password"));

            IFUIMessager.inputOperation(this, inputPasswordSTR, userStr + ":" + IFBaseFSConfig.getCurrentUser(), passwordStr, input, confirmSure,
                    new View.OnClickListener() {
                        public void onClick(View view) {
                            // The typed text is compared with the password held by IFLoginInfo; on
                            // a match the lock is turned on in memory, in preferences and in the
                            // UI.
                            if (IFComparatorUtils.equals(IFLoginInfo.getInstance(IFConfigActivity.this).getPassword(), input[0])) {
                                IFContextManager.setUesGestureLock(true);
                                IFSharedPreferencesHelper.writeGestureConfig(IFConfigActivity.this, gestureKey, true);
                                editGesture.setVisibility(View.VISIBLE);
                                gestureSwitcher.setImageResource(IFResourceUtil.getDrawableId(IFConfigActivity.this, "switch_on"));
                                // The gesture screen is opened in set mode only when no gesture
                                // password is stored yet under the current URL and user; otherwise
                                // the existing gesture is reused.
                                if (IFStringUtils.isEmpty(IFSharedPreferencesHelper.getGesturePassword(IFConfigActivity.this, IFBaseFSConfig.getCurrentUrl() + IFBaseFSConfig.getCurrentUser(), ""))) {
                                    intent.putExtra("setGesture", true);
                                    startActivityForResult(intent, 9357);
                                }
                                //自动登录，启用免密登录
                                IFSharedPreferencesHelper.writePasswordConfig(IFConfigActivity.this, "save_password", true);
                                // With the lock on, saved-password and auto login are switched on
                                // together, so later logins rely on the gesture instead of a typed
                                // password.
                                IFLoginInfo.getInstance(IFConfigActivity.this).setAutoLogin(true);
                            } else {
                                IFUITopMessager.topInfo(IFConfigActivity.this, wrongPwd, IFUIConstants.TEXT_COLOR_RED);
                            }
                            // The dialog is closed after both a match and a mismatch; on a
                            // mismatch the switch stays off.
                            IFUIMessager.dismiss();
                        }
                    }, new View.OnClickListener() {
                        public void onClick(View arg0) {
                            IFUIMessager.dismiss();
                        }
                    });
        } else {
            // Turning the lock off needs no password.
            switchGestureOff();
        }
    }

    /**
     * Reverses everything the enable path set: memory flag, stored flag, saved-password flag, edit
     * row and switch image.
     */
    private void switchGestureOff(){
        // The guard makes a second call, for example from onActivityResult after the switch was
        // already turned off, do nothing.
        if (IFContextManager.isUesGestureLock()) {
            IFContextManager.setUesGestureLock(false);
            IFSharedPreferencesHelper.writeGestureConfig(IFConfigActivity.this, gestureKey, false);
            //手势密码取消后，将免密登录设为假
            IFSharedPreferencesHelper.writePasswordConfig(IFConfigActivity.this, "save_password", false);
            editGesture.setVisibility(View.GONE);
            gestureSwitcher.setImageResource(IFResourceUtil.getDrawableId(IFConfigActivity.this, "switch_off"));
            // For non-demo logins the user record is stored again with an empty password, so the
            // database no longer holds it.
            if (!IFLoginInfo.getInstance(IFConfigActivity.this).isDemoNow()) {
                String password = IFLoginInfo.getInstance(IFConfigActivity.this).getPassword();
                // The password is blanked only for the database write and then restored, so the
                // running session still has it.
                IFLoginInfo.getInstance(IFConfigActivity.this).setPassword("");
                IFDatabaseDealer.insertUserInfo(IFConfigActivity.this, IFLoginInfo.getInstance(IFConfigActivity.this));
                IFLoginInfo.getInstance(IFConfigActivity.this).setPassword(password);
            }
        }
    }

    /**
     * Receives the result of the login started by gotoOffline; what 0 means success, and any other
     * value is treated as an error message.
     */
    protected final Handler offlineChangeHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Re-enables the label that gotoOffline disabled while the login was in progress.
            if (offLineTextView != null) {
                offLineTextView.setEnabled(true);
            }
            // On success the online manager restarts with the current auto-login setting and other
            // components are told through a broadcast that the mode changed.
            if (msg.what == 0) {
                IFOnlineManager.initManager(IFConfigActivity.this, IFLoginInfo.getInstance(IFConfigActivity.this).isAutoLogin());
                sendOfflineChangeBroadcast();
                // Non-admin users with table data permission lose the change-password row after a
                // successful switch.
                if (!IFBaseFSConfig.isAdmin() && IFBaseFSConfig.isTableDateUser()) {
                    changePasswdButtonVisibility(false);
                }
            } else {
                // changeOffLineButtonStatus was already called before the login, so calling it
                // again flips the flag, image, password row and stored value back to the previous
                // mode.
                changeOffLineButtonStatus(offLineSwitcher);
                IFUIMessager.info(IFConfigActivity.this, IFLoginInfo.getLoginErrorInfo(msg, IFConfigActivity.this));
            }
        }
    };

    protected final Handler clearCacheLoginHandler = new Handler() {
        public void handleMessage(Message msg) {
            // On failure only the error is shown; the mode stays as the user set it.
            if (msg.what == 0) {
                // On success the cache-clear re-login follows the same steps as an offline switch:
                // label re-enabled, online manager restarted, broadcast sent.
                offlineChangeHandler.handleMessage(msg);
            } else {
                IFUIMessager.info(IFConfigActivity.this, IFLoginInfo.getLoginErrorInfo(msg, IFConfigActivity.this));
            }
        }
    };

    /**
     * Entry point of the offline switch; a running download must be stopped by the user before the
     * mode can change.
     */
    protected void switchOffline(){
        if (IFOfflineUtils.isLoading()) {
            // gotoOffline runs only if the user confirms stopping the download; cancelling leaves
            // the mode as it was.
            doWhenLoading(new InnerDialogCallback() {
                @Override
                public void doCallback() {
                    gotoOffline();
                }
            });
        } else {
            gotoOffline();
        }
    }

    /**
     * The mode is flipped before the login result is known; offlineChangeHandler reverts it if the
     * login fails.
     */
    protected void gotoOffline(){
        changeOffLineButtonStatus(offLineSwitcher);
        //尝试登录
        if(offLineTextView != null){
            // Disabled until the handler runs, which marks a login in progress.
            offLineTextView.setEnabled(false);
        }
        // Logs in again without rebuilding the main menu; the result goes to offlineChangeHandler.
        IFLoginInfo.getInstance(this).loginNotInitMainMenu(this, offlineChangeHandler);
        // The online manager's timer is stopped here; on success the handler starts the manager
        // again.
        IFOnlineManager.getInstance().stopTimer();
    }

    /**
     * Action run once the user has confirmed stopping a running download in doWhenLoading.
     */
    protected interface InnerDialogCallback {

        void doCallback();
    }

    /**
     * Shows switch_on while offline and switch_off while online; a null view is ignored.
     */
    private void initButtonResource(ImageView view) {
        if (IFAppConfig.isOffLine) {
            if (view != null) {
                view.setImageResource(IFResourceUtil.getDrawableId(this, "switch_on"));
            }
        } else {
            if (view != null) {
                view.setImageResource(IFResourceUtil.getDrawableId(this, "switch_off"));
            }
        }
    }

    /**
     * Shows or hides the change-password row to match the mode: it is offered online only, and
     * only to admins or users without table data permission.
     */
    private void changePasswdButtonVisibility(boolean show) {
        if (show) {
            //退出离线模式后，显示更改密码
            if (IFBaseFSConfig.isAdmin() || (!IFBaseFSConfig.isTableDateUser())) {
                // The row is created on first need inside passwordLayout, which keeps it at its
                // fixed place in the list.
                if (passwordBtn == null) {
                    createPasswordBtn();
                } else {
                    passwordBtn.setVisibility(View.VISIBLE);
                }
            }
        } else {
            //已进入离线模式，隐藏更改密码
            if (passwordBtn != null) {
                passwordBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Image of the offline switch, set by initOfflineSwitcher and updated by
     * changeOffLineButtonStatus.
     */
    private ImageView offLineSwitcher;
    /**
     * Toggles the offline mode: flips the global flag, refreshes the image and password row, and
     * saves the new flag.
     */
    private void changeOffLineButtonStatus(ImageView view) {
        // This is a plain toggle, so two calls in a row bring back the original state; the failure
        // path of offlineChangeHandler relies on that.
        IFAppConfig.isOffLine = !IFAppConfig.isOffLine;
        if (IFAppConfig.isOffLine) {
            // 进入离线模式时，记录监控节点
            IFMonitor.getInstance().addMonitorNode(IFFeature.createFeature("Offline", "offline"));
        }

        // Must follow the flip so the image shows the new state.
        initButtonResource(view);

        // The password row is shown only when the new mode is online.
        boolean show = !IFAppConfig.isOffLine;
        changePasswdButtonVisibility(show);
        // Saves the flag so later reads of the stored configuration see the new mode.
        IFAppConfig.putConfigOffLineToDataBase(this);
    }


    /**
     * Sends the "off_line_change" broadcast through IFBroadCastManager after a successful mode
     * change.
     */
    protected void sendOfflineChangeBroadcast() {
        IFBroadCastManager.sendBroadCast(this, "off_line_change");
    }

    /**
     * Adds the download/update button with its refresh-time hint, the clear-cache button and a
     * closing gap to root.
     */
    protected void initOfflineCacheButtons() {
        String downloadData = getString(IFResourceUtil.getStringId(this, "fr_download_update_offline_data"));
        final String notSupported = getString(IFResourceUtil.getStringId(this, "fr_downloading_not_supported"));
        // createButtonWithHint also creates the hint field that later refresh-time updates write
        // to.
        root.addView(createButtonWithHint(downloadData, new View.OnClickListener() {
            public void onClick(View v) {
                // Downloading is refused while offline, with a red message at the top.
                if (IFAppConfig.isOffLine) {
                    IFUITopMessager.topInfo(IFConfigActivity.this, notSupported, IFUIConstants.TEXT_COLOR_RED);
                } else {
                    doOfflineCache();
                }
            }
        }));
        String clearData = getString(IFResourceUtil.getStringId(this, "fr_clear_cache_data"));
        root.addView(createButton(clearData, Gravity.NO_GRAVITY, new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing during a download is possible only after the user confirms stopping it;
                // doClearCache then asks for a second confirmation.
                if (IFOfflineUtils.isLoading()) {
                    doWhenLoading(new InnerDialogCallback() {
                        @Override
                        public void doCallback() {
                            doClearCache();
                        }
                    });
                } else {
                    doClearCache();
                }
            }
        }));
        root.addView(createButton("", Gravity.NO_GRAVITY, null));
    }

    /**
     * Asks for confirmation, then deletes offline data, resets the stored refresh time to 0 and
     * empties the hint.
     */
    protected void doClearCache() {
        String certain = getString(IFResourceUtil.getStringId(this, "fr_confirm"));
        String clear = getString(IFResourceUtil.getStringId(this, "fr_sure_clear"));
        IFUIMessager.operation(this, "", clear, certain,
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // The dialog is closed before the clearing work starts.
                        IFUIMessager.dismiss();
                        IFOfflineUtils.doClearOfflineData(IFConfigActivity.this);
                        SharedPreferences sp = getSharedPreferences(IFBaseFSConfig.getCurrentServer() + IFBaseFSConfig.getCurrentUser(), 0);
                        //清理离线刷新时间节点
                        if (sp != null) {
                            SharedPreferences.Editor editor = sp.edit();
                            // A refresh time of 0 is written both to the field and to the
                            // per-server, per-user preferences, the same default that initConfig
                            // reads when nothing is stored.
                            lastTimeInMs = 0;
                            editor.putLong("refreshTime", 0);
                            editor.apply();
                        }
                        if (hint != null) {
                            hint.setText("");
                        }

                        // While offline, a new login runs after the data is cleared; its success
                        // path is the same as for an offline switch, and on failure only an error
                        // is shown.
                        if (IFAppConfig.isOffLine) {
                            IFLoginInfo.getInstance(IFConfigActivity.this).loginNotInitMainMenu(IFConfigActivity.this, clearCacheLoginHandler);
                        }
                    }
                },
                new View.OnClickListener() {
                    public void onClick(View v) {
                        IFUIMessager.dismiss();
                    }
                });
    }

    /**
     * Starts a one-key download, or only shows a notice if a download is already running.
     */
    private void doOfflineCache() {
        if(IFOfflineUtils.isLoading()){
            String currentLoading = getString(IFResourceUtil.getStringId(this, "fr_downloading_updating_wait"));
            // The notice is shown through the device context from IFContextManager, not through
            // this activity.
            IFUITopMessager.topInfo(IFContextManager.getDeviceContext(), currentLoading, IFUIConstants.TEXT_COLOR_BLUE);
        } else {
            if (progressBar != null) {
                // The node count is read again for each new download, and the bar is reset to 0
                // with that maximum so the listener's finish check works; for example, with 12
                // nodes the bar finishes at 12.
                nodeCount = IFOfflineUtils.getNodeCount();
                progressBar.setProgress(0);
                progressBar.setMax(nodeCount);
                progressBar.setVisibility(View.VISIBLE);
            }
            IFMonitor.getInstance().addMonitorNode(IFFeature.createFeature("Download", "download"));
            String startingDownload = getString(IFResourceUtil.getStringId(this, "fr_start_download"));
            IFUITopMessager.topInfo(this, startingDownload, IFUIConstants.TEXT_COLOR_BLUE);
            // A new listener is passed in so progress callbacks update this activity's bar.
            IFOfflineUtils.doOneKeyDownload(new DownloadProgressListener(), IFConfigActivity.this);
        }
    }

    // 关于
    protected void initAbout(){
        // Adds an About row to customArea that opens the pad or phone version of the about screen.
        String about = getString(IFResourceUtil.getStringId(this, "fr_about"));
        customArea.addView(createButton(about, Gravity.NO_GRAVITY, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (IFContextManager.isPad()) {
                    intent.setClass(IFConfigActivity.this, IFAboutActivity4Pad.class);
                } else {
                    intent.setClass(IFConfigActivity.this, IFAboutActivity4Phone.class);
                }
                startActivity(intent);
            }
        }));
    }

    /**
     * Adds the device-binding row and a container for the change-password row, in that order, to
     * root.
     */
    protected void initDevice(){
        String device = getString(IFResourceUtil.getStringId(this, "fr_device_binding"));
        final String notAvailable = getString(IFResourceUtil.getStringId(this, "fr_offline_mode_not_available"));
        root.addView(createButton(device, Gravity.NO_GRAVITY, new View.OnClickListener() {
            public void onClick(View v) {
                // Device binding is blocked while offline, with a red message at the top.
                if (IFAppConfig.isOffLine) {
                    IFUITopMessager.topInfo(IFConfigActivity.this, notAvailable, IFUIConstants.TEXT_COLOR_RED);
                } else {
                    if (IFContextManager.isPad()) {
                        Intent intent = new Intent(IFConfigActivity.this,IFDeviceActivity4Pad.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(IFConfigActivity.this,IFDeviceActivity.class);
                        startActivity(intent);
                    }
                }
            }
        }));

        // This empty container holds the password row's place, so a row created later by
        // changePasswdButtonVisibility still appears right below device binding.
        passwordLayout = new LinearLayout(this);
        passwordLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(passwordLayout);

        // The password row is created only online and only for admins or users without table data
        // permission.
        if (!IFAppConfig.isOffLine) {
            //admin用户以及non表数据权限用户能看到更改密码按钮
            if (IFBaseFSConfig.isAdmin() || !IFBaseFSConfig.isTableDateUser()) {
                createPasswordBtn();
            }
        }
    }

    /**
     * Creates the change-password row, opening the pad or phone screen, inside passwordLayout.
     */
    protected void createPasswordBtn() {
        // For one fixed server URL the row is never created, so changePasswdButtonVisibility finds
        // passwordBtn null each time.
        if (IFComparatorUtils.equals(IFBaseFSConfig.getCurrentUrl(), "http://helpdesk.example:8889/app/ReportServer")) {
            return;
        }
        //admin用户以及non表数据权限用户能看到更改密码按钮
        if (IFBaseFSConfig.isAdmin() || !IFBaseFSConfig.isTableDateUser()) {
            String changePassword = getString(IFResourceUtil.getStringId(this, "fr_modify_password"));
            passwordBtn = createButton(changePassword, Gravity.NO_GRAVITY, new View.OnClickListener() {
                public void onClick(View v) {
                    if (IFContextManager.isPad()) {
                        Intent intent = new Intent(IFConfigActivity.this, IFChangePasswordActivity4Pad.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(IFConfigActivity.this, IFChangePasswordActivity.class);
                        startActivity(intent);
                    }
                }
            });
            // The row is added to passwordLayout rather than to root, keeping its fixed position.
            passwordLayout.addView(passwordBtn);
        }
    }

    /**
     * Builds the developer-option row: the switch toggles IFVersionInfo's developer option and the
     * image shows the new value.
     */
    @SuppressLint("NewApi")
    protected void initDevSwitcher(){
        int btnHeight = IFHelper.dip2px(this, HEIGHT);
        final int PADDING = IFHelper.dip2px(this, 15);
        final ImageView switcher = new ImageView(this);
        switcher.setPadding(0, PADDING / 2, 0, PADDING / 2);

        // The first image comes from the current developer option value.
        if (IFVersionInfo.isDevOption()) {
            switcher.setImageResource(IFResourceUtil.getDrawableId(this, "switch_on"));
        } else {
            switcher.setImageResource(IFResourceUtil.getDrawableId(this, "switch_off"));
        }

        switcher.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The image is set from the value read back after the toggle, not from the old
                // value negated.
                IFVersionInfo.setDevOption(!IFVersionInfo.isDevOption());
                if (IFVersionInfo.isDevOption()) {
                    switcher.setImageResource(IFResourceUtil.getDrawableId(IFConfigActivity.this, "switch_on"));
                } else {
                    switcher.setImageResource(IFResourceUtil.getDrawableId(IFConfigActivity.this, "switch_off"));
                }
            }
        });

        TextView textView = new TextView(this);
        String feedback = getString(IFResourceUtil.getStringId(this, "fr_product_issues_ideas"));
        textView.setText(feedback);
        textView.setPadding(PADDING, 0, 0, 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(17.0f);
        textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        textView.setBackgroundColor(BACKGROUND_COLOR);

        RelativeLayout gestureRL = new RelativeLayout(this);
        gestureRL.setGravity(Gravity.CENTER_VERTICAL);
        gestureRL.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, btnHeight + IFHelper.dip2px(this, 1)));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, btnHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(btnHeight << 1, btnHeight);
        switchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        gestureRL.addView(switcher, switchParams);
        gestureRL.addView(textView, params);
        customArea.addView(gestureRL);

        customArea.addView(createButton("", Gravity.NO_GRAVITY, null));
    }

    /**
     * Returns a row laid out like the other switch rows, for callers that add it themselves; the
     * listener goes on the label, not on the image.
     */
    @SuppressLint("NewApi")
    protected View createSwitcherButton(String str, boolean isOn, View.OnClickListener listener){
        int btnHeight = IFHelper.dip2px(this, HEIGHT);
        final int PADDING = IFHelper.dip2px(this, 15);
        final ImageView switcher = new ImageView(this);
        switcher.setPadding(0, PADDING / 2, 0, PADDING / 2);

        if (isOn) {
            switcher.setImageResource(IFResourceUtil.getDrawableId(this, "switch_on"));
        } else {
            switcher.setImageResource(IFResourceUtil.getDrawableId(this, "switch_off"));
        }

        TextView textView = new TextView(this);
        textView.setText(str);
        textView.setPadding(PADDING, 0, 0, 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(17.0f);
        textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        textView.setBackgroundColor(BACKGROUND_COLOR);
        // The image is fixed when the row is built, so a caller whose listener changes the state
        // must also change the image.
        textView.setOnClickListener(listener);

        RelativeLayout gestureRL = new RelativeLayout(this);
        gestureRL.setGravity(Gravity.CENTER_VERTICAL);
        gestureRL.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, btnHeight + IFHelper.dip2px(this, 1)));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, btnHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(btnHeight << 1, btnHeight);
        switchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        gestureRL.addView(switcher, switchParams);
        gestureRL.addView(textView, params);

        return gestureRL;
    }

    /**
     * Adds a centered logout row to customArea; a running download must be stopped by the user
     * before logout.
     */
    protected void initLogout(){
        String logoff = getString(IFResourceUtil.getStringId(this, "fr_logoff"));
        customArea.addView(createButton(logoff, Gravity.CENTER, new View.OnClickListener() {
            public void onClick(View v) {
                if (IFOfflineUtils.isLoading()) {
                    doWhenLoading(new InnerDialogCallback() {
                        @Override
                        public void doCallback() {
                            doLogoutWithFinish(IFConfigActivity.this);
                        }
                    });
                } else {
                    doLogoutWithFinish(IFConfigActivity.this);
                }
            }
        }));
    }

    /**
     * Precondition: context must be an Activity, because it is cast to one and finished after the
     * logout steps.
     */
    public static void doLogoutWithFinish(Context context) {
        doLogoutNoFinish(context);
        ((Activity) context).finish();
    }

    /**
     * Cancels push registration, releases app state, opens the server selection screen, sends a
     * logout request and stops the online timer.
     */
    public static void doLogoutNoFinish(Context context) {
        // 取消推送注册
        IFPushManager.unRegisterPush(context);
        // Push registration is cancelled before the release and before the next screen starts.
        IFAppManager.release();
        Intent intent = new Intent();
        IFLoginInfo loginInfo = IFLoginInfo.getInstance(context);
        // The server name is passed to the next screen only when login info exists.
        if (loginInfo != null) {
            intent.putExtra("server", loginInfo.getServerName());
        }
        if (IFContextManager.isPad()) {
            intent.setClass(context, IFServerPage4Pad.class);
        } else {
            // Pads always get the pad server page; phones get the custom page when the H5 login
            // flag is set, and the standard page otherwise.
            if (IFAppConstants.USE_H5_LOGINUI) {
                intent.setClass(context, IFServerPageCustom.class);
            } else {
                intent.setClass(context, IFServerPage.class);
            }
        }
        context.startActivity(intent);

        // The logout request goes to the current server URL with the "fs_load" and "logout"
        // arguments.
        IFNetworkHelper.loadTextString(
                IFBaseFSConfig.getCurrentUrl(),
                "fs_load",
                "logout", null, null
        );

        IFOnlineManager.getInstance().stopTimer();
    }

    private static final int WIDTH = 140;
    /**
     * Standard row height in dp; spacer rows use half of it.
     */
    private static final int HEIGHT = 45;
    private static final int THOUSAND = 1000;
    /**
     * Builds a full-width label row; with empty text it becomes a half-height transparent gap, for
     * example 45 px instead of 90 px if dip2px returns 90.
     */
    protected View createButton(String text, int gravity, View.OnClickListener onClickListener){
        int btnHeight = IFHelper.dip2px(this, HEIGHT);
        // A right shift by one halves the pixel height and drops any remainder.
        if (IFStringUtils.isEmpty(text)) {
            btnHeight = btnHeight >> 1;
        }

        LinearLayout buttonLayout = new LinearLayout(this);
        TextView button = new TextView(this);
        // The outer layout is 1 dp taller than the label, leaving a thin gap of background between
        // rows.
        buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, btnHeight + IFHelper.dip2px(this, 1)));
        buttonLayout.setOrientation(LinearLayout.VERTICAL);
        buttonLayout.setGravity(Gravity.CENTER);

        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, btnHeight));
        button.setText(text);
        button.setPadding(IFHelper.dip2px(this, 15), 0, 0, 0);

        // NO_GRAVITY is replaced by vertical centering, so most rows are left aligned and
        // vertically centered; logout passes CENTER.
        if (gravity == Gravity.NO_GRAVITY) {
            gravity = Gravity.CENTER_VERTICAL;
        }

        button.setGravity(gravity);
        button.setTextSize(17.0f);
        button.setTextColor(IFUIConstants.TEXT_COLOR_DARK);

        // Gap rows are transparent, while labeled rows get the translucent white background.
        if (IFStringUtils.isEmpty(text)) {
            button.setBackgroundColor(Color.TRANSPARENT);

        } else {
            button.setBackgroundColor(BACKGROUND_COLOR);
        }

        button.setOnClickListener(onClickListener);
        buttonLayout.addView(button);
        return buttonLayout;
    }

    /**
     * Builds a full-height button and lays a right-aligned hint label over it inside a
     * FrameLayout, so the refresh time shows on the button's right side.
     */
    protected View createButtonWithHint(String text, View.OnClickListener onClickListener){
        int btnHeight = IFHelper.dip2px(this, HEIGHT);

        LinearLayout buttonLayout = new LinearLayout(this);
        TextView button = new TextView(this);
        buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, btnHeight + IFHelper.dip2px(this, 1)));
        buttonLayout.setOrientation(LinearLayout.VERTICAL);
        buttonLayout.setGravity(Gravity.CENTER);

        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, btnHeight));
        button.setText(text);
        button.setPadding(IFHelper.dip2px(this, 15), 0, 0, 0); // 左侧距离

        button.setGravity(Gravity.CENTER_VERTICAL);
        button.setTextSize(17.0f);
        button.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        button.setBackgroundColor(BACKGROUND_COLOR);
        button.setOnClickListener(onClickListener);
        buttonLayout.addView(button);

        // A FrameLayout stacks the hint above the button, so both share the same area.
        FrameLayout buttonL = new FrameLayout(this);
        buttonL.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        buttonL.addView(buttonLayout);

        // Assigns the activity's hint field, so only the label from the most recent call receives
        // later updates.
        hint = new TextView(this);
        LinearLayout.LayoutParams hintParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hint.setLayoutParams(hintParam);
        // This right padding of 20 is in raw pixels, while the other paddings are converted from
        // dp.
        hint.setPadding(0, 0, 20, 0);
        hint.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
        hint.setTextSize(12f);
        hint.setGravity(Gravity.CENTER);
        // Fills the new hint right away with the text from IFContextManager.
        refreshTime();
        LinearLayout hintlay = new LinearLayout(this);
        hintlay.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The full-width wrapper pushes the hint to the right edge.
        hintlay.setGravity(Gravity.RIGHT);
        hintlay.addView(hint);

        buttonL.addView(hintlay);

        return buttonL;
    }

    /**
     * Sets the hint to the refresh text from IFContextManager; does nothing before the hint
     * exists.
     */
    protected void refreshTime(){
        if (hint != null){
            String refreshHint = IFContextManager.getRefreshHint(this);
            hint.setText(refreshHint);
        }
    }

    /**
     * Builds the phone title bar with only a back arrow and the given title; tapping back behaves
     * like the system back key.
     */
    protected View createTitle(String title){
        IFMainPageTitleUI4Phone title_ui = new IFMainPageTitleUI4Phone(this);
        title_ui.hideOptions();
        title_ui.showBack();
        title_ui.backTextInvisible();
        title_ui.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        title_ui.setViewTitle(title);
        return title_ui;
    }

    /**
     * Warns that a download is running and, on confirm, cancels it and then runs the callback;
     * cancelling the dialog only closes it.
     */
    protected void doWhenLoading(final InnerDialogCallback callback){
        String confirmSure = getString(IFResourceUtil.getStringId(this, "fr_confirm_sure"));
        String stopDownloadingUpdateData = getString(IFResourceUtil.getStringId(this, "fr_stop_downloading_updating_data"));
        String warning = getString(IFResourceUtil.getStringId(this, "fr_warning"));
        IFUIMessager.operation(IFConfigActivity.this, warning, stopDownloadingUpdateData,
                confirmSure, new View.OnClickListener() {
                    public void onClick(View v) {
                        IFUIMessager.dismiss();
                        // The running state is checked again on confirm: if the download ended
                        // while the dialog was open, neither the cancel nor the callback runs and
                        // the user must tap the action again.
                        if (IFOfflineUtils.isLoading()) {
                            cancelOnekeyDownload();
                            callback.doCallback();
                        }
                    }
                },
                new View.OnClickListener() {
                    public void onClick(View v) {
                        IFUIMessager.dismiss();
                    }
                }
        );
    }

    //取消一键下载并隐藏进度条
    protected void cancelOnekeyDownload() {
        // The bar is reset and hidden before the download is cancelled.
        if (progressBar != null) {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.INVISIBLE);
        }
        // IFOfflineUtils.cancelDownload is called after the bar is already reset.
        IFOfflineUtils.cancelDownload();
    }

    /**
     * Passes download progress to the activity's bar; all callbacks skip the bar when it is null.
     */
    class DownloadProgressListener implements IFProgressListener{

        /**
         * Adds step to the bar and finishes when progress reaches nodeCount exactly; for example,
         * with nodeCount 10 and progress 9, a step of 1 gives 10 and runs onProgressFinished.
         */
        @Override
        public void onProgressBy(int step) {
            if(IFConfigActivity.this.progressBar != null){
                IFConfigActivity.this.progressBar.incrementProgressBy(step);
                // Only an equal value starts the finish steps; a value that passes nodeCount
                // without matching it does not.
                if(IFConfigActivity.this.progressBar.getProgress() == nodeCount){
                    onProgressFinished();
                }
            }
        }

        /**
         * Sets an absolute progress value and does not check for completion.
         */
        @Override
        public void onProgressTo(int num) {
            if(IFConfigActivity.this.progressBar != null){
                IFConfigActivity.this.progressBar.setProgress(num);
            }
        }

        /**
         * Sets the bar back to zero while keeping it visible.
         */
        @Override
        public void onProgressRestart() {
            if(IFConfigActivity.this.progressBar != null){
                IFConfigActivity.this.progressBar.setProgress(0);
            }
        }

        /**
         * Hides the bar without saving a refresh time, so an ended download leaves the previous
         * time in place.
         */
        @Override
        public void onProgressTerminated() {
            if(IFConfigActivity.this.progressBar != null){
                IFConfigActivity.this.progressBar.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Fills the bar to nodeCount, hides it, saves the new refresh time and then calls
         * IFOfflineUtils' load-finished handling.
         */
        @Override
        public void onProgressFinished() {
            if(IFConfigActivity.this.progressBar != null){
                IFConfigActivity.this.progressBar.setProgress(nodeCount);
                IFConfigActivity.this.progressBar.setVisibility(View.INVISIBLE);
            }
            // updateConfig runs before the load-finished handling, so the refresh time is saved
            // first.
            updateConfig();
            IFOfflineUtils.doWhenLoadFinished(IFConfigActivity.this);
        }
    }

    /**
     * The gesture screen's request code is checked here; a cancelled set or edit turns the gesture
     * lock off altogether.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent session) {
        // 手势密码设置被取消时关闭手势锁
        if (requestCode == 9357 && resultCode == RESULT_CANCELED) {
            // switchGestureOff checks the lock flag itself, so a cancel when the lock is already
            // off changes nothing.
            switchGestureOff();
        }
        super.onActivityResult(requestCode, resultCode, session);
    }
}
