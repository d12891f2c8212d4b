package com.fr.android.parameter.ui.uitools;

/**
 * The toolbar of a report or form page (the pad title bar, the phone bottom bar): its collect
 * icon and the tools a page can hide.
 */
public interface IFToolBar {

    /**
     * Shows the collect icon of this drawable, e.g. the pressed one when the page is a favourite.
     */
    void setCollectIcon(int resid);

    void hideFilter(boolean hide);

    void hideCollect();

    void hideSubmit();
}
