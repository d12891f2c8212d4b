/*
 * Builds a cell's link objects in the constructor and then runs them on demand. doHyperlink hands
 * the whole array to the pop-up helper. updateHyperlinkParas pushes new parameter values into each
 * link. The linkage targets are collected in a separate list for other code to read.
 */
package com.fr.android.report;

import android.content.Context;

import com.fr.android.script.IFHyperlink;
import com.fr.android.script.IFHyperlinkFactory;
import com.fr.android.script.IFHyperlinkPopUI;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 单元格的超链：cell JSON 中 "hy" 数组的每一项由 IFHyperlinkFactory 创建。
 * 控件联动类型的超链另外记下其 "related" 目标（小写），供 IFLinkManager 做控件联动。
 */
public class IFCellHyperlink {

    private IFHyperlink[] hyperlinks;
    private ArrayList<String> relatedList = new ArrayList<String>();

    public IFCellHyperlink(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                           String sessionid, JSONObject options, IFHyperLinkDynamicHandler dynamicHandler) {
        // With null options the array is null and is passed to the factory as is, and the loop
        // below then runs zero times.
        JSONArray array = options == null ? null : options.optJSONArray("hy");
        hyperlinks = IFHyperlinkFactory.createPopArrayHyperlinks(context, jsCx, parentScope, sessionid, array, dynamicHandler);
        for (int i = 0, len = array == null ? 0 : array.length(); i < len; i++) {
            JSONObject link = array.optJSONObject(i);
            if (link != null && IFHyperlinkFactory.isRelatedModule(link.optString("type"))) {
                // Targets are stored in lowercase; a linkage entry without a "related" key adds an
                // empty string, because optString falls back to "".
                relatedList.add(link.optString("related").toLowerCase());
            }
        }
    }

    public boolean hasHyperlink() {
        // An empty array from the factory means the cell has no links.
        return hyperlinks.length > 0;
    }

    /**
     * 一个超链直接执行，多个时弹出列表选择
     */
    public void doHyperlink(Context context) {
        if (hasHyperlink()) {
            IFHyperlinkPopUI.popHyperlink(context, hyperlinks);
        }
    }

    public ArrayList<String> getRelatedList() {
        // The stored list itself is returned, not a copy, so callers see and can change the
        // recorded targets.
        return relatedList;
    }

    public void updateHyperlinkParas(JSONObject paras) {
        // Each link receives the same paras object.
        for (IFHyperlink hyperlink : hyperlinks) {
            hyperlink.updateParas(paras);
        }
    }
}
