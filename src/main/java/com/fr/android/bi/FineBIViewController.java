/*
 * Hosts a paged report screen: it loads a report configuration from a server, builds filter
 * controls and chart widgets from it, and shows one widget per page in a ViewPager. The network
 * callback parses controls and then posts two handler messages in order, so the widgets are built
 * before the pager adapter is set. The drawer fragment receives the same widgets and controls
 * lists, and control changes return through submitControlAndRefreshCurrentWidgets, which decides
 * whether to reload. Widgets read and write cached data through a key mixed from the current
 * controls. The screen can also draw comment overlays, share a screenshot as a JPEG, and save a
 * cover image when paused.
 */
package com.fr.android.bi;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.utils.IFFileDealer;
import com.fr.android.base.IFEntryNode;
import com.fr.android.bi.model.BIDetailStatisticsWidget;
import com.fr.android.bi.model.BIStatisticsControl;
import com.fr.android.bi.model.BIStatisticsWidget;
import com.fr.android.bi.model.BIStatisticsWidgetDelegate;
import com.fr.android.bi.utils.FineBIDefines;
import com.fr.android.bi.utils.FineBIUtils;
import com.fr.android.bi.widget.CanvasView;
import com.fr.android.bi.widget.FRHudView;
import com.fr.android.bi.widget.FRPagerIndicator;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.message.IFUIMessager;
import com.fr.android.report.IFTopActionViewBar;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.tools.IFFeature;
import com.fr.android.tools.IFMonitor;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the activity, the pager listener, the delegate that widgets call back into, and the
 * drawer fragment's callback target, so all of these paths share the widgets and controls lists
 * below.
 */
