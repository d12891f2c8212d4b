package com.fr.android.app.utils;

import android.app.Activity;
import android.os.Bundle;

import com.fr.android.app.IFOnlineManager;
import com.fr.android.ifbase.IFComparatorUtils;

/**
 * A screen without a view of its own, put over the current page to run one action on it. With the
 * action "relogin" (the login has expired) it sends the user to log in again through
 * IFOnlineManager, then closes.
 */
public class IFMaskActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (IFComparatorUtils.equals(getIntent().getStringExtra("action"), "relogin")) {
            IFOnlineManager.getInstance().relogin(this);
        }
        finish();
    }
}
