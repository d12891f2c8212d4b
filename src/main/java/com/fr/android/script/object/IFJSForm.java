/*
 * Acts as the script-side form object over three optional collaborators: a parameter UI, an IFForm
 * and a content UI used for database commits. Each is set by its own method, and every call skips
 * whichever is null. Widget and value lookups ask the parameter UI and the form. sentMail turns a
 * script object into a string parameter map, adds the current session id and passes it to
 * IFHyperlink4Mail with the device context.
 */
package com.fr.android.script.object;

import com.fr.android.base.IFBaseContentUI;
import com.fr.android.base.IFBaseWidget;
import com.fr.android.form.IFForm;
import com.fr.android.ifbase.IFMozillaJSUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.ui.IFParameterUI;
import com.fr.android.script.IFHyperlink4Mail;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFContextManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.NativeObject;

public class IFJSForm {
    private IFForm ifForm;
    private IFBaseContentUI baseContentUI;
    private IFParameterUI parameterUI;

    public void setParameterUI(IFParameterUI ifParameterUI) {
        this.parameterUI = ifParameterUI;
    }

    public void setForm(IFForm ifForm) {
        this.ifForm = ifForm;
    }

    public void init4DBCommit(IFBaseContentUI ifBaseContentUI) {
        this.baseContentUI = ifBaseContentUI;
    }

    /**
     * Passes the database object to the content UI set by init4DBCommit; nothing happens before
     * that.
     */
    public void dbCommit(Object database,Object callback) {
        if(baseContentUI != null) {
            baseContentUI.dbCommit(database);
        }
    }

    /**
     * When both sources are set, the form's value replaces the parameter UI's, even an empty one.
     * With neither set, the result is "".
     */
    public String getValueByName(String widgetName) {
        String value = "";
        if(parameterUI != null) {
            value = parameterUI.getValueByName(widgetName);
        }
        if(ifForm != null) {
            value = ifForm.getValueByName(widgetName);
        }
        return value;
    }

    /**
     * The parameter UI is asked first, and the form only when that lookup found nothing, the
     * reverse of getValueByName's precedence.
     */
    public IFBaseWidget getWidgetByName(String widgetName) {
       IFBaseWidget widget = null;
        if(parameterUI != null) {
            widget = parameterUI.getWidgetByName(widgetName);
        }
        if(widget == null && ifForm != null) {
            widget = ifForm.getWidgetByName(widgetName);
        }
        return widget;
    }

    /**
     * Reads the xmlconf and paraMap properties from a script object. xmlconf goes in as mailXML in
     * its string form. paraMap is added only when non-null with a non-empty string form, as JSON
     * text built by IFMozillaJSUtils. sessionID is always added. Any argument that is not a
     * NativeObject is only logged.
     */
    public void sentMail(Object mail) {
        if(mail instanceof NativeObject) {
            NativeObject ob = (NativeObject)mail;
            Object xmlConf = ob.get("xmlconf");
            Object paraMap = ob.get("paraMap");
            Map<String,String> parameterMap = new HashMap<>();
            if(xmlConf != null) {
                parameterMap.put("mailXML", xmlConf.toString());
            }
            if(paraMap != null && IFStringUtils.isNotEmpty(paraMap.toString())) {
                JSONObject json = new JSONObject();
                IFMozillaJSUtils.initNativeObject2JSON(paraMap, json);
                parameterMap.put("paraMap",json.toString());
            }
            parameterMap.put("sessionID", IFContextManager.getCurrentSessionid());
            IFHyperlink4Mail.sentMail(IFContextManager.getDeviceContext(), parameterMap);
        } else {
            IFLogger.error("error in sentMail paras");
        }
    }
}