public class FineBIViewController extends FragmentActivity implements ViewPager.OnPageChangeListener, BIStatisticsWidgetDelegate,
        BIControlViewController.BIControllerDrawerCallbacks {
    /**
     * Used only as a length limit, in characters, for error text in the session-timeout message;
     * longer text is replaced by the generic session message.
     */
    public static final int TIME_OUT_DELAY = 100;
    protected IFTopActionViewBar titleBar;
    private RelativeLayout body;
    private CanvasView csv;
    private BIControlViewController controllerFragment;
    private FRPagerIndicator indicator;// indicator
    private FRHudView progressBar;
    private ViewPager viewPager;

    private String internetConnectionFailed;
    private String sessionOvertimeLoginAgain;
    /**
     * Set after the first cover is written so that later onPause calls do not redraw and rewrite
     * it.
     */
    private boolean hasThumb = false;

    // control和widget会被其它资源去引用，这里一定要保存init之前的
    private List<BIStatisticsWidget> widgets = new ArrayList<BIStatisticsWidget>();
    private List<BIStatisticsControl> controls = new ArrayList<BIStatisticsControl>();

    /**
     * Highest control type number that is kept when parsing controls; the tree type is the only
     * one above it that is also kept.
     */
    public static final int TYPE = 7;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The comment canvas counts as active only while it is attached to the body, so the menu
        // with the comment actions is chosen only then; invalidatePanelMenu elsewhere makes this
        // run again after the canvas is added or removed.
        if (csv != null && csv.getParent() != null){
            getMenuInflater().inflate(IFResourceUtil.getMenuId(this, "bi_comment_controller"),
                    menu);
            return true;
        } else{
            getMenuInflater().inflate(IFResourceUtil.getMenuId(this, "bi_controller"),
                    menu);
        }
        return true;
    }

    public View getTitleBar() {
        return titleBar;
    }
    @Override
    protected void onPause() {
        super.onPause();
        //每次退出只生成一次缩略图
        generateThumb();

    }
    /**
     * Needs the "node" extra; when the screen was opened with only a "url" extra, no cover is
     * made. The cover key is the current server string followed by the node id.
     */
    public void generateThumb(){
        // 用于生成封面
        IFEntryNode node = (IFEntryNode) getIntent().getParcelableExtra("node");
        if (node != null && !hasThumb){
            String reportId = String.valueOf(node.getId());
            generateCover(IFBaseFSConfig.getCurrentServer() + reportId);
            hasThumb = true;
        }
    }

    /**
     * onCreate calls this before the action bar is set up, so titleBar is never null when the
     * custom view is attached or when onPageSelected sets a title.
     */
    protected void initTitle(){
        titleBar = new IFTopActionViewBar(this, "");
        titleBar.setClickable(true);
        titleBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /**
     * Draws only the first widget into a bitmap whose width is the shorter screen side and whose
     * height is 0.7 of that. Example: on a 1080x1920 screen the bitmap is 1080x756, ratio =
     * 500/1080 ≈ 0.463, and the saved cover is about 500x350. On a 480-pixel-wide screen the ratio
     * is above 1, so the unscaled bitmap is saved instead.
     */
    protected void generateCover(String reportId){
        if(widgets!=null&&!widgets.isEmpty()){
            BIStatisticsWidget tw = widgets.get(0);
            DisplayMetrics dm=new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int len = Math.min(dm.widthPixels,dm.heightPixels);
            int height = (int)(len*H_W_RATIO);
            Bitmap b=Bitmap.createBitmap(len,height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(b);
            tw.getView().draw(canvas);
            float ratio = MAX_WIDHT/len;
            Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);

            Bitmap coverBitmap = null;
            if(ratio<1)
                coverBitmap = Bitmap.createBitmap(b, 0, 0, len, height, matrix, true);
            // Whichever bitmap was saved is recycled here; the source bitmap b is always recycled
            // afterwards.
            if(coverBitmap!=null){
                IFFileDealer.createCoverFile(this, coverBitmap, reportId);
                coverBitmap.recycle();
            } else
                IFFileDealer.createCoverFile(this, b, reportId);
            b.recycle();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            int id = item.getItemId();
            // Share and submit both run the same screenshot share.
            if (id == android.R.id.home) {
                onBackPressed();
            } else if (id == IFResourceUtil.getId(this, "action_share")) {
                doShare();
            } else if(id== IFResourceUtil.getId(this, "action_submit")){
                doShare();
            } else if(id== IFResourceUtil.getId(this, "action_comment")){
                // The canvas is created once and reused; reset clears earlier drawing before it is
                // added over the report body again.
                if(csv==null){
                    csv = new CanvasView(this);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    csv.setLayoutParams(lp);
                }
                csv.reset();
                body.addView(csv);
                // Rebuilding the options menu makes onCreateOptionsMenu see the attached canvas
                // and switch to the comment menu.
                getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
            } else if(id==IFResourceUtil.getId(this, "action_canel")){
                // Cancel before any comment was started has nothing to remove.
                if(csv==null)
                    return super.onOptionsItemSelected(item);
                body.removeView(csv);
                getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Captures the whole body, including any comment canvas on top of it, writes it as a JPEG at
     * quality 100 under a random UUID file name, and offers it through the system share chooser.
     */
    private void doShare() {
        body.setDrawingCacheEnabled(true);
        body.buildDrawingCache();
        Bitmap bitmap = body.getDrawingCache();
        String uriStr = FineBIUtils.getSharePicPath() + "/" + UUID.randomUUID().toString() + ".jpg";
        File f = new File(uriStr);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            Uri uri = Uri.fromFile(f);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpg");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent,
                    IFInternationalUtil.getString(this, "fr_report") + IFInternationalUtil.getString(this, "fr_share") + ":"));
        } catch (FileNotFoundException e) {
            IFLogger.error(e.getMessage());
        } finally {
            bitmap.recycle();
            body.destroyDrawingCache();
            if (csv != null) {
                body.removeView(csv);
                getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
            }
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    IFLogger.error(e.getMessage());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Pager pages are cleared before the activity finishes.
        if(viewPager!=null){
            viewPager.removeAllViews();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initStrings();
        IFMonitor.getInstance().addMonitorNode(IFFeature.createFeature("BI", "BI"));

        try {
            // getActionBar can fail or be absent depending on theme, so title setup is wrapped and
            // a failure only logs, leaving the content view setup below to run.
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                initTitle();
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setBackgroundDrawable(null);
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setDisplayShowTitleEnabled(false);
                ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                        ActionBar.LayoutParams.MATCH_PARENT);
                actionBar.setCustomView(titleBar, layout);
                actionBar.show();
            }
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }
        // All the view lookups below must finish before populate, because the network callback and
        // handler use body, progressBar, indicator and viewPager.
        setContentView(IFResourceUtil.getLayoutId(this, "bi_report"));
        body = (RelativeLayout) this.findViewById(IFResourceUtil.getId(this, "report_body"));
        progressBar = (FRHudView) findViewById(IFResourceUtil.getId(this, "hud_bi"));
        progressBar.setVisibility(View.GONE);
        indicator = (FRPagerIndicator) findViewById(IFResourceUtil.getId(this, "indicator_bi"));
        viewPager = (ViewPager) findViewById(IFResourceUtil.getId(this, "content_bi"));
        viewPager.setOnPageChangeListener(this);
        // control的逻辑由fragment为主导
        controllerFragment = (BIControlViewController) getFragmentManager().findFragmentById(
                IFResourceUtil.getId(this, "controller_bi"));
        controllerFragment.setUp((DrawerLayout) findViewById(IFResourceUtil.getId(this, "drawer_layout")));
        populate();
    }

    private void initStrings() {
        sessionOvertimeLoginAgain = getString(IFResourceUtil.getStringId(this, "fr_session_overtime_login_again"));
        internetConnectionFailed = getString(IFResourceUtil.getStringId(this, "fr_internet_connection_failed"));
    }

    @Override
    public void submitControlAndRefreshCurrentWidgets(List<BIStatisticsControl> newControls) {
        progressBar.setVisibility(View.VISIBLE);
        // A change in the number of controls forces a reload. Example: 3 stored controls and 4 new
        // ones give firstSet false, so needRefresh starts as true.
        final boolean firstSet = controls.size() == newControls.size();
        // need self parse, reference changed in caller
        controls.clear();
        controls.addAll(newControls);
        boolean needRefresh = !firstSet; // 控件数量变化就要刷新
        for (BIStatisticsControl control : controls) {
            // submit会return是否有改变，若以前没有标记dirty
            if(control.submit()||(needRefresh||control.isEditedSinceLastCheck()))
                needRefresh = true;
        }
        if(needRefresh){
            handler.sendEmptyMessage(MESSAGE_RELOAD_CURRENT_WIDGET);
        } else {
            handler.sendEmptyMessage(MESSAGE_DO_NOTHING);
        }
    }


    /**
     * The URL comes from the node's JSON, using its "url" key or else "bilink", and falls back to
     * the "url" extra only when no node was passed; with neither, nothing loads and the screen
     * stays empty.
     */
    private void populate() {
        IFEntryNode node = (IFEntryNode) getIntent().getParcelableExtra("node");
        String url = getIntent().getStringExtra("url");
        if (node != null) {
            JSONObject jo = null;
            String str = null;
            if(node != null)
                str = node.getNodeJSON();
            // 旧模板以及未属性化的URL就这个键值
            try{
                if (str != null) {
                    jo = new JSONObject(str);
                } else {
                    jo = new JSONObject();
                }
            }catch(JSONException e1){
                jo = new JSONObject();
                IFLogger.error(e1.getMessage());
            }

            if(jo.has("url"))
                url = jo.optString("url");
            else
                url = jo.optString("bilink");

        } else if (url == null) {
            return;
        }
        // The data cache starts empty for each load, before the request is made.
        reportCache = new JSONObject();
        doMakeConfig(url);
    }
    private JSONObject reportCache;
    private void doMakeConfig(String url) {
        // The normalised URL is final so the callback can store it as the base server URL once the
        // response arrives.
        final String endUrl = caseURL(url);
        com.fr.android.ui.Callback<JSONObject> cb = new com.fr.android.ui.Callback<JSONObject>() {

            @Override
            public void load(JSONObject jo) {
                // onDestroy sets both lists to null, so a response that arrives after the activity
                // is destroyed is dropped here.
                if (widgets == null || controls == null) {
                    return;
                }
                if (jo == null) {
                    String internet_connection_failed = getString(IFResourceUtil.getStringId(FineBIViewController.this,"fr_internet_connection_failed"));
                    IFUIMessager.toast(FineBIViewController.this,internet_connection_failed, 1000);
                    return;
                }
                Message msg = Message.obtain();
                try {
                    // The base server URL and the session id are global state that later requests
                    // read.
                    IFBaseFSConfig.setBaseServerURL(endUrl);
                    IFContextManager.bisessionID = jo.optString("sessionID");
                    JSONObject rootConfig = jo.optJSONObject("popConfig");
                    // Returning here still runs the finally block, which sends msg with its
                    // default what of 0, which is MESSAGE_RESET_VIEW.
                    if(rootConfig == null){
                        return;
                    }
                    JSONArray controlConfigs = rootConfig.optJSONArray("control");
                    if (controlConfigs != null) {
                        for(int i=0; i< controlConfigs.length(); i++){
                            JSONObject controlConfig=controlConfigs.optJSONObject(i);
                            int type=controlConfig.optInt("type");
                            // Only control types up to TYPE (7), or the tree type, are kept. Other
                            // types are skipped.
                            if(type<=TYPE||type==FineBIDefines.CONFIG_TYPE_TREE){
                                BIStatisticsControl control = new BIStatisticsControl(controlConfig);
                                controls.add(control);
                                // Each new control is submitted once at creation, so its first
                                // state is already recorded before the drawer sees it.
                                control.submit();
                            }
                        }
                    }
                    // REFRESH_DATA is posted before msg in the finally block; both go to the same
                    // main-thread handler and are handled in order, so doCase fills widgets before
                    // RESET_VIEW builds the adapter.
                    Message msg1 = Message.obtain();
                    msg1.what = MESSAGE_REFRESH_DATA;
                    msg1.obj = rootConfig;
                    handler.sendMessage(msg1);
                    msg.what = MESSAGE_RESET_VIEW;
                } catch (Exception e) {
                    IFLogger.error(e.getMessage());
                    msg.what = MESSAGE_SESSION_TIME_OUT;
                    msg.obj = jo.toString();
                } finally {
                    FineBIViewController.this.handler.sendMessage(msg);
                }
            }

            @Override
            public void loadFail() {
                String internet_connection_failed = getString(IFResourceUtil.getStringId(FineBIViewController.this,
                        "fr_internet_connection_failed"));
                IFUIMessager.toast(FineBIViewController.this, internet_connection_failed, 1000);
            }
        };
        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(endUrl, null, null, null, cb, this);
    }

    /**
     * Relative URLs are attached to the base server URL, keeping only the query part. Example:
     * with base B, "page.do?id=3" becomes "B?id=3" and "id=3" becomes "B?id=3". Every "#" is then
     * removed, for absolute URLs too.
     */
    private String caseURL(String origin) {
        String oldURL = origin;
        if(!oldURL.startsWith("http")){
            String head = IFBaseFSConfig.getBaseServerURL();
            if(oldURL.contains("?"))
                oldURL = head+oldURL.subSequence(oldURL.indexOf("?"), oldURL.length());
            else{
                oldURL = head+"?"+oldURL;
            }
        }
        oldURL = oldURL.replace("#", "");
        return oldURL;
    }

    /**
     * Handler message codes; -1 only hides the progress bar.
     */
    private static final int MESSAGE_RESET_VIEW = 0;
    private static final int MESSAGE_REFRESH_DATA = 1;
    private static final int MESSAGE_SESSION_TIME_OUT = 2;
    private static final int MESSAGE_CONNECTION_FAILURE = 3;
    private static final int MESSAGE_RELOAD_CURRENT_WIDGET = 4;
    private static final int MESSAGE_DO_NOTHING = -1;

    /**
     * Largest cover width in pixels; the cover is scaled down only when the screen's short side is
     * larger than this.
     */
    protected static final float MAX_WIDHT = 500;
    /**
     * Cover height as a fraction of its width.
     */
    protected static final float H_W_RATIO = 0.7f;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        // Every message first hides the progress bar, so a reload or a no-op both end the loading
        // state shown by submitControlAndRefreshCurrentWidgets.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            switch (msg.what) {
                case MESSAGE_RESET_VIEW:
                    // The page indicator is hidden for exactly one widget; zero or several widgets
                    // show it.
                    if (widgets.size() == 1) {
                        indicator.setVisibility(View.GONE);
                    } else {
                        indicator.setVisibility(View.VISIBLE);
                        indicator.setPage(widgets.size(), viewPager.getCurrentItem());
                    }
                    FragmentPagerAdapter adapter = new FragmentPagerAdapter(FineBIViewController.this.getSupportFragmentManager()) {
                        @Override
                        public Fragment getItem(int i) {
                            return widgets.get(i);
                        }

                        @Override
                        public int getCount() {
                            return widgets.size();
                        }

                        // Leaving destroyItem empty keeps every widget fragment attached, so a
                        // page scrolled off keeps its view and data.
                        @Override
                        public void destroyItem(ViewGroup container, int position, Object object) {
                            // 不销毁Fragment，保留已创建的页面
                        }
                    };
                    viewPager.setAdapter(adapter);
                    // 认为这是一次页面选中事件（针对第一次）
                    onPageSelected(viewPager.getCurrentItem());
                    break;
                case MESSAGE_REFRESH_DATA:
                    doCase(msg);
                    break;
                case MESSAGE_SESSION_TIME_OUT:
                    // 过长的错误信息换成会话超时提示
                    String str = msg.obj.toString();
                    if (str.length() > TIME_OUT_DELAY) {
                        str = sessionOvertimeLoginAgain;
                    }
                    Toast.makeText(FineBIViewController.this, str, Toast.LENGTH_SHORT).show();
                    break;
                case MESSAGE_CONNECTION_FAILURE:
                    Toast.makeText(FineBIViewController.this, internetConnectionFailed, Toast.LENGTH_SHORT).show();
                    break;
                case MESSAGE_RELOAD_CURRENT_WIDGET:
                    // Every widget is reset, but only the visible one is refreshed now; the others
                    // refresh when onPageSelected runs for them.
                    for (BIStatisticsWidget widget : widgets) {
                        widget.reset(true);
                    }
                    // 强行刷新
                    onPageSelected(viewPager.getCurrentItem());
                    break;
                case MESSAGE_DO_NOTHING:
                    // 只隐藏进度条
                    break;
            }

        }
        }
    };

    /**
     * Wraps each entry of "widget" and "detail" as {"type", "widget"}, sorts all of them by
     * position, and builds a widget of the matching class for each. New widgets are appended to
     * the existing list, which other objects hold by reference.
     */
    private void doCase(Message msg) {
        JSONObject rootConfig = (JSONObject) msg.obj;
        // [ { "type"=widget, "widget"=JSONObject}]
        JSONArray widgetsConfigs = rootConfig.optJSONArray("widget");
        JSONArray detailConfigs = rootConfig.optJSONArray("detail");
        List<JSONObject> configList = new ArrayList<JSONObject>();
        if (widgetsConfigs != null) {
            int len = widgetsConfigs.length();
            for (int i = 0; i < len; i++) {
                JSONObject singleJO = new JSONObject();
                try {
                    singleJO.put("type", "widget");
                    singleJO.put("widget", widgetsConfigs.optJSONObject(i));
                    configList.add(singleJO);
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            }
        }

        if (detailConfigs != null) {
            int len = detailConfigs.length();
            for (int i = 0; i < len; i++) {
                JSONObject singleJO = new JSONObject();
                try {
                    singleJO.put("type", "detail");
                    singleJO.put("widget", detailConfigs.optJSONObject(i));
                    configList.add(singleJO);
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            }
        }
        // Collections.sort is stable, so a widget and a detail with the same bounds keep
        // widgets-first order.
        adjustWidgetsOrder(configList);

        // 经过上一步, widget都已经有先后关系了
        for (JSONObject wrapWidgetJSON : configList) {
            if (IFComparatorUtils.equals(wrapWidgetJSON.optString("type"), "widget")) {
                BIStatisticsWidget widget = new BIStatisticsWidget();
                widget.parseJSON(wrapWidgetJSON.optJSONObject("widget"));
                widgets.add(widget);
            } else {
                if (IFComparatorUtils.equals(wrapWidgetJSON.optString("type"), "detail")) {
                    BIDetailStatisticsWidget detailwidget = new BIDetailStatisticsWidget();
                    detailwidget.parseJSON(wrapWidgetJSON.optJSONObject("widget"));
                    widgets.add(detailwidget);
                }
            }
        }
        //  每个 widget 要把所有的widget 放进去
        for (BIStatisticsWidget widget : widgets) {
            widget.initParentWidget(widgets);
        }
        // The drawer gets the same list objects, so its later edits act on these controls.
        controllerFragment.setControls(widgets, controls);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        // no op    not useful
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // An offset of exactly zero means the pager has settled on position; only that widget's
        // scrolling flag is cleared, and the rest stay as set during the drag.
        if (positionOffset == 0.0f && !widgets.isEmpty()) {
            BIStatisticsWidget currentWidget = widgets.get(position);
            currentWidget.setOnScrolling(false);
        } else {
            // 防止两屏之间或正在滑动中再去刷新
            for(BIStatisticsWidget widget:widgets){
                widget.setOnScrolling(true);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Each selection refreshes the chosen widget. The leading spaces in the title shift the
        // name within the custom title bar.
        if (!widgets.isEmpty()) {
            indicator.setPage(widgets.size(), position);
            BIStatisticsWidget currentWidget = widgets.get(position);
            // 换页也触发刷新的
            currentWidget.refresh();
            titleBar.setTitle("             " + currentWidget.name);
        }
    }

    @Override
    public void widgetSet(int dirtyWidget, BIStatisticsWidget sender) {
    }

    @Override
    public void widgetLink(BIStatisticsWidget sender, List<BIStatisticsWidget> digResult) {
        // 跳到联动结果的第一个widget
        if (digResult == null || digResult.isEmpty()) {
            return;
        }
        // Only the first linked widget is shown; the pager scrolls to its position in the widgets
        // list.
        BIStatisticsWidget receiver = digResult.get(0);
        int index = widgets.indexOf(receiver);
        viewPager.setCurrentItem(index, true);
    }

    @Override
    public void resetWidgetContextMenuState() {
        // Called by widgets to close every widget's context menu, including the caller's.
        for (BIStatisticsWidget widget : widgets) {
            widget.setShowContextMenu(false);
        }
    }

    @Override
    public void widgetZoomin(BIStatisticsWidget sender) {
        // TODO widget (图表)缩放
    }

    @Override
    public JSONObject widgetDataForKey(long key) {
        //  由多个control的hashcode混合出缓存键
        int code = 0;
        for(BIStatisticsControl control:controls){
            code+=control.hashCode();
        }
        key+=code;
        String keyString = String.valueOf((int)key);
        return reportCache.optJSONObject(keyString);
    }

    @Override
    public void widgetDataSave(JSONObject mergeResultJO, long key) {
        int code = 0;
        for(BIStatisticsControl control:controls){
            code+=control.hashCode();
        }
        key+=code;
        try {
            reportCache.put(String.valueOf((int)key), mergeResultJO);
        } catch (JSONException e) {
            com.fr.android.stable.IFLogger.error(e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending handler messages are dropped first so no message runs against the cleared lists;
        // the lists are then set to null, which the load callback checks before using them.
        handler.removeCallbacksAndMessages(null);
        widgets.clear();
        controls.clear();
        widgets = null;
        controls = null;
        System.gc();
    }

    /**
     * 根据y，x从小到大排序widget
     * 每个widget中都存在“bounds”属性
     * @param widgets
     */
    private void adjustWidgetsOrder(List<JSONObject> widgets) {
        // Orders wrapped configs top to bottom, then left to right, with null entries first.
        // Example: bounds (x 300, y 0) come before (x 0, y 200), and (x 0, y 0) comes before (x
        // 300, y 0). Both entries must hold a "widget" object with "bounds".
        Collections.sort(widgets, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject lhs, JSONObject rhs) {
                if(lhs==null&&rhs==null){
                    return 0;
                }
                if(lhs==null){
                    return -1;
                }
                if(rhs==null){
                    return 1;
                }
                JSONObject al = lhs.optJSONObject("widget"), ar = rhs.optJSONObject("widget"), bl = al.optJSONObject("bounds"), br = ar.optJSONObject("bounds");
                int yl = bl.optInt("y"), yr = br.optInt("y");
                if(yl == yr){
                    int xl = bl.optInt("x"), xr = br.optInt("x");
                    return xl - xr;
                } else {
                    return yl - yr;
                }
            }
        });
    }
}
