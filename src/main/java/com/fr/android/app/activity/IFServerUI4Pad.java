/*
 * Builds a tablet server-list panel in code: a ListView fills the space above an optional 44dp
 * "add server" button pinned to the bottom. The list is laid out ABOVE view id 1, which the button
 * carries, with a 20dp bottom margin. Callers reach the list through getServerList and attach the
 * button's click handler through setOnAddClickListener.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFServerUI4Pad extends RelativeLayout {
    private ListView serverList;
    private TextView addServer;

    public ListView getServerList() {
        return serverList;
    }

    public IFServerUI4Pad(Context context) {
        // By default the add button is included.
        this(context, true);
    }

    public IFServerUI4Pad(Context context, boolean addName) {
        super(context);
        serverList = new ListView(context);
        serverList.setDividerHeight(1);
        serverList.setDivider(IFResourceUtil.getDrawableByColorId(context, "transparent"));
        addServer = new TextView(context);
        // Id 1 is the anchor that the list's ABOVE rule refers to.
        addServer.setId(1);
        RelativeLayout.LayoutParams serParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        serParams.addRule(RelativeLayout.ABOVE, 1);
        serParams.setMargins(0, 0, 0, IFHelper.dip2px(context, 20));

        RelativeLayout.LayoutParams addParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, IFHelper.dip2px(context, 44));

        String addServerStr = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_add_server"));
        addServer.setText(addServerStr);
        addServer.setTextSize(18);
        addServer.setTextColor(IFUIConstants.CENTER_LINE_BACKGROUND);
        addServer.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        addServer.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "add_server_background"));
        addServer.setGravity(Gravity.CENTER);
        addParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        addView(serverList, serParams);
        // The button is always created and can take a listener, but it is only added to the layout
        // when addName is true.
        if (addName) {
            addView(addServer, addParams);
        }
    }

    public void setOnAddClickListener(View.OnClickListener onOk) {
        if (addServer != null) {
            addServer.setOnClickListener(onOk);
        }
    }

}
