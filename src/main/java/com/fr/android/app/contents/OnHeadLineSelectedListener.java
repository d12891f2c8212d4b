package com.fr.android.app.contents;

/**
 * The host activity of the index pages: a tap on a root entry of the index grid hands its position
 * here.
 */
public interface OnHeadLineSelectedListener {

    void onItemSelected(int position);
}
