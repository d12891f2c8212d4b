package com.fr.android.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView that shows footer views below its last row, each one as wide as the grid. The adapter
 * given to setAdapter is wrapped: the last row of items is filled up with blank cells, and each
 * footer takes a row of its own whose first cell holds the footer and whose other cells are blank.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final List<View> footerContainers = new ArrayList<View>();
    private ListAdapter originalAdapter;
    private int requestedColumns = AUTO_FIT;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    /**
     * Adds a view below the rows. It may be added before or after the adapter is set.
     */
    public void addFooterView(View v) {
        FullWidthLayout container = new FullWidthLayout(getContext());
        container.addView(v);
        footerContainers.add(container);
        if (originalAdapter != null) {
            setAdapter(originalAdapter);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        originalAdapter = adapter;
        super.setAdapter(adapter == null || footerContainers.isEmpty() ? adapter : new FooterAdapter(adapter));
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        requestedColumns = numColumns;
    }

    private int getColumnCount() {
        int columns = requestedColumns > 0 ? requestedColumns : getNumColumns();
        return Math.max(columns, 1);
    }

    /**
     * Measured and laid out across the whole grid, though the grid places it in the first column.
     */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            GridViewWithHeaderAndFooter grid = GridViewWithHeaderAndFooter.this;
            int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // The grid's gravity may centre the cell in its column; move it back to the left edge.
            int realLeft = GridViewWithHeaderAndFooter.this.getPaddingLeft();
            if (realLeft != left) {
                offsetLeftAndRight(realLeft - left);
            }
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    /**
     * An empty cell as tall as its twin, the first cell of the same row: GridView places the next
     * row below the last cell of a row, so every cell of a row must have the row's height.
     */
    private static class PlaceholderView extends View {
        private final View twin;

        PlaceholderView(Context context, View twin) {
            super(context);
            this.twin = twin;
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), twin == null ? 0 : twin.getMeasuredHeight());
        }
    }

    private class FooterAdapter extends BaseAdapter {
        private final ListAdapter adapter;
        private View lastRowFirst;

        FooterAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        private int getPaddedCount() {
            int columns = getColumnCount();
            return (adapter.getCount() + columns - 1) / columns * columns;
        }

        @Override
        public int getCount() {
            return getPaddedCount() + footerContainers.size() * getColumnCount();
        }

        @Override
        public Object getItem(int position) {
            return position < adapter.getCount() ? adapter.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < adapter.getCount() ? adapter.getItemId(position) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position < adapter.getCount() && adapter.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        /**
         * Blank cells and footers are never recycled.
         */
        @Override
        public int getItemViewType(int position) {
            return position < adapter.getCount() ? adapter.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int columns = getColumnCount();
            int paddedCount = getPaddedCount();
            if (position < adapter.getCount()) {
                View view = adapter.getView(position, convertView, parent);
                if (position == paddedCount - columns) {
                    lastRowFirst = view;
                }
                return view;
            }
            if (position < paddedCount) {
                return new PlaceholderView(parent.getContext(), lastRowFirst);
            }
            View container = footerContainers.get((position - paddedCount) / columns);
            if ((position - paddedCount) % columns == 0) {
                return container;
            }
            return new PlaceholderView(parent.getContext(), container);
        }

        /**
         * The grid listens to the wrapped adapter, so its notifyDataSetChanged reaches the grid.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
