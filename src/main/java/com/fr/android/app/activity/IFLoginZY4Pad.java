package com.fr.android.app.activity;

import android.os.Bundle;

import com.fr.android.base.IFDialogActivity;

/**
 * 专用 登陆界面 (平板): the single-server tablet login of IFContentUI4PadZY. Every login carries the
 * extra bundle that the welcome page passed on.
 */
public class IFLoginZY4Pad extends IFDialogActivity {
    private IFContentUI4PadZY contentUI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentUI = new IFContentUI4PadZY(this, getIntent().getBundleExtra(IFWelcome.FR_EXTRA));
        setContentView(contentUI);
    }

    /**
     * The saved server may have been edited meanwhile, so its row is read again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        contentUI.refreshData();
    }
}
