/*
 * Builds one 44-unit-high list row for a server: a RelativeLayout with the server name and an info
 * icon, followed by a red delete label that starts hidden. The getters hand these views to
 * whatever binds the row, which can set the name text, listen on the icon or reveal the delete
 * label. The setters only replace the field reference and never add the new view to the row, so
 * the views on screen stay the ones built in the constructor.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFListItem4Pad extends LinearLayout {
    private TextView serverName;
    private ImageView detail;
    private TextView delete;
    private RelativeLayout layout;

    public TextView getServerName() {
        return serverName;
    }

    public void setServerName(TextView serverName) {
        this.serverName = serverName;
    }

    public ImageView getDetail() {
        return detail;
    }

    public void setDetail(ImageView detail) {
        this.detail = detail;
    }

    public TextView getDelete() {
        return delete;
    }

    public void setDelete(TextView delete) {
        this.delete = delete;
    }

    @SuppressWarnings("deprecation")
    public IFListItem4Pad(Context context) {
        super(context);
        // AbsListView params size the row as a list item: full width and 44 units tall.
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 44)));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.RIGHT);
        layout = new RelativeLayout(context);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        serverName = new TextView(context);
        serverName.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        serverName.setTextSize(18);
        serverName.setGravity(Gravity.CENTER_VERTICAL);
        detail = new ImageView(getContext());
        delete = new TextView(getContext());
        // The id 1 is the target of the name's LEFT_OF rule below; changing one without the other
        // breaks where the name is laid out.
        detail.setId(1);
        detail.setImageResource(IFResourceUtil.getDrawableId(context, "icon_info_normal"));
        delete.setVisibility(GONE);
        String deleteStr = context.getString(IFResourceUtil.getStringId(context, "fr_delete"));
        delete.setText(deleteStr);
        delete.setTextSize(19);
        delete.setBackgroundColor(Color.RED);
        delete.setTextColor(Color.WHITE);
        delete.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams serParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // The name fills the width to the left of the icon, so a long name stops before the icon
        // instead of running under it.
        serParams.addRule(RelativeLayout.LEFT_OF, 1);
        serverName.setLayoutParams(serParams);
        RelativeLayout.LayoutParams detailParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        detailParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        detailParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        detailParams.setMargins(0,0,IFHelper.dip2px(getContext(),13),0);
        detail.setLayoutParams(detailParams);
        layout.addView(serverName);
        layout.addView(detail);
        // The delete label has a fixed 80-unit width. While it is GONE it takes no room, so the
        // inner layout fills the whole row.
        delete.setLayoutParams(new LayoutParams(IFHelper.dip2px(getContext(), 80), LayoutParams.MATCH_PARENT));
        addView(layout);
        addView(delete);
    }
}
