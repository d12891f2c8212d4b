/*
 * Hosts a pad form meant for a right-hand pane. It loads form JSON straight from the given url,
 * with this view as the callback. It sizes the form to 0.8333 of the screen width and to the
 * screen height minus a title bar and the status bar. A failed load leaves the page open. After
 * the content loads, pull-to-refresh and the toolbar are turned off.
 */
package com.fr.android.form;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.Map;

import org.json.JSONObject;

public class IFFormContentUI4PadRightView extends IFFormContentUI4Pad {

    /**
     * Share of the screen width this pane takes; getShowWidth multiplies the screen width by it.
     */
    public final static float WIDTH_RATIO = 0.8333333f;

    public IFFormContentUI4PadRightView(Context context, String url, Map<String, String> parameters) {
        // No title is passed, so the parent gets an empty string.
        super(context, url, "", parameters);
    }


    @Override
    protected void preLoad4Url() {
        // The server part of the url becomes the current url before the request is sent.
        IFBaseFSConfig.setCurrentUrl(IFContextManager.getServerFromString(url));
        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(url, null, null, parameters, this, getContext());
    }

    /**
     * 模板数据加载失败时不关闭页面
     */
    @Override
    protected void loadFormViewFailToFinish() {
    	loadFormViewFailNofinish();
    }

    @Override
    public void loadCancel() {
        String cancel = myContext.getString(IFResourceUtil.getStringId(myContext, "fr_cancel_loading"));
        IFUITopMessager.topInfo(myContext, cancel, 300);
    }

    @Override
    protected String getBaseUrl() {
        return getBaseUrlFromURL();
    }

    @Override
    public void checkPull2Refresh() {
        if(formUI!=null) {
            formUI.setPullRefreshEnable(false);
        }
    }

    @Override
    protected void loadFormContentSuccess(JSONObject json) {
        super.loadFormContentSuccess(json);
        if(formUI!=null) {
            formUI.checkToolBarVisible(false);
        }
    }

    @Override
    protected  int getShowWidth() {
        // Takes 2dp off each side. If dip2px(2) gives 4px, this is 8; on a 1200px screen,
        // 1200*0.8333333 - 8 is about 991.99, which the cast truncates to 991.
        int dip2px = 2 * IFHelper.dip2px(getContext(), 2);
        return (int)(IFDeviceUtils.getScreenWidth(getContext())* WIDTH_RATIO -  dip2px);
    }

    @Override
    protected int getShowHeight() {
        Rect outRect = new Rect();
        ((Activity)getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        int dip2px = 2 *IFHelper.dip2px(getContext(), 2);
        int height = IFDeviceUtils.getScreenHeight(getContext());
        int titleHeight = IFHelper.dip2px(getContext(), 50);
        // outRect.top is where the visible window frame starts, so the status bar height is taken
        // off too. Example: if 50dp is 100px and 2dp is 4px, a 1600px screen with a 50px top gives
        // 1600-100-50-8 = 1442.
        return height - titleHeight - outRect.top - dip2px;
    }

    /**
     * 参数界面点击取消时执行
     */
    @Override
    protected void doWhenParameterUICancel() {
        // A null formUI means no content was built yet, so there is nothing to return to and only
        // the cancel notice is shown.
        if (formUI == null) {
            String cancel = myContext.getString(IFResourceUtil.getStringId(myContext, "fr_cancel_loading"));
            IFUITopMessager.topInfo(myContext, cancel, 300);
        } else {
            showContentPaneView();
        }
    }
}
