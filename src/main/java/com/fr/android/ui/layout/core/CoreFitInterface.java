package com.fr.android.ui.layout.core;

import com.fr.android.ui.layout.LayoutScrollListener;

/**
 * A fit layout core that holds widgets of type T in one column and lets one of them be chosen
 * (expanded).
 */
public interface CoreFitInterface<T> {

    /**
     * Chooses the child at this index.
     */
    void changeChosenID(int id);

    void refreshDatas(String componentName);

    void setScrollListener(LayoutScrollListener scrollListener);

    void addFitWidget(T widget);
}
