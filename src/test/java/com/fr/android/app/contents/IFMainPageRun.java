package com.fr.android.app.contents;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fr.android.app.IFVersionHelper;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.utils.IFContextManager;
import com.fr.android.app.activity.IFAppRun;
import com.fr.android.form.Taps;
import com.fr.android.app.activity.IFLoginUI4Pad;
import com.fr.android.app.activity.IFServerPage4Pad;
import com.fr.android.stable.IFResourceUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The report jobs' way from the start to the main page, on IFAppRun: a new user adds the stand-in
 * server and logs in as demo; then taps entries of the lists and grids that the main page shows.
 */
public class IFMainPageRun {

    /** IFAPPEntry, add the stand-in server, log in as demo/demo: the main page. */
    public static IFAppRun toMainPage() throws Exception {
        // A phone on silent: the add-server page's scan beep stays off.
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // The device is on Wi-Fi.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Its storage card is in.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The update check is the settings job's; the app's own switch keeps it off here.
        IFVersionHelper.allowUpdate = false;
        IFAppRun run = new IFAppRun().start();
        if (run.current instanceof IFServerPage4Pad) {
            return padLogin(run);
        }
        run.addServer("Stand-in", run.server.url());
        return run.login("demo", "demo");
    }

    /** Ends the run: the server stops, and the switches set for these jobs go back. */
    public static void stop(IFAppRun run) {
        IFVersionHelper.allowUpdate = true;
        IFAppConfig.isOffLine = false;
        System.clearProperty(IFContextManager.PAD_PROPERTY);
        if (run != null) {
            run.stop();
        }
    }

    /** The same on a pad's server page: the add button of the server list, then the login form beside it. */
    private static IFAppRun padLogin(IFAppRun run) throws Exception {
        Taps.front(run);
        Object content = Taps.field(run.current, "contentUI4Pad");
        ((View) Taps.field(Taps.field(content, "leftRelayout"), "addServer")).performClick();
        run.settle();
        ((View) Taps.field(run.current, "edit")).performClick();
        ((TextView) Taps.field(run.current, "serverName")).setText("Stand-in");
        ((TextView) Taps.field(run.current, "serverUrl")).setText(run.server.url());
        Taps.front(run);
        ((View) Taps.field(run.current, "submit")).performClick();
        run.settle();
        IFLoginUI4Pad login = (IFLoginUI4Pad) Taps.field(Taps.field(run.current, "contentUI4Pad"), "rightRelayout");
        login.getUsername().setText("demo");
        login.getPassword().setText("demo");
        Taps.front(run);
        login.getLogin().performClick();
        return run.settle();
    }

    /** Clicks the shown text, as IFAppRun.clickText, with the activity on top. */
    public static IFAppRun clickText(IFAppRun run, String text) {
        Taps.front(run);
        return run.clickText(text);
    }

    /** Presses the view that shows the text itself (a tab's radio button). */
    public static IFAppRun press(IFAppRun run, String text) {
        Taps.front(run);
        View view = Taps.find(run.current.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no " + text + " on " + run.current.getClass().getSimpleName() + ": " + run.texts());
        }
        view.performClick();
        return run.settle();
    }

    /** Taps the item of a shown list or grid that shows the text, as a user taps it. */
    public static IFAppRun tapItem(IFAppRun run, String text) {
        Taps.front(run);
        if (!Taps.tapRow(run.current.getWindow().getDecorView(), text, false)) {
            throw new AssertionError("no item " + text + " on " + run.current.getClass().getSimpleName() + ": " + run.texts());
        }
        return run.settle();
    }

    /** Clicks the shown image of that drawable (a button without text), as a user taps it. */
    public static IFAppRun tapImage(IFAppRun run, String drawableName) {
        Taps.front(run);
        image(run, drawableName).performClick();
        return run.settle();
    }

    /** The shown image button of that drawable. */
    public static View image(IFAppRun run, String drawableName) {
        int id = IFResourceUtil.getDrawableId(run.current, drawableName);
        View image = findImage(run.current.getWindow().getDecorView(), id);
        if (image == null) {
            throw new AssertionError("no image " + drawableName + " on " + run.current.getClass().getSimpleName());
        }
        return image;
    }

    private static View findImage(View view, int drawableId) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null && view.hasOnClickListeners()
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == drawableId) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findImage(((ViewGroup) view).getChildAt(i), drawableId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the text in the dialog shown (a confirm button), as a user taps it. */
    public static IFAppRun tapInDialog(IFAppRun run, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog shown");
        }
        View view = Taps.find(dialog.getWindow().getDecorView(), text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("no " + text + " in the dialog");
        }
        Taps.front(run);
        view.performClick();
        return run.settle();
    }
}
