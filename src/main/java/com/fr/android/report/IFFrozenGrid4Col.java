/*
 * Builds the left band of a report page, made of the frozen columns for the rows below the frozen
 * rows. It is created only when frozenCol is nonzero, and it draws rows from frozenRow up to the
 * end of the row array. Sizes of columns past frozenCol and of rows above frozenRow are zeroed,
 * and both scroll bars are turned off on the resulting view.
 */
package com.fr.android.report;

import android.content.Context;

import com.fr.android.stable.IFReportShowType;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFFrozenGrid4Col extends IFAbstractGrid {
    public IFFrozenGrid4Col(Context ctx, org.mozilla.javascript.Context cx, Scriptable scope,
            JSONObject gridInfo, String reportID, IFReportShowType showType,
            IFHyperLinkDynamicHandler iHandler, IFReportUI currentActivity, int gridWidth, int gridHeight, float scale) {
        super(ctx, showType, gridInfo, currentActivity, gridWidth, gridHeight, scale, false);

        // Only frozen columns are required here; with frozenRow 0 every row is drawn.
        if (frozenCol == 0) {
            return;
        }
        JSONObject cellData = gridInfo.optJSONObject("cellData");
        createPageShowViewWithJSON(ctx, cx, scope, cellData, reportID, iHandler);

        // The null check guards the case where createPageShowViewWithJSON leaves pageView unset.
        if (pageView != null) {
            pageView.setVerticalScrollBarEnabled(false);
            pageView.setHorizontalScrollBarEnabled(false);
        }
    }

    @Override
    protected boolean isCellNotInGrid(JSONObject singleCellData) {
        int row = singleCellData.optInt("row");
        int rowSpan = singleCellData.optInt("rowSpan");
        int col = singleCellData.optInt("col");
        int colSpan = singleCellData.optInt("colSpan");
        // For example, with frozenRow 3 a cell at row 0 with rowSpan 2 gives 2 < 3 and is
        // excluded. With frozenCol 2 a cell at col 1 with colSpan 2 gives 3 > 2 and is also
        // excluded.
        return row + rowSpan < frozenRow || col + colSpan > frozenCol;
    }

    @Override
    public boolean isCellInGrid(int col, int row) {
        return col < frozenCol && row >= frozenRow;
    }

    @Override
    protected int getStartRow() {
        return frozenRow;
    }

    /**
     * The band runs to the last row, so the end is the full row count.
     */
    protected int getEndRow(JSONArray rows) {
        return rows.length();
    }

    /**
     * Frozen columns keep their widths and later ones drop to 0, while rows above frozenRow drop
     * to 0. For example, heights [20,30,40] with frozenRow 1 become [0,30,40] and add 70 to
     * gridHeight.
     */
    protected void saveRowColumnSizeInfo(List<Integer> colWidthList, List<Integer> rHeightList) {
        for (int i = 0; i < colWidthList.size(); i++) {
            if (i < frozenCol) {
                columnWidthList.set(i, colWidthList.get(i));
            } else {
                columnWidthList.set(i, 0);
            }
            gridWidth += columnWidthList.get(i);
        }

        for (int i = 0, len = rHeightList.size(); i < len; i++) {
            if (i < frozenRow) {
                rowHeightList.set(i, 0);
            } else {
                rowHeightList.set(i, rHeightList.get(i));
            }
            gridHeight += rowHeightList.get(i);
        }
    }
}
