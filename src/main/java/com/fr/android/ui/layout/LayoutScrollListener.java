package com.fr.android.ui.layout;

/**
 * Told which way the user scrolls a form layout, so the form can shrink or restore its bars.
 */
public interface LayoutScrollListener {

    /**
     * The content moves up (the finger moves up).
     */
    void onScrollUp();

    /**
     * The content moves down.
     */
    void onScrollDown();
}
