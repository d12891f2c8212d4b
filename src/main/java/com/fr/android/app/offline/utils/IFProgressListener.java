package com.fr.android.app.offline.utils;

/**
 * Progress of the one-key offline download, counted in downloaded entries. IFOfflineUtils reports
 * to the listener given to doOneKeyDownload or rebindConfigContext.
 */
public interface IFProgressListener {

    /**
     * step more entries are done.
     */
    void onProgressBy(int step);

    /**
     * num entries are done in all.
     */
    void onProgressTo(int num);

    /**
     * The download starts again from nothing.
     */
    void onProgressRestart();

    /**
     * The download stopped before its end (cancelled or failed).
     */
    void onProgressTerminated();

    /**
     * Every entry is done.
     */
    void onProgressFinished();
}
