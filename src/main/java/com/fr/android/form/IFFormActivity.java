/*
 * Activity that hosts a form view. It picks a pad or phone content UI, builds hyperlink parameters
 * from the intent or the entry node, and gives the forms inside it screen-size helpers, refresh
 * and the shared list of linked widgets. On phones, an existing content UI that is showing a
 * parameter or page UI is only laid out again. Otherwise it is replaced by a new one built from
 * the old one's cache and widget list. A static widget index is shared by all instances and reset
 * to -1 when one finishes.
 */
package com.fr.android.form;

import android.content.Intent;
import android.graphics.Rect;

import com.fr.android.report.IFBaseViewCacheValue;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFWebHelper;
import com.fr.android.utils.IFContextManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFFormActivity extends IFBaseFormViewActivity {
    /**
     * Static, so it is shared across every form activity; -1 is the value set on finish.
     */
    private static int index = -1;

    @Override
    protected void initViewContentUI() {
        initActivityServerUrl();

        // The title stays empty when there is no entry node.
        String tempTitle = "";
        if (node != null) {
            tempTitle = node.getText();
        }
        Map<String, String> po = getParametersFromHyperlinkIntent();
        // On pads a new content UI always replaces any existing one.
        if (IFContextManager.isPad()) {

            formContentUI = new IFFormContentUI4Pad(this, node, tempTitle, po);
            setContentView(formContentUI);
        } else {
            if (formContentUI != null) {
                // Read before the replacement so the bubble's widget queue carries over to the new
                // phone UI.
                List<String> lastWidget = formContentUI.getLastWidgets();
                if (formContentUI.isNowPrameterOrPageUI()) {
                    formContentUI.requestLayout();
                } else {
                    IFBaseViewCacheValue cacheValue = formContentUI.getBaseViewCacheValue();
                    formContentUI = new IFFormContentUI4Phone(this, node, tempTitle, po, cacheValue, lastWidget);
                    formContentUI.resetWithBaseCacheVaue();
                    setContentView(formContentUI);
                }
            } else {
                formContentUI = new IFFormContentUI4Phone(this, node, tempTitle, po);
                setContentView(formContentUI);
            }
        }
    }

    @Override
    protected String getTestViewName() {
        return node != null ? node.getText() : "";
    }

    /**
     * A tpl extra takes precedence, and its formlet and para string fill the map. Without it, only
     * the node id is put under id. With neither, the map is empty.
     */
    @Override
    protected Map<String, String> getParametersFromHyperlinkIntent() {
        Intent intent = getIntent();
        Map<String, String> po = new HashMap<String, String>();
        String tpl = getIntent().getStringExtra("tpl");
        if (tpl != null) {
            IFWebHelper.checkFormletInHypers(tpl, po);
            String para = intent.getStringExtra("para");
            IFWebHelper.putParaStringIntMaps(para, po);
        } else if (node != null) {
            po.put("id", "" + node.getId());
        }
        return po;
    }

    protected int getShowWidth() {
        // Removes 2dp from each side; if dip2px gives 6 on a 1080px-wide screen, the width is 1080
        // - 12 = 1068.
        int padding = 2 * IFHelper.dip2px(this, 2);
        int showWidth = IFDeviceUtils.getScreenWidth(this) - padding;
        return showWidth;
    }

    protected int getShowHeight() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int padding = 2 * IFHelper.dip2px(this, 2);
        int height = IFDeviceUtils.getScreenHeight(this);
        // Removes a 50dp bar, the top of the visible frame, and 2dp at each edge; with 1920, 150,
        // a frame top of 72 and 12, this is 1686.
        int showHeight = height - IFHelper.dip2px(this, 50)- frame.top - padding;
        return showHeight;
    }

    public static int getIndex() {
        return index;
    }

    public static void setIndex(int widgetIndex) {
        index = widgetIndex;
    }

    @Override
    public void doHyperLinkDynamic(String name){
        if (formContentUI != null){
            formContentUI.doHyperLinkDynamic(name);
        }
    }

    public void doRefresh(){
        if (formContentUI != null){
            formContentUI.doRefreshPage();
        }
    }

    public List<String> getLastWidgets(){
        // Never null; with no content UI a fresh empty list is returned, and changes made to it
        // are not kept.
        return formContentUI == null ? new ArrayList<String>() : formContentUI.getLastWidgets();
    }

    public void setLastWidgets(List<String> widgets){
        // Ignored when there is no content UI yet.
        if(formContentUI != null){
            formContentUI.setLastWidgets(widgets);
        }
    }

    @Override
    public void finish() {
        // The content UI is torn down before super.finish, and the shared index is reset
        // afterwards.
        if (formContentUI != null) {
            formContentUI.doWhenDestroy();
        }
        super.finish();
        index = -1;
    }
}
