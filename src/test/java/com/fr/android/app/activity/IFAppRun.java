package com.fr.android.app.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fr.android.activity.IFOEMUtils;
import com.fr.android.app.IFLoginInfo;
import com.fr.android.utils.IFContextManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import reportserver.ReportServer;

/**
 * Runs the app from its launcher (IFAPPEntry) against the stand-in report server, as a user
 * would: starts the server on a free port, opens each activity the app starts, goes back when
 * one finishes (with its result), and lets the main looper run while the server answers.
 * Requests to any other address are refused (the app's own IFHttpOEM hook).
 */
public class IFAppRun {

    public final ReportServer server;
    public final Application app = RuntimeEnvironment.getApplication();
    public Activity current;
    /** The activities opened, by simple name, in order. */
    public final List<String> visited = new ArrayList<>();
    private final List<Screen> stack = new ArrayList<>();
    /** Addresses other than the stand-in's that the app tried to reach (refused). */
    private final List<String> refused = new ArrayList<>();
    /** The app's HTTP client's threads: busy while a request is on its way. */
    private ThreadPoolExecutor requests;
    /** The request code of each activity started, as the app asked (-1 for a plain start). */
    private final Map<Intent, Integer> requestCodes = new IdentityHashMap<>();

    public IFAppRun() throws Exception {
        server = new ReportServer(new File("stubs/data")).start(0);
        if (Boolean.getBoolean(IFContextManager.PAD_PROPERTY)) {
            RuntimeEnvironment.setQualifiers("w1280dp-h800dp-xlarge-land");
        }
        // a new app process: no login info cached from an earlier run in this JVM
        java.lang.reflect.Field loginInfo = IFLoginInfo.class.getDeclaredField("THIS");
        loginInfo.setAccessible(true);
        loginInfo.set(null, null);
        // the device plays the scan's beep as any sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // the app's update check asks the stand-in (the integrator's setting), not its fixed host
        IFOEMUtils.setOEMCheckVersionUrl(server.url() + "?op=app_update&cmd=version");
        IFOEMUtils.setHttpOEM((client, url, params) -> {
            if (!url.startsWith("http://127.0.0.1:")) {
                refused.add(url);
                throw new IllegalStateException("not the stand-in server: " + url);
            }
            requests = (ThreadPoolExecutor) client.getThreadPool();
        });
    }

    /** Launches IFAPPEntry and settles. */
    public IFAppRun start() {
        open(new Intent(app, IFAPPEntry.class));
        return settle();
    }

    /** Opens the activity of the intent as Android would: the one shown now pauses and stops. */
    public void open(Intent intent) {
        open(intent, -1);
    }

