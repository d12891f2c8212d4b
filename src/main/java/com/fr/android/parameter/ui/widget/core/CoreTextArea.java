/*
 * Multi-line text input that adds nothing to the shared editor base.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;

public class CoreTextArea extends CoreTextAbstractEditor {

    public CoreTextArea(Context context, String value, String waterMark) {
        super(context, value, waterMark);
    }

}
