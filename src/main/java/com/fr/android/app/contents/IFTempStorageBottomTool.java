package com.fr.android.app.contents;

import android.content.Context;

import com.fr.android.stable.IFResourceUtil;

/**
 * Bottom bar of the temporary storage page: select all, and submit the selected entries.
 */
public class IFTempStorageBottomTool extends IFEditItemPadBottomTool {

    public IFTempStorageBottomTool(Context context) {
        super(context, context.getString(IFResourceUtil.getStringId(context, "fr_submit")));
    }
}
