/*
 * Turns resource names into ids at run time with Resources.getIdentifier, looked up in the app's
 * own package. Each typed getter passes its resource type to one shared lookup. The two drawable
 * getters resolve a name and load the drawable in one step.
 */
package com.fr.android.stable;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Finds the app's resources by name at run time. A name with no resource gives 0, as
 * Resources.getIdentifier does.
 */
public class IFResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        // The lookup by name runs on every call, so a caller that needs the same id often can keep
        // it.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getMenuId(Context context, String name) {
        return getIdentifier(context, name, "menu");
    }

    public static int getRawId(Context context, String name) {
        return getIdentifier(context, name, "raw");
    }

    /**
     * Private; only getDrawableByColorId uses it.
     */
    private static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    /**
     * The drawable of the given name.
     */
    public static Drawable getDrawableById(Context context, String name) {
        // A name with no drawable yields id 0, and getDrawable throws Resources.NotFoundException
        // for it.
        return context.getResources().getDrawable(getDrawableId(context, name));
    }

    /**
     * The colour resource of the given name as a drawable.
     */
    public static Drawable getDrawableByColorId(Context context, String name) {
        // Resources.getDrawable accepts a colour id and returns a drawable filled with that
        // colour; a missing name throws as above.
        return context.getResources().getDrawable(getColorId(context, name));
    }
}
