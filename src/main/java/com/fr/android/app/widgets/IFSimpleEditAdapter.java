package com.fr.android.app.widgets;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fr.android.app.activity.IFListItem4Pad;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

import java.util.List;
import java.util.Map;

/**
 * Phone server list: one row per server map ("name", "url"). A tap goes to onClickView, where the
 * page opens the server's login, edit and delete; a left swipe shows the row's delete button,
 * except on rows that isTouchEventForbidden keeps. Rows have no detail button on the phone.
 */
public class IFSimpleEditAdapter extends BaseAdapter {
    /**
     * A leftward move of this many pixels or more between down and up is a swipe, not a tap.
     */
    private static final int SWIPE_DISTANCE = 20;

    private Context context;
    protected List<Map<String, Object>> data;
    /**
     * The delete button of the latest swipe; a tap anywhere closes it first.
     */
    private View delete;

    public IFSimpleEditAdapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * The delete button of a row was tapped. Removes the row; subclasses may override.
     */
    protected void onDelete(int position) {
        deleteItem(position);
        notifyDataSetChanged();
    }

    /**
     * Removes the row without notifying, so the caller must call notifyDataSetChanged.
     */
    public void deleteItem(int position) {
        data.remove(position);
    }

    protected boolean isTouchEventForbidden(int position) {
        return false;
    }

    protected void onClickView(int position) {
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final IFListItem4Pad item;
        if (view == null) {
            item = new IFListItem4Pad(context);
            item.getDetail().setVisibility(View.GONE);
            item.getServerName().setPadding(IFHelper.dip2px(context, 15), 0, 0, 0);
            item.getServerName().setTextColor(IFUIConstants.TEXT_COLOR_DARK);
            item.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "button_name_password"));
        } else {
            item = (IFListItem4Pad) view;
        }
        item.getDelete().setVisibility(View.GONE);
        item.getServerName().setText((String) data.get(position).get("name"));
        item.setOnTouchListener(new View.OnTouchListener() {
            float downX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (downX - event.getX() < SWIPE_DISTANCE) {
                        if (delete != null && delete.getVisibility() == View.VISIBLE) {
                            delete.setVisibility(View.GONE);
                        } else {
                            v.performClick();
                        }
                    } else if (!isTouchEventForbidden(position)) {
                        if (delete != null && delete != item.getDelete()) {
                            delete.setVisibility(View.GONE);
                        }
                        item.getDelete().setVisibility(View.VISIBLE);
                        delete = item.getDelete();
                    }
                }
                return true;
            }
        });
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickView(position);
            }
        });
        item.getDelete().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDelete(position);
            }
        });
        return item;
    }
}
