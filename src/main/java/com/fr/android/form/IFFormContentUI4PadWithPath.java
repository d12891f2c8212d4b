/*
 * Shows a pad form loaded from an explicit url and parameters. The initial load records the url's
 * server as the current url, then requests the JSON with this view as the callback. Once the
 * content loads, the bottom bar's collect action is hidden. A refresh releases the session and
 * requests the same url again.
 */
package com.fr.android.form;

import android.content.Context;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.Map;

import org.json.JSONObject;

public class IFFormContentUI4PadWithPath extends IFFormContentUI4Pad {

    public IFFormContentUI4PadWithPath(Context context, String url, String title, Map<String, String> parameters) {
        super(context, url, title, parameters);
    }


    @Override
    protected void preLoad4Url() {
        IFBaseFSConfig.setCurrentUrl(IFContextManager.getServerFromString(url));
        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(url, null, null, parameters, this, getContext());
    }

    @Override
    protected void loadFormContentSuccess(JSONObject json) {
        super.loadFormContentSuccess(json);
        if(formUI!=null) {
            formUI.getBottomBar().hideCollect();
        }
    }



    @Override
    public void doRefreshPage() {
        // Releases the old session before the new request, so the reload starts a fresh session.
        refreshChangeStateAndReleaseSessionID();
        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(url, null, null, parameters, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject jsonObject) {
                // A successful refresh goes through loadFromRefresh, not the first-load path.
                loadFromRefresh(jsonObject);
            }

            @Override
            public void loadFail() {
                // On failure, false is passed to changeLayoutState.
                changeLayoutState(false);
            }
        }, getContext());
    }
}
