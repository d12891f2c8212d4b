/*
 * Landscape write variant of the horizontal report view: it reports itself as a write type, builds
 * its grid through initAllTypeGrid and replaces the container toolbar with back, save, submit,
 * page, filter and collect buttons. The back button asks before leaving when needSubmit reports
 * pending data, and finishes the Activity when the user confirms. Localized strings are loaded
 * after the superclass constructor, which has already wired the toolbar; this is enough because
 * the listeners read dataNotCommittedLeave only when clicked.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.fr.android.IFWidget.R;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFReportUI4PhoneHorizontalWrite extends IFReportUI4PhoneHorizontal {

    private String dataNotCommittedLeave;
    private String temporarilyStore;
    private String submitStr;

    public IFReportUI4PhoneHorizontalWrite(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String uiTitle,
                                           JSONObject options, String sessionID, IFReportShowType showType,
                                           IFHyperLinkDynamicHandler hyperLinkDynamicHandler, int entryinfoid, int showWidth, int showHeight, float currentScale) {
        // initStrings must follow super, since field assignments cannot come before it; the
        // listeners built inside super only read the strings when clicked.
        super(context, jsCx, parentScope, uiTitle, options, sessionID, showType, hyperLinkDynamicHandler, entryinfoid, showWidth, showHeight, currentScale);
        this.initStrings(context);
    }

    public IFReportUI4PhoneHorizontalWrite(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String uiTitle,
                                           JSONObject options, String sessionID, IFReportShowType showType, boolean isFavourite,
                                           IFHyperLinkDynamicHandler hyperLinkDynamicHandler, int entryinfoid, int showWidth, int showHeight, float oldscale) {
        // Calls the overload without a scale, so currentScale ends up 0 through the parent chain.
        super(context, jsCx, parentScope, uiTitle, options, sessionID, showType, isFavourite, hyperLinkDynamicHandler, entryinfoid, showWidth, showHeight);
        this.initStrings(context);
    }

    /**
     * Each string resource is looked up by its name through IFResourceUtil and read from the given
     * context.
     */
    public void initStrings(Context context) {
        dataNotCommittedLeave = context.getString(IFResourceUtil.getStringId(context,
                "fr_data_not_committed_leave"));
        temporarilyStore = context.getString(IFResourceUtil.getStringId(context, "fr_temporarily_store"));
        submitStr = context.getString(IFResourceUtil.getStringId(context, "fr_submit"));
    }

    @Override
    protected boolean isWriteType() {
        return true;
    }

    @Override
    protected void configureTool(final Context context) {
        container.registerBackListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needSubmit()) {
                    // The confirm handler dismisses the dialog and finishes the Activity directly
                    // instead of calling onBackPressed.
                    IFUIMessager.exitDialog(
                            getContext(),
                            dataNotCommittedLeave,
                            new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    IFUIMessager.dismiss();
                                    ((Activity) context).finish();
                                }
                            });
                } else {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });

        // The temporary-save button is offered only when entryId is non-empty.
        if (IFStringUtils.isNotEmpty(entryId)) {
            container.registerBtnWithTag(R.id.fr_nav_save_id, "icon_temporary_save", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSaveTempData(context);
                }
            }, "page_save");
        }
        container.registerBtnWithTag(R.id.fr_nav_submit_id, "icon_sure_submit", new OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();
            }
        }, "page_submit");
        //如果页数大于1 配置跳转到下一页
        if (totalPages > 1) {
            container.registerPageButton(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    container.setClickToolbar();
                    getOperator().showPages();
                }
            });
        }
        container.registerFilterButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                container.setClickToolbar();
                getOperator().doFilter();
            }
        });
        if (!IFAppConfig.isOffLine && !IFContextManager.isNoShowCollectButton()) {
            container.registerCollectButton(isFavourite, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    container.setClickToolbar();
                    getOperator().doCollection();
                }
            });
        }
    }


    protected void initWidget(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String sessionID, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        // pageContent is passed for both content arguments, and no bottom phone bar is built.
        initAllTypeGrid(context, jsCx, parentScope, pageContent, pageContent, sessionID, hyperLinkDynamicHandler);
    }

    @Override
    public IFTopActionViewBar getTitleUI() {
        // Unlike the parent override, this does not check container, so it needs initContainer to
        // have run.
        return container.getTitleBar();
    }
}
