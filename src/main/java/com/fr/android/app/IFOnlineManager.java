/*
 * Keeps the user's server sessions alive and tracks whether a login has lapsed, all through one
 * shared instance. initManager stores the auto-login mode and calls resetTimer, which starts two
 * 24-hour CountDownTimers. sessionTimer pings the current server URL for every registered session
 * id every 30 s. onlineTimer either re-runs the login every 5 minutes in auto-login mode, or
 * otherwise notes, every 30 s, when the app first leaves the foreground. isLoginExpired reads that
 * pause time so callers can decide to call relogin, while logoutToServer and stopTimer end both
 * timers and drop all sessions.
 */
package com.fr.android.app;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.activity.IFServerPage;
import com.fr.android.app.activity.IFServerPage4Pad;
import com.fr.android.app.activity.IFServerPageCustom;
import com.fr.android.app.push.IFPushManager;
import com.fr.android.ifbase.IFAppConstants;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.message.IFUIMessager;
import com.fr.android.stable.IFLogger;
import com.fr.android.tools.IFAppUtils;
import com.fr.android.ui.Callback;
import com.fr.android.ui.gesturelock.IFGestureLockActivity;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFOnlineManager {
    // 30s
    public static final int KEEP_ALIVE_DELAY = 30000;
    // 86400s
    public static final int MILLIS_IN_FUTURE = 86400000;
    // 5min
    public static final int EXPIRE_DELAY = 300000;

    /**
     * Chosen in initManager; it picks the onlineTimer behaviour, and when true isLoginExpired
     * always returns false.
     */
    private boolean isAutoLogin;

    /**
     * Created lazily by getInstance without synchronisation; initManager and the static logout
     * path share it.
     */
    private static IFOnlineManager THIS;

    public static IFOnlineManager getInstance() {
        if (THIS == null) {
            THIS = new IFOnlineManager();
        }

        return THIS;
    }

    /**
     * Set true only by initManager, so the auto-login timer skips its first tick, which
     * CountDownTimer delivers right after start; a later direct resetTimer call does not re-arm
     * it.
     */
    private boolean firstCount;

    public static void initManager(Context context, boolean isAutoLogin) {
        THIS = getInstance();
        THIS.isAutoLogin = isAutoLogin;
        THIS.firstCount = true;
        THIS.resetTimer(context);
    }

    private CountDownTimer sessionTimer;
    private CountDownTimer onlineTimer;
    // Not auto login: in background pauseTime will be recorded, overtime EXPIRE_DELAY relogin
    private long pauseTime = -1;

    /**
     * Session ids to keep alive; addSession keeps it free of duplicates, and stopTimer empties it.
     */
    private List<String> sessions = new ArrayList<String>();

    public void resetTimer(final Context context) {
        // Cancels any running timers first so ticks never double up; this also clears the session
        // list, so sessions must be added after the reset.
        stopTimer();

        // Ticks every 30 s for 86,400,000 ms (24 h), then stops, with nothing done in onFinish.
        sessionTimer = new CountDownTimer(MILLIS_IN_FUTURE, KEEP_ALIVE_DELAY) {
            // count when processing
            @Override
            public void onTick(long millisUntilFinished) {
                doKeepSessionAlive();
            }

            @Override
            public void onFinish() {
            }
        }.start();
        if (isAutoLogin) {
            onlineTimer = new CountDownTimer(MILLIS_IN_FUTURE, EXPIRE_DELAY) {
                // count when processing
                @Override
                public void onTick(long millisUntilFinished) {
                    // Auto-login ticks every 5 min; the first tick is skipped, so the first
                    // relogin comes about 5 min after initManager.
                    if (!firstCount) {
                        doAutoRelogin(context);
                    } else {
                        firstCount = false;
                    }
                }

                @Override
                public void onFinish() {
                }
            }.start();
        } else {
            onlineTimer = new CountDownTimer(MILLIS_IN_FUTURE, KEEP_ALIVE_DELAY) {
                // count when processing
                @Override
                public void onTick(long millisUntilFinished) {
                    // The pause is recorded only on the first background tick, so it can lag the
                    // real move to background by up to 30 s; any foreground tick clears it.
                    if (!IFAppUtils.isAppOnForeground(context)) {
                        if (pauseTime < 0) {
                            recordPauseTime();
                        }
                    } else {
                        resetPauseTime();
                    }
                }

                @Override
                public void onFinish() {
                }
            }.start();
        }

        // Start with no pause recorded so an earlier background period cannot count towards
        // expiry.
        resetPauseTime();
    }

    public void addSession(String sessionID) {
        if (!sessions.contains(sessionID)) {
            sessions.add(sessionID);
        }
    }

    public void removeSession(String sessionID) {
        sessions.remove(sessionID);
    }

    public void clearSessions() {
        sessions.clear();
    }

    public boolean hasSession() {
        return !sessions.isEmpty();
    }

    public void recordPauseTime() {
        pauseTime = System.currentTimeMillis();
    }

    public void resetPauseTime() {
        pauseTime = -1;
    }

    public boolean isLoginExpired() {
        // Example: paused at t=1,000,000 ms, expiry is reported once now passes 1,300,000;
        // pauseTime -1 means not paused and never expires.
        return pauseTime > 0
                && !isAutoLogin
                && (pauseTime + EXPIRE_DELAY) < System.currentTimeMillis();
    }

    public boolean isAutoLogin() {
        return isAutoLogin;
    }

    private void doKeepSessionAlive() {
        for (final String session : sessions) {
            // A fresh timestamp under "_" makes each keep-alive request differ from the last.
            Map<String, String> others = new HashMap<String, String>();
            others.put("sessionID", session);
            others.put("_", "" + System.currentTimeMillis());

            IFNetworkHelper.loadTextString(IFBaseFSConfig.getCurrentUrl(), null, null, others, new Callback<String>() {
                @Override
                public void load(String info) {
                    IFLogger.error("Keep session : " + session + " alive. Info:" + info);
                }

                @Override
                public void loadFail() {
                    IFLogger.error("Error in keep session alive");
                }
            });

        }
    }

    private void doAutoRelogin(Context context) {
        // Logs in again without rebuilding the main menu; message what 0 means success, any other
        // value failure, and both are only logged.
        IFLoginInfo.getInstance(context).loginNotInitMainMenu(context, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    IFLogger.info("Auto relogin succeed");
                } else {
                    IFLogger.error("Auto relogin failed");
                }
            }
        });
    }

    public void relogin(Context context) {
        // Clears the pause so isLoginExpired reads false while the user logs in again.
        resetPauseTime();

        Intent mIntent = new Intent();
        IFUIMessager.toast(context, IFInternationalUtil.getString(context, "fr_online_expired"), 1000);
        // The lock screen always gets relogin=true; the server page gets it, along with the server
        // name, only when login info is available.
        if (IFContextManager.isUesGestureLock()) {
            mIntent.setClass(context, IFGestureLockActivity.class);
            mIntent.putExtra("relogin", true);
            context.startActivity(mIntent);
        } else {
            IFLoginInfo loginInfo = IFLoginInfo.getInstance(context);
            if (loginInfo != null) {
                mIntent.putExtra("relogin", true);
                mIntent.putExtra("server", loginInfo.getServerName());
            }
            // Pad layout first, then the H5 login page if enabled, otherwise the standard page;
            // logoutToServer makes the same choice.
            if (IFContextManager.isPad()) {
                mIntent.setClass(context, IFServerPage4Pad.class);
            } else {
                if (IFAppConstants.USE_H5_LOGINUI) {
                    mIntent.setClass(context, IFServerPageCustom.class);
                } else {
                    mIntent.setClass(context, IFServerPage.class);
                }
            }
            context.startActivity(mIntent);
        }
    }

    public static void logoutToServer(Context context) {
        // Push and app state are released before the server page opens; no relogin extra is sent
        // on this path.
        IFPushManager.unRegisterPush(context);
        IFAppManager.release();

        Intent mIntent = new Intent();
        IFLoginInfo loginInfo = IFLoginInfo.getInstance(context);
        if (loginInfo != null) {
            mIntent.putExtra("server", loginInfo.getServerName());
        }
        if (IFContextManager.isPad()) {
            mIntent.setClass(context, IFServerPage4Pad.class);
        } else {
            if (IFAppConstants.USE_H5_LOGINUI) {
                mIntent.setClass(context, IFServerPageCustom.class);
            } else {
                mIntent.setClass(context, IFServerPage.class);
            }
        }
        context.startActivity(mIntent);

        // Logout request goes out with no callback; timers and sessions are dropped afterwards in
        // stopTimer.
        IFNetworkHelper.loadTextString(IFBaseFSConfig.getCurrentUrl(), "fs_load", "logout", null, null);

        IFOnlineManager.getInstance().stopTimer();
    }

    /**
     * Null checks let it run repeatedly; the fields are nulled so resetTimer builds fresh timers,
     * and the session list is emptied as well.
     */
    public void stopTimer() {
        if (sessionTimer != null) {
            sessionTimer.cancel();
            sessionTimer = null;
        }

        if (onlineTimer != null) {
            onlineTimer.cancel();
            onlineTimer = null;
        }

        clearSessions();
    }
}
