package com.fr.android.ui.pull2refresh;

/**
 * Told by IFPull2RefreshInnerContainer when a pull is released past the threshold. The page
 * reloads and ends the refresh with IFPull2RefreshLayout.exitRefresh or cancelRefresh.
 */
public interface IFPull2RefreshListener {

    void doRefresh();
}
