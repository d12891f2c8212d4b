/*
 * Builds an alert dialog whose only content is a tree combo-box parameter editor, and hands the
 * editor's value to a caller-supplied listener when the positive button is pressed. The
 * constructor turns the incoming options into widget options through getWidgetOptions, creates the
 * editor with them, sets its network parameters, wraps it in a full-size LinearLayout and installs
 * that as the dialog view. The negative button has no listener, so cancelling only closes the
 * dialog and the caller is not called back.
 */
package com.fr.android.bi.contents;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.parameter.ui.widget.IFParaTreeComboBox4BIEditor;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFContextManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BITreeEditorUI extends AlertDialog.Builder {

    private LinearLayout root;

    private IFParaBaseEditor editor;

    /**
     * Receives the value read from the editor at the moment the positive button is clicked.
     */
    public interface OnOKButtonClickListener {
        public void onOkButtonClick(String selectedValue);
    }

    public BITreeEditorUI(Context context, JSONObject options, String sessionID, String value, final OnOKButtonClickListener onOKButtonClickListener) {
        super(context);

        // When options is null, getWidgetOptions returns null, and that null is what the editor
        // receives as its widget options.
        editor = new IFParaTreeComboBox4BIEditor(context, null, null, getWidgetOptions(options, value), sessionID, null, false);
        editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The session used here is the shared one held by IFContextManager, not the sessionID
        // constructor argument passed just above.
        editor.setNetworkPara(IFBaseFSConfig.getBaseServerURL(), IFContextManager.bisessionID);

        root = new LinearLayout(getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(editor);

        setView(root);

        String confirmSure = context.getString(IFResourceUtil.getStringId(context, "fr_confirm_sure"));
        setPositiveButton(confirmSure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null listener is allowed; the click then does nothing beyond the dialog's own
                // dismissal.
                if (onOKButtonClickListener != null) {
                    onOKButtonClickListener.onOkButtonClick(editor.getValue());
                }
            }
        });
        String cancelStr = context.getString(IFResourceUtil.getStringId(context, "fr_cancel"));
        setNegativeButton(cancelStr, null);
    }

    /**
     * Renames keys on the way: "config" becomes "field" and "name" becomes "widgetName"; absent
     * keys become empty strings through optString, and "returnFullPath" is always true. Example:
     * {"type":"t","config":"f"} with value "v" gives type "t", value "v", field "f", empty
     * foreignTable, rank and widgetName, returnFullPath true. With org.json, a null value removes
     * the "value" key instead of storing it. On a JSONException the partly filled object is logged
     * and still returned.
     */
    private JSONObject getWidgetOptions(JSONObject options, String value) {
        JSONObject widgetOptions = new JSONObject();

        if (options == null) {
            widgetOptions = null;
        } else {
            try {
                widgetOptions.put("type", options.optString("type"));
                widgetOptions.put("value", value);
                widgetOptions.put("field", options.optString("config"));
                widgetOptions.put("foreignTable", options.optString("foreignTable"));
                widgetOptions.put("rank", options.optString("rank"));
                widgetOptions.put("widgetName", options.optString("name"));
                widgetOptions.put("returnFullPath", true);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }

        return widgetOptions;
    }
}
