package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.fr.android.bi.contents.PinnedHeader.IFPinnedHeaderListView;

/**
 * List of fields whose rows can be reordered by dragging: in drag mode a row is picked up by its
 * drop icon, follows the finger, and takes the place of the rows it passes when the adapter allows
 * the exchange (rows of the same section only). The new order is kept when the finger lifts.
 */
public class IFDragSortListView extends IFPinnedHeaderListView {
    private IFDragSortListViewAdapter dragAdapter;
    /**
     * Position of the dragged row, -1 when nothing is dragged.
     */
    private int dragPosition = -1;
    private Bitmap dragImage;
    private int dragY;
    private int dragOffset;

    public IFDragSortListView(Context context) {
        super(context);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        dragAdapter = adapter instanceof IFDragSortListViewAdapter ? (IFDragSortListViewAdapter) adapter : null;
    }

    public void setDragMode(boolean dragMode) {
        if (dragAdapter != null) {
            dragAdapter.setDragMode(dragMode);
        }
    }

    public boolean isInDragMode() {
        return dragAdapter != null && dragAdapter.isInDragMode();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isInDragMode() && startDrag((int) ev.getX(), (int) ev.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition < 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                dragY = (int) ev.getY();
                moveTo(pointToPosition((int) ev.getX(), dragY));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Picks up the row under (x, y) when the touch is on its drop icon.
     */
    private boolean startDrag(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION || !dragAdapter.isItemDraggable(position)) {
            return false;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        View icon = row == null ? null : row.findViewWithTag(IFDragSortListViewAdapter.TAG_ICON_DROP);
        if (icon == null || icon.getVisibility() != VISIBLE) {
            return false;
        }
        // The icon's left edge in the row, through the groups that hold it.
        int iconLeft = 0;
        for (View v = icon; v != row && v != null; v = (View) v.getParent()) {
            iconLeft += v.getLeft();
        }
        if (x < row.getLeft() + iconLeft || x > row.getLeft() + iconLeft + icon.getWidth()) {
            return false;
        }
        dragImage = Bitmap.createBitmap(Math.max(1, row.getWidth()), Math.max(1, row.getHeight()), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(dragImage));
        dragOffset = y - row.getTop();
        dragY = y;
        dragPosition = position;
        dragAdapter.copyList();
        dragAdapter.setOnDrag(true);
        dragAdapter.setInvisiblePosition(position);
        dragAdapter.notifyDataSetChanged();
        return true;
    }

    /**
     * The dragged row takes the place of the row at target when the adapter allows it.
     */
    private void moveTo(int target) {
        if (target == INVALID_POSITION || target == dragPosition || !dragAdapter.exchangeable(dragPosition, target)) {
            return;
        }
        dragAdapter.exchangeCopy(dragPosition, target);
        dragAdapter.pastList();
        dragAdapter.copyList();
        dragPosition = target;
        dragAdapter.setInvisiblePosition(target);
        dragAdapter.notifyDataSetChanged();
    }

    private void stopDrag() {
        dragPosition = -1;
        dragImage = null;
        dragAdapter.setInvisiblePosition(-1);
        dragAdapter.setOnDrag(false);
        dragAdapter.notifyDataSetChanged();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragImage != null) {
            canvas.drawBitmap(dragImage, 0, dragY - dragOffset, null);
        }
    }
}
