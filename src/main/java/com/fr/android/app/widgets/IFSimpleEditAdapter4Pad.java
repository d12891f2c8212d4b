/*
 * Lists server entries for a tablet screen, each row an IFListItem4Pad with a name, a detail
 * button and a delete button. A short tap on a row calls onClickView, and a left swipe of 20
 * pixels or more reveals that row's delete button. Revealing one hides the delete button revealed
 * before, tracked in the delete field. Rows are maps in a list shared with the caller.
 * onClickView, onDelete and isTouchEventForbidden are the hooks subclasses override, and the
 * static selectIndex picks the highlighted row for every instance.
 */
package com.fr.android.app.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fr.android.app.activity.IFAddServer4Pad;
import com.fr.android.app.activity.IFListItem4Pad;
import com.fr.android.ifbase.IFAppConstants;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFSimpleEditAdapter4Pad extends BaseAdapter {
	
	/**
	 * Shared by all instances; -1 highlights no row, and a row whose map is empty is never
	 * highlighted.
	 */
	public static int selectIndex = -1;
	
	private Context context;
	/**
	 * Held by reference: deletes, inserts and refreshData change the caller's list, while setData
	 * swaps in another list.
	 */
	protected List<Map<String, Object>> data;
	private Animation rotationAnimation;
	/**
	 * Delete button revealed by the last left swipe, or null; a tap on any row or
	 * changeEditingState hides it again.
	 */
	private TextView delete;
	private ImageView detail;
    private Animation animation;

    public IFSimpleEditAdapter4Pad(Context context, List<Map<String, Object>> data) {
        this.context = context;
        this.data = data;
        rotationAnimation = new RotateAnimation(0F, 90F, 1, 0.5F, 1, 0.5F);
        rotationAnimation.setDuration(180);
        rotationAnimation.setFillAfter(false);

        animation = AnimationUtils.loadAnimation(context, IFResourceUtil.getAnimId(context, "fade_out"));
    }
    
    /**
     * Only removes the map; rows are redrawn once notifyDataSetChanged is called.
     */
    protected void onDelete(int position) {
    	data.remove(position);
    }
    
    public void deleteItem(int position) {
    	data.remove(position);
    }
    
    /**
     * An empty map shows as a blank row: no detail button, no highlight, and every touch on it is
     * swallowed.
     */
    public void addEmptyItem(int position) {
    	data.add(position, new HashMap<String, Object>());
    }

	/**
	 * By default row 0 cannot be swiped into the delete state, though taps on it still reach
	 * onClickView.
	 */
	protected boolean isTouchEventForbidden(int position) { return position == 0;}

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
    	final ViewHolder holder;
        if (view == null) {
        	holder = new ViewHolder();
            
            IFListItem4Pad listItem = new IFListItem4Pad(context);
            view = listItem;
            holder.textView = listItem.getServerName();
            holder.delete = listItem.getDelete();
            holder.detail = listItem.getDetail();
            detail = holder.detail;
            
            view.setTag(holder);
            // A new row only hides detail for empty or demo-server entries. A recycled row below
            // also hides its delete button and sets detail visibility both ways, since it may have
            // shown another entry.
            if (data.get(position).isEmpty() || IFComparatorUtils.equals(data.get(position).get("name"), IFAppConstants.DEMO_SERVER_NAME)) {
	            holder.detail.setVisibility(View.GONE);
	        }
        } else {
        	holder = (ViewHolder) view.getTag();
        	holder.delete.setVisibility(View.GONE);
	        if (data.get(position).isEmpty() || IFComparatorUtils.equals(data.get(position).get("name"), IFAppConstants.DEMO_SERVER_NAME)) {
		        holder.detail.setVisibility(View.GONE);
	        } else {
		        holder.detail.setVisibility(View.VISIBLE);
	        }
        }
	    
	    if (holder.textView != null) {
		    holder.textView.setPadding(IFHelper.dip2px(context, 15), 0, 0, 0);
	    }
	    if (selectIndex == position && !data.get(position).isEmpty()) {
            view.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "sever_select_background"));
            holder.textView.setTextColor(Color.WHITE);
        } else {
            holder.textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
            view.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "button_name_password"));
        }
        // 在这里设置不同响应事件
        setWidgetsOnTouchListener(view, position, holder);
        return view;
    }

    /**
     * 设置不同响应事件
     * @param view 视图对象
     * @param position 点击帧的位置
     * @param holder 视图
     */
    private void setWidgetsOnTouchListener(View view, final int position, final ViewHolder holder) {
        view.setOnTouchListener(new View.OnTouchListener() {

            double x;
            double ux;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
            	// Empty rows consume every touch without any response.
            	if (data.get(position).size() == 0) {//数据项为空，不做响应
            		return true;
	            }
                final ViewHolder holder = (ViewHolder) view.getTag();
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                	x = motionEvent.getX();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    ux = motionEvent.getX();
                    // x - ux is the leftward distance. Example: down at 100 and up at 90 gives 10,
                    // a tap; up at 60 gives 40, a swipe. A rightward move gives a negative value,
                    // so it also counts as a tap.
                    if (x - ux < 20) {
	                    //一定位移范围之类，认为是点击
	                    if (delete != null && delete.getVisibility() == View.VISIBLE) {
		                    //说明在删除编辑状态，点击一次，取消编辑状态
		                    delete.setVisibility(View.GONE);
	                    } else {
                            onClickView(position);
	                    }
                    } else {
	                    //完成一次左滑，激发编辑状态
						if (!isTouchEventForbidden(position)) {
							// Hides the delete button of a previously swiped row before this row's
							// one is shown.
							if (delete != null && delete != holder.delete) {
								delete.setVisibility(View.GONE);
							}
							holder.delete.setVisibility(View.VISIBLE);
							delete = holder.delete;
						}
                    }
                }
                // Returning true consumes every event, so the row responds to touch only through
                // this listener.
                return true;
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View currentView) {
                // Subclasses decide what a delete does; the base version removes the entry without
                // refreshing the list.
                onDelete(position);
            }
        });

        holder.detail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View currentView) {
                // Opens the server editor for an existing entry; context must be an Activity,
                // which receives the result with request code 999.
                Intent intent = new Intent(context, IFAddServer4Pad.class);
                Map<String, Object> serverdata = data.get(position);
                intent.putExtra("id", (String)serverdata.get("id"));
                intent.putExtra("name", (String)serverdata.get("name"));
                intent.putExtra("url", (String)serverdata.get("url"));
                intent.putExtra("addFlag", false);
                ((Activity)context).startActivityForResult(intent, 999);
            }

        });
        holder.textView.setText((String)data.get(position).get("name"));
    }

    //点击
    protected void onClickView(int position) {

    }

    /**
     * Leaves edit mode; the notify rebinds visible rows, and recycled rows hide their delete
     * button as they bind.
     */
    public void changeEditingState() {
	    if (delete != null && delete.getVisibility() == View.VISIBLE) {
		    delete.setVisibility(View.GONE);
	    }
	    notifyDataSetChanged();
    }
    
    public void setData(List<Map<String, Object>> data) {
    	this.data = data;
    }
    
    /**
     * Copies the entries into the existing list in place, so the caller's list changes too; a null
     * argument leaves the data as it was, and no notify is done here.
     */
    public void refreshData(List<Map<String, Object>> adapterList) {
    	if (adapterList != null) {
	        data.clear();
    		for (Map<String, Object> unit : adapterList) {
    			data.add(unit);
    		}
	    }
    }

    static class ViewHolder {
        TextView textView;
        TextView delete;
        ImageView detail;
    }
}
