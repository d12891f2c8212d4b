/*
 * Builds a white border layout from "items". Each entry names a region and holds, directly or
 * under "el", a nested "items" list of widgets. Each nested widget is built by the factory and
 * added to CoreBorderLayout with its entry's region and a computed size. createRenderer lazily
 * creates the layout that the constructor fills.
 */
package com.fr.android.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;

import com.fr.android.ui.IFWidget;
import com.fr.android.ui.layout.core.CoreBorderLayout;
import com.fr.android.utils.IFWidgetFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFBorderLayout extends IFLayout {
    private CoreBorderLayout layout;

    public IFBorderLayout(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID,int entryinfoid) throws JSONException {
        super(context, jsCx, parentScope, options, sessionID,entryinfoid);
        setBackgroundColor(Color.WHITE);
        JSONArray formItems = options.getJSONArray("items");
        int len = formItems.length();
        for (int i = 0; i < len; i++) {
            JSONObject formItem = formItems.getJSONObject(i);
            JSONObject form;
            if (formItem.has("el")) {
                form = formItem.getJSONObject("el");
            } else {
                form = formItem;
            }
            JSONArray values = form.optJSONArray("items");
            // An entry without a nested array adds nothing; the null check ends the loop at once.
            for (int index = 0; values != null && index < values.length(); index++) {
                JSONObject value = values.optJSONObject(index);
                DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
                int screenWidth = dm.widthPixels;
                int width = value.optInt("width");
                int height = value.optInt("height");
                // The width from the options is replaced by the screen width minus 100 pixels and
                // written back before the widget is built; on a 1080-pixel screen every widget
                // gets width 980.
                width = screenWidth - 100;
                value.put("height", height);
                value.put("width", width);
                IFWidget widget = IFWidgetFactory.createWidget(context, jsCx, parentScope, value, getSessionID(), entryinfoid,appRelayout);
                if (widget != null) {
                    // getString throws JSONException if the outer entry has no "region" key.
                    CoreBorderLayout.LayoutParams layoutParams = new CoreBorderLayout.LayoutParams(formItem.getString("region"), width, height);
                    widget.setLayoutParams(layoutParams);
                    layout.addView(widget);
                }
            }
        }
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        if (layout == null) {
            layout = new CoreBorderLayout(context);
        }
        return layout;
    }
}
