/*
 * Lays out a vertical panel with a chart-type preview image above a drag-sortable list of a
 * widget's dimension and target fields. A static table keyed by the integer widget "type" gives,
 * for each type, the titles of its sections and the drawable name of its preview image. The
 * constructor picks the entry and, only if one exists, calls initWidget, initLayout and
 * initClickListener in that order; subclasses override the first two. prepareFieldInfo flattens
 * options' "fieldInfo" into section-head and field nodes for the list adapter. The order button
 * switches the list's drag mode on and off and swaps which of two icons is visible.
 */
package com.fr.android.bi.contents;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.parameter.ui.uitools.IFDragSortListView;
import com.fr.android.parameter.ui.uitools.IFDragSortListViewAdapter;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFReportSettingUI extends LinearLayout{
    /**
     * Keys are the "type" codes 0, 2, 3, 4, 5, 6, 7, 9, 10, 11 and 12. Each value maps section
     * keys to localized titles, plus "preview_image" to a drawable name. The table is static and
     * shared by all instances, and its titles are looked up once, when the class is initialised.
     */
    protected static Map<Integer, Map<String, String>> fieldTitleMaps = new HashMap<Integer, Map<String, String>>();

    /**
     * The constructor replaces this with the shared entry from fieldTitleMaps, not a copy, so
     * writing to it changes the static table. It is null when the type has no entry.
     */
    protected Map<String, String> fieldTitleMap = new HashMap<String, String>();

    protected ImageView previewImage;

    protected IFDragSortListView fieldView;

    protected LinearLayout orderButton;

    /**
     * Visible only while the list is in drag mode; orderIcon is visible otherwise.
     */
    protected ImageView orderingIcon;

    protected ImageView orderIcon;

    /**
     * Null when the constructor was given null; then none of the widgets are created.
     */
    protected JSONObject options;

    static {
        // 表格
        Map<String, String> fieldTitleMap = new HashMap<String, String>();
        fieldTitleMap.put("xDimension", IFInternationalUtil.getString("fr_bi_row_header"));
        fieldTitleMap.put("yDimension", IFInternationalUtil.getString("fr_bi_column_header"));
        fieldTitleMap.put("xTargets", IFInternationalUtil.getString("fr_bi_target"));
        // Unlike the titles, this value is a drawable resource name, resolved with
        // IFResourceUtil.getDrawableId in initWidget.
        fieldTitleMap.put("preview_image", "fr_preview_table");
        fieldTitleMaps.put(0, fieldTitleMap);
        // 柱形
        Map<String, String> fieldTitleMap1 = new HashMap<String, String>();
        fieldTitleMap1.put("xDimension", IFInternationalUtil.getString("fr_bi_category"));
        fieldTitleMap1.put("yDimension", IFInternationalUtil.getString("fr_bi_series"));
        fieldTitleMap1.put("xTargets", IFInternationalUtil.getString("fr_bi_left_value_axis"));
        fieldTitleMap1.put("yTargets", IFInternationalUtil.getString("fr_bi_right_value_axis"));
        fieldTitleMap1.put("preview_image", "fr_preview_column_bar");
        fieldTitleMaps.put(6, fieldTitleMap1);
        // 条形
        Map<String, String> fieldTitleMap2 = new HashMap<String, String>();
        fieldTitleMap2.put("xDimension", IFInternationalUtil.getString("fr_bi_category"));
        fieldTitleMap2.put("yDimension", IFInternationalUtil.getString("fr_bi_series"));
        fieldTitleMap2.put("xTargets", IFInternationalUtil.getString("fr_bi_target"));
        fieldTitleMap2.put("preview_image", "fr_preview_bar");
        fieldTitleMaps.put(2, fieldTitleMap2);
        // 堆积条形
        Map<String, String> fieldTitleMap3 = new HashMap<String, String>();
        fieldTitleMap3.put("xDimension", IFInternationalUtil.getString("fr_bi_category"));
        fieldTitleMap3.put("yDimension", IFInternationalUtil.getString("fr_bi_series"));
        fieldTitleMap3.put("xTargets", IFInternationalUtil.getString("fr_bi_target"));
        fieldTitleMap3.put("preview_image", "fr_preview_stacked_bar");
        fieldTitleMaps.put(3, fieldTitleMap3);
        // 圆环
        Map<String, String> fieldTitleMap4 = new HashMap<String, String>();
        fieldTitleMap4.put("xDimension", IFInternationalUtil.getString("fr_bi_category"));
        fieldTitleMap4.put("yDimension", IFInternationalUtil.getString("fr_bi_series"));
        fieldTitleMap4.put("xTargets", IFInternationalUtil.getString("fr_bi_target"));
        fieldTitleMap4.put("preview_image", "fr_preview_donut");
        fieldTitleMaps.put(9, fieldTitleMap4);
        // 雷达图
        Map<String, String> fieldTitleMap5 = new HashMap<String, String>();
        fieldTitleMap5.put("xDimension", IFInternationalUtil.getString("fr_bi_category"));
        fieldTitleMap5.put("yDimension", IFInternationalUtil.getString("fr_bi_series"));
        fieldTitleMap5.put("xTargets", IFInternationalUtil.getString("fr_bi_target"));
        fieldTitleMap5.put("preview_image", "fr_preview_radar");
        fieldTitleMaps.put(12, fieldTitleMap5);
        // 饼状
        Map<String, String> fieldTitleMap6 = new HashMap<String, String>();
        // With no yDimension key, prepareFieldInfo builds no second dimension section for this
        // type.
        fieldTitleMap6.put("xDimension", IFInternationalUtil.getString("fr_bi_category"));
        fieldTitleMap6.put("xTargets", IFInternationalUtil.getString("fr_bi_target"));
        fieldTitleMap6.put("preview_image", "fr_preview_pie");
        fieldTitleMaps.put(4, fieldTitleMap6);
        // 仪表盘
        Map<String, String> fieldTitleMap7 = new HashMap<String, String>();
        fieldTitleMap7.put("xDimension", IFInternationalUtil.getString("fr_bi_category"));
        fieldTitleMap7.put("xTargets", IFInternationalUtil.getString("fr_bi_target"));
        fieldTitleMap7.put("preview_image", "fr_preview_meter");
        fieldTitleMaps.put(5, fieldTitleMap7);
        // 地图
        Map<String, String> fieldTitleMap8 = new HashMap<String, String>();
        fieldTitleMap8.put("xDimension", IFInternationalUtil.getString("fr_bi_region_name"));
        fieldTitleMap8.put("xTargets", IFInternationalUtil.getString("fr_bi_target"));
        fieldTitleMap8.put("preview_image", "fr_preview_map");
        fieldTitleMaps.put(7, fieldTitleMap8);
        // 气泡图
        Map<String, String> fieldTitleMap9 = new HashMap<String, String>();
        fieldTitleMap9.put("xDimension", IFInternationalUtil.getString("fr_bi_category"));
        // This entry has three target sections, x, y and z, and only one dimension section.
        fieldTitleMap9.put("yTargets", IFInternationalUtil.getString("fr_bi_y_value"));
        fieldTitleMap9.put("xTargets", IFInternationalUtil.getString("fr_bi_x_value"));
        fieldTitleMap9.put("zTargets", IFInternationalUtil.getString("fr_bi_bubble_size"));
        fieldTitleMap9.put("preview_image", "fr_preview_bubble");
        fieldTitleMaps.put(10, fieldTitleMap9);
        // 散点图
        Map<String, String> fieldTitleMap10 = new HashMap<String, String>();
        fieldTitleMap10.put("xDimension", IFInternationalUtil.getString("fr_bi_category"));
        fieldTitleMap10.put("yTargets", IFInternationalUtil.getString("fr_bi_y_value"));
        fieldTitleMap10.put("xTargets", IFInternationalUtil.getString("fr_bi_x_value"));
        fieldTitleMap10.put("preview_image", "fr_preview_xy_scatter");
        fieldTitleMaps.put(11, fieldTitleMap10);
    }

    public IFReportSettingUI(Context context, JSONObject options) {
        super(context);
        if (options != null) {
            this.options = options;
            // optInt returns 0 when "type" is missing or not numeric, so such options select entry
            // 0.
            int widgetType = options.optInt("type");
            fieldTitleMap = fieldTitleMaps.get(widgetType);

            // An unknown type leaves the panel empty and the widget fields null. initClickListener
            // must stay inside this guard, because it dereferences orderButton.
            if (fieldTitleMap != null) {
                // These calls dispatch to subclass overrides before any subclass constructor body
                // has run, so overrides may rely only on fields set here or on static constants.
                initWidget(context);
                initLayout(context);
                initClickListener();
            }
        }
    }

    protected void initWidget(Context context) {
        // 预览图
        previewImage = new ImageView(context);
        previewImage.setBackgroundColor(Color.WHITE);
        previewImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        previewImage.setImageResource(IFResourceUtil.getDrawableId(getContext(), fieldTitleMap.get("preview_image")));
        previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // 排序按钮
        orderButton = new LinearLayout(context);
        orderButton.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        orderButton.setLayoutParams(params);
        // 排序
        orderIcon = new ImageView(context);
        orderIcon.setImageResource(IFResourceUtil.getDrawableId(context, "fr_icon_order"));
        orderIcon.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        orderIcon.setVisibility(View.VISIBLE);
        // 排序中
        orderingIcon = new ImageView(context);
        orderingIcon.setImageResource(IFResourceUtil.getDrawableId(context, "fr_icon_ordering"));
        orderingIcon.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        orderingIcon.setVisibility(View.GONE);
        // field list
        fieldView = new IFDragSortListView(getContext());
        fieldView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The adapter gets the flattened node array, and it also supplies the pinned header view
        // and serves as the scroll and item-click listener.
        IFDragSortListViewAdapter adapter = new IFDragSortListViewAdapter(getContext(), prepareFieldInfo(options));
        fieldView.setPinnedHeaderView(adapter.getPinnedHeaderFooterView());
        fieldView.setAdapter(adapter);
        fieldView.setLevel(0);
        fieldView.setOnScrollListener(adapter);
        fieldView.setOnItemClickListener(adapter);
        // The list starts out not sortable, which matches orderIcon being the visible icon.
        fieldView.setDragMode(false);
    }

    /**
     * The head strip is 104dp high with 13dp side padding and 8dp top and bottom padding.
     * previewImage fills it, and orderButton is added after it, so the button is drawn over the
     * image at the bottom right.
     */
    protected void initLayout(Context context) {
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // 图形预览布局
        RelativeLayout headView = new RelativeLayout(context);
        headView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 104)));
        int leftRight = IFHelper.dip2px(context, 13);
        int topBottom = IFHelper.dip2px(context, 8);
        headView.setPadding(leftRight, topBottom, leftRight, topBottom);
        // Adds the two icons to orderButton; initLayout must therefore run only once per instance,
        // and subclasses that replace it must add them themselves.
        orderButton.addView(orderIcon);
        orderButton.addView(orderingIcon);
        headView.addView(previewImage);
        headView.addView(orderButton);

        addView(headView);
        addView(fieldView);
    }

    private void initClickListener() {
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drag mode and the icon visibility are flipped together, so the visible icon
                // always reflects the current mode.
                if (fieldView.isInDragMode()) {
                    // 取消排序
                    fieldView.setDragMode(false);
                    orderIcon.setVisibility(View.VISIBLE);
                    orderingIcon.setVisibility(View.GONE);
                } else {
                    // 立即排序
                    fieldView.setDragMode(true);
                    orderIcon.setVisibility(View.GONE);
                    orderingIcon.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Relies on fieldTitleMap being non-null, which the constructor guarantees. Sections are
     * emitted in a fixed order (xDimension, yDimension, xTargets, yTargets, zTargets), and each
     * only when the type's map has that key. A missing "fieldInfo" gives an empty array. Example:
     * type 4 with fieldInfo {"xDimension":["a"],"xTargets":["b","c"]} yields five nodes: head
     * xDimension, a, head xTargets, b, c.
     */
    private JSONArray prepareFieldInfo(JSONObject options) {
        JSONArray fieldArray = new JSONArray();

        JSONObject widgetDimsAndTargets = options.optJSONObject("fieldInfo");

        if (widgetDimsAndTargets != null) {

            if (fieldTitleMap.containsKey("xDimension")) {
                // 行或者类别
                createSection(widgetDimsAndTargets, "xDimension", true, fieldArray);
            }

            if (fieldTitleMap.containsKey("yDimension")) {
                // 列或者系列
                createSection(widgetDimsAndTargets, "yDimension", true, fieldArray);
            }

            if (fieldTitleMap.containsKey("xTargets")) {
                // 指标
                createSection(widgetDimsAndTargets, "xTargets", false, fieldArray);
            }

            if (fieldTitleMap.containsKey("yTargets")) {
                // y值或者右值轴
                createSection(widgetDimsAndTargets, "yTargets", false, fieldArray);
            }

            if (fieldTitleMap.containsKey("zTargets")) {
                // bubble值
                createSection(widgetDimsAndTargets, "zTargets", false, fieldArray);
            }
        }

        return fieldArray;
    }

    /**
     * The head node is added even when config has no array for this section, so the section title
     * still shows with no fields under it. Field nodes are marked selected; the head is not.
     */
    private void createSection(JSONObject config, String sectionName, boolean isDimension, JSONArray fieldArray) {
        JSONObject head = createSectionNode(fieldTitleMap.get(sectionName), sectionName, true, isDimension, false);

        fieldArray.put(head);

        JSONArray fields = config.optJSONArray(sectionName);
        if (fields != null) {
            int length = fields.length();
            for (int i = 0; i < length; i++) {
                // optString turns a non-string element into its string form, and a JSON null into
                // the text "null".
                String filedName = fields.optString(i);
                fieldArray.put(createSectionNode(filedName, sectionName, false, isDimension, true));
            }
        }
    }

    /**
     * Builds one list node with the five flags read by the adapter; on a JSONException the error
     * is logged and the partly filled node is still returned.
     */
    private JSONObject createSectionNode(String nodeName, String sectionName,
                                         boolean isSectionHead, boolean isDimension, boolean selected) {
        JSONObject node = new JSONObject();
        try {
            node.put("name", nodeName);
            node.put("sectionName", sectionName);
            node.put("isSectionHead", isSectionHead);
            node.put("isDimension", isDimension);
            node.put("selected", selected);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        return node;
    }
}
