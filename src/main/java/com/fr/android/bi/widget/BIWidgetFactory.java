/*
 * Maps the numeric "type" of widget data to a BIBaseWidget subclass and creates it by reflection.
 * Null data or a missing "type" key gives null. So does an unregistered type (logged) or any
 * reflection failure (logged with its stack trace).
 */
package com.fr.android.bi.widget;

import android.content.Context;

import com.fr.android.stable.IFLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//注册子组件类型与子组件的映射
public class BIWidgetFactory {

	/**
	 * Filled once by the static block. A new widget kind needs an entry there whose class has the
	 * constructor looked up below.
	 */
	private static Map<Integer, Class<? extends BIBaseWidget>> widgets = new HashMap<Integer, Class<? extends BIBaseWidget>>();

    static{
        widgets.put(25, BITextWidget.class);
        widgets.put(26, BIImageWidget.class);
        widgets.put(27, BIWebWidget.class);
    }

	public static BIBaseWidget createBIWidget(
            Context context,String widgetName, JSONObject widgetData) {
		if(widgetData==null||!widgetData.has("type")){
			return null;
		}
		// optInt gives 0 for a value that cannot be read as a number, and 0 has no entry.
		int type=widgetData.optInt("type");
		Class<? extends BIBaseWidget> widgetClass = widgets.get(type);
		if (widgetClass != null) {
			try {
				// Requires a public constructor taking exactly (Context, String, JSONObject).
				// Without one, NoSuchMethodException is logged and null is returned.
				Constructor<? extends BIBaseWidget> c = widgetClass
						.getConstructor(Context.class, String.class,
                                JSONObject.class);
				return c.newInstance(context,widgetName, widgetData);
			} catch (NoSuchMethodException e) {
                IFLogger.error(e.getMessage(), e);
			} catch (InvocationTargetException e) {
                IFLogger.error(e.getMessage(), e);
			} catch (InstantiationException e) {
                IFLogger.error(e.getMessage(), e);
			} catch (IllegalAccessException e) {
                IFLogger.error(e.getMessage(), e);
			}
		} else {
            IFLogger.error("Widget with type:" + type
					+ " is not registered!");
		}
		return null;
	}
}
