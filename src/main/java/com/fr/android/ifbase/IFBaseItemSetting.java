package com.fr.android.ifbase;

import android.view.View;

/**
 * A custom item of the settings page: its title and what a click on it does.
 */
public class IFBaseItemSetting {
    private String title;

    private View.OnClickListener baseListener;

    public IFBaseItemSetting(String title, View.OnClickListener baseListener) {
        this.title = title;
        this.baseListener = baseListener;
    }

    public String getTitle() {
        return title;
    }

    public View.OnClickListener getBaseListener() {
        return baseListener;
    }
}
