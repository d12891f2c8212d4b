/*
 * A report grid cell that edits its value through a parameter widget. The constructor reads the
 * cell JSON and its "widget" object, then builds an IFParameter seeded with the cell text, fires
 * its "afterinit" event and keeps the icon in step with the widget's enabled state. drawContent
 * paints the icon at the cell's right edge and the text or watermark beside it. A single tap
 * (doClick) or doOneClick4Test opens an IFEditorFragmentWrite through a fragment transaction,
 * passing the widget JSON, the session and the values of dependency cells. The edited value
 * returns through getSubmitResult, which validates it, sets the error or normal icon and
 * lastStatus, and may fetch a display value from the server.
 */
package com.fr.android.write;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.base.IFBaseWidget;
import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.ui.fragment.IFEditorFragmentWrite;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.parameter.utils.IFParaValidator;
import com.fr.android.report.IFCell;
import com.fr.android.report.IFColumnRow;
import com.fr.android.report.IFGrid;
import com.fr.android.report.IFReportUI;
import com.fr.android.report.IFTextTypeCell;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFMotionEventHelper;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFSubmitTypeCell extends IFTextTypeCell {
	protected static final int GAP = 10;
	public static final int SUBMIT_NUM = 100;
	public static final String ELLIPSIS = "...";
	protected IFPoint2D down;
	protected int col;
	protected int row;
	protected boolean present;
	protected JSONObject options;
	protected IFEditorFragmentWrite fragment;
	protected String watermark;
	protected Bitmap icon;
	protected Bitmap errorIcon;
	protected IFReportUI reportUI;
	/**
	 * Stays null unless the widget JSON has a "dependence" array; getDependence returns it as is.
	 */
	protected List<String> dependence = null;
	protected float lastX = 0f;
	protected float lastY = 0f;
	/**
	 * Starts as 10 dp and is converted to pixels in the constructor.
	 */
	private int move = 10;
	/**
	 * Outcome of the last validation in getSubmitResult; it starts true, so a cell never submitted
	 * counts as valid.
	 */
	protected boolean lastStatus = true;
	protected IFParameter parameter;
	/**
	 * Read only by checkParaUse, so a tap opens the editor only while this is true.
	 */
	protected boolean isActive = true;
	/**
	 * Set from the parameter's real value after a successful submit, and never from the masked or
	 * server-fetched text.
	 */
	protected String realValue;

	private String sessionID;

	public IFSubmitTypeCell(Context ctx, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject jo, Rect rect, String sessionID) {
		super(ctx, jsCx, scope, jo, rect, sessionID);

		JSONObject widget = jo.optJSONObject("widget");
		present = jo.optBoolean("present", false);
		// Without a widget object only present is read, and parameter stays null, so the methods
		// that guard on a null parameter do nothing.
		if (widget == null) {
			IFLogger.error("填报控件json为空！");
		} else {
			if (widget.has("dependence")) {
				dependence = new ArrayList<String>();

				JSONArray array = widget.optJSONArray("dependence");

				for (int i = 0; i < array.length(); i++) {

					dependence.add(array.optString(i));
				}
			}

			options = widget;

			col = jo.optInt("col");
			row = jo.optInt("row");
			disable = widget.optBoolean("disabled");
			invisible = widget.optBoolean("invisible");
			type = widget.optString("type");
			text = jo.optString("text");
			if (IFStringUtils.isNotEmpty(text)){
				IFLogger.error(toString() + " : " + text);
			}
			watermark = widget.optString("watermark");
			down = new IFPoint2D();

			// dip2px turns the 10 dp default into pixels, e.g. 20 px at a density of 2.
			move = IFHelper.dip2px(ctx, move);

			// parameter is still null here, so getWidgetName() returns "" for this call.
			parameter = new IFParameter(ctx, jsCx, scope, getWidgetName(), widget, sessionID);
			this.sessionID = sessionID;
			parameter.setValue(text);

			//触发事件afterinit
			parameter.fireEvent("afterinit");

			// Chooses the icon from the "disabled" flag before the parameter's own enabled state
			// is set on the next line.
			fireEnable();

			parameter.setEnable(!disable);
			// Keeps disable mirrored from the parameter whenever its enabled state changes, swaps
			// the icon, and redraws through reportUI once one is attached.
			parameter.setEnableListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean enable = parameter.isEnable();
					disable = !enable;
					fireEnable();
					if (reportUI != null) {
						reportUI.refreshUI();
					}

				}
			});
		}
	}

	/**
	 * Disabled cells show the pressed icon and enabled cells the normal one.
	 */
	private void fireEnable(){
		if (disable) {
			icon = BitmapFactory.decodeResource(context.getResources(),
					IFResourceUtil.getDrawableId(context,
							"icon_write_press"));
		} else {
			icon = BitmapFactory.decodeResource(context.getResources(),
					IFResourceUtil.getDrawableId(context,
							"icon_write_normal"));
		}
	}

	@Override
	public void drawContent(Canvas canvas, Paint paint, IFChartTextAttr chartTextAttr) {
		if (parameter == null || !parameter.isVisible()) {
			return;
		}

		if (rect != null && chartTextAttr != null) {
			cacheDraw.clear();
			Bitmap gapImg = scaleIcon();
			int s = 0;
			if (parameter.isVisible()) {
				// The icon is right-aligned and vertically centered, e.g. a 24 px icon in a 40 px
				// tall rect is drawn 8 px below the top.
				s = gapImg.getWidth();
				canvas.drawBitmap(gapImg, rect.right - s,
						rect.top + (rect.height() - gapImg.getHeight()) / 2,
						paint);
			}

			rect.set(rect.left, rect.top, rect.right - s, rect.bottom);
			// For empty text the watermark is drawn in light gray by swapping it into text, and
			// text is then reset to "", so a null text also ends up as "".
			if (IFStringUtils.isEmpty(text)) {
				paint.setColor(0xffcccccc);
				text = watermark;
				drawString(canvas, paint);
				text = "";
			} else {
				paint.setColor(fontColor);
				drawString(canvas, paint);
			}
			rect.set(rect.left, rect.top, rect.right + s, rect.bottom);
		}
	}

	/**
	 * Returns the icon unchanged unless it is taller than the cell. Otherwise it scales by rect
	 * height over icon height, e.g. a 48 px icon in a 32 px rect scales by 0.667 to 32 px. The
	 * bitmap is created again on each draw.
	 */
	protected Bitmap scaleIcon(){
		final float reHeight = rect.height();
		final float icHeight = icon.getHeight();

		if(icHeight > reHeight){
			final float scaleRate = reHeight / icHeight;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleRate, scaleRate);

			return Bitmap.createBitmap(icon, 0, 0, (int)icHeight, (int)icHeight, matrix, true);
		} else {
			return icon;
		}
	}

	@Override
	public void setReportUI(IFReportUI reportUI) {
		this.reportUI = reportUI;
	}

	@Override
	public void doClick(MotionEvent ev) {
		// Taps are ignored when there is no parameter or it is disabled or hidden.
		if (parameter == null || !parameter.isEnable() || !parameter.isVisible()) {
			return;
		}

		if(reportUI != null) {
			// Records this cell, as a column-row string, as the current cell for scripts, even
			// when the tap does not open the editor.
			reportUI.setCurrentJSCell(IFColumnRow.getStringWithColRow(col, row));
		}
		// Only a single tap on an active, enabled widget opens the editor.
		if (checkParaUse(ev)) {
			click();
		}
	}

	private void click(){
		// The pressed icon marks the cell while its editor is open; restoreNormalEdit or setError
		// replaces it later.
		icon = BitmapFactory.decodeResource(context.getResources(),
				IFResourceUtil.getDrawableId(context,
						"icon_write_press"));
		// The "submitType"-prefixed name serves as both the fragment tag and the back-stack entry
		// name in toReplaceShowWidget.
		String widgetName = "submitType" + options.optString("widgetName");
		fragment = null;
		fragment = new IFEditorFragmentWrite();

		fragment.setWidget(parameter);
		// Empty text leaves the parameter's current value untouched.
		if (IFStringUtils.isNotEmpty(text)) {
			parameter.setValue(text);
		}
		// Copies text into options before it is serialized, so the editor receives the current
		// value in "widgetJson".
		writeValue2Option(text, options);
		Bundle bundle = new Bundle();
		bundle.putString("widgetJson", options.toString());
		bundle.putString("sessionID", sessionID);
		bundle.putString("widgetName", widgetName);
		bundle.putString("reportlet", reportlet);
		bundle.putInt("entryInfoId", entryInfoId);
		bundle.putBoolean("inWrite", true);
		bundle.putInt("reportIndex", reportIndex);
		// Sends the current values of the cells this widget depends on, as JSON from
		// initDependence.
		bundle.putString("writedep", initDependence());
		bundle.putInt("col", col);
		bundle.putInt("row", row);
		fragment.setArguments(bundle);
		// On non-pad devices the action bar is hidden, with the call posted to the UI thread.
		if(!IFContextManager.isPad()) {
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ActionBar actionBar = ((Activity)context).getActionBar();
					if(actionBar != null) {
						actionBar.hide();
					}
				}
			});

		}
		toReplaceShowWidget(widgetName);
	}

	/**
	 * Sets "value" on the options object and, when a nested "controlAttr" object exists, on that
	 * too. A null options does nothing, and JSON errors are only logged.
	 */
	public void writeValue2Option(String value, JSONObject options) {
		if (options != null) {
			JSONObject controlObject = options.optJSONObject("controlAttr");
			if (controlObject == null) {
				try {
					options.put("value", value);
				} catch (JSONException e) {
					IFLogger.error(e.getMessage());
				}
			} else {
				try {
					options.put("value", value);
					controlObject.put("value", value);
				} catch (JSONException e) {
					IFLogger.error(e.getMessage());
				}
			}

		}

	}

	/**
	 * Builds a JSON object that maps upper-cased names to current grid cell values;
	 * "dependenceMap" takes precedence over "dependence". A map entry {"p":"$A1"} gives {"P":
	 * value of A1}, while an array entry "$B2" gives {"B2": value of B2}. Cells missing from the
	 * grid are skipped, and "{}" is returned when neither key exists.
	 */
	protected String initDependence() {
		JSONObject json = new JSONObject();
		if (options.has("dependenceMap")) {
			JSONObject depen = options.optJSONObject("dependenceMap");
			if (depen != null) {
				Iterator iterator = depen.keys();
				while (iterator.hasNext()) {
					String key = iterator.next().toString();
					String item = depen.optString(key);

					// A leading "$" is dropped so the reference can be parsed into a column and
					// row.
					if (item.startsWith("$")) {
						item = item.substring(1);
					}
					if (reportUI.getGrid() != null) {
						IFCell cell = reportUI.getGrid().getCell(
								IFColumnRow.colFromString(item),
								IFColumnRow.rowFromString(item));
						if (cell != null) {
							String value = cell.getCellValue();
							try {
								json.put(key.toUpperCase(), value);
							} catch (JSONException e) {
							}
						}
					}

				}
			}
		} else if (options.has("dependence")) {
			JSONArray jsonArray = options.optJSONArray("dependence");
			for (int i = 0; i < jsonArray.length(); i++) {
				String item = jsonArray.optString(i);

				if (item.startsWith("$")) {
					item = item.substring(1);
				}
				if (reportUI.getGrid() != null) {
					IFCell cell = reportUI.getGrid().getCell(
							IFColumnRow.colFromString(item),
							IFColumnRow.rowFromString(item));
					if (cell != null) {
						String value = cell.getCellValue();
						try {
							json.put(item.toUpperCase(), value);
						} catch (JSONException e) {
						}
					}
				}
			}
		}
		return json.toString();
	}


	private void toReplaceShowWidget(String writeTag) {
		// A finishing activity gets no transaction.
		if (!((Activity) context).isFinishing()) {
			FragmentManager frgmanager = ((Activity) context)
					.getFragmentManager();
			FragmentTransaction ft = frgmanager.beginTransaction();
			// Replaces whatever fragment occupies the container with id 999.
			ft.replace(999, fragment, writeTag);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			// Adding the transaction to the back stack lets the back key close the editor.
			// commitAllowingStateLoss allows the commit even after the activity's state has been
			// saved.
			ft.addToBackStack(writeTag);
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public void doOneClick4Test() {
		if (parameter == null || !parameter.isEnable() || !parameter.isVisible()) {
			return;
		}

		if(reportUI != null) {
			reportUI.setCurrentJSCell(IFColumnRow.getStringWithColRow(col, row));
		}

		click();
	}

	/**
	 * 单击且控件处于激活、可用状态时才允许编辑
	 */
	private boolean checkParaUse(MotionEvent ev) {
		return parameter != null && IFMotionEventHelper.isSingleTap(ev) && isActive && parameter.isEnable();
	}

	@Override
	public boolean getSubmitResult(int reportindex, String pageName,
			String pagevalue, IFGrid grid) {
		getSubmitResult(pageName, pagevalue, grid);
		return lastStatus;
	}

	@Override
	public void setWidgetData(String data) {
		text = data;
		parameter.setValue(data);
		// Drops the reference to the editor fragment; click always builds a new one.
		fragment = null;
	}

	/**
	 * 直接设置输入值，不用从对话框里拿
	 */
	@Override
	public void setData(String val) {
		// The parameter may be null when the widget JSON was missing, so only text is always
		// updated.
		super.setData(val);
		if (parameter != null) {
			parameter.setValue(val);
		}
		text = val;
	}

	@Override
	public void getSubmitResult(String pageName, String pagevalue, IFGrid grid) {
		if (parameter != null) {
			// "stopedit" fires before validation, so handlers run even when the value is then
			// rejected.
			parameter.fireEvent("stopedit");
			String erroinfo = IFParaValidator.checkValid(pagevalue, options);
			if (IFStringUtils.isNotEmpty(erroinfo)) {
				IFUIMessager.error(context, erroinfo);
				setError();
				lastStatus = false;

			} else {
				restoreNormalEdit();

				parameter.setValue(pageName);
				// text takes the parameter's real value, not pageName itself.
				text = parameter.getRealValue();
				// For a present cell the server lookup is asynchronous, so text may be replaced
				// after this method returns.
				if (present) {
					handleDateDict(grid);

				}
				realValue = parameter.getRealValue();
				// Lets cells that depend on this one re-evaluate now that its value has changed.
				grid.checkDependence(col, row);
				if (IFComparatorUtils.equals("password", parameter.getType())) {
					// The regex "." matches each character, so "abc" is shown as "***"; realValue
					// was taken before the masking.
					text = text.replaceAll(".", "*");
				}
				lastStatus = true;
			}
			grid.refreshUI();
		}
	}

	/**
	 * Posts col, row, report index, dependency string, session and real value to the
	 * "write_present" action of "fr_write". A non-empty reply becomes the displayed text, and a
	 * failure is only logged, leaving the real value shown.
	 */
	protected void handleDateDict(final IFGrid grid) {
		if (parameter != null) {
			Map<String, String> getParaMap = new HashMap<String, String>();
			getParaMap.put("col", col + "");
			getParaMap.put("row", row + "");
			getParaMap.put("rptIdx", reportIndex + "");

			String depstr = parameter.getDepParaMapStr();
			getParaMap.put("dependence", depstr);

			getParaMap.put("sessionID", sessionID);
			getParaMap.put("value", parameter.getRealValue());

			IFNetworkHelper.getStringData(IFBaseFSConfig.getCurrentUrl(), "fr_write",
					"write_present", getParaMap,
					new Callback<String>() {
						@Override
						public void load(String data) {
							if (IFStringUtils.isNotEmpty(data)) {
								text = data;
								// A quoted reply such as "\"Open\"" becomes Open; this removes
								// every double quote, including inner ones.
								if (text.startsWith("\"") && text.endsWith("\"")) {
									text = text.replaceAll("\"", "");
								}
								grid.refreshUI();
							}
						}

						@Override
						public void loadFail() {
							IFLogger.error("present");
						}
					});
		}
	}

	@Override
	public boolean hasLastStatus() {
		return lastStatus;
	}

	@Override
	public void restoreNormalEdit() {
		icon = BitmapFactory.decodeResource(context.getResources(),
				IFResourceUtil.getDrawableId(context,
						"icon_write_normal"));
		// Clears the error flag that setError raised in the superclass.
		isError = false;
	}

	/**
	 * Takes row before col, the reverse of the field order used elsewhere.
	 */
	public void setRowCol(int row, int col) {
		this.row = row;
		this.col = col;
	}

	@Override
	public String getValue() {
		return text;
	}

	@Override
	public IFBaseWidget getWidget() {
		return parameter;
	}

	@Override
	public String getWidgetName() {
		// Returns "" when there is no parameter.
		return parameter != null ? parameter.getWidgetName() : "";
	}

	@Override
	public List<String> getDependence() {
		return dependence;
	}

	/**
	 * 设置控件为错误状态
	 */
	@Override
	public void setError() {
		super.setError();
		// The red icon is decoded once from the device context and cached in errorIcon for later
		// errors.
		if (errorIcon == null) {
			BitmapDrawable bit = (BitmapDrawable) IFResourceUtil
					.getDrawableById(IFContextManager.getDeviceContext(),
							"icon_write_red");
			errorIcon = bit.getBitmap();
		}

		icon = errorIcon;
	}

	@Override
	public void checkSubmitData(List<IFWriteDataNode> sList) {
		// Adds one node with the displayed text, which is masked for password widgets, and passes
		// reportIndex minus one.
		sList.add(new IFWriteDataNode(reportIndex-1, col, row, type, text));
	}

	@Override
	public String getErrorMsg() {
		// Validates the displayed text and, when it is invalid, also switches the cell to the
		// error state. For sheet S and cell A1 the result is "\nS:A1:" plus the widget's
		// "errorMsg" or the localized default; it is "" when the text is valid.
		String erroinfo = IFParaValidator.checkValid(text, options);
		String result = "";
		if (IFStringUtils.isNotEmpty(erroinfo)) {
			setError();
			String cellName = IFColumnRow.getStringWithColRow(col, row);
			if (IFStringUtils.isNotEmpty(cellName)) {
				cellName = cellName+":";
			}else {
				cellName = "";
			}
			if (IFStringUtils.isNotEmpty(sheetName)) {
				cellName = sheetName+":"+cellName;
			}
			result = "\n" + cellName+ options.optString("errorMsg",
							IFInternationalUtil.getString(
									context, "fr_entered_not_suitable"));
		}
		return result;
	}

	@Override
	public JSONObject getJSON() {
		// The empty fallback object is new on each call and is not stored.
		return options != null ? options : new JSONObject();
	}

	@Override
	public JSONObject getWidgetJSON() {
		// Only types that the factory says need cached data expose their JSON; others return null.
		if(IFParaWidgetEditorFactory.needCacheData(type)) {
			return this.getJSON();
		} else {
			return null;
		}
	}

	public boolean isChanged() {
		// False when there is no parameter; otherwise it compares the displayed text with the
		// parameter's value.
		return parameter != null && !IFComparatorUtils.equals(text, parameter.getValue());
	}

	@Override
	public String getExternalChangedValue() {
		// When the parameter value differs from text, it adopts that value as text and returns it;
		// otherwise it returns "".
		if(isChanged() && parameter != null) {
			text = parameter.getValue();
			return text;
		} else {
			return "";
		}
	}

	@Override
	public String getType() {
		return type;
	}
}
