/*
 * Builds one row of the settings list from an IFBaseItemSetting: a full-width clickable TextView
 * with the item's title and listener, inside a vertical LinearLayout. A null setting, or one with
 * neither title nor listener, leaves the layout empty.
 */
package com.fr.android.app;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.ifbase.IFBaseItemSetting;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

public class IFAppSettingItem extends LinearLayout {
    private final static int HEIGHT = 45;
    /**
     * White at alpha 110 of 255, so the text row is partly see-through.
     */
    private final static int BACKGROUND_COLOR = Color.argb(110, 255, 255, 255);
    public IFAppSettingItem(Context context, IFBaseItemSetting setting) {
        super(context);
        initWithTitle(setting);
    }

    private void initWithTitle(IFBaseItemSetting setting) {
        if(setting == null){
            return;
        }
        String title = setting.getTitle();
        OnClickListener listener = setting.getBaseListener();
        if (IFStringUtils.isEmpty(title) && listener == null) {
            return;
        }
        int height = IFHelper.dip2px(getContext(), HEIGHT);
        if(IFStringUtils.isEmpty(title)){
            // A row without a title keeps its listener but gets half the height. For example, 45dp
            // at density 2 is 90px, which is halved to 45px.
            height = height >> 1;
        }
        TextView textButton = new TextView(getContext());
        LayoutParams buttonParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                height);
        textButton.setLayoutParams(buttonParams);
        textButton.setText(title);
        textButton.setPadding(IFHelper.dip2px(getContext(), 15), 0, 0, 0);
        textButton.setGravity(Gravity.CENTER_VERTICAL);
        textButton.setTextSize(17);
        textButton.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        textButton.setBackgroundColor(BACKGROUND_COLOR);
        textButton.setOnClickListener(listener);

        // The container is 1dp taller than the button, and CENTER gravity splits that spare dp
        // around it.
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                height + IFHelper.dip2px(getContext(), 1));
        this.setLayoutParams(params);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        addView(textButton);
    }

}
