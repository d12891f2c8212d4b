/*
 * Describes the table to the view that draws it. It gives counts and pixel widths for the top
 * dimension rows and the indicator columns. It gives the node at each top index, how many bottom
 * children a node has and how wide a node's columns are. It also gives the left corner items and
 * each content cell with its link data.
 */
package com.fr.android.bi.widget.table;

import java.util.Map;

/**
 * FineBITableView 的数据: 左上角, 指标表头树, 维度树和内容单元格, 以及各自的大小.
 */
public interface FineBITableViewDataSource {

    /// 维度延展行数
    int dimensionTopCount();

    int columnTopCount();

    /// 维度第level项的宽度
    int dimensionWidthAtLevel(int level);

    FineBITableViewColumn topDimensionAt(int row);

    FineBITableViewColumn topColumnAt(int rootRow);

    int dimensionBottomChildrenSizeAt(FineBITableViewColumn column);

    int columnBottomChildrenSizeAt(FineBITableViewColumn column);

    int columnsWidth(FineBITableViewColumn column);

    /// leftCorner项数
    int leftCornerCount();

    /// leftCorner高度
    int leftCornerHeight();

    FineBITableViewColumn leftCornerAt(int index);

    /// 行数
    int contentRowsCount();

    /// 列数
    int contentColumnCount();

    /// 点击链接
    Map<String, Object> linkItemAt(int row, int column);

    /// 内容
    FineBITableViewColumn contentAt(int row, int column);

    /**
     * Width of one content column, indexed like the column argument of contentAt.
     */
    int contentWidthAt(int column);
}
