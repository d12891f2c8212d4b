/*
 * Tablet form of the add-server screen, locked to landscape. onCreate builds an IFAddServerUI4Pad
 * as the content view, copies its widgets into the base-class fields, and only then loads intent
 * data and installs the mode, submit and back listeners. Submit sends the typed name and the
 * normalized address through IFLoginInfo.testServer with mHander. When the test succeeds,
 * onTestServerSuccess returns result code 1 with the tested name and finishes with a slide
 * animation. Text watchers on both fields keep submit enabled only while both hold text.
 */
package com.fr.android.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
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

public class IFAddServer4Pad extends IFAddServer {
    private IFAddServerUI4Pad addServerUI4Pad;
    /**
     * Set on each valid submit, so the reported name is the one that was tested even if the field
     * changes afterwards.
     */
    private String testedServerName;

    @Override
    protected void onTestServerSuccess() {
        // Result code 1 tells the caller a server was saved. The "server" extra is read from the
        // name that was submitted for the test.
        Intent intent = new Intent(this, IFServerPage4Pad.class);
        intent.putExtra("server", testedServerName);
        this.setResult(1, intent);
        this.finish();
        // The slide animation is set right after finish() so it applies to this activity's exit.
        int slideLeftIn = IFResourceUtil.getAnimId(this, "slide_left_in");
        int slideRightOut = IFResourceUtil.getAnimId(this, "slide_right_out");
        this.overridePendingTransition(slideLeftIn, slideRightOut);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Also sets CameraManager.isLandscape in initWidgets to match this orientation.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        addServerUI4Pad = new IFAddServerUI4Pad(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addServerUI4Pad.setLayoutParams(layoutParams);
        addServerUI4Pad.setBackgroundDrawable(IFResourceUtil.getDrawableById(this, "pad_background_2x"));
        this.setContentView(addServerUI4Pad);

        IFMonitor.getInstance().addMonitorNode(IFFeature.createFeature("Codeinput", "codeinput"));

        // initWidgets must come first, because initIntentData and every listener below use the
        // fields it assigns.
        initWidgets();
        initIntentData();

        initWidgetQrscan();
        initWidgetEdit();
        initWidgetSubmit();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        serverName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers recheck the two fields after each edit, including text set by
                // initIntentData and by a scan.
                checkSubmitButtonEnabled();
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
                checkSubmitButtonEnabled();
            }
        });

        // inactivityTimer must exist before the first decode, because handleDecode uses it and
        // onDestroy shuts it down.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        Intent intent = getIntent();
        // With showTip4Add set, a prompt is shown that its button only dismisses.
        boolean showTip4Add = intent.getBooleanExtra("showTip4Add", false);
        if (showTip4Add) {
            IFUIMessager.operation(this, IFInternationalUtil.getString(this, "fr_please_add_code"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IFUIMessager.dismiss();
                }
            });
        }
    }

    private void initWidgetSubmit() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!IFStringUtils.isEmpty(serverName.getText().toString())
                        && !IFStringUtils.isEmpty(serverUrl.getText().toString())) {

                    String currentServerName = serverName.getText().toString();
                    String currentServerUrl = serverUrl.getText().toString();
                    testedServerName = currentServerName;
                    // id is null or empty for a new server, and non-empty when an existing entry
                    // is being edited.
                    IFLoginInfo.testServer(dealUrl(currentServerUrl), id, currentServerName, mHander, IFAddServer4Pad.this);
                } else {
                    // Reached only when one of the fields is empty, for example when the submit
                    // click comes from a scan that decoded an empty field.
                    IFUIMessager.info(IFAddServer4Pad.this,
                            IFInternationalUtil.getString(IFAddServer4Pad.this, "fr_name_url_required"));
                }
            }
        });
    }

    /**
     * CameraManager.init must run before any camera open, and isLandscape is a static flag, so it
     * applies to every later use of CameraManager.
     */
    private void initWidgets() {
        CameraManager.init(getApplication());
        CameraManager.isLandscape = true;

        qrscan = addServerUI4Pad.getQrscan();
        edit = addServerUI4Pad.getEdit();
        back = addServerUI4Pad.getBack();
        submit = addServerUI4Pad.getSubmit();
        serverName = addServerUI4Pad.getServername();
        serverUrl = addServerUI4Pad.getUrl();
        linearLayout = addServerUI4Pad.getServerMsg();
        viewfinderView = addServerUI4Pad.getViewfinderView();
        surfaceView = addServerUI4Pad.getSurfaceView();
    }
}
