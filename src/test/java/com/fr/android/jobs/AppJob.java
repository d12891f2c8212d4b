package com.fr.android.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fr.android.app.activity.IFAppRun;
import com.fr.android.form.Taps;
import com.fr.android.app.contents.IFMainPageTitleUI4Phone;
import com.fr.android.message.IFUIMessager;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.gesturelock.IFGestureLockView;
import com.fr.android.ui.gesturelock.IFGesturePoint;

import org.junit.After;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the settings, push, VPN and integration tests share: the app run from IFAPPEntry against
 * the stand-in server (IFAppRun, which points the update check at the stand-in), and the steps a
 * user takes there: tap a text, type into the fields of a dialog, draw a gesture.
 */
public abstract class AppJob {

    protected IFAppRun run;

    /** Starts the stand-in server and the app from IFAPPEntry, as a new user finds it. */
    protected IFAppRun startApp() throws Exception {
        return newRun().start();
    }

    /** The stand-in server and the device, with no activity started yet. */
    protected IFAppRun newRun() throws Exception {
        // The app shows one message at a time (a static dialog); one that an earlier test left
        // open in this process would keep the next from showing.
        IFUIMessager.dismiss();
        run = new IFAppRun();
        // The device's task list shows the activity resumed last on top, as Android's does (the
        // app shows its messages only over the activity on top).
        run.app.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                onActivityResumed(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
                task.topActivity = activity.getComponentName();
                task.baseActivity = task.topActivity;
                shadowOf((ActivityManager) run.app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
            }
        });
        return run;
    }

    @After
    public void stopApp() {
        if (run != null) {
            run.stop();
        }
    }

    /** On the server page: adds the stand-in server, then logs in there. */
    protected void addServerAndLogin(String user, String password) {
        run.click("add_new_server_btn");
        Object add = run.current;
        ((EditText) field(add, "serverName")).setText("Stand-in");
        ((EditText) field(add, "serverUrl")).setText(run.server.url());
        ((View) field(add, "submit")).performClick();
        waitFor("the server to be added", () -> run.current != add);
        login(user, password);
    }

    /** The main page offers the stand-in's newer version; the user skips it. */
    protected void skipUpdate() {
        waitFor("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        run.settle();
    }

    /** Types into the login window of the server page and submits. */
    protected void login(String user, String password) {
        ((TextView) field(run.current, "userName")).setText(user);
        ((TextView) field(run.current, "passWord")).setText(password);
        ((View) field(run.current, "login")).performClick();
        run.settle();
    }

    /** The gear of the phone main page's title bar. */
    protected void openSettings() {
        List<IFMainPageTitleUI4Phone> titles = new ArrayList<IFMainPageTitleUI4Phone>();
        collect(run.current.getWindow().getDecorView(), IFMainPageTitleUI4Phone.class, titles);
        if (titles.isEmpty()) {
            fail("no title bar on " + run.current.getClass().getSimpleName());
        }
        ((View) field(titles.get(0), "options")).performClick();
        run.settle();
    }

    /** The app's text of that string name. */
    protected String text(String name) {
        return run.app.getString(IFResourceUtil.getStringId(run.app, name));
    }

    /** Taps the shown text (in a dialog or popup first, else on the screen), then lets the app settle. */
    protected void tap(String shown) {
        View view = null;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            view = find(dialog.getWindow().getDecorView(), shown);
        }
        if (view == null) {
            view = find(run.current.getWindow().getDecorView(), shown);
        }
        assertNotNull("no \"" + shown + "\" on " + run.current.getClass().getSimpleName() + ": " + run.texts(), view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        run.settle();
    }

    /** Types into the text field of the dialog shown. */
    protected void typeInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        List<EditText> fields = new ArrayList<EditText>();
        collect(dialog.getWindow().getDecorView(), EditText.class, fields);
        fields.get(fields.size() - 1).setText(text);
    }

    /** Every text that a dialog has shown since the number of dialogs given (see dialogCount). */
    protected static List<String> dialogTexts(int since) {
        List<String> texts = new ArrayList<String>();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = since; i < shown.size(); i++) {
            List<TextView> views = new ArrayList<TextView>();
            collect(shown.get(i).getWindow().getDecorView(), TextView.class, views);
            for (TextView view : views) {
                texts.add(String.valueOf(view.getText()));
            }
        }
        return texts;
    }

    protected static int dialogCount() {
        return ShadowDialog.getShownDialogs().size();
    }

    /**
     * Draws a pattern on the gesture lock of the screen shown: the finger goes down on the first
     * dot, through the others (1 to 9, row by row) and up on the last.
     */
    protected void draw(int... dots) {
        List<IFGestureLockView> locks = new ArrayList<IFGestureLockView>();
        collect(run.current.getWindow().getDecorView(), IFGestureLockView.class, locks);
        assertNotNull("no gesture lock on " + run.current.getClass().getSimpleName(), locks.isEmpty() ? null : locks);
        IFGestureLockView lock = locks.get(0);
        // The lock places its dots when it is first drawn.
        lock.draw(new Canvas(Bitmap.createBitmap(Math.max(1, lock.getWidth()), Math.max(1, lock.getHeight()), Bitmap.Config.ARGB_8888)));
        IFGesturePoint[][] points = (IFGesturePoint[][]) field(lock, "mIFGesturePoints");
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            IFGesturePoint point = points[(dots[i] - 1) / 3][(dots[i] - 1) % 3];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            lock.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, action, point.x, point.y, 0));
        }
        IFGesturePoint last = points[(dots[dots.length - 1] - 1) / 3][(dots[dots.length - 1] - 1) % 3];
        lock.dispatchTouchEvent(MotionEvent.obtain(down, down + dots.length * 50, MotionEvent.ACTION_UP, last.x, last.y, 0));
        run.settle();
    }

    /** Lets the app run until the condition holds (about 10 s at most). */
    protected void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) {
            run.settle();
        }
        if (!condition.getAsBoolean()) {
            fail("timed out waiting for " + what + "; on " + run.current.getClass().getSimpleName() + ": " + run.texts()
                    + "; last toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    protected static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static <V> void collect(View view, Class<V> type, List<V> into) {
        if (type.isInstance(view)) {
            into.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
    }

    /** A field of the object or of one of its superclasses, as the app holds it. */
    protected static Object field(Object owner, String name) {
        return Taps.field(owner, name);
    }

    protected <T extends Activity> T at(Class<T> type) {
        return run.at(type);
    }

    private static class ActivityLifecycleAdapter implements Application.ActivityLifecycleCallbacks {
        public void onActivityCreated(Activity activity, Bundle state) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    }
}
