/*
 * Builds, in code, the phone screen for adding a server. A 40-high title bar is pinned to the top,
 * and below it a full-width block holds two text fields for server name and address. A full-size
 * SurfaceView and a ViewfinderView start hidden. The getters let the owning screen read the
 * fields, toggle the hidden views and reach the title bar's image buttons from
 * IFAddServerTitleUI4Phone.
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

public class IFAddServerUI4Phone extends RelativeLayout {

    private IFAddServerTitleUI4Phone titleUI;
    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    private LinearLayout serverMsg;
    private EditText servername;
    private EditText url;

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public LinearLayout getServerMsg() {
        return serverMsg;
    }

    public EditText getServername() {
        return servername;
    }

    /**
     * Only swaps the field: the EditText already inside the field block stays there, and the new
     * one is not attached by this method.
     */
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
     * Creates every child view, then gives each its layout params, then adds all of them in a
     * fixed order. Sizes go through IFHelper.dip2px.
     */
    public IFAddServerUI4Phone(Context menuContext) {
        super(menuContext);

        titleUI = new IFAddServerTitleUI4Phone(menuContext);
        // Id 1 is what both BELOW rules point at, so the surface and field block depend on it.
        titleUI.setId(1);

        surfaceView = new SurfaceView(menuContext);

        viewfinderView = new ViewfinderView(menuContext, null);

        serverMsg = new LinearLayout(menuContext);
        servername = new EditText(menuContext);
        url = new EditText(menuContext);

        RelativeLayout.LayoutParams fatherParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(menuContext, 40));
        fatherParams.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        titleUI.setLayoutParams(fatherParams);

        // Fills all space under the title bar; hidden at first, so the form shows.
        RelativeLayout.LayoutParams surfaceViewParams
                = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        surfaceViewParams.addRule(BELOW, 1);

        surfaceView.setVisibility(GONE);
        surfaceView.setLayoutParams(surfaceViewParams);


        // Has no position rule, so it lands at the top-left, over the title bar.
        RelativeLayout.LayoutParams viewFinderParams
                = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        viewfinderView.setVisibility(GONE);
        viewfinderView.setLayoutParams(viewFinderParams);


        // Fields take MATCH_PARENT width, so they stretch to the block's width, i.e. the screen
        // minus 15 on each side.
        LinearLayout.LayoutParams serverParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(menuContext, 40));

        servername.setBackgroundDrawable(IFResourceUtil.getDrawableById(menuContext, "button_name_password"));
        String server_name = menuContext.getString(IFResourceUtil.getStringId(menuContext, "fr_server_name"));
        servername.setHint(server_name);
        servername.setPadding(IFHelper.dip2px(menuContext, 13), 0, 0, 0);
        servername.setSingleLine(true);
        servername.setLayoutParams(serverParams);

        LinearLayout.LayoutParams urlParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(menuContext, 40));

        url.setBackgroundDrawable(IFResourceUtil.getDrawableById(menuContext, "button_name_password"));
        // The gap between the two fields is 14, smaller than the 40 used on tablets.
        urlParams.setMargins(0, IFHelper.dip2px(menuContext, 14), 0, 0);
        String server_address = menuContext.getString(IFResourceUtil.getStringId(menuContext, "fr_server_address"));
        url.setHint(server_address);
        url.setPadding(IFHelper.dip2px(menuContext, 13), 0, 0, 0);
        url.setSingleLine(true);
        url.setLayoutParams(urlParams);

        serverMsg.addView(servername);
        serverMsg.addView(url);

        // The block is full width less its 15 side margins, so no centring rule is needed, and it
        // starts 109 below the title bar.
        RelativeLayout.LayoutParams serverMsgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        serverMsgParams.setMargins(IFHelper.dip2px(menuContext, 15), IFHelper.dip2px(menuContext, 109), IFHelper.dip2px(menuContext, 15), 0);
        serverMsg.setOrientation(LinearLayout.VERTICAL);
        serverMsgParams.addRule(BELOW, 1);
        serverMsg.setLayoutParams(serverMsgParams);

        // Add order sets drawing order: the surface and viewfinder go on top of the form when they
        // are made visible.
        addView(titleUI);
        addView(serverMsg);
        addView(surfaceView);
        addView(viewfinderView);

    }

    /**
     * These four getters forward to the title bar's buttons.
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
