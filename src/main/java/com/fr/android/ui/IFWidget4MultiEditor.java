package com.fr.android.ui;

import org.json.JSONObject;

/**
 * A widget whose value is edited in several parts, so it is read and written as one JSON object
 * rather than as a string.
 */
public interface IFWidget4MultiEditor {

    void setValueWithJson(JSONObject values);

    JSONObject getJsonValue();
}
