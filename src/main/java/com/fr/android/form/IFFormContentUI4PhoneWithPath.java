/*
 * Phone form loaded from an explicit url. Every constructor ends in a parent url constructor,
 * which calls the preLoad4Url override here. That override records the url's server as the current
 * url and requests the JSON with the url's parameters, using this view as the callback. A refresh
 * releases the session and requests the same url again.
 */
package com.fr.android.form;

import android.content.Context;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.report.IFBaseViewCacheValue;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IFFormContentUI4PhoneWithPath extends IFFormContentUI4Phone {
    public IFFormContentUI4PhoneWithPath(Context context, String url, String title, Map<String, String> parameters) {
        // Delegates with a null cache value.
        this(context, url, title, parameters, null);
    }

    public IFFormContentUI4PhoneWithPath(Context context, String url, String title, Map<String, String> parameters, IFBaseViewCacheValue vc) {
        super(context, url, title, parameters, vc);
    }

    public IFFormContentUI4PhoneWithPath(Context context, String url, String title, Map<String, String> parameters, IFBaseViewCacheValue vc, List<String> filterWidgetIDs) {
        super(context, url, title, parameters, vc, filterWidgetIDs);
    }

    @Override
    protected void preLoad4Url() {
        // Set before the request, so later code reading the current url (for example, code
        // resolving relative paths) uses this server.
        IFBaseFSConfig.setCurrentUrl(IFContextManager.getServerFromString(url));
        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(url, null, null, parameters, this, getContext());
    }

    @Override
    public void doRefreshPage() {
        // Releases the old session before reloading, so the refresh gets a new one.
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
