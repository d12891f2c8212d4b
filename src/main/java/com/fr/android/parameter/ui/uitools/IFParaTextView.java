package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.fr.android.stable.IFUIConstants;

/**
 * One line of parameter text: a long value ends in "…", and the text sits at the left, or in the
 * middle when centred.
 */
public class IFParaTextView extends TextView {

    public IFParaTextView(Context context) {
        super(context);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        setTextCenter(false);
    }

    /**
     * The text as a plain string, "" when there is none.
     */
    @Override
    public String getText() {
        return String.valueOf(super.getText());
    }

    public void setTextCenter(boolean isCenter) {
        setGravity(isCenter ? Gravity.CENTER : Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }
}
