/*
 * Draws the table's top-left corner header from the data source's corner titles. reloadData
 * rebuilds all children from scratch. Titles starting with "Y" lose the prefix and become stacked
 * rows. Titles starting with "X" lose the prefix, and titles without a prefix stay whole; both go,
 * in order, into one horizontal strip below those rows. The corner height is split evenly among
 * the Y rows plus the strip. dataSource must be set before reloadData is called.
 */
package com.fr.android.bi.widget.table;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class FineBITableViewLeftCornerView extends LinearLayout {

    public FineBITableViewDataSource dataSource;

    public FineBITableViewLeftCornerView(Context context, AttributeSet attrs,
                                         int defStyle) {
        super(context, attrs, defStyle);
    }

    public FineBITableViewLeftCornerView(Context context) {
        super(context);
    }

    public FineBITableViewLeftCornerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reloadData(){
        this.setOrientation(LinearLayout.VERTICAL);
        // Clearing first keeps repeated reloads from stacking duplicate headers.
        removeAllViews();
        int topSize = dataSource.leftCornerCount();
        FineBITableViewColumn column;
        List<FineBITableViewColumn> columnsX = new ArrayList<FineBITableViewColumn>();
        List<FineBITableViewColumn> columnsY = new ArrayList<FineBITableViewColumn>();

        for(int i = 0; i < topSize;i++){
            column = dataSource.leftCornerAt(i);
            String valueOb;
            if(column.title.startsWith("X")){
                valueOb = column.title.substring(1);
                columnsX.add(new FineBITableViewColumn(valueOb));
            } else if(column.title.startsWith("Y")){
                valueOb = column.title.substring(1);
                columnsY.add(new FineBITableViewColumn(valueOb));
            } else {
                columnsX.add(new FineBITableViewColumn(column.title));
            }
        }

        int xSize = columnsX.size();
        int ySize = columnsY.size();
        // The row count adds 1 for the strip when X titles exist: 2 Y titles and 3 X titles give 3
        // rows of a third of the height each. It is zero only when no rows are added, so the
        // divisions never see it as zero.
        int l = xSize > 0 ? ySize + 1 : ySize;
        for (int i = 0; i < columnsY.size() ;i++){
            column = columnsY.get(i);
            FineBITableViewHeadSectionView tv = new FineBITableViewHeadSectionView(getContext(), column.title,true);
            addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, dataSource.leftCornerHeight() / l));
        }

        if (xSize > 0) {
            LinearLayout ll = new LinearLayout(getContext());
            this.addView(ll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dataSource.leftCornerHeight() / l));
            ll.setOrientation(LinearLayout.HORIZONTAL);

            for (int i = 0; i < xSize; i++) {
                column = columnsX.get(i);
                FineBITableViewHeadSectionView tv = new FineBITableViewHeadSectionView(getContext(), column.title, true);
                // Strip cell i takes the width of dimension level i, which is levelItemsArray slot
                // i times the screen width.
                ll.addView(tv, new LayoutParams(dataSource.dimensionWidthAtLevel(i), LayoutParams.MATCH_PARENT));
            }

        }

    }
}
