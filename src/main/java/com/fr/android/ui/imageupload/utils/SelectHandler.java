package com.fr.android.ui.imageupload.utils;

/**
 * Told by ImageGridAdapter each time the selection changes, so the page can show the count.
 */
public interface SelectHandler {

    void syncSelectedNum();
}
