/*
 * Runs the link's script in the shared Rhino context and scope when fired.
 */
package com.fr.android.script;

import android.content.Context;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFHyperlink4JS extends IFHyperlink {

	private String script;
	private String parameters;
	private String title;
	public IFHyperlink4JS(Context context,org.mozilla.javascript.Context jsCx, Scriptable scope, String sessionid, JSONObject jo, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
		super(context, jsCx, scope, sessionid, jo);
		if (jo != null) {
            script = jo.optString("script");
            title = jo.optString("name");
            parameters = jo.optString("parameters");
        }
	}

	@Override
	public void doHyperlink() {
		// An empty script does nothing.
		if (IFStringUtils.isNotEmpty(script)) {
        	String js = script;
        	// Scripts starting with the quoted BI prefix are skipped entirely. Scripts already
        	// starting with the argument-capturing wrapper run as they are. Any other script is
        	// wrapped so its text is eval'd inside FR.tc with the caller's arguments restored.
        	if(!script.startsWith("\"(function(cate,series,value){try{if(FR.BIDezi)")){
		            if (!script.startsWith("(function(e){var as=arguments")) {
		            	js = "(function(e){var as=arguments; return FR.tc(function(){arguments=as;;return eval(" + script + ");}, this)})();";
		            }
		            try {
		                // Evaluation errors are caught and logged, and the result is discarded;
		                // the source name is "script" and the line number 0.
		                jsCx.evaluateString(scope, js, "script", 0, null);
		            } catch (Exception e) {
		                IFLogger.error(e.getMessage());
		            }
        	}
        }
	}

}
