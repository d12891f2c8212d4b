/*
 * Accepts every cell position and copies the measured column widths and row heights into the lists
 * it inherits from IFAbstractGrid.
 */
package com.fr.android.report;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;

/**
 * 表单中报表块的网格，只用来量出报表未缩放时的宽高（见 IFAbstractGrid(Context, JSONObject)），不建单元格
 */
public class IFWidgetGrid extends IFAbstractGrid {

    public IFWidgetGrid(Context context, JSONObject json) {
        super(context, json);
    }

    @Override
    public boolean isCellInGrid(int col, int row) {
        // Every position counts as inside this grid, since it builds no cells to check against.
        return true;
    }

    /**
     * Copies each width and height into the inherited lists, index by index, overwriting what was
     * there.
     */
    @Override
    protected void saveRowColumnSizeInfo(List<Integer> colWidthList, List<Integer> rHeightList) {
        for (int i = 0; i < colWidthList.size(); i++) {
            columnWidthList.set(i, colWidthList.get(i));
        }
        for (int i = 0; i < rHeightList.size(); i++) {
            rowHeightList.set(i, rHeightList.get(i));
        }
    }
}
