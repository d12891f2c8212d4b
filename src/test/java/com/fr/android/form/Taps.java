package com.fr.android.form;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fr.android.app.activity.IFAppRun;

import java.util.Collections;

/** What the parameter, fill-in and form job tests share: taps on what the screen shows, as a finger gives them. */
public class Taps {

    /** Tells the activity manager that the screen shown is the running task's top, as Android would. */
    public static void front(IFAppRun run) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = run.current.getComponentName();
        task.baseActivity = run.current.getComponentName();
        shadowOf((ActivityManager) run.app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Taps the row or view that shows the text (in a dialog shown first), then lets the app settle. */
    public static void tap(IFAppRun run, String text) {
        front(run);
        View view = null;
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            view = find(dialog.getWindow().getDecorView(), text);
        }
        if (view == null) {
            view = find(run.current.getWindow().getDecorView(), text);
        }
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + run.current.getClass().getSimpleName() + ": " + run.texts());
        }
        click(view);
        run.settle();
    }

    /** Clicks the view as a tap reaches it: its own listener, a parent's, or the row of a list. */
    public static void click(View view) {
        View child = view;
        for (Object parent = view.getParent(); parent instanceof ViewGroup; child = (View) parent, parent = ((View) parent).getParent()) {
            if (child.hasOnClickListeners()) {
                child.performClick();
                return;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger's short tap on the view, at its middle, with the screen on top. */
    public static void touch(IFAppRun run, View view) {
        front(run);
        touch(run, view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** A finger's short tap at x, y of the view: down, then up 50 ms later. */
    public static void touch(IFAppRun run, View view, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        run.settle();
    }

    /** Brings the form widget of that name on screen (scrolling the list it is in) and returns it. */
    public static com.fr.android.ui.IFWidget widget(IFAppRun run, String name) {
        android.widget.ListView list = first(run.current.getWindow().getDecorView(), android.widget.ListView.class);
        for (int i = 0; i < 50; i++) {
            com.fr.android.ui.IFWidget found = named(run.current.getWindow().getDecorView(), name);
            if (found != null || list == null || i >= list.getCount()) {
                return found;
            }
            list.setSelection(i);
            run.settle();
        }
        return null;
    }

    private static com.fr.android.ui.IFWidget named(View view, String name) {
        if (view instanceof com.fr.android.ui.IFWidget && name.equalsIgnoreCase(((com.fr.android.ui.IFWidget) view).getWidgetName())) {
            return (com.fr.android.ui.IFWidget) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            com.fr.android.ui.IFWidget found = named(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A field of the object or of a superclass, as the app holds it. */
    public static Object field(Object owner, String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look further up
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("no field " + name + " in " + owner.getClass());
    }

    /** The first view of that type under the root, or null. */
    public static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the row of a shown list that shows the text: the row itself, or its check area. */
    public static boolean tapRow(View view, String text, boolean check) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                for (TextView label : all(row, TextView.class)) {
                    if (text.contentEquals(label.getText())) {
                        if (!check) {
                            int position = list.getFirstVisiblePosition() + i;
                            return list.performItemClick(row, position, list.getItemIdAtPosition(position));
                        }
                        for (View area : all(row, View.class)) {
                            if (area != row && area.hasOnClickListeners()) {
                                return area.performClick();
                            }
                        }
                    }
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapRow(((ViewGroup) view).getChildAt(i), text, check)) {
                return true;
            }
        }
        return false;
    }

    /** Every shown view of that type under the root, the root first. */
    public static <V> java.util.List<V> all(View view, Class<V> type) {
        java.util.List<V> found = new java.util.ArrayList<V>();
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(all(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    /** The note row of the stand-in's report pages under the view (frozen at the top): the values the server got. */
    public static String note(View view) {
        String note = "";
        for (com.fr.android.report.IFAbstractGrid part : all(view, com.fr.android.report.IFAbstractGrid.class)) {
            note += part.getCellValue(0, 1);
        }
        return note;
    }

    /** Turns a wheel of a picker to the value, and tells its listener as a finger's turn does. */
    public static void spin(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        wheel.setValue(value);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }
}
