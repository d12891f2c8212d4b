/*
 * Static helpers for the parameter and page screens: opening a directory node's page, offline
 * prompts, screen and text size arithmetic, lenient date parsing and formatting, screenshot
 * sharing and directory cover loading. The only mutable shared state is lastHeight, written by
 * getShareHeight and read by getLastHeight. doShareScreen draws the given view into a bitmap of
 * the given size and stores it before starting the share page. Cover loading tries a bundled
 * drawable, then the local cover cache, then the server, and reports through the callback in each
 * case.
 */
package com.fr.android.parameter.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.IFNodeType;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.utils.IFFileDealer;
import com.fr.android.app.utils.IFUrlHelper;
import com.fr.android.base.IFEntryNode;
import com.fr.android.base.IFImageHelper;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.ifbase.CallBackListener;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.ifbase.LoadCoverCallback;
import com.fr.android.message.IFUIMessager;
import com.fr.android.report.IFShareActivity;
import com.fr.android.report.IFShareActivityHorizontal;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFNetworkHelper;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 界面工具: 页面跳转, 离线提示, 尺寸计算, 日期解析和截屏分享
 */
public class IFUIHelper {

    /**
     * Used by getTimeStr when no format is given or the given pattern is rejected.
     */
    private static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";
    /**
     * 不带格式解析时依次尝试的格式
     */
    private static final String[] DATE_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "yyyyMMdd", "HH:mm:ss", "EEE MMM dd HH:mm:ss zzz yyyy"};
    /**
     * 文本左对齐, 居中, 右对齐, 与单元格样式的取值一致
     */
    private static final int ALIGN_CENTER = 0;
    /**
     * Values other than these three are treated as left by getTextAlign.
     */
    private static final int ALIGN_LEFT = 2;
    private static final int ALIGN_RIGHT = 4;
    /**
     * In sp; used when a model has no fontsize.
     */
    private static final int DEFAULT_FONT_SIZE = 17;
    private static final int TITLE_BAR_HEIGHT = 45;
    private static final int WIDGET_MARGIN = 5;
    /**
     * Cover side in dp; cached covers are decoded toward this square.
     */
    private static final int COVER_SIZE = 100;

    /**
     * 最近一次分享截图的高度
     */
    private static int lastHeight = 0;

    /**
     * 不区分大小写比较, 两者都为null时相等
     */
    public static boolean equalsNoCap(String a, String b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.equalsIgnoreCase(b);
    }

    /**
     * 列表中是否有不区分大小写等于name的项, 列表为null时为false
     */
    public static boolean listContains(List<String> list, String name) {
        if (list == null) {
            return false;
        }
        for (String item : list) {
            if (equalsNoCap(item, name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 在已有的错误信息后另起一行加上 "名称: 信息"
     */
    public static String makeWrapStr(String errMsg, String name, String msg) {
        return errMsg + "\n" + name + ": " + msg;
    }

    /**
     * 服务器返回的更新节点id列表, JSON数组或逗号分隔的文本
     */
    public static ArrayList<String> makeListFromString(String data) {
        ArrayList<String> list = new ArrayList<String>();
        // Blank input gives an empty list, never null.
        if (IFStringUtils.isBlank(data)) {
            return list;
        }
        String text = data.trim();
        try {
            // Text starting with [ is read as a JSON array, e.g. ["a","b"] gives a and b. If that
            // parse throws, control falls through to the comma split of the same text.
            if (text.startsWith("[")) {
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.optString(i));
                }
                return list;
            }
        } catch (Exception e) {
            IFLogger.error("Error in makeListFromString: " + e.getMessage());
        }
        // Items are trimmed and blank ones dropped, e.g. "a, b,,c" gives a, b and c.
        for (String item : text.split(",")) {
            if (IFStringUtils.isNotBlank(item)) {
                list.add(item.trim());
            }
        }
        return list;
    }

    /**
     * 按格式完整解析日期, 不能解析时为null
     */
    public static Date parseDate(String value, String format) {
        if (IFStringUtils.isEmpty(value) || IFStringUtils.isEmpty(format)) {
            return null;
        }
        try {
            // Locale.US keeps month and weekday names in English, which the last fallback pattern
            // needs.
            SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
            // Non-lenient, so a field out of range such as 2020-02-30 fails instead of rolling
            // over into March.
            dateFormat.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = dateFormat.parse(value.trim(), position);
            // The whole trimmed text must be consumed. "2020-01-02 10:30" against yyyy-MM-dd stops
            // at index 10 and gives null, instead of a date with the time dropped.
            return position.getIndex() == value.trim().length() ? date : null;
        } catch (Exception e) {
            // Also covers a pattern the SimpleDateFormat constructor rejects with
            // IllegalArgumentException.
            return null;
        }
    }

    /**
     * 不知格式时解析: 毫秒数或常见的日期格式, 不能解析时为null
     */
    public static Date parseDate(String value) {
        if (IFStringUtils.isBlank(value)) {
            return null;
        }
        String text = value.trim();
        // Ten or more digits, with an optional minus sign, are taken as epoch milliseconds.
        // Shorter runs such as 20200102 fall through and match yyyyMMdd.
        if (text.matches("-?\\d{10,}")) {
            return new Date(Long.parseLong(text));
        }
        // The first full match in array order wins. Because the whole text must be consumed,
        // "2020-01-02 10:30" fails the seconds pattern and matches yyyy-MM-dd HH:mm. The last
        // pattern matches the text of Date.toString().
        for (String format : DATE_FORMATS) {
            Date date = parseDate(text, format);
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    /**
     * 按格式显示时间, 格式为空时用 yyyy-MM-dd
     */
    public static String getTimeStr(String format, long time) {
        String useFormat = IFStringUtils.isEmpty(format) ? DEFAULT_DATE_FORMAT : format;
        try {
            // Formats with the device locale, unlike parseDate, so names in the pattern come out
            // localised.
            return new SimpleDateFormat(useFormat, Locale.getDefault()).format(new Date(time));
        } catch (IllegalArgumentException e) {
            return new SimpleDateFormat(DEFAULT_DATE_FORMAT, Locale.getDefault()).format(new Date(time));
        }
    }

    /**
     * 日期单元格的值 {"date_milliseconds":毫秒数, "format":格式} 显示为时间, 不是这样的JSON时原样返回
     */
    public static String getTimeStr(String dateJSON) {
        try {
            JSONObject date = new JSONObject(dateJSON);
            // Missing keys give an empty format, hence yyyy-MM-dd, and 0 ms. For example,
            // {"date_milliseconds":0} shows the epoch start day in the local time zone.
            return getTimeStr(date.optString("format"), date.optLong("date_milliseconds"));
        } catch (Exception e) {
            // Any text that is not a JSON object, such as a plain date string, comes back
            // unchanged.
            return dateJSON;
        }
    }

    /**
     * 打开目录节点对应的报表, 表单或网页
     */
    public static void startPageActivity(Context context, IFEntryNode node) {
        // Unknown types are only logged, and no page opens.
        if (IFNodeType.isUnknown(node.getType())) {
            IFLogger.error("Unknown file type " + node.getType() + "!!!");
            return;
        }
        String url = node.getUrl();
        Class clazz = IFNodeType.class4Activity(node.getType(), url);
        // A type with no page class also does nothing.
        if (clazz == null) {
            return;
        }
        Intent intent = new Intent(context, clazz);
        if (IFStringUtils.isNotEmpty(url)) {
            // Only a non-empty url is passed, after processing by
            // IFUrlHelper.dealWithUrlBySpecialChart.
            intent.putExtra("url", IFUrlHelper.dealWithUrlBySpecialChart(url));
        }
        intent.putExtra("title", node.getText());
        intent.putExtra("node", node);
        intent.putExtra("normalLink", true);
        intent.putExtra("fromMainMenu", true);
        context.startActivity(intent);
        // overridePendingTransition exists only on Activity and applies to the start just made, so
        // it follows startActivity and is skipped for other contexts.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(IFResourceUtil.getAnimId(context, "slide_right_in"),
                    IFResourceUtil.getAnimId(context, "slide_left_out"));
        }
    }

    /**
     * 离线状态下不能使用的功能
     */
    public static void showNoOffLine(Context context) {
        IFUIMessager.info(context, IFInternationalUtil.getString(context, "fr_not_available_offline_state"));
    }

    /**
     * 连不上服务器时询问是否进入离线模式, 确定后切到离线并执行listener
     */
    public static void showOfflineOperation(final Context context, final CallBackListener listener) {
        String msg = IFInternationalUtil.getString(context, "fr_unable_connect_internet_offline_mode");
        String ok = IFInternationalUtil.getString(context, "fr_confirm_sure");
        IFUIMessager.operation(context, "", msg, ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IFUIMessager.dismiss();
                // The mode switches to offline before the callback, so the callback runs in
                // offline mode. The cancel button only dismisses.
                IFAppConfig.changeToOffLine(context);
                if (listener != null) {
                    listener.callBack();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IFUIMessager.dismiss();
            }
        });
    }

    public static void showInputMethod(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput toggles, so calling it while the keyboard is up may hide it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static int getStatusHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name; the result is 0 when the
        // resource is not found.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 分享截图的宽度: 屏幕宽度减去不截的部分
     */
    public static int getShareWidth(Context context, int exceptWidth) {
        // Kept at least 1 because Bitmap.createBitmap rejects zero or negative sizes.
        return Math.max(1, IFDeviceUtils.getScreenWidth(context) - exceptWidth);
    }

    /**
     * 分享截图的高度: 屏幕高度减去状态栏和不截的部分(工具栏)
     */
    public static int getShareHeight(Context context, int exceptHeight) {
        // Also stored in lastHeight for later reads through getLastHeight.
        lastHeight = Math.max(1, IFDeviceUtils.getScreenHeight(context) - getStatusHeight(context) - exceptHeight);
        return lastHeight;
    }

    public static int getLastHeight() {
        return lastHeight;
    }

    /**
     * 把view画成图片存为分享图, 再打开分享页
     */
    public static void doShareScreen(int width, int height, Context context, View view) {
        createShareBitmap(width, height, context, view);
        context.startActivity(new Intent(context, IFShareActivity.class));
    }

    /**
     * 横屏时的分享, 打开横屏的分享页
     */
    public static void doShareScreenHorizontal(int width, int height, Context context, View view) {
        createShareBitmap(width, height, context, view);
        context.startActivity(new Intent(context, IFShareActivityHorizontal.class));
    }

    private static void createShareBitmap(int width, int height, Context context, View view) {
        // The view is drawn from its top-left into exactly width by height pixels, so anything
        // beyond is cut off.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        view.draw(new Canvas(bitmap));
        IFFileDealer.createSharePicture(context, bitmap);
        // Recycled as soon as createSharePicture returns, so that call must be done with the
        // bitmap by then.
        bitmap.recycle();
    }

    /**
     * 表单的显示高度: 屏幕高度减去状态栏和标题栏
     */
    public static int getFormShowHeight(Context context) {
        return IFDeviceUtils.getScreenHeight(context) - getStatusHeight(context) - IFHelper.dip2px(context, TITLE_BAR_HEIGHT);
    }

    /**
     * 手机自适应布局中选中的组件的高度: 表单显示高度上下各留5dp
     */
    public static int getActiveShowHeight(Context context) {
        // Subtracts the 5dp margin once for the top and once for the bottom.
        return getFormShowHeight(context) - IFHelper.dip2px(context, WIDGET_MARGIN) * 2;
    }

    /**
     * 手机自适应布局中未选中的组件的高度: 表单显示高度的一半
     */
    public static int getFormWidgetNoActiveHeight(Context context) {
        return getFormShowHeight(context) / 2;
    }

    /**
     * 文本在给定宽度内按给定字号排版后的高度
     */
    public static int getTextAreaHeight(int width, int textSize, String text) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        // textSize is in pixels, as TextPaint expects. Null text lays out as an empty string, and
        // the width is kept at least 1.
        StaticLayout layout = new StaticLayout(text == null ? "" : text, paint, Math.max(1, width),
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        return layout.getHeight();
    }

    /**
     * 组件的文本 value 按字号 fontsize 在屏幕宽度内所占的行数(手机上组件占满一行)
     */
    public static int getLineCount(Context context, JSONObject model) {
        if (model == null) {
            return 0;
        }
        // A missing value reads as an empty string, so such models count 0 lines.
        String text = model.optString("value");
        if (IFStringUtils.isEmpty(text)) {
            return 0;
        }
        int width = IFDeviceUtils.getScreenWidth(context);
        TextPaint paint = new TextPaint();
        // fontsize is in sp and is converted to pixels with the display metrics.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, model.optInt("fontsize", DEFAULT_FONT_SIZE),
                context.getResources().getDisplayMetrics()));
        StaticLayout layout = new StaticLayout(text, paint, Math.max(1, width), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        return layout.getLineCount();
    }

    /**
     * 组件的水平对齐 textalign(0居中, 2靠左, 4靠右)对应的Gravity, 默认靠左
     */
    public static int getTextAlign(JSONObject model) {
        // A null model or a missing textalign means left, as does any value other than 0 or 4,
        // e.g. 1.
        int align = model == null ? ALIGN_LEFT : model.optInt("textalign", ALIGN_LEFT);
        if (align == ALIGN_CENTER) {
            return Gravity.CENTER_HORIZONTAL;
        } else if (align == ALIGN_RIGHT) {
            return Gravity.RIGHT;
        }
        return Gravity.LEFT;
    }

    /**
     * 取目录的封面: 本地资源, 数据库缓存, 最后从服务器加载
     *
     * @param imageUrl 封面地址
     * @param node     目录节点的数据, id 为节点id
     */
    public static void getBitmap(final Context context, String imageUrl, Map<String, Object> node, final LoadCoverCallback callback) {
        // The literal text "null" counts as no URL.
        if (IFStringUtils.isEmpty(imageUrl) || IFComparatorUtils.equals(imageUrl, "null")) {
            callback.doWhenLoadCoverFailed();
            return;
        }
        // A URL naming a bundled drawable is used directly. A drawable that is not a
        // BitmapDrawable falls through to the cache.
        if (IFResourceUtil.getDrawableId(context, imageUrl) != 0) {
            Drawable drawable = IFResourceUtil.getDrawableById(context, imageUrl);
            if (drawable instanceof BitmapDrawable) {
                callback.doWhenLoadCoverSucceed(((BitmapDrawable) drawable).getBitmap());
                return;
            }
        }
        // A null node gives an empty id. A node without an id gives the text "null", because "" +
        // null concatenates it.
        String id = node == null ? "" : "" + node.get("id");
        IFCacheManager manager = new IFCacheManager(context);
        JSONObject cover = manager.getCoverById(id);
        // The database is closed before decoding, so it is not held open during image work.
        manager.closeDB();
        // The cached image is used only if it was stored for this same URL, so a changed cover URL
        // leads to a download.
        if (IFComparatorUtils.equals(cover.optString("url", ""), imageUrl)) {
            int coverSize = IFHelper.dip2px(context, COVER_SIZE);
            // A null decode result falls through to the network.
            Bitmap bitmap = IFImageHelper.createBitmapDecodeWithSampleSize(cover.optString("image", ""), coverSize, coverSize);
            if (bitmap != null) {
                callback.doWhenLoadCoverSucceed(bitmap);
                return;
            }
        }
        Map<String, String> others = new HashMap<String, String>();
        // The server gets the image URL as the id parameter of the get_report_cover request.
        others.put("id", imageUrl);
        // A new ImageView serves only as the loader's container. The callback receives the bitmap
        // itself, which is not written to the cover cache here.
        IFNetworkHelper.loadBitmap(new ImageView(context), IFLoginInfo.getInstance(context).getServerUrl(),
                "fs_mobile_main", "get_report_cover", others, new BitmapLoadCallBack<ImageView>() {
                    @Override
                    public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                                                BitmapDisplayConfig config, BitmapLoadFrom from) {
                        callback.doWhenLoadCoverSucceed(bitmap);
                    }

                    @Override
                    public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                        callback.doWhenLoadCoverFailed();
                    }
                }, context);
    }
}
