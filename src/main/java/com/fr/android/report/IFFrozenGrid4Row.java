/*
 * Builds the top band of a report page, made of the frozen rows for the columns to the right of
 * the frozen columns. It is created only when frozenRow is nonzero and draws rows 0 to frozenRow.
 * Sizes outside that band are zeroed, the total width gets an extra 2 dp, and both scroll bars are
 * turned off.
 */
package com.fr.android.report;

import android.content.Context;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFFrozenGrid4Row extends IFAbstractGrid {

    public IFFrozenGrid4Row(Context ctx, org.mozilla.javascript.Context cx, Scriptable scope,
            JSONObject gridInfo, String reportID, IFReportShowType showType,
            IFHyperLinkDynamicHandler iHandler, IFReportUI currentActivity, int gridWidth, int gridHeight, float scale) {
        super(ctx, showType, gridInfo, currentActivity, gridWidth, gridHeight, scale, false);

        if (frozenRow == 0) {
            return;
        }
        JSONObject cellData = gridInfo.optJSONObject("cellData");
        createPageShowViewWithJSON(ctx, cx, scope, cellData, reportID, iHandler);

        
        if (pageView != null) {
            pageView.setVerticalScrollBarEnabled(false);
            pageView.setHorizontalScrollBarEnabled(false);
        }
    }
    
    /**
     * Reports itself as a frozen-row grid to the superclass, as the corner grid does; the column
     * band does not override this.
     */
    @Override
    protected boolean isFrozenRow() {
        return true;
    }


    @Override
    protected boolean isCellNotInGrid(JSONObject singleCellData) {
        int row = singleCellData.optInt("row");
        int rowSpan = singleCellData.optInt("rowSpan");
        int col = singleCellData.optInt("col");
        int colSpan = singleCellData.optInt("colSpan");
        // For example, with frozenCol 2 a cell at col 0 with colSpan 1 gives 1 < 2 and is
        // excluded. With frozenRow 2 a cell at row 1 with rowSpan 2 gives 3 > 2 and is also
        // excluded.
        return col + colSpan < frozenCol || row + rowSpan > frozenRow;
    }

    @Override
    public boolean isCellInGrid(int col, int row) {
        // Column indices at or after frozenCol and row indices before frozenRow are in this band.
        return col >= frozenCol && row < frozenRow;
    }

    @Override
    protected int getStartRow() {
        return 0;
    }

    protected int getEndRow(JSONArray rows) {
        return frozenRow;
    }

    /**
     * For example, widths [40,50,60] with frozenCol 1 become [0,50,60], so gridWidth gains 110
     * plus the 2 dp added after the loop.
     */
    protected void saveRowColumnSizeInfo(List<Integer> colWidthList, List<Integer> rHeightList) {
        for (int i = 0; i < colWidthList.size(); i++) {
            if (i < frozenCol) {
                // 如果固定的是前几行，就保证tableLayout的宽度为0
                columnWidthList.set(i, 0);
            } else {
                columnWidthList.set(i, colWidthList.get(i));
            }
            gridWidth += columnWidthList.get(i);
        }
        // The extra 2 dp is converted to pixels and belongs to no column, so it widens only the
        // total.
        gridWidth += IFHelper.dip2px(getContext(), 2);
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
