/*
 * Base activity for form screens that hands edit results and the session ID to formContentUI,
 * which subclasses set.
 */
package com.fr.android.form;

import android.content.Intent;

import com.fr.android.base.IFBaseViewActivity;

public abstract class IFBaseFormViewActivity extends IFBaseViewActivity {
    protected IFFormContentUI formContentUI;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(formContentUI != null) {
            formContentUI.doBackContentFromEdit(requestCode, resultCode, data);
        }
    }


    @Override
    protected String getSessionID()
    {
        return formContentUI == null? "":formContentUI.getSessionID();
    }

    @Override
    public void finish() {
        super.finish();
        // formContentUI is released and cleared after super.finish, so onActivityResult and
        // getSessionID find it null afterwards.
        if (formContentUI != null) {
            formContentUI.release();
        }
        formContentUI = null;
        System.gc();
    }
}
