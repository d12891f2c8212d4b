package com.fr.android.app.widgets;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Tablet index grid. The cells are the phone's IFMainPageGridItem, which sizes its cover for the
 * tablet itself.
 */
public class IFSimpleNameAdapter4Pad extends IFSimpleNameAdapter {

    public IFSimpleNameAdapter4Pad(Context context, List<Map<String, Object>> data) {
        super(context, data);
    }
}
