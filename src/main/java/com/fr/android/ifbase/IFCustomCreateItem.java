package com.fr.android.ifbase;

import android.content.Context;

import java.util.List;

/**
 * A class registered by an integrating app that makes its own settings items. It is made through
 * a constructor that takes a Context.
 */
public interface IFCustomCreateItem {
    List<IFBaseItemSetting> getCustomItems(Context context);
}
