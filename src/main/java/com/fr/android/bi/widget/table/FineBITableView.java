/*
 * Builds a scrollable grid from a FineBITableViewDataSource. A ScrollView wraps a
 * HorizontalScrollView, which wraps one vertical LinearLayout that reloadData rebuilds from
 * scratch. The head row is the left corner view followed by one column tree per top column. The
 * body row is a stack of dimension trees beside a grid of content cells. All sizes come from the
 * data source and FineBIDefines.tableEachLineHeight, so rows line up only when tree totals match
 * the cell sizes. Taps on linked cells reach delegate through linkItemAt.
 */
package com.fr.android.bi.widget.table;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fr.android.bi.utils.FineBIDefines;

import org.json.JSONArray;

import java.util.Map;

/**
 * BI 表格: 左上角, 指标表头树, 左侧维度树和内容格, 按数据源的大小排成网格, 可上下左右滚动.
 * 链接格(titleColor)点击时把 linkItemAt 的名字和值交给 delegate.
 */
public class FineBITableView extends ScrollView {

    private static final int LINK_COLOR = Color.rgb(0, 102, 204);

    /**
     * Read only at tap time, so it can be set or replaced after reloadData without rebuilding.
     */
    public FineBITableViewDelegate delegate;
    private FineBITableViewDataSource dataSource;
    /**
     * The only child of the inner horizontal scroller; every reload replaces its contents.
     */
    private final LinearLayout table;

