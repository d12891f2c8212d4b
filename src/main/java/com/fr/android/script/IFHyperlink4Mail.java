/*
 * Collects mail fields from the link JSON and, when fired, sends them with the session id to the
 * server's email service. A toast then tells the user whether the send worked. sentMail is static,
 * so other code can send a prepared field map the same way.
 */
package com.fr.android.script;

import android.content.Context;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.message.IFUIMessager;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.IFNetworkHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFHyperlink4Mail extends IFHyperlink {
	
	private String mailText;    
    private String mailTo;   
    private String bcc;      
    private String cc;       
    private String title;
    private boolean showTplContent;
    
	public IFHyperlink4Mail(Context context,org.mozilla.javascript.Context jsCx, Scriptable scope, String sessionid, JSONObject jo, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
		super(context, jsCx, scope, sessionid, jo);
		if (jo != null) {
			mailTo = jo.optString("mailTo");
            bcc = jo.optString("bcc");
            cc = jo.optString("cc");
            title = jo.optString("title");
            mailText = jo.optString("mailText");
            showTplContent = jo.optBoolean("showTplContent");
        }
	}

	@Override
	public void doHyperlink() {
		Map maps = new HashMap<String, String>();
        maps.put("mailTo", mailTo);
        maps.put("bcc", bcc);
        maps.put("cc", cc);
        maps.put("title", title);
        maps.put("mailText", mailText);
        maps.put("sessionID", sessionid);
        // showTplContent defaults to false when absent and is sent as the text "true" or "false".
        maps.put("showTplContent", showTplContent + "");
        sentMail(context, maps);
	}
	
	/**
	 * The context is captured by the async callback and used for every toast it shows, each
	 * lasting 300 ms.
	 */
	public static void sentMail(final Context context, Map maps) {
        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "fr_email", "sent_email", maps, new Callback<JSONObject>() {

            @Override
            public void load(JSONObject data) {
                // Success needs a non-null answer whose status equals "success"; a null answer,
                // any other status or a failed load shows the failure toast.
                if (data != null && IFComparatorUtils.equals(data.opt("status"), "success")) {
                    IFUIMessager.toast(context, IFInternationalUtil.getString(context, "fr_email_sending_succeeded"), 300);
                } else {
                    IFUIMessager.toast(context, IFInternationalUtil.getString(context, "fr_email_sending_failed"), 300);
                }
            }

            @Override
            public void loadFail() {
                IFUIMessager.toast(context, IFInternationalUtil.getString(context, "fr_email_sending_failed"), 300);
            }

        });
    }

}
