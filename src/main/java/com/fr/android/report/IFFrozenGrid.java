/*
 * Builds the top-left corner of a report page, the block where frozen rows and frozen columns
 * overlap. No view is built unless both frozenRow and frozenCol are nonzero. The overridden
 * IFAbstractGrid hooks limit the grid to rows from 0 to frozenRow, and to cells whose whole span
 * fits inside the frozen block. They also blank the text of cells that cross its edge and zero
 * every row and column size outside it.
 */
package com.fr.android.report;

import android.content.Context;

import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFFrozenGrid extends IFAbstractGrid {

    public IFFrozenGrid(Context ctx, org.mozilla.javascript.Context cx, Scriptable scope,
            JSONObject gridInfo, String reportID, IFReportShowType showType,
            IFHyperLinkDynamicHandler iHandler, IFReportUI currentActivity, int gridWidth, int gridHeight, float scale) {
        super(ctx, showType, gridInfo, currentActivity, gridWidth, gridHeight, scale, false);

        // A corner block exists only when both counts are nonzero, so with either at zero the
        // constructor returns before any page view is created.
        if (frozenRow == 0 || frozenCol == 0) {
            return;
        }
        JSONObject cellData = gridInfo.optJSONObject("cellData");
        createPageShowViewWithJSON(ctx, cx, scope, cellData, reportID, iHandler);

    }
    
    @Override
    protected boolean isFrozenRow() {
        return true;
    }

    @Override
    protected int getStartRow() {
        return 0;
    }

    /**
     * The rows array is ignored; the end is the frozen row count, matching the row < frozenRow
     * test in isCellInGrid.
     */
    protected int getEndRow(JSONArray rows) {
        return frozenRow;
    }

    @Override
    protected boolean isCellNotInGrid(JSONObject singleCellData) {
        int row = singleCellData.optInt("row");
        int rowSpan = singleCellData.optInt("rowSpan");
        int col = singleCellData.optInt("col");
        int colSpan = singleCellData.optInt("colSpan");
        // A cell counts as outside when its span ends past the block. For example, with frozenRow
        // 2, a cell at row 1 with rowSpan 2 gives 3 > 2 and is excluded.
        return row + rowSpan > frozenRow || col + colSpan > frozenCol;
    }

    @Override
    public boolean isCellInGrid(int col, int row) {
        return col < frozenCol && row < frozenRow;
    }

    @Override
    protected JSONObject removeFrozenText(JSONObject cellJSON) {
        // Only non-empty cells that cross the block edge are changed. The toString round trip
        // works on a copy, so the caller's JSON keeps its text. On JSONException the error is
        // logged and the unmodified cell is returned.
        if (cellJSON != null && cellJSON.length() != 0 && isCellNotInGrid(cellJSON)) {
            try {
                JSONObject object = new JSONObject(cellJSON.toString());
                object.put("text", "");
                cellJSON = object;
            } catch (JSONException e) {
                IFLogger.error("Error while removing text in first cell in IFFrozenGrid.removeFrozenText(): " + e.getMessage());
            }
        }
        return cellJSON;
    }

    /**
     * The first two loops copy every size, and the last two overwrite them, zeroing what lies
     * outside the block and adding each kept size to gridWidth and gridHeight. For example, widths
     * [50,60,70] with frozenCol 2 become [50,60,0] and add 110 to gridWidth.
     */
    protected void saveRowColumnSizeInfo(List<Integer> colWidthList, List<Integer> rHeightList) {
        for (int i = 0; i < colWidthList.size(); i++) {
            columnWidthList.set(i, colWidthList.get(i));
        }

        for (int i = 0, len = rHeightList.size(); i < len; i++) {
            rowHeightList.set(i, rHeightList.get(i));
        }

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
                rowHeightList.set(i, rHeightList.get(i));
            } else {
                rowHeightList.set(i, 0);
            }
            gridHeight += rowHeightList.get(i);
        }
    }
}
