/*
 * Wraps a JSON array of cached temp-storage records and turns each element into an
 * IFTempStorageReportNode when constructed. removeFromNodes removes one entry from the first node
 * whose reportlet name matches and marks the data as edited. constructDataArray then rebuilds the
 * array from each node's data; while nothing has been edited it returns the array it was given,
 * unchanged.
 */
package com.fr.android.app.offline.data;

import com.fr.android.ifbase.IFComparatorUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

public class IFTempStorageData {

    private JSONArray dataArray;

    private ArrayList<IFTempStorageReportNode> reportNodes;

    /**
     * Set by any removal on a non-empty list, even when no node matches, which makes the next
     * constructDataArray rebuild the array.
     */
    private boolean edited = false;

    public IFTempStorageData(JSONArray dataArray) {
        this.dataArray = dataArray;
        resolveDataArray();
    }

    /**
     * 解析所有的存储数据，每条数据对应一个报表节点
     */
    private void resolveDataArray() {
        reportNodes = new ArrayList<IFTempStorageReportNode>();
        if (dataArray == null || dataArray.length() <= 0)
            return;
        int size = dataArray.length();
        for (int i = 0; i < size; i++) {
            IFTempStorageReportNode node  = new IFTempStorageReportNode(dataArray.optJSONObject(i));
            reportNodes.add(node);
        }
    }

    public void removeFromNodes(String reportName, int oid) {
        if (reportNodes.isEmpty())
            return;
        // Flagged before the search, so a name that matches no node still forces a rebuild.
        edited = true;
        Iterator<IFTempStorageReportNode> it = reportNodes.iterator();
        while (it.hasNext()) {
            IFTempStorageReportNode node = it.next();
            if (IFComparatorUtils.equals(reportName, node.getReportletName())) {
                node.removeAt(oid);
                // Stops at the first match, so when reportlet names repeat only the earliest node
                // loses the entry.
                return;
            }
        }
    }

    /**
     * 构建数据
     * @return 当前正式的数据部分
     */
    public JSONArray constructDataArray() {
        if (edited) {
            JSONArray array = new JSONArray();
            for(IFTempStorageReportNode node : reportNodes) {
                array.put(node.getData());
            }
            // The rebuilt array replaces the stored one, so later calls return it even without
            // further edits.
            dataArray = array;
        }
        return dataArray;
    }

}
