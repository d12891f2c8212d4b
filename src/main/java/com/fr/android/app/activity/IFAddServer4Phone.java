/*
 * Phone form of the add-server screen. onCreate builds an IFAddServerUI4Phone as the content view,
 * copies its widgets into the base-class fields, and then loads intent data and installs the mode,
 * submit and back listeners. Submit sends the typed name and the normalized address through
 * IFLoginInfo.testServer with mHander. When the test succeeds, onTestServerSuccess returns result
 * code 1 with that name and finishes with a slide animation.
 */
package com.fr.android.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.qrscan.camera.CameraManager;
import com.fr.android.app.qrscan.decoding.InactivityTimer;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.tools.IFFeature;
import com.fr.android.tools.IFMonitor;

public class IFAddServer4Phone extends IFAddServer {
    private IFAddServerUI4Phone addServerUI4Phone;

    /**
     * Set on every submit click, including clicks rejected by the empty-field check, and later
     * read by onTestServerSuccess.
     */
    protected String currentServerName;


    @Override
    protected void onTestServerSuccess() {
        // The result intent names no target; it only carries the "server" extra back to the caller
        // through setResult.
        Intent intent = new Intent();
        intent.putExtra("server", currentServerName);
        this.setResult(1, intent);
        this.finish();
        int slideLeftIn = IFResourceUtil.getAnimId(this, "slide_left_in");
        int slideRightOut = IFResourceUtil.getAnimId(this, "slide_right_out");
        this.overridePendingTransition(slideLeftIn, slideRightOut);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addServerUI4Phone = new IFAddServerUI4Phone(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addServerUI4Phone.setLayoutParams(layoutParams);
        addServerUI4Phone.setBackgroundDrawable(IFResourceUtil.getDrawableById(this, "body_background"));
        this.setContentView(addServerUI4Phone);

        IFMonitor.getInstance().addMonitorNode(IFFeature.createFeature("Codeinput", "codeinput"));

        // initWidgets must come first, because initIntentData and the listeners below use the
        // fields it assigns.
        initWidgets();
        initIntentData();

        initWidgetQrscan();
        initWidgetEdit();
        initWidgetSubmit();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IFAddServer4Phone.this.finish();
            }
        });

        // Neither watcher calls checkSubmitButtonEnabled, so here the submit button's enabled
        // state is not tied to the field contents.
        serverName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        serverUrl.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // inactivityTimer must exist before the first decode and is shut down in the base
        // onDestroy.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        Intent intent = getIntent();
        // With showTip4Add set, a prompt is shown that its button only dismisses.
        boolean showTip4Add = intent.getBooleanExtra("showTip4Add", false);
        if (showTip4Add) {
            IFUIMessager.operation(this, IFInternationalUtil.getString(this, "fr_please_add_code"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IFUIMessager.dismiss();
                        }
                    });

        }

    }

    private void initWidgets() {
        CameraManager.init(getApplication());
        // Static flag shared by all users of CameraManager; the phone screen sets portrait before
        // any camera open.
        CameraManager.isLandscape = false;

        qrscan = addServerUI4Phone.getQrscan();
        edit = addServerUI4Phone.getEdit();
        back = addServerUI4Phone.getBack();
        submit = addServerUI4Phone.getSubmit();
        serverName = addServerUI4Phone.getServername();
        serverUrl = addServerUI4Phone.getUrl();
        linearLayout = addServerUI4Phone.getServerMsg();
        viewfinderView = addServerUI4Phone.getViewfinderView();
        surfaceView = addServerUI4Phone.getSurfaceView();
    }

    private void initWidgetSubmit() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The name is stored before validation, so a rejected click still replaces
                // currentServerName.
                currentServerName = serverName.getText().toString();
                String currentServerUrl = serverUrl.getText().toString();
                if (!IFStringUtils.isEmpty(currentServerName) && !IFStringUtils.isEmpty(currentServerUrl)) {
                    IFLoginInfo.testServer(dealUrl(currentServerUrl), id, currentServerName, mHander, IFAddServer4Phone.this);
                } else {
                    // One message covers both an empty name and an empty address.
                    String nameIsRequired = getString(IFResourceUtil.getStringId(IFAddServer4Phone.this, "fr_server_name_required"));
                    IFUIMessager.info(IFAddServer4Phone.this, nameIsRequired);
                }
            }
        });
    }


}
