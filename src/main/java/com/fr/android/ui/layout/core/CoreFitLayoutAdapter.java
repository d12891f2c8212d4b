/*
 * Serves the widgets of a form to a ListView, one per JSON description added through addItemJSON.
 * getView and the chosen-state calls go through getWidget, which builds each widget with
 * IFWidgetFactory once, sets it up and sizes it from its JSON, then keeps it in a name-keyed cache
 * so later calls return the same instance. Editable, enabled widgets get a touch handler that
 * reports short taps to the supplied IFWidgetTouchListener. choose and cancelChoose switch a
 * cached widget between its active and inactive size, but only when the list holds more than one
 * item.
 */
package com.fr.android.ui.layout.core;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fr.android.form.IFFormUIBackgroundPane;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.IFWidget;
import com.fr.android.ui.layout.IFWidgetTouchListener;
import com.fr.android.utils.IFLinkManager;
import com.fr.android.utils.IFWidgetFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class CoreFitLayoutAdapter extends BaseAdapter {

	//1.缓存
	private Map<String, IFWidget> caches = new HashMap<String, IFWidget>();

	//2.组件数组
	private List<JSONObject> items = new ArrayList<JSONObject>();

	private Context context;

	private int entryInfoID;

	private String sessionID;

	private Scriptable parentScope;

	private org.mozilla.javascript.Context jsCx;

	/**
	 * Full display width; chosen and unchosen widgets use it minus 5 dp on each side.
	 */
	private int showWidth;

	private int showHeight;

    private IFWidgetTouchListener onTouchListener;

	public CoreFitLayoutAdapter(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String sessionID, int entryinfoid, int showWidth, int showHeight, IFWidgetTouchListener onTouchListener) {
		this.context = context;
		this.jsCx = jsCx;
		this.parentScope = parentScope;
		this.sessionID = sessionID;
		this.entryInfoID = entryinfoid;
		this.showWidth = showWidth;
		this.showHeight = showHeight;
        this.onTouchListener = onTouchListener;
		items.clear();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public JSONObject getItem(int position) {
		// Out-of-range positions give null instead of throwing.
		return (position >= 0 && position < items.size()) ? items.get(position) : null;
	}

	/**
	 * Linear scan that ignores case when matching widgetName; returns the first match or null.
	 */
	private JSONObject getItem(String name) {
		for (int i = 0; i < getCount(); i++) {
			JSONObject ob = getItem(i);
			if (ob != null && IFComparatorUtils.equalsNoCap(name, ob.optString("widgetName"))) {
				return ob;
			}
		}
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	public String getWidgetName4Index(int i) {
		JSONObject ob = getItem(i);
		return ob != null ? ob.optString("widgetName") : "";
	}

	/**
	 * Returns 0 when no name matches, which is the same value as a match at the first position.
	 */
	private int getWidgetIndex4String(String widgetName) {
		for (int i = 0; i < getCount(); i++) {
			JSONObject ob = getItem(i);
			if (ob != null && IFComparatorUtils.equalsNoCap(widgetName, ob.optString("widgetName"))) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		//合理复用
		if (convertView == null) {
			// A recycled view is kept only if it is the widget for this position; otherwise the
			// cached or newly built widget for the position's name is returned.
			convertView = getWidget(getWidgetName4Index(position));
		} else if (!IFComparatorUtils.equals(((IFWidget)convertView).getWidgetName(), getItem(position).optString("widgetName"))){
			convertView = getWidget(getWidgetName4Index(position));
		}
		return convertView;
	}

	public View getCacheView(int index) {
		return caches.get(getWidgetName4Index(index));
	}

	/**
	 * Cache keys are compared exactly, while the JSON lookup for a new widget ignores case.
	 */
	public IFWidget getWidget(String widgetName) {
		IFWidget view = null;
		if (caches.containsKey(widgetName)) {
			view = caches.get(widgetName);
		} else {
			final JSONObject widgetJSON = getItem(widgetName);

			view = IFWidgetFactory.createWidget(context, jsCx, parentScope, widgetJSON, sessionID, entryInfoID, true);
			if (view != null) {
				final IFWidget widget = view;
				initWidget(view, widgetJSON);
				int width = widgetJSON.optInt("width");
				int height = widgetJSON.optInt("height");
				// Width and height come straight from the JSON; a missing key gives 0.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, height);
				widget.setLayoutParams(params);
				// 缓存组件
				caches.put(widgetName, view);
				// Disabled widgets and widgets without an editor get no tap handler.
				boolean disabled = widgetJSON.optBoolean("disabled");

                if (!disabled && view.hasEditor()) {
                    view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            boolean consumed = false;
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                // Consuming ACTION_DOWN makes the widget receive the rest of the
                                // gesture, including the ACTION_UP checked below; any other
                                // action, such as a move, returns false.
                                consumed = true;
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                consumed = false;
                                // Only presses shorter than 200 ms count as a click: down at 1000
                                // ms and up at 1150 ms gives 150 and fires clickEvent, while a 300
                                // ms hold does not.
                                if ((event.getEventTime() - event.getDownTime()) < 200) {
                                    if (onTouchListener != null) {
                                        onTouchListener.clickEvent(widget, widgetJSON);
                                    }
                                }
                            }
                            return consumed;
                        }
                    });
                }
			}
		}
		return view;
	}


	public void choose(Context context, String widgetName, ListView listview) {
		IFWidget widget = getWidget(widgetName);
		if (widget != null && widget.isSupportChosenState()) {
			widget.makeChosenState();
			// With a single item the widget enters the chosen state but keeps its size. Example:
			// if 5 dp is 10 px, showWidth 720 gives width 700, and the height comes from
			// IFUIHelper.getActiveShowHeight.
			if (getCount() != 1) {
				int width = showWidth - IFHelper.dip2px(context, 5.0f) * 2;
				int height = IFUIHelper.getActiveShowHeight(context);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, height);
				widget.setLayoutParams(params);
				widget.changeDimenInvalidate(width, height, true, false);
			}
		}
	}

	public void cancelChoose(Context context, String widgetName, IFWidget widget, ListView listview) {
		// Mirrors choose: the height returns to the widget's inactive height, and nothing changes
		// for a single-item list or a widget without chosen-state support.
		if (widget != null && getCount() != 1 && widget.isSupportChosenState()) {
			widget.cancelChosenState();
			int width = showWidth - IFHelper.dip2px(context, 5.0f) * 2;
			int height = widget.getNoActiveHeight();
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, height);
			widget.setLayoutParams(params);
			widget.changeDimenInvalidate(width, height, false, false);
		}
	}

	public void addItemJSON(JSONObject ob) {
		items.add(ob);
	}

	private void initWidget(IFWidget widget, JSONObject value) {
		// Registers the widget with IFLinkManager for this session and sets its background, then
		// fires "afterinit" and finally loads default parameters.
		IFLinkManager.addWidget(widget, sessionID);
		widget.makeChartNoShowTip();
		setWidgetBackground(widget, value, value);
		widget.fireEvent("afterinit");
		widget.loadWithDefaultParaInWidget();
	}

	protected void setWidgetBackground(IFWidget widget,JSONObject options,JSONObject value){
		JSONObject widnow_widgetbackground = options.optJSONObject("widgetBackground");
		JSONObject widget_widgetbackground = value.optJSONObject("widgetBackground");
		// The background from value wins over the one from options. With neither present and more
		// than one item, only non-plain widgets without an editor get the "corners_bg" drawable.
		if (widget_widgetbackground != null) {
			widget.setBackgroundDrawable(new com.fr.android.form.IFFormUIBackgroundPane(widget_widgetbackground));
		} else if (widnow_widgetbackground != null) {
			widget.setBackgroundDrawable(new com.fr.android.form.IFFormUIBackgroundPane(widnow_widgetbackground));
		} else {
			if (getCount() > 1) {
				// 非插件控件
				if (!widget.hasEditor()) {
					if (!widget.isPlain()) {
						widget.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "corners_bg"));
					}
				}
			}
		}
	}

}
