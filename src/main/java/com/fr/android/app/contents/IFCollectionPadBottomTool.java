package com.fr.android.app.contents;

import android.content.Context;

import com.fr.android.stable.IFResourceUtil;

/**
 * Bottom bar of the tablet favourites while editing: select all, and delete the selected
 * favourites.
 */
public class IFCollectionPadBottomTool extends IFEditItemPadBottomTool {

    public IFCollectionPadBottomTool(Context context) {
        super(context, context.getString(IFResourceUtil.getStringId(context, "fr_delete")));
    }
}
