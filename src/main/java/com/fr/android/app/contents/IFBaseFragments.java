package com.fr.android.app.contents;

import android.app.Fragment;

import com.fr.android.utils.IFContextManager;

/**
 * Base of the main page's tab fragments.
 */
public class IFBaseFragments extends Fragment {

    /**
     * The height in pixels of the host's action bar, which the tablet pages keep free at their
     * top.
     */
    protected int getActionBarSize() {
        return IFContextManager.getActionBarHeight(getActivity());
    }
}
