/*
 * Builds, in code, the tablet screen for adding a server. A 40-high title bar is pinned to the
 * top, and a centred block of two fixed-width text fields sits below it. A full-size SurfaceView
 * and a ViewfinderView both start hidden. The constructor creates and lays out every child view.
 * The getters let the owning screen read the entered name and address, toggle the hidden views and
 * reach the title bar's image buttons, which come from IFAddServerTitleUI4Pad.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fr.android.app.qrscan.view.ViewfinderView;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

public class IFAddServerUI4Pad extends RelativeLayout {
    private Context context;
    private IFAddServerTitleUI4Pad titleUI;
    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    private LinearLayout serverMsg;
    private EditText servername;
    private EditText url;

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    /**
     * Only swaps the field: the SurfaceView added by the constructor stays in this layout, and the
     * new one is not attached here unless the caller adds it.
     */
    public void setSurfaceView(SurfaceView _surfaceView) {
        surfaceView = _surfaceView;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public void setViewfinderView(ViewfinderView _viewfinderView) {
        viewfinderView = _viewfinderView;
    }

    public LinearLayout getServerMsg() {
        return serverMsg;
    }

    public void setServerMsg(LinearLayout _serverMsg) {
        serverMsg = _serverMsg;
    }

    public EditText getServername() {
        return servername;
    }

    public void setServername(EditText _servername) {
        servername = _servername;
    }

    public EditText getUrl() {
        return url;
    }

    public void setUrl(EditText _url) {
        url = _url;
    }

    /**
     * Every size and margin passes through IFHelper.dip2px with a dp-style number. Children are
     * added at the end, after their layout params are set.
     */
    public IFAddServerUI4Pad(Context menuContext) {
        super(menuContext);
        context = menuContext;


        titleUI = new IFAddServerTitleUI4Pad(context);
        // Id 1 is the anchor that the BELOW rules on the surface and the field block refer to, so
        // changing it means changing those rules too.
        titleUI.setId(1);

        surfaceView = new SurfaceView(context);

        viewfinderView = new ViewfinderView(context, null);

        serverMsg = new LinearLayout(context);
        servername = new EditText(context);
        url = new EditText(context);


        RelativeLayout.LayoutParams fatherParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40));
        fatherParams.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        titleUI.setLayoutParams(fatherParams);

        // MATCH_PARENT plus BELOW 1 makes the surface fill everything under the 40-high title bar,
        // covering the field block when shown.
        RelativeLayout.LayoutParams surfaceViewParams
                = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        surfaceViewParams.addRule(BELOW, 1);

        surfaceView.setVisibility(GONE);
        surfaceView.setLayoutParams(surfaceViewParams);


        // No position rule is added, so RelativeLayout places the viewfinder at the top-left
        // corner, over the title bar, sized to its own content.
        RelativeLayout.LayoutParams viewFinderParams
                = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        viewfinderView.setVisibility(GONE);
        viewfinderView.setLayoutParams(viewFinderParams);


        // Tablet fields are a fixed 347 wide and 40 high, unlike the phone layout, where they
        // stretch to the block's width.
        LinearLayout.LayoutParams serverParams = new LinearLayout.LayoutParams(IFHelper.dip2px(context, 347), IFHelper.dip2px(context, 40));

        servername.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "button_name_password"));
        String server_name = context.getString(IFResourceUtil.getStringId(context, "fr_server_name"));
        servername.setHint(server_name);
        servername.setPadding(IFHelper.dip2px(context, 13), 0, 0, 0);
        servername.setSingleLine(true);
        servername.setLayoutParams(serverParams);

        LinearLayout.LayoutParams urlParams = new LinearLayout.LayoutParams(IFHelper.dip2px(context, 347), IFHelper.dip2px(context, 40));

        url.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "button_name_password"));
        // The 40 top margin is the gap between the name field and the address field.
        urlParams.setMargins(0, IFHelper.dip2px(context, 40), 0, 0);
        String server_address = context.getString(IFResourceUtil.getStringId(context, "fr_server_address"));
        url.setHint(server_address);
        url.setPadding(IFHelper.dip2px(context, 13), 0, 0, 0);
        url.setSingleLine(true);
        url.setLayoutParams(urlParams);

        serverMsg.addView(servername);
        serverMsg.addView(url);

        RelativeLayout.LayoutParams serverMsgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The block sits 109 below the title bar, with 15 on each side, and is centred because its
        // width wraps the 347-wide fields.
        serverMsgParams.setMargins(IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 109), IFHelper.dip2px(context, 15), 0);
        serverMsg.setOrientation(LinearLayout.VERTICAL);
        serverMsgParams.addRule(BELOW, 1);
        serverMsgParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        serverMsg.setLayoutParams(serverMsgParams);

        // Later children are drawn above earlier ones, so the surface and viewfinder, once made
        // visible, cover the title-bar-free area and the form.
        addView(titleUI);
        addView(serverMsg);
        addView(surfaceView);
        addView(viewfinderView);

    }


    /**
     * Each of these four getters hands back a button owned by the title bar; this view keeps no
     * reference of its own.
     */
    public ImageView getSubmit() {
        return titleUI.getSubmit();
    }

    public ImageView getQrscan() {
        return titleUI.getQrscan();
    }

    public ImageView getEdit() {
        return titleUI.getEdit();
    }

    public ImageView getBack() {
        return titleUI.getBack();
    }
}
