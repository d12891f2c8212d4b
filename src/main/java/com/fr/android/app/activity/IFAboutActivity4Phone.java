package com.fr.android.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Phone about screen, opened from the settings. Its bar's back button closes it.
 */
public class IFAboutActivity4Phone extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IFAboutUI4Phone aboutUI = new IFAboutUI4Phone(this);
        aboutUI.setOnCloseClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(aboutUI);
    }
}
