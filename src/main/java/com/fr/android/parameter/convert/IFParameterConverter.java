package com.fr.android.parameter.convert;

import org.json.JSONObject;

/**
 * Converts the value of one type of parameter widget between the forms it takes: the value shown
 * in the editor, the real value sent to the server, and the label shown in the parameter list.
 * The options of a widget hold the shown value under "value" and, when the widget has a
 * "controlAttr", the real value under controlAttr.value.
 */
public interface IFParameterConverter {

    /**
     * Rewrites the options with their value in the widget's own form.
     */
    JSONObject convertPara(JSONObject options);

    String convertValue(String value, JSONObject options);

    String convertRealValue(String value, JSONObject options);

    String convertValue4Label(String value, String realValue, JSONObject options);

    /**
     * Stores a new shown value and real value in the options.
     */
    void writeValue2Option(String value, String realValue, JSONObject options);
}
