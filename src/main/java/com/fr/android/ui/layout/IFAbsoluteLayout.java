/*
 * Builds a white container that places each child widget at fixed coordinates taken from the
 * options' "items" array. For each item, the widget description comes from its "el" object when
 * one is present and from the item itself otherwise. The widget factory builds it, and it gets
 * AbsoluteLayout params whose width, height, x and y are the item's values converted by
 * pcPix2MobilePix. createRenderer lazily creates the single AbsoluteLayout that the constructor
 * fills.
 */
package com.fr.android.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.fr.android.stable.IFHelper;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFWidgetFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFAbsoluteLayout extends IFLayout {
    private AbsoluteLayout absolute;

    public IFAbsoluteLayout(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID, int entryinfoid) throws JSONException {
        super(context, jsCx, parentScope, options, sessionID, entryinfoid);
        setBackgroundColor(Color.WHITE);
        // getJSONArray throws JSONException when "items" is absent, so the options must carry that
        // array; an empty array leaves the layout blank.
        JSONArray items = options.getJSONArray("items");
        int len = items.length();
        for (int i = 0; i < len; i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject child;
            if (item.has("el")) {
                child = item.getJSONObject("el");
            } else {
                child = item;
            }

            IFWidget widget = IFWidgetFactory.createWidget(context, jsCx, parentScope, child, getSessionID(), entryinfoid, appRelayout);

            // optInt yields 0 for a missing key, so an item without x, y, width or height gets 0
            // for that value before conversion.
            AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(IFHelper.pcPix2MobilePix(context, child.optInt("width"))
                    , IFHelper.pcPix2MobilePix(context, child.optInt("height")), IFHelper.pcPix2MobilePix(context, child.optInt("x")),
                    IFHelper.pcPix2MobilePix(context, child.optInt("y")));

            widget.setLayoutParams(layoutParams);

            // absolute is assigned only in createRenderer, so that method must have run before
            // this loop adds children.
            absolute.addView(widget);
        }
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        if (absolute == null) {
            absolute = new AbsoluteLayout(context);
        }
        return absolute;
    }

}
