/*
 * An image-upload variant of the submit cell. A tap opens a picture chooser activity, for pad or
 * phone, with request code 200, but only when accept is empty or exactly "jpg|png|gif". The choice
 * comes back through getSubmitResult. When the static fromPhoto flag is set, that method appends
 * the ids, replacing them first in single-select mode; otherwise it rebuilds the id list from a
 * comma-separated string. It then shows the count as text, validates the id string and sets
 * lastStatus. fromPhoto is shared by all instances and is reset by each tap and each result.
 */
package com.fr.android.write;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.utils.IFParaValidator;
import com.fr.android.report.IFGrid;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.imageupload.IFSelectChooseActivity;
import com.fr.android.ui.imageupload.IFSelectChooseActivity4Pad;
import com.fr.android.utils.IFContextManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFSubmitUpLoadFileCell extends IFSubmitTypeCell {
	private String errorMsg = "";
	protected boolean singleSelect =  false;
	protected List<String> imageAttachid = new ArrayList<String>(); //拥有的图片id列表
	private String hasUpNames = "";
	/**
	 * Static, so a value set for one cell is seen by every instance until the next tap or result
	 * clears it.
	 */
	public static boolean fromPhoto = false;
	private String location;
	private boolean allowBlank;
	private boolean needSubmit;
	protected String accept;
	public IFSubmitUpLoadFileCell(Context ctx, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject jo, Rect rect, String sessionID) {
		super(ctx, jsCx, scope, jo, rect, sessionID);
		if(jo != null){
			JSONObject widget = jo.optJSONObject("widget");
			if(widget != null){
				// A "maxlength" of 1 switches the cell to single-select, where each new photo
				// replaces earlier ones.
				singleSelect = widget.optInt("maxlength") == 1 ? true : false ;
				errorMsg = widget.optString("errorMsg");
				location = widget.optString("location");
				allowBlank = widget.optBoolean("allowBlank");
				needSubmit = widget.optBoolean("needSubmit");
				accept = widget.optString("accept");
			}
		}

        imageAttachid.clear();
	}

	@Override
	public boolean getSubmitResult(int reportindex, String selectedImgNames, String hasUpImgIds, IFGrid grid){
		getSubmitResult(selectedImgNames, hasUpImgIds, grid);
		return lastStatus;
	}

	@Override
	public void getSubmitResult(String selectedImgNames, String hasUpImgIds, IFGrid grid) {
		if(fromPhoto){
			if(singleSelect){// 单选模式
				imageAttachid.clear();
				hasUpNames = "";
			}

			// In this branch the whole hasUpImgIds string is added as one entry and is not split.
			imageAttachid.add(hasUpImgIds);
			if(IFStringUtils.isEmpty(hasUpNames)){
				hasUpNames = selectedImgNames;
			}else {
				// Names accumulate comma-joined, e.g. "a.jpg" then "b.jpg" gives "a.jpg,b.jpg".
				hasUpNames = hasUpNames + "," + selectedImgNames;
			}
		}else {
			imageAttachid.clear();
			hasUpNames = selectedImgNames;
			if(IFStringUtils.isNotEmpty(hasUpImgIds)){
				// Splits the ids and drops duplicates, so "3,5,3" yields [3, 5].
				String[] temp = hasUpImgIds.split(",");
                for(int i=0;i<temp.length;i++){
                    if(!imageAttachid.contains(temp[i])){
                        imageAttachid.add(temp[i]);
                    }
                }
			}
		}

		String s1 = context.getString(IFResourceUtil.getStringId(context, "fr_photos"));
		String s2 = context.getString(IFResourceUtil.getStringId(context, "fr_uploaded"));
		// The displayed text is the id count followed by two localized strings.
		text  = imageAttachid.size() + s1 + s2;
		icon = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "icon_write_normal"));
		// Validation runs on the raw id string, not on the accumulated list.
		final String erroinfo = IFParaValidator.checkValid(hasUpImgIds, options);
		if(IFStringUtils.isNotEmpty(erroinfo)){
			setError();
			IFUIMessager.error(context, erroinfo);
			// A failure clears the displayed text and realValue but keeps the id list.
			text = "";
			lastStatus = false;
			realValue = "";
		}else {
			lastStatus = true;
		}
		fromPhoto = false;
		if(parameter != null) {
			parameter.setValue(text);
		}

		grid.refreshUI();
	}

	@Override
	public void setData(String val) {
		// Ignores val and recomputes the count text from the current id list.
		String s2 = context.getString(IFResourceUtil.getStringId(context, "fr_uploaded"));
		String s1 = context.getString(IFResourceUtil.getStringId(context, "fr_photos"));
		text = imageAttachid.size() + s1 + s2;
	}

	@Override
	public void doClick(MotionEvent e) {
		// Uses the disable and invisible fields rather than the parameter's state.
		if(disable || invisible){
			return;
		}

		fromPhoto = false;
		// Any accept value other than exactly "jpg|png|gif" only shows a notice.
		if(!IFStringUtils.isEmpty(accept) && !IFComparatorUtils.equals("jpg|png|gif", accept)) {	//解析accept接口,目前只支持图片
			String pic = context.getString(IFResourceUtil.getStringId(context, "fr_only_picture_supported"));
			IFUIMessager.info(context, pic);
			return ;
		} else {
			Intent intent = new Intent();
			if(IFContextManager.isPad()) {
				intent.setClass(context, IFSelectChooseActivity4Pad.class);
			} else {
				intent.setClass(context, IFSelectChooseActivity.class);
			}
			intent.putExtra("row", row);
			intent.putExtra("col", col);
			intent.putExtra("reportIndex", reportIndex);
			intent.putExtra("singleSelect", singleSelect);
			intent.putExtra("hasUpNames", hasUpNames);
			((Activity)context).startActivityForResult(intent, 200);
		}
	}

	@Override
	public String getExternalChangedValue() {
		// Always "", so external value changes are never adopted into text.
		return "";
	}

	@Override
	public void doOneClick4Test() {
		// Passes a null event; doClick never reads it.
		doClick(null);
	}
}
