/*
 * A node in a table header tree: one title plus optional child columns. The JSON constructor
 * builds the tree recursively from a subcolumns entry. It then points each child back to its
 * parent through a WeakReference, which is what upward walks elsewhere use to find ancestors. Root
 * nodes keep a null parentColumnRef. level, width and height are not set here; they are left for
 * other code to fill.
 */
package com.fr.android.bi.widget.table;

import com.fr.android.ifbase.IFStringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FineBITableViewColumn {
    public List<FineBITableViewColumn> subcolumns = new ArrayList<FineBITableViewColumn>();
    public String title;

    public float width;
    public float height;
    public int level;
    public WeakReference<FineBITableViewColumn> parentColumnRef;

    /**
     * icon and iconSubType are only filled by the JSON constructor; iconSubType stays 0 unless
     * icon is nonzero.
     */
    private int icon;
    private int iconSubType;

    private boolean hasTitleColor;
    private boolean isSummaryLine;
    /**
     * Read only when the summaryline flag is true; otherwise it stays 0.
     */
    private int summaryTitleDeep = 0;

    public int getIconType() {
        return this.icon;
    };

    public int getIconSubType() {
        return this.iconSubType;
    };

    public boolean hasTitleColor() {
        return hasTitleColor;
    };

    public void setTitleColorAvailable(boolean bln) {
        hasTitleColor = bln;
    };

    public boolean isSummaryLine() {
        return isSummaryLine;
    };

    public int getSummaryTitleDeep(){
        return summaryTitleDeep;
    }

    /**
     * 创建一个column
     */
    public FineBITableViewColumn(String title) {
        this.title = IFStringUtils.isNullStringToEmpty(title);
    }

    public FineBITableViewColumn(JSONObject jo) {
        this.title = IFStringUtils.isNullStringToEmpty(jo.optString("title",""));

        this.hasTitleColor = jo.optBoolean("titleColor", false);
        this.icon = jo.optInt("icon", 0);
        if(this.icon != 0){
            this.iconSubType = jo.optInt("iconSubType", 0);
        }
        this.isSummaryLine = jo.optBoolean("summaryline", false);
        if(isSummaryLine){
            this.summaryTitleDeep = jo.optInt("deep", 0);
        }


        // Children may arrive as a JSONArray of objects, parsed recursively, or as a List of
        // already-built columns, which are added as they are; any other value leaves the node
        // childless.
        Object subcolumns = jo.opt("subcolumns");
        if (subcolumns != null) {
            if (subcolumns instanceof JSONArray) {
                JSONArray subColumnsJSONArray = (JSONArray) subcolumns;
                for (int i = 0; i < subColumnsJSONArray.length(); i++) {
                    JSONObject subcolumnInfo = subColumnsJSONArray.optJSONObject(i);
                    FineBITableViewColumn sub = new FineBITableViewColumn(subcolumnInfo);
                    this.subcolumns.add(sub);
                }
            } else if (subcolumns instanceof List){
                List<FineBITableViewColumn> subColumnsList = (List<FineBITableViewColumn>)subcolumns;
                for(FineBITableViewColumn subColumn:subColumnsList){
                    this.subcolumns.add(subColumn);
                }
            }
        }

        //处理细节，把subcolumns的parentColumn加上
        for(FineBITableViewColumn subColumn : this.subcolumns){
            // Children supplied as a List are re-parented to this node, replacing any parent link
            // they had before.
            subColumn.parentColumnRef = new WeakReference<FineBITableViewColumn>(this);
        }
    }
}
