/*
 * Shows a widget's statistics as an animated chart in a padded relative layout, with a
 * semi-transparent table tooltip pinned to the top-right corner. loadData makes the chart visible
 * once a non-null response without an "error" key arrives. It can also fetch replacement chart
 * attributes from the server, then reapplies the display settings. The chart delegate routes
 * gestures: a tap links sub-widgets by a drill name and values, a long press tries the widget's
 * hyperlink layer, and a point selection fills the tooltip. All three use itemWithDataPoint, which
 * builds an array of single-key name/value objects from the point and the widget's dimension
 * views, choosing keys by chart type.
 */
package com.fr.android.bi.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.bi.utils.FineBIDefines;
import com.fr.android.bi.utils.FineBIUtils;
import com.fr.android.bi.widget.FRPagerIndicator;
import com.fr.android.chart.IFChartActionModel;
import com.fr.android.chart.IFChartDelegate;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.plot.datapoint.IFDataPoint4Bubble;
import com.fr.android.chart.plot.datapoint.IFDataPoint4XY;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFNetworkHelper;

import java.text.DecimalFormat;
import java.util.IllegalFormatException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图表样式的视图
 */
public class BIStatisticsWidgetChartViewClient extends BIStatisticsWidgetClient {
    /**
     * Chart view that receives the touch callbacks; it is built in initChartGlyph, then added and
     * sized by initLayout.
     */
    public IFChartGlyph chartGlyph;

	/**
	 * Dark overlay with alpha 200, holding one row per object in the selected point's value array;
	 * it is emptied and rebuilt on every point selection.
	 */
	private TableLayout tooltipView;

	private static final double MAX_MIN = 5;
	private static final double MIN_SERIES_GAP = -0.25;

    public BIStatisticsWidgetChartViewClient(final Context context, BIStatisticsWidget widget) {
        super(context, widget);
		// initChartGlyph must run first, because initLayout adds chartGlyph as a child and sizes
		// it from the layout listener.
		initChartGlyph(context);
		// 初始化图表布局
		initLayout(context);
    }


	/**
	 * 初始化图表显示元素
	 * @param context
	 */
	private void initChartGlyph(final Context context) {
		chartGlyph = new IFChartGlyph(context);

		// 设置动画模式
		chartGlyph.setActionModel(IFChartActionModel.ANIMATE);
		// Starts hidden; loadData makes it visible only after a response that is non-null and has
		// no "error" key.
		chartGlyph.setVisibility(View.GONE);

		// Single taps are forwarded even while onScrolling is set, unlike long presses and point
		// selections.
		chartGlyph.setChartDelegate(new IFChartDelegate() {
			@Override
			public void singleTap(IFDataPoint ifDataPoint) {
				doSingleTap(ifDataPoint);
			}

			@Override
			public void onLongPress(IFDataPoint ifDataPoint) {
				// 处于scrolling状态时，不需要响应onLongPress事件
				if (!onScrolling) {
					doLongPress(ifDataPoint);
				}
			}

			@Override
			public void oneChooseDataPoint(IFDataPoint ifDataPoint) {
				// Same guard as the long press, so a selection during a scroll neither rebuilds
				// nor shows the tooltip.
				if (!onScrolling) {
					doChooseDataPoint(context, ifDataPoint);
				}
			}
		});
	}

	private void initLayout(final Context context) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The same 10 dip padding is applied to this view and to the tooltip, and it is subtracted
		// twice from each chart dimension in the layout listener.
		int padding = FineBIUtils.convertDip2Px(10);
		this.setPadding(padding, padding, padding, padding);
		addView(chartGlyph, lp);

		tooltipView = new TableLayout(context);
		tooltipView.setBackgroundColor(Color.argb(200, 0, 0, 0));
		tooltipView.setPadding(padding, padding, padding, padding);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		tooltipView.setVisibility(View.GONE);
		addView(tooltipView, rl);


