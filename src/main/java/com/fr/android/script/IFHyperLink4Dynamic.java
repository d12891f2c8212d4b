/*
 * Holds a parameter string read from the link JSON and decodes it first when the code utilities
 * report it as CJK-encoded. When fired, it hands the string to the dynamic handler supplied at
 * construction.
 */
package com.fr.android.script;

import android.content.Context;

import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFCodeUtils;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * purpose:动态参数 超链
 */ 
public class IFHyperLink4Dynamic extends IFHyperlink{
	protected String parameters;
	 protected IFHyperLinkDynamicHandler linkDynamicHandler;
	public IFHyperLink4Dynamic(Context context,org.mozilla.javascript.Context jsCx, Scriptable scope, String sessionid, JSONObject jo,IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
		super(context, jsCx, scope, sessionid, jo);
		linkDynamicHandler = hyperLinkDynamicHandler;
		if (jo != null) {
			parameters = jo.optString("parameters");
			if(IFCodeUtils.isCJKEncoded(parameters)){
				try {
					parameters =IFCodeUtils.cjkDecode(parameters);
				} catch (Exception e) {
					IFLogger.error(e.getMessage());
				}
			}
		}
	}

	@Override
	public void doHyperlink() {
		// With no handler, firing the link does nothing.
		if(linkDynamicHandler != null)
			linkDynamicHandler.doHyperLinkDynamic(parameters);	
	}

}
