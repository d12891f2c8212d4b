/*
 * Extends the dynamic link with a target name read from the "related" key. When fired, it looks up
 * that widget for the current session and passes it the decoded parameter string instead of using
 * the dynamic handler.
 */
package com.fr.android.script;

import android.content.Context;

import com.fr.android.base.IFBaseWidget;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.IFLinkManager;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFHyperlink4ReportWidget extends IFHyperLink4Dynamic {

	private String target;
	
	public IFHyperlink4ReportWidget(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, String sessionid, JSONObject jo, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {                               
		super(context, jsCx, scope, sessionid,jo, hyperLinkDynamicHandler);
		 target = jo.optString("related");
	}
	
	@Override
	public void doHyperlink() {
		IFBaseWidget widget = IFLinkManager.getWidget(target,sessionid);
		// If no widget is found for the target, nothing happens.
		if(widget != null){
			widget.doHyperLinkDynamic(parameters);
		}
	}
}
