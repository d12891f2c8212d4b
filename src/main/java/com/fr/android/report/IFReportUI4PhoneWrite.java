/*
 * Runs a phone report view in write mode, where the user can fill in and submit data. It reports
 * itself as a write type, and it rebuilds the action bar with a back handler and save and submit
 * buttons. The back handler asks for confirmation before leaving while needSubmit() says data is
 * still pending. initWidget lays out the grid from pageContent and then adds the bottom phone bar.
 * Both constructors only forward to the parent, which decides when initActionBar and initWidget
 * run.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFReportUI4PhoneWrite extends IFReportUI4Phone {

  public IFReportUI4PhoneWrite(Context context, org.mozilla.javascript.Context cx, Scriptable scope,
                               String formName, JSONObject pageConfig,
                               String sessionID, IFReportShowType containerType, IFHyperLinkDynamicHandler handler,
                               int entryinfoid, int showWidth, int showHeight, float currentScale) {
    super(context, cx, scope, formName, pageConfig, sessionID, containerType,
            handler, entryinfoid, showWidth, showHeight, currentScale);
  }

  public IFReportUI4PhoneWrite(Context context, org.mozilla.javascript.Context cx, Scriptable scope,
                               String formName, JSONObject pageConfig, String sessionID,
                               IFReportShowType containerType, boolean isFavourite, IFHyperLinkDynamicHandler handler,
                               int entryinfoid, int showWidth, int showHeight, float currentScale) {
    super(context, cx, scope, formName, pageConfig, sessionID, containerType, isFavourite,
            handler, entryinfoid, showWidth, showHeight, currentScale);
  }

  @Override
  protected boolean isWriteType() {
    return true;
  }

  @Override
  protected void initActionBar(final Context context) {
    // The context is cast to Activity without a check, so a context that is not an Activity throws
    // ClassCastException here.
    Activity activity = (Activity) context;
    actionBar4Report = activity.getActionBar();
    // With no action bar, no back handler or buttons are set up at all.
    if (actionBar4Report == null) {
      return;
    }

    actionBar4Report.show();
    View actionBarView = actionBar4Report.getCustomView();
    // A fresh bar is assigned first, so if the action bar's custom view is not an
    // IFTopActionViewBar, titleUI4Phone still ends up non-null but detached from the action bar.
    titleUI4Phone = new IFTopActionViewBar(context, uiTitle);

    // buttons are only registered on a custom title bar already set on the action bar
    if (!(actionBarView instanceof IFTopActionViewBar)) {
      return;
    }
    titleUI4Phone = (IFTopActionViewBar) actionBarView;

    if (titleUI4Phone == null) {
      return;
    }

    // With uncommitted data, the dialog's confirm button dismisses it and finishes the activity
    // directly. Otherwise the press goes through the activity's normal back handling.
    titleUI4Phone.setOnBackListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (needSubmit()) {
          IFUIMessager.exitDialog(getContext(),
                  IFInternationalUtil.getString(context, "fr_data_not_committed_leave"),
                  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      IFUIMessager.dismiss();
                      Activity activity = (Activity) context;
                      activity.finish();
                    }
                  });
        } else {
          ((Activity) getContext()).onBackPressed();
        }
      }
    });

    // Clears earlier registrations before the save and submit buttons are added below.
    titleUI4Phone.removeAllRegister();

    // The temporary-save button exists only when entryId is non-empty. The submit button below is
    // added whenever execution gets this far.
    if (IFStringUtils.isNotEmpty(entryId)) {
      titleUI4Phone.registerBtnWithTag(3473, "icon_temporary_save", new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          doSaveTempData(context);
        }
      }, "page_save");
    }

    titleUI4Phone.registerBtnWithTag(308317, "icon_sure_submit", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        doSubmit();
      }
    }, "page_submit");
  }

  @Override
  protected void initWidget(Context context, org.mozilla.javascript.Context cx, Scriptable scope,
                            String sessionID, IFHyperLinkDynamicHandler handler) {
    // pageContent is passed for both layout arguments, so the grid is built into that single
    // container.
    initAllTypeGrid(context, cx, scope, pageContent, pageContent, sessionID, handler);
    initBottomPhoneBar(context);
  }
}
