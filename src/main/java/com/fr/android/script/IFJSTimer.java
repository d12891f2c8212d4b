/*
 * Emulates JavaScript setTimeout and setInterval with Android CountDownTimers kept in a static map
 * keyed first by session id and then by numeric timer id. setTimeout runs a script once.
 * setInterval chains timers: each one, on finishing, creates its successor, puts it into the same
 * map slot and then runs the script, so the id returned to script stays usable. Scripts run only
 * while IFAppManager reports the session as not released. clearInterval cancels a timer by id,
 * releaseSessionTimers cancels and drops one session, and releaseAllTimers does this for every
 * session.
 */
package com.fr.android.script;

import android.content.Context;
import android.os.CountDownTimer;

import com.fr.android.app.IFAppManager;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFContextManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.mozilla.javascript.Scriptable;

public class IFJSTimer {
    /**
     * Returned instead of an id when the session is already released.
     */
    private static final int NO_START = -1;
    private static final int FIRST_START = 4;
    /**
     * Entries are never removed one by one; fired or cancelled timers stay until their session is
     * released, so they still count toward new ids.
     */
    private static HashMap<String, HashMap<Integer, CountDownTimer>> intervalManagers = new HashMap<String, HashMap<Integer, CountDownTimer>>();

    /**
     * time is in milliseconds and serves as both the countdown and the tick interval, so the timer
     * fires onFinish once after time ms.
     */
    public static int setTimeout(Context context, final Scriptable scope, final String function,
                                 final int time, final String jssessionid) {

        if (IFAppManager.hasRelease(jssessionid)) {
            return NO_START;
        }
        CountDownTimer timer = new CountDownTimer(time, time) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Checked again when the timer fires, since the session may be released during the
                // wait.
                if (!IFAppManager.hasRelease(jssessionid)) {
                    doFinish(scope, function);
                }
            }
        };
        timer.start();
        return addTimersToMap(jssessionid, timer);
    }

    private static synchronized int addTimersToMap(String jsessionid, CountDownTimer timer) {
        HashMap<Integer, CountDownTimer> sessionMap = getSessionMap(jsessionid);
        int i = NO_START;
        if (sessionMap != null) {
            // Ids are the total timer count across all sessions plus 4, so the first timer gets 4
            // and the next 5. After a session is released the count drops, and the same numbers
            // may be handed out again, skipping any id still held in this session.
            i = (getIntervalCount() + FIRST_START);
            // For example, with sessions holding 3 and 2 timers the next id starts at 9. If this
            // session already holds 9, the id becomes 10.
            while (sessionMap.containsKey(i)) {
                i++;
            }
            sessionMap.put(i, timer);
        }
        return i;
    }

    /**
     * Sums timer entries across all sessions. It is called only from the synchronized
     * addTimersToMap.
     */
    private static int getIntervalCount() {
        int end = 0;
        Iterator sessionKeys = intervalManagers.keySet().iterator();
        while (sessionKeys.hasNext()) {
            HashMap<Integer, CountDownTimer> sessionMap = intervalManagers.get(sessionKeys.next().toString());
            end += sessionMap.size();
        }
        return end;
    }

    /**
     * Never returns null. For an unknown session, or one mapped to null, it stores and returns a
     * new empty map, so calling it adds that session.
     */
    private synchronized static HashMap<Integer, CountDownTimer> getSessionMap(String jssessionid) {
        HashMap<Integer, CountDownTimer> sessionMap;
        if (intervalManagers.containsKey(jssessionid)) {
            sessionMap = intervalManagers.get(jssessionid);
            if (sessionMap == null) {
                intervalManagers.put(jssessionid, new HashMap<Integer, CountDownTimer>());
                sessionMap = intervalManagers.get(jssessionid);
            }
        } else {
            intervalManagers.put(jssessionid, new HashMap<Integer, CountDownTimer>());
            sessionMap = intervalManagers.get(jssessionid);
        }
        return sessionMap;
    }

    /**
     * A script that is a function literal is called directly: "function(){a()}" becomes
     * "(function(){a()})()". Statement text such as "a()" is wrapped the same way. Evaluation
     * errors are logged, not thrown.
     */
    private static void doFinish(Scriptable scope, String fn) {
        if (IFStringUtils.isEmpty(fn))
            return;
        String js = "";
        if (fn.trim().startsWith("function")) {
            js = "(" + fn + ")()";
        } else {
            js = "(function(){" + fn + "})()";
        }
        if (scope != null) {
            try {
                IFContextManager.getJsCx().evaluateString(scope, js, "new", 0, null);
            } catch (Exception e) {
                IFLogger.error("error in setTimeout : " + e.getMessage());
            }
        }
    }

    public static int setInterval(Context context, final Scriptable scope, final String fn,
                                  final int time, final String jssessionid) {
        if (IFAppManager.hasRelease(jssessionid)) {
            return NO_START;
        }
        CountDownTimer timer = doTimer(context, scope, fn, time, jssessionid);
        return addTimersToMap(jssessionid, timer);
    }

    /**
     * Each timer fires once; repetition comes from onFinish creating the next timer with the same
     * arguments.
     */
    private static CountDownTimer doTimer(final Context context, final Scriptable scope,
                                          final String fn, final int time, final String jssessionid) {
        CountDownTimer timer = new CountDownTimer(time, time) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (!IFAppManager.hasRelease(jssessionid)) {
                    CountDownTimer next = doTimer(context, scope, fn, time, jssessionid);
                    // The swap happens before the script runs, so a clearInterval called inside
                    // the script finds and cancels the successor rather than the finished timer.
                    replaceTimer(jssessionid, this, next);
                    doFinish(scope, fn);
                }
            }
        };
        timer.start();
        return timer;
    }

    /**
     * Matches the old timer by reference and keeps its id key.
     */
    private static synchronized void replaceTimer(String jssessionid, CountDownTimer old, CountDownTimer next) {
        HashMap<Integer, CountDownTimer> sessionMap = intervalManagers.get(jssessionid);
        if (sessionMap != null) {
            for (Map.Entry<Integer, CountDownTimer> entry : sessionMap.entrySet()) {
                if (entry.getValue() == old) {
                    entry.setValue(next);
                }
            }
        }
    }

    /**
     * The id comes from script as text and is parsed to the integer key. A hit is cancelled but
     * stays in the map, so the id remains taken until the session is released.
     */
    public synchronized static void clearInterval(String id, String jssessionid) {
        HashMap<Integer, CountDownTimer> sessionMap = getSessionMap(jssessionid);
        try {
            int endID = Integer.parseInt(id);
            if (sessionMap != null) {
                if (sessionMap.containsKey(endID)) {
                    CountDownTimer countDownTimer = sessionMap.get(endID);
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }
            }
        } catch (Exception e) {
            if (sessionMap != null) {
                if (sessionMap.containsKey(id)) {
                    CountDownTimer countDownTimer = sessionMap.get(id);
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }
            }
        }
    }

    public synchronized static void releaseAllTimers() {
        if (!intervalManagers.isEmpty()) {
            // 遍历副本，releaseSessionTimers 会从 intervalManagers 中移除
            Iterator key = new ArrayList<String>(intervalManagers.keySet()).iterator();
            while (key.hasNext()) {
                String sessionId = key.next().toString();
                if (intervalManagers.containsKey(sessionId)) {
                    releaseSessionTimers(sessionId);
                }
            }
            // After each session is released the map should already be empty. clear also removes
            // any keys left over.
            intervalManagers.clear();
        }
    }

    public synchronized static void releaseSessionTimers(String jssessionid) {
        // Each key is turned to text and parsed back into the integer key before its timer is
        // cancelled. The session's map is then emptied and removed.
        HashMap<Integer, CountDownTimer> sessionMap = getSessionMap(jssessionid);
        if (sessionMap != null) {
            try {
                Iterator sessionKey = sessionMap.keySet().iterator();
                while (sessionKey.hasNext()) {
                    String key = sessionKey.next().toString();
                    try {
                        int endID = Integer.parseInt(key);
                        if (sessionMap.containsKey(endID)) {
                            CountDownTimer timer = sessionMap.get(endID);
                            if (timer != null) {
                                timer.cancel();
                            }
                        }
                    } catch (Exception e) {
                        ;
                    }
                }
            } catch (Exception e) {
                ;
            }
            sessionMap.clear();
            intervalManagers.remove(jssessionid);
        }
    }
}
