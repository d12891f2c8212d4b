/*
 * Chooses and builds the IFCellContent subclass for a cell's JSON. A cell whose "value" is an
 * object is looked up by its "type" in a static map and built by reflection. A cell without one
 * becomes a submit cell if it has "widget", and plain text otherwise. Reflection and construction
 * failures are logged and give null. isChartCell and isShowAsHTML are standalone checks on the
 * same JSON.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Rect;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.write.IFScanTypeCell;
import com.fr.android.write.IFSubmitButtonCell;
import com.fr.android.write.IFSubmitCheckboxCell;
import com.fr.android.write.IFSubmitDateCell;
import com.fr.android.write.IFSubmitTypeCell;
import com.fr.android.write.IFSubmitUpLoadFileCell;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFCellContentFactory {

    /**
     * Each mapped class needs a public constructor taking (Context, jsCx Context, Scriptable,
     * JSONObject, Rect, String), the exact signature getConstructor looks up.
     */
    private static Map<String, Class<? extends IFCellContent>> map = new HashMap<String, Class<? extends IFCellContent>>();

    static {
        map.put("image", IFImageTypeCell.class);//图片
        map.put("bias", IFBiasTypecell.class);//斜线
        map.put("freebutton", IFSubmitButtonCell.class);//自由按钮
        map.put("button", IFSubmitButtonCell.class);//按钮
        map.put("scan", IFScanTypeCell.class);//扫描
        map.put("checkbox", IFSubmitCheckboxCell.class);//表单提交checkbox
        map.put("datetime", IFSubmitDateCell.class);//日期时间
        map.put("multifile", IFSubmitUpLoadFileCell.class);//多文件上传的插件

        map.put("list", IFTextTypeCell.class);//列表
        map.put("iframe", IFTextTypeCell.class);//iframe

        map.put("tree", IFTextTypeCell.class);//树
        // This put replaces the earlier "freebutton" entry, so a map lookup gives IFTextTypeCell.
        // createSubmitCell switches widget type "freebutton" to IFSubmitButtonCell itself.
        map.put("freebutton", IFTextTypeCell.class);//按钮
        map.put("formsubmit", IFTextTypeCell.class);//文本追加提交 的cell
        map.put("treenode", IFTextTypeCell.class);//树节点的cell
    }

    /**
     * 根据单元格json创建对应的单元格内容
     */
    public static IFCellContent createCellDraw(Context context,
                                               org.mozilla.javascript.Context jsCx,
                                               Scriptable parentScope,
                                               JSONObject options,
                                               Rect rect,
                                               String sessionid) {

        // Null options are logged and give null, which IFCell treats as a cell with no content.
        if (options == null) {
            IFLogger.info("Cells are empty!!!");
            return null;
        }
        // optJSONObject gives null both when "value" is missing and when it is not an object, such
        // as a plain string. Both cases take the widget or text path.
        JSONObject value = options.optJSONObject("value");
        IFCellContent cell = null;


        if (value == null) {
            if (options.has("widget")) {
                // 提交单元格处理
                cell = createSubmitCell(context, jsCx, parentScope, options, rect, sessionid);
            } else {
                cell = new IFTextTypeCell(context, jsCx, parentScope, options, rect, sessionid);
            }

        } else {
            String type = value.optString("type");
            // A type missing from the map leaves classz null. getConstructor then throws a
            // NullPointerException, the catch logs it, and null is returned. "simplechart", for
            // example, is not mapped.
            Class<? extends IFCellContent> classz = map.get(type);
            try {
                Constructor<? extends IFCellContent> constructor = classz.getConstructor(
                        new Class[]{Context.class, org.mozilla.javascript.Context.class, Scriptable.class, JSONObject.class
                                , Rect.class, String.class});
                cell = constructor.newInstance(
                        new Object[]{context, jsCx, parentScope, options, rect, sessionid});
            } catch (Exception e) {
                // The catch also covers exceptions thrown inside the subclass constructor; they
                // arrive wrapped, so the logged message may be null.
                IFLogger.error("Error in createCellDraw " + e.getMessage());
            }
        }


        return cell;
    }

    /**
     * 函数 创建提交单元格
     */
    private static IFCellContent createSubmitCell(Context context,
                                                  org.mozilla.javascript.Context jsCx,
                                                  Scriptable parentScope,
                                                  JSONObject options,
                                                  Rect rect,
                                                  String sessionid) {
        JSONObject widgetJSON = options.optJSONObject("widget");
        String type = widgetJSON.optString("type");
        // Widget types share the value map, so "checkbox" gives IFSubmitCheckboxCell and
        // "datetime" gives IFSubmitDateCell.
        Class<? extends IFCellContent> classz = map.get(type);
        if (IFComparatorUtils.equals("freebutton", type)) {
            classz = IFSubmitButtonCell.class;
        }
        // Any widget type without a mapping gets IFSubmitTypeCell, built directly instead of by
        // reflection.
        if (classz == null) {
            // 普通的提交单元格 输入框之类的
            return new IFSubmitTypeCell(context, jsCx, parentScope, options, rect, sessionid);
        }
        IFCellContent cell = null;
        try {
            Constructor<? extends IFCellContent> constructor = classz.getConstructor(
                    new Class[]{Context.class, org.mozilla.javascript.Context.class, Scriptable.class, JSONObject.class
                            , Rect.class, String.class});
            cell = constructor.newInstance(
                    new Object[]{context, jsCx, parentScope, options, rect, sessionid});
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }
        return cell;
    }

    public static boolean isChartCell(JSONObject cellOption) {
        if (cellOption == null) {
            return false;
        }
        JSONObject value = cellOption.optJSONObject("value");
        if (value == null) {
            return false;
        } else {
            String type = value.optString("type");
            // A missing type gives "" from optString, so the result is false.
            return IFComparatorUtils.equals("simplechart", type);
        }
    }

    public static boolean isShowAsHTML(JSONObject cellOption) {
        if (cellOption == null) {
            return false;
        }
        return cellOption.has("showAsHtml");

    }
}
