package com.fr.android.parameter.data;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one row of the parameter list, kept as the row's tag for reuse.
 */
public class IFParaViewHolder {
    public ImageView imageView;
    public TextView titleMobileLabel;
    public TextView valueView;
    /**
     * Whether the row was built for a parameter without an editor (a switcher row).
     */
    public boolean hasNoEditor;
}
