/*
 * Static helpers for the script layer: chart lookup by name in one shared form set through
 * setCurrentJSForm, logout, and sending mail.
 */
package com.fr.android.script;

import android.content.Context;

import com.fr.android.app.activity.IFConfigActivity;
import com.fr.android.form.IFForm;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFContextManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFJSWebUtils {

    /**
     * One form for the whole process, replaced on each setCurrentJSForm call. getChart returns
     * null until a form is set.
     */
    private static IFForm currentForm = null;

    public static void setCurrentJSForm(IFForm form) {
        currentForm = form;
    }

    /**
     * 获取当前表单中的chart对象
     */
    public static IFWidget getChart(String name) {
        return currentForm != null ? currentForm.getWidgetByName(name) : null;
    }

    /**
     * 退出登陆
     */
    public static void logoutApp(Context context, Scriptable scope) {
        // Delegates the whole logout to IFConfigActivity.
        IFConfigActivity.doLogoutWithFinish(context);
    }

    /**
     * 给定邮箱 发送邮件
     */
    public static void sentMail(Context context, String mail) {
        // mail is JSON. Its xmlconf becomes mailXML, paraMap is added only when present, and the
        // current session id is attached. A parse error is logged and no mail is sent.
        if (IFStringUtils.isEmpty(mail))
            return;
        try {
            JSONObject json = new JSONObject(mail);
            if (json != null) {
                Map<String, String> maps = new HashMap<String, String>();
                maps.put("mailXML", json.optString("xmlconf"));
                String paraMap = json.optString("paraMap");
                if (IFStringUtils.isNotEmpty(paraMap)) {
                    maps.put("paraMap", paraMap);
                }
                maps.put("sessionID", IFContextManager.getCurrentSessionid());
                IFHyperlink4Mail.sentMail(context, maps);
            }
        } catch (Exception e) {
            IFLogger.error("error in sentMail paras");
        }

    }
}