    public FineBITableView(Context context) {
        super(context);
        HorizontalScrollView horizontal = new HorizontalScrollView(context);
        table = new LinearLayout(context);
        table.setOrientation(LinearLayout.VERTICAL);
        // WRAP_CONTENT lets the table grow wider than the screen, which gives the horizontal
        // scroller something to scroll.
        horizontal.addView(table, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(horizontal, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setDataSource(FineBITableViewDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public FineBITableViewDataSource getDataSource() {
        return dataSource;
    }

    /**
     * 按数据源重建整个表格.
     */
    public void reloadData() {
        // Cleared before the null check, so reloadData with no data source leaves an empty table.
        table.removeAllViews();
        if (dataSource == null) {
            return;
        }
        // The corner spans the widths of every dimension level: two levels of width 80 and 60 give
        // 140.
        int cornerWidth = 0;
        for (int i = 0; i < dataSource.leftCornerCount(); i++) {
            cornerWidth += dataSource.dimensionWidthAtLevel(i);
        }
        LinearLayout head = new LinearLayout(getContext());
        FineBITableViewLeftCornerView corner = new FineBITableViewLeftCornerView(getContext());
        corner.dataSource = dataSource;
        corner.reloadData();
        head.addView(corner, new LinearLayout.LayoutParams(cornerWidth, dataSource.leftCornerHeight()));
        for (int i = 0; i < dataSource.columnTopCount(); i++) {
            // Each top column tree starts from the full corner height and loses one line of height
            // per header level below it.
            head.addView(createColumnTree(dataSource.topColumnAt(i), dataSource.leftCornerHeight()));
        }
        table.addView(head);

        LinearLayout body = new LinearLayout(getContext());
        LinearLayout dimensions = new LinearLayout(getContext());
        dimensions.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < dataSource.dimensionTopCount(); i++) {
            dimensions.addView(createDimensionTree(dataSource.topDimensionAt(i), 0));
        }
        body.addView(dimensions);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        for (int row = 0; row < dataSource.contentRowsCount(); row++) {
            LinearLayout line = new LinearLayout(getContext());
            for (int column = 0; column < dataSource.contentColumnCount(); column++) {
                // Every cell gets its column width and one line height, matching the dimension
                // rows drawn to the left.
                line.addView(createCell(row, column), new LinearLayout.LayoutParams(dataSource.contentWidthAt(column), FineBIDefines.tableEachLineHeight));
            }
            content.addView(line);
        }
        body.addView(content);
        table.addView(body);
    }

    /**
     * 一个指标表头和它下面的子表头, 叶子占满余下的高度.
     */
    private View createColumnTree(FineBITableViewColumn column, int height) {
        // The data source gives the full width of a column, so a parent header covers all of its
        // subcolumns.
        int width = dataSource.columnsWidth(column);
        FineBITableViewHeadSectionView title = new FineBITableViewHeadSectionView(getContext(), column.title, true);
        // Leaves take all the remaining height. With height 90 and a line height of 30, a
        // two-level tree gives the title 30 and each leaf 60.
        if (column.subcolumns.isEmpty()) {
            title.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            return title;
        }
        LinearLayout tree = new LinearLayout(getContext());
        tree.setOrientation(LinearLayout.VERTICAL);
        tree.addView(title, new LinearLayout.LayoutParams(width, FineBIDefines.tableEachLineHeight));
        LinearLayout children = new LinearLayout(getContext());
        for (FineBITableViewColumn sub : column.subcolumns) {
            children.addView(createColumnTree(sub, height - FineBIDefines.tableEachLineHeight));
        }
        tree.addView(children);
        return tree;
    }

    /**
     * 一个维度值和它右边的子维度, 高度按叶子数, 叶子占满余下的宽度.
     */
    private View createDimensionTree(FineBITableViewColumn column, int level) {
        FineBITableViewHeadSectionView title = new FineBITableViewHeadSectionView(getContext(), column.title, true);
        if (column.isSummaryLine()) {
            title.setBackgroundColor(FineBIDefines.COLOR_SUMMARY_LINE);
        }
        if (column.subcolumns.isEmpty()) {
            int width = 0;
            // A leaf adds up widths from its own level to the deepest level, so shallow leaves
            // reach the content grid. At level 1 with three corner levels it takes levels 1 and 2.
            // Math.max keeps at least its own level when leftCornerCount is smaller.
            for (int i = level; i < Math.max(level + 1, dataSource.leftCornerCount()); i++) {
                width += dataSource.dimensionWidthAtLevel(i);
            }
            title.setLayoutParams(new LinearLayout.LayoutParams(width, FineBIDefines.tableEachLineHeight));
            return title;
        }
        // The height spans every bottom-level row under this value: 3 leaves at a line height of
        // 30 give 90, lining up with three content rows.
        int leaves = dataSource.dimensionBottomChildrenSizeAt(column);
        LinearLayout tree = new LinearLayout(getContext());
        // The title takes only its own level's width; the child values stack to its right.
        tree.addView(title, new LinearLayout.LayoutParams(dataSource.dimensionWidthAtLevel(level), leaves * FineBIDefines.tableEachLineHeight));
        LinearLayout children = new LinearLayout(getContext());
        children.setOrientation(LinearLayout.VERTICAL);
        for (FineBITableViewColumn sub : column.subcolumns) {
            children.addView(createDimensionTree(sub, level + 1));
        }
        tree.addView(children);
        return tree;
    }

    private View createCell(final int row, final int column) {
        FineBITableViewColumn cell = dataSource.contentAt(row, column);
        FineBITableViewHeadSectionView view = new FineBITableViewHeadSectionView(getContext(), cell.title, false);
        if (cell.isSummaryLine()) {
            view.setBackgroundColor(FineBIDefines.COLOR_SUMMARY_LINE);
        }
        // Only cells with hasTitleColor get the link colour and a click listener; other cells are
        // inert.
        if (cell.hasTitleColor()) {
            view.setTextColor(LINK_COLOR);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        Map<String, Object> item = dataSource.linkItemAt(row, column);
                        // The casts expect linkItemAt to hold a String under "name" and a
                        // JSONArray under "value"; any other type throws ClassCastException when
                        // tapped.
                        delegate.onCellClicked((String) item.get("name"), (JSONArray) item.get("value"));
                    }
                }
            });
        }
        return view;
    }

    /**
     * 链接格被点击时的回调.
     */
    public interface FineBITableViewDelegate {
        /**
         * Receives the "name" and "value" entries that linkItemAt gives for the tapped row and
         * column.
         */
        void onCellClicked(String name, JSONArray value);
    }
}