		ViewTreeObserver vto = this.getViewTreeObserver();
		// Every global layout pass sizes the chart from the full screen size rather than from this
		// view's measured size, then redraws it.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if (chartGlyph != null) {
					// The top offset of the content view is taken as the status bar height; the
					// cast requires this view's context to be an Activity.
					int statusBarHeight = ((Activity)getContext()).findViewById(android.R.id.content).getTop();
					int width = IFDeviceUtils.getScreenWidth(context);
					// Example: a 1080x1920 screen, a content top of 60, an indicator height of 40
					// and a padding of 30 px give a chart of 1080-60 = 1020 by 1920-60-40-60 =
					// 1760.
					int height = IFDeviceUtils.getScreenHeight(context) - statusBarHeight - FRPagerIndicator.getPageChangeBallHeight();
					chartGlyph.initDimension(0, 0, width - padding * 2, height - padding * 2);
					chartGlyph.refreshChartView();
				}
			}
		});
	}

	@Override
	public void loadData(JSONObject json) {
		super.loadData(json);
        // A missing or error response leaves the chart hidden, because it starts out GONE.
        if (json == null || json.opt("error") != null) {
            return;
        }
		chartGlyph.setVisibility(View.VISIBLE);
        // With this key present, the first element of "items" supplies a relative URL, which is
        // appended to the base server URL and fetched with a wait dialog.
        if (json.has("chartpainter_id_web_change_selected")) {
            try {
                JSONObject selected = (JSONObject) json.optJSONArray("items").get(0);
                String url = selected.optString("url");
                url = IFBaseFSConfig.getBaseServerURL() + url;
                IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(url, null, null, null, new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject chartJSON) {
                        // Only a "chartAttr" object in the fetched JSON changes the chart, with
                        // animation; a failed load leaves the current chart unchanged.
                        if (chartJSON.has("chartAttr")) {
                            JSONObject chartAttr = chartJSON.optJSONObject("chartAttr");
                            if (chartAttr != null) {
                                chartGlyph.changeData(chartAttr, IFChartActionModel.ANIMATE);
                            }
                        }
                    }

                    @Override
                    public void loadFail() {

                    }
                }, getContext());
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }
		// Runs whether or not the fetch branch was taken.
		refreshChartView();
	}

	/**
	 * Called at the end of each loadData that gets past the error check.
	 */
	protected void refreshChartView() {
		// 图表视图相关属性
		chartGlyph.setSupportZoom(false);
		chartGlyph.setShowDataTip(true);
		chartGlyph.setShowDataTipInfo(false);
		chartGlyph.setDataTipDisappear(true);
		// 图表视图需要在所有的数据都处理完毕后，最后一步调用以下方法
		chartGlyph.initLegentItem();
		chartGlyph.refreshLayoutAndChangeAxis();
		chartGlyph.initLegendColors();
	}

	/**
	 * Posted through the inherited handler; showTooltip removes any pending copy first, so only
	 * the latest selection's countdown can hide the tooltip.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			hideTooltip();
		}
	};

	public void showTooltip() {
		// Cancelling the pending hide and any running animation lets a new selection extend the
		// display time instead of being cut short by an older timer.
		handler.removeCallbacks(runnable);
		tooltipView.clearAnimation();

		// If it is already visible, only the 3000 ms countdown restarts. Otherwise the tooltip
		// scales from 0 to 1 about its centre over 300 ms, and the countdown starts when that
		// animation ends.
		if (tooltipView.getVisibility() == View.VISIBLE) {
			handler.postDelayed(runnable, 3000);
		} else {
			tooltipView.setVisibility(View.VISIBLE);

			// The show animation and its listener are built once and reused on later shows.
			if (showAnimation == null) {
				showAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				showAnimation.setInterpolator(new DecelerateInterpolator());
				showAnimation.setDuration(300);
				showAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation paramAnimation) {

					}

					@Override
					public void onAnimationRepeat(Animation paramAnimation) {

					}

					@Override
					public void onAnimationEnd(Animation paramAnimation) {
						handler.postDelayed(runnable, 3000);
					}
				});
			}
			tooltipView.startAnimation(showAnimation);
		}

	}

	public void hideTooltip() {
		tooltipView.clearAnimation();
		// Hiding a tooltip that is already gone does nothing. Otherwise it stays in the layout
		// until the 300 ms shrink ends, when the listener sets it to GONE.
		if (tooltipView.getVisibility() != View.GONE) {

			if (hideAnimation == null) {
				hideAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				hideAnimation.setInterpolator(new DecelerateInterpolator());
				hideAnimation.setDuration(300);
				hideAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation paramAnimation) {

					}

					@Override
					public void onAnimationRepeat(Animation paramAnimation) {

					}

					@Override
					public void onAnimationEnd(Animation paramAnimation) {
						tooltipView.setVisibility(View.GONE);
					}
				});
			}
			tooltipView.startAnimation(hideAnimation);
		}
	}

	/**
	 * Only widgets with sub-widgets respond. The drill name comes from the point's category for a
	 * pie, or for a donut without x dimensions, since && binds tighter than ||. A map uses its
	 * first x target and returns if it has none. A combo chart, or any chart without y dimensions,
	 * uses the series name; all others use the first x target.
	 */
	private void doSingleTap(IFDataPoint dp) {
		BIStatisticsWidget w = widgetRef.get();
		if (w.subWidgets.size() != 0) {
			String digName;//钻取的维度名
			if (w.mobileType == FineBIDefines.MOBILE_TYPE_DONUT && w.xDimensionsView.length() == 0
					   || w.mobileType == FineBIDefines.MOBILE_TYPE_PIE) {
				digName = dp.getCategoryName();
			} else if (w.mobileType == FineBIDefines.MOBILE_TYPE_MAP) {
				if (w.xTargetsView.length() == 0) {
					return;
				}
				digName = w.xTargetsView.optString(0);
			} else if (w.mobileType == FineBIDefines.MOBILE_TYPE_COMBO || w.yDimensionsView.length() <= 0){
				digName = dp.getSeriesName();
			} else {
				digName = w.xTargetsView.optString(0);
			}
			// Linking runs only when a name was found and itemWithDataPoint produced at least one
			// object; the linked sub-widgets are passed to the widget delegate.
			JSONArray digValue = itemWithDataPoint(dp);
			if (digName != null && digValue.length() > 0) {
                List<BIStatisticsWidget> digResult = w.linkSubWidgetsByName(digName, digValue);
				w.widgetDelegate.widgetLink(w, digResult);
			}
		}
	}

	/**
	 * Passes the point's value array to the widget's hyperlink handling; when that returns false,
	 * a short toast shows the localized "fr_no_drill_contents" string. An empty array does
	 * nothing.
	 */
	private void doLongPress(IFDataPoint dp) {
		BIStatisticsWidget w = widgetRef.get();

        JSONArray digValue = itemWithDataPoint(dp);
		if (digValue.length() > 0) {
            boolean digResult = w.dealWithHyperlinkLayerTo(digValue);
            if (!digResult) {
                String noDrillContents = w.getActivity().getString(IFResourceUtil.getStringId(w.getActivity(), "fr_no_drill_contents"));
                Toast.makeText(w.getActivity(), noDrillContents, Toast.LENGTH_SHORT).show();
            }
		}
	}

	/**
	 * Dimension entries come first, then measure values. Bubble points add x, y and size under the
	 * first x, y and z target names, and a null z view is skipped. XY points add nothing more, and
	 * the remaining types go through addValueToDigValue. A JSONException stops the additions, but
	 * the rows built so far are still shown.
	 */
	private void doChooseDataPoint(Context context, IFDataPoint dp) {
		tooltipView.removeAllViews();
		JSONArray digValue = itemWithDataPoint(dp);
		BIStatisticsWidget w = widgetRef.get();
		try {
			if (dp instanceof IFDataPoint4Bubble) {
                if (w.xTargetsView.length() > 0) {
                    JSONObject jo = new JSONObject();
                    jo.put(w.xTargetsView.optString(0), ((IFDataPoint4Bubble)dp).getX());
                    digValue.put(jo);
                }
                if (w.yTargetsView.length() > 0) {
                    JSONObject jo = new JSONObject();
                    jo.put(w.yTargetsView.optString(0), ((IFDataPoint4Bubble)dp).getValue());
                    digValue.put(jo);
                }
                if (w.zTargetsView != null && w.zTargetsView.length() > 0) {
                    JSONObject jo = new JSONObject();
                    jo.put(w.zTargetsView.optString(0), ((IFDataPoint4Bubble)dp).getSizeValue());
                    digValue.put(jo);
                }
            } else if (dp instanceof IFDataPoint4XY) {
            } else {
                addValueToDigValue(w, digValue, dp);
            }
		} catch (JSONException e) {
			IFLogger.error("error in ChartView Client doChooseDataPoint");
		}

		for (int i = 0; i < digValue.length(); i++) {
			addTooltipView(i, digValue, context);
		}
		showTooltip();
	}

	/**
	 * Each key becomes a yellow, right-aligned label followed by a white value. Numeric strings
	 * are formatted with grouping and two decimals, so 1234.5 becomes "1,234.50" in a locale that
	 * uses comma grouping. The leading space separates the value from its label.
	 */
	private void addTooltipView(int i, JSONArray digValue, Context context) {
		JSONObject jo = digValue.optJSONObject(i);
		// Each object built in this class holds a single key, so a row normally has one
		// label/value pair.
		Iterator keyIter = jo.keys();
		TableRow tableRow = new TableRow(context);
		while (keyIter.hasNext()) {
			String key = keyIter.next().toString();
			Object value = jo.opt(key);
			TextView nameLabel = new TextView(context);

			nameLabel.setTextColor(Color.YELLOW);
			nameLabel.setText(key);
			nameLabel.setTextSize(14);
			nameLabel.setGravity(Gravity.RIGHT);
			tableRow.addView(nameLabel);

			TextView valueLabel = new TextView(context);
			valueLabel.setTextColor(Color.WHITE);
			valueLabel.setTextSize(13);
			String valueText = value.toString();
			try {
				if (FineBIUtils.isNumber(valueText)) {
					DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
					valueText = decimalFormat.format(Double.valueOf(valueText));
				}
			} catch (IllegalFormatException e) {
				IFLogger.error(e.getMessage());
			} catch (NumberFormatException e) {
				IFLogger.error(e.getMessage());
			}
			valueLabel.setText(" " + valueText);
			tableRow.addView(valueLabel);
		}
		tooltipView.addView(tableRow, new TableLayout.LayoutParams(
				TableLayout.LayoutParams.WRAP_CONTENT,
				TableLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Picks the measure's key much as doSingleTap picks the drill name. Here, though, a donut is
	 * not special-cased, and a map without x targets falls through to the series-name or
	 * first-x-target branches.
	 */
	private void addValueToDigValue(BIStatisticsWidget w, JSONArray digValue,
									IFDataPoint dp) throws JSONException {
		String title;//数值的名字
		if (w.mobileType == FineBIDefines.MOBILE_TYPE_PIE) {
			title = dp.getCategoryName();
		} else if (w.mobileType == FineBIDefines.MOBILE_TYPE_MAP && w.xTargetsView.length() > 0) {
			title = w.xTargetsView.optString(0);
		}  else if (w.mobileType == FineBIDefines.MOBILE_TYPE_COMBO || w.yDimensionsView.length() <= 0){
			title = dp.getSeriesName();
		} else {
			title = w.xTargetsView.optString(0);
		}
		JSONObject jo = new JSONObject();
		jo.put(title, dp.getValue());
		digValue.put(jo);
	}

	/**
	 * dealDataPoint4JSON adds the type-specific dimension entry and returns whether no x dimension
	 * was used. Only when that flag is false and y dimensions exist is the first y dimension
	 * added, mapped to the series name. Any exception is logged, and the partly filled array is
	 * still returned.
	 */
	public JSONArray itemWithDataPoint(IFDataPoint dp) {
		JSONArray array = new JSONArray();

        BIStatisticsWidget widget = widgetRef.get();
		try {
            boolean noXDimension = dealDataPoint4JSON(widget, array, widget.mobileType, dp);
            if (widget.yDimensionsView.length() > 0 && !noXDimension) {
                JSONObject jo = new JSONObject();
                jo.put(widget.yDimensionsView.optString(0), dp.getSeriesName());
                array.put(jo);
            }
		} catch (JSONException e) {
			IFLogger.error("error in item DataPoint in ChartViewClient");
		} catch (Exception e) {
			IFLogger.error("error in item DataPoint in ChartViewClient");
		}

		return array;
	}

    /**
     * Combo charts put the category under the first x dimension, and pies put the series there. A
     * donut without x dimensions puts the category under the first y dimension. Maps always put
     * the category under the first x dimension, and bubble and scatter charts put the series there
     * without ever setting the flag. All other types use pointWithJSON4Dimension.
     */
    private boolean dealDataPoint4JSON(BIStatisticsWidget widget, JSONArray array, int mobileType, IFDataPoint dp) throws JSONException {
        boolean noXDimension = false;
        if (mobileType == FineBIDefines.MOBILE_TYPE_COMBO) {
            if (widget.xDimensionsView.length() > 0) {
                JSONObject jo = new JSONObject();
                jo.put(widget.xDimensionsView.optString(0), dp.getCategoryName());
                array.put(jo);
            } else {
                noXDimension = true;
            }
        } else if (mobileType == FineBIDefines.MOBILE_TYPE_PIE) {
            if (widget.xDimensionsView.length() > 0) {
                JSONObject jo = new JSONObject();
                jo.put(widget.xDimensionsView.optString(0), dp.getSeriesName());
                array.put(jo);
            } else {
                noXDimension = true;
            }
        } else if (mobileType == FineBIDefines.MOBILE_TYPE_DONUT && widget.xDimensionsView.length() == 0) {
            if (widget.yDimensionsView.length() > 0) {
                JSONObject jo = new JSONObject();
                jo.put(widget.yDimensionsView.optString(0), dp.getCategoryName());
                array.put(jo);
                // The flag is set even though an entry was added, so itemWithDataPoint does not
                // add a second y-dimension entry holding the series name.
                noXDimension = true;
            } else {
                noXDimension = true;
            }
        } else if (mobileType == FineBIDefines.MOBILE_TYPE_MAP) {
            JSONObject jo = new JSONObject();
            jo.put(widget.xDimensionsView.optString(0), dp.getCategoryName());
            array.put(jo);
        } else if (mobileType == FineBIDefines.MOBILE_TYPE_BUBBLE || mobileType == FineBIDefines.MOBILE_TYPE_XY_SCATTER) {
            if (widget.xDimensionsView.length() > 0) {
                JSONObject jo = new JSONObject();
                jo.put(widget.xDimensionsView.optString(0), dp.getSeriesName());
                array.put(jo);
            }
        } else {
            noXDimension = pointWithJSON4Dimension(widget, array, dp);
        }
        return noXDimension;
    }

    /**
     * Default rule: the first x dimension maps to the category name. Without x dimensions, the
     * first y dimension takes the category name instead and the flag is set. For example, no x
     * dimensions and y dimensions ["Region"] give only [{"Region": category}].
     */
    private boolean pointWithJSON4Dimension(BIStatisticsWidget widget, JSONArray array, IFDataPoint dp) throws JSONException{
        boolean noXDimension = false;
        if (widget.xDimensionsView.length() > 0) {
            JSONObject jo = new JSONObject();
            jo.put(widget.xDimensionsView.optString(0), dp.getCategoryName());
            array.put(jo);
        } else {
            if (widget.yDimensionsView.length() > 0) {
                JSONObject jo = new JSONObject();
                jo.put(widget.yDimensionsView.optString(0), dp.getCategoryName());
                array.put(jo);
            }
            noXDimension = true;
        }
        return noXDimension;
    }

}
