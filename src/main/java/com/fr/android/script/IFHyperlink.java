/*
 * Base for every hyperlink kind. It stores the Android context, the Rhino JavaScript context and
 * scope, the session id and the link's JSON options, and reads the type key from them. Subclasses
 * parse their own keys in their constructors and act in doHyperlink.
 */
package com.fr.android.script;

import android.content.Context;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * purpose:各种类型超链的抽象 负责拆析超链JSON以及触发逻辑
 */                                 
public abstract class IFHyperlink {
	protected String type;
	protected JSONObject options;
	protected Scriptable scope;
	protected org.mozilla.javascript.Context jsCx;
	protected Context context;
	protected String sessionid;
	
    public JSONObject getOptions() {
        return options;
    }

    public void setOptions(JSONObject jsonObject) {
        this.options = jsonObject;
    }
	
	public IFHyperlink(Context context,org.mozilla.javascript.Context jsCx,Scriptable scope,String sessionid,JSONObject options) {
		this.context = context;
		this.jsCx = jsCx;
		this.scope = scope;
		this.options = options;
		this.sessionid = sessionid;
		// options must be non-null here; optString gives an empty string when "type" is absent.
		type = options.optString("type");
		
	}
	
	public void updateParas(JSONObject json) {
		
	}
	
	public String getType() {
		return type;
	}
	
	public abstract void doHyperlink();
}
