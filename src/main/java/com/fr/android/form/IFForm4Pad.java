/*
 * Tablet form that stacks a top toolbar above a pull-to-refresh area. That area wraps drawArea,
 * which holds main, a fixed-size column with one layout per "el" entry in the items array. Toolbar
 * buttons go back through the activity, call the inherited filter and collect methods, or capture
 * drawArea into a share picture. The link-refresh and bubble callbacks do nothing here, and
 * isOrientationPortrait returns false.
 */
package com.fr.android.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fr.android.app.utils.IFFileDealer;
import com.fr.android.parameter.ui.uitools.IFToolBar;
import com.fr.android.parameter.ui.uitools.IFToolBar4Pad;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.report.IFShareActivityHorizontal;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.layout.IFLayout;
import com.fr.android.ui.layout.IFLayoutFactory;
import com.fr.android.utils.IFContextManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFForm4Pad extends IFForm {

    protected IFToolBar4Pad toolbarRight;

    public IFForm4Pad(Context context, org.mozilla.javascript.Context js, Scriptable sc, String uiTitle, JSONObject paramsItems, String sessionID, boolean isFavourite, int entryinfoid, int showWidth, int showHeight) {
        super(context, js, sc, uiTitle, sessionID, isFavourite, entryinfoid, showWidth, showHeight);
        // With null paramsItems no views are built, leaving the form empty.
        if (paramsItems != null) {
            initLayout(context, paramsItems);
        }
    }

    protected void initLayout(Context context, JSONObject paramsItems) {
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        main = new LinearLayout(context);
        // main gets the fixed showWidth by showHeight size passed to the constructor rather than
        // filling its parent.
        main.setLayoutParams(new FrameLayout.LayoutParams(showWidth, showHeight));
        main.setOrientation(LinearLayout.VERTICAL);
        initDrawArea(context);

        toolbarRight = new IFToolBar4Pad(getContext(), uiTitle);
        toolbarRight.hideSubmit();
        toolbarRight.hidePage();
        // Favourite forms start with the pressed like icon; a setting read from IFContextManager
        // can hide the collect button.
        if (isFavourite) {
            toolbarRight.setCollectIcon(IFResourceUtil.getDrawableId(context, "icon_like_press"));
        }
        if (IFContextManager.isNoShowCollectButton()) {
            toolbarRight.hideCollect();
        }
        contentLayout.addView(toolbarRight);
        // Must follow toolbar creation, since every listener is attached to toolbarRight.
        initClickListener();
        JSONArray items = paramsItems.optJSONArray("items");
        JSONObject backGround = null;
        if (items != null) {
            // The BODY background is looked up before any layout is made so each layout can be
            // made transparent when one exists; the same background is later handed to the refresh
            // layout.
            backGround = getWidgetBackground(items);
            for (int i = 0; i < items.length(); i++) {
                JSONObject el = items.optJSONObject(i).optJSONObject("el");
                // An item without "el" makes the whole object go through oldFromCompat. The loop
                // then stops, and drawArea, the refresh layout and the content are still attached.
                // Layouts already added for earlier items stay in main.
                if(el == null){
                    oldFromCompat(paramsItems);
                    break;
                }
                IFLayout created = IFLayoutFactory.createLayout(context, jsCx, parentScope, el, sessionID, entryinfoid, showWidth, showHeight);
                if (created == null) {
                    continue;
                }
                // newLayout ends up as the last layout created, and setHandler gives each layout
                // this form as its handler.
                newLayout = created;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                newLayout.setLayoutParams(layoutParams);
                newLayout.setHandler(this);
                main.addView(newLayout);
                if (backGround != null) {
                    newLayout.setBackgroundColor(Color.TRANSPARENT);
                }
            }
            // Attaching happens only when items exists; without it contentLayout, toolbar
            // included, is never added and the form stays blank.
            drawArea.addView(main);
            // initRefreshLayout must run here, before pull2RefreshLayout is used on the next line.
            initRefreshLayout();
            pull2RefreshLayout.addRefreshViewWithBackground(drawArea, backGround);
            contentLayout.addView(pull2RefreshLayout);
            this.addView(contentLayout);
        }
    }

    protected void initClickListener() {
        toolbarRight.setOnBackListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).onBackPressed();
            }
        });
        toolbarRight.setOnPageChooserListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        toolbarRight.setOnFilterListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doFilter();
            }
        });
        toolbarRight.setOnCollectListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doCollection();
            }
        });
        toolbarRight.setOnShareListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToShare4Pad();
            }
        });
    }

    private void goToShare4Pad() {
        if (drawArea != null) {
            drawArea.postInvalidate();
            // The context is cast to Activity below, so sharing needs the form to be hosted in an
            // Activity, as the back button handler does too.
            Context context = this.getContext();
            // The bitmap is sized by IFUIHelper from the context and the toolbar height, and
            // drawArea is drawn into it directly on this thread; postInvalidate only schedules a
            // later redraw.
            Bitmap bitmap = Bitmap.createBitmap(IFUIHelper.getShareWidth(context, 0), IFUIHelper.getShareHeight(context, toolbarRight.getHeight()), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            drawArea.draw(canvas);
            IFFileDealer.createSharePicture(getContext(), bitmap);
            // The bitmap is recycled as soon as createSharePicture returns, so that call must be
            // finished with it by then.
            bitmap.recycle();
            Intent intent = new Intent();
            intent.setClass(this.getContext(), IFShareActivityHorizontal.class);
            ((Activity)context).overridePendingTransition(0,0);
            this.getContext().startActivity(intent);
        }
    }

    @Override
    public void doRefreshLayout(String widgetName) {
    }

    @Override
    public void doMakeNotificationBubble(List<String> linkWidgets) {
    }

    @Override
    public void doClickBubble() {
    }

    protected void initDrawArea(Context context) {
        drawArea = new LinearLayout(context);
    }

    @Override
    protected boolean isOrientationPortrait() {
        return false;
    }

    @Override
    public IFToolBar getBottomBar() {
        // The toolbar returned here sits above the content, added first to contentLayout.
        return toolbarRight;
    }

    @Override
    protected void oldFromCompat(JSONObject items) {
        // Unlike the inherited version, layout params are created only when the factory returns a
        // layout.
        newLayout = IFLayoutFactory.createLayout(getContext(), jsCx, parentScope, items, sessionID, entryinfoid, showWidth, showHeight);
        if (newLayout != null) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            newLayout.setLayoutParams(layoutParams);
            main.addView(newLayout);
        }
    }

    @Override
    public void checkToolBarVisible(boolean visible) {
        if (toolbarRight != null) {
            // GONE frees the toolbar's space for the content, unlike INVISIBLE.
            toolbarRight.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