    private void open(Intent intent, int requestCode) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Screen below = screen(current);
        boolean belowShown = below != null && !current.isFinishing();
        if (belowShown) {
            below.controller.pause();
        }
        Screen screen = new Screen(Robolectric.buildActivity(type, intent).setup(), current, intent, requestCode);
        stack.add(screen);
        if (belowShown) {
            below.controller.stop();
        }
        shown(screen.activity());
        visited.add(type.getSimpleName());
    }

    /** The activity on top of the app's task, as the activity manager tells it. */
    private void shown(Activity activity) {
        current = activity;
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = stack.get(0).activity().getComponentName();
        task.topActivity = activity.getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Idles the main looper, opening what the app starts, until nothing new happens for a while. */
    public IFAppRun settle() {
        int quiet = 0;
        for (int i = 0; i < 1500 && quiet < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(app).getNextStartedActivity();
            for (ShadowActivity.IntentForResult asked; (asked = shadowOf(current).getNextStartedActivityForResult()) != null; ) {
                requestCodes.put(asked.intent, asked.requestCode);
            }
            if (next != null && next.getComponent() != null) {
                Integer requestCode = requestCodes.remove(next);
                open(next, requestCode == null ? -1 : requestCode);
                quiet = 0;
            } else if (current.isFinishing() && back()) {
                quiet = 0;
            } else if (requests != null && requests.getActiveCount() > 0) {
                sleep(20);
            } else {
                quiet++;
                sleep(20);
            }
        }
        return this;
    }

    /** The finished activity goes; the one below comes back, with the result if it asked for one. */
    private boolean back() {
        Screen done = screen(current);
        stack.remove(done);
        Screen below = null;
        for (Screen screen : stack) {
            if (!screen.activity().isFinishing()) {
                below = screen;
            }
        }
        if (below == null) {
            return false;
        }
        if (done.caller == below.activity() && done.requestCode >= 0) {
            shadowOf(below.activity()).receiveResult(done.intent, shadowOf(done.activity()).getResultCode(),
                    shadowOf(done.activity()).getResultIntent());
        }
        below.controller.restart().resume();
        shown(below.activity());
        return true;
    }

    private Screen screen(Activity activity) {
        for (Screen screen : stack) {
            if (screen.activity() == activity) {
                return screen;
            }
        }
        return null;
    }

    /** The activity of the type given that the run opened last (a finished one too, until it is gone back from). */
    public <T extends Activity> T opened(Class<T> type) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (type.isInstance(stack.get(i).activity())) {
                return type.cast(stack.get(i).activity());
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " opened: " + visited);
    }

    /** The activity shown now, of the type given. */
    public <T> T at(Class<T> type) {
        if (!type.isInstance(current)) {
            throw new AssertionError("on " + current.getClass().getName() + ", not " + type.getName());
        }
        return type.cast(current);
    }

    /** The view of that id name in the popup or dialog shown, else in the activity. */
    public View view(String idName) {
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View view = popup != null && popup.isShowing() ? popup.getContentView().findViewById(id) : null;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (view == null && dialog != null && dialog.isShowing()) {
            view = dialog.findViewById(id);
        }
        view = view != null ? view : current.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + idName + " on " + current.getClass().getSimpleName());
        }
        return view;
    }

    public IFAppRun type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
        return this;
    }

    public IFAppRun click(String idName) {
        view(idName).performClick();
        return settle();
    }

    /** Clicks the shown text as a user taps it (the view that takes the click: it or a parent). */
    public IFAppRun clickText(String text) {
        View view = com.fr.android.form.Taps.find(current.getWindow().getDecorView(), text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("nothing to click as " + text + " on " + current.getClass().getSimpleName() + ": " + texts());
        }
        view.performClick();
        return settle();
    }

    /** Clicks a view that a view of the type given on the screen holds in the field named (an icon with no id). */
    public IFAppRun clickHeld(Class<? extends View> type, String field) {
        View holder = first(current.getWindow().getDecorView(), type);
        try {
            java.lang.reflect.Field member = type.getDeclaredField(field);
            member.setAccessible(true);
            ((View) member.get(holder)).performClick();
        } catch (ReflectiveOperationException | NullPointerException e) {
            throw new AssertionError("no " + field + " of " + type.getSimpleName() + " on " + current.getClass().getSimpleName(), e);
        }
        return settle();
    }

    private static View first(View view, Class<? extends View> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types into the n-th field shown (from 0), for screens whose fields have no id. */
    public IFAppRun typeField(int index, String text) {
        List<EditText> fields = new ArrayList<>();
        fields(current.getWindow().getDecorView(), fields);
        fields.get(index).setText(text);
        return this;
    }

    private static void fields(View view, List<EditText> into) {
        if (view.getVisibility() == View.VISIBLE && view instanceof EditText) {
            into.add((EditText) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            fields(((ViewGroup) view).getChildAt(i), into);
        }
    }

    /** The app's text of that string name. */
    public String string(String name) {
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    /** From the server page (phone or pad): adds a server on the add page's form (name and address). */
    public IFAppRun addServer(String name, String url) {
        if (current instanceof IFServerPage4Pad) {
            clickText(string("fr_add_server"));
        } else {
            click("add_new_server_btn");
        }
        IFAddServer add = at(IFAddServer.class);
        add.edit.performClick();
        add.serverName.setText(name);
        add.serverUrl.setText(url);
        add.submit.performClick();
        return settle();
    }

    /** In the server's login window: types the user and password and logs in. */
    public IFAppRun login(String user, String password) {
        type("login_username", user);
        type("login_password", password);
        return click("login_submit");
    }

    public static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** The texts the screen shows (an open popup or dialog first), in view order. */
    public List<String> texts() {
        return texts(current);
    }

    /** The texts of that activity's window (and, for the one shown, of its popup or dialog). */
    public List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (activity == current && popup != null && popup.isShowing()) {
            collect(popup.getContentView(), texts);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (activity == current && dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the window of the current activity into target/NAME.png (native graphics). */
    public File shot(String name) throws Exception {
        return shot(current, name);
    }

    public static File shot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Stops the server; fails when the app tried to reach any other address. */
    public void stop() {
        IFOEMUtils.setHttpOEM(null);
        IFOEMUtils.setOEMCheckVersionUrl("");
        server.stop();
        if (!refused.isEmpty()) {
            throw new AssertionError("the app tried to reach " + refused);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** An activity on the back stack: its controller, who started it, with what, and the result asked for (-1: none). */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Activity caller, Intent intent, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }
}
