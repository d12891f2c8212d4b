/*
 * An Activity that shows stored temporary report entries, lets the user select them, and then
 * either deletes them or submits them to the server one at a time. onCreate builds a header with a
 * delete button and a hidden progress bar, a bottom bar with submit and select-all controls, and a
 * scrolling list with one block per stored entry. A submit fills the parallel lists list and
 * submitData, then posts DO_SUBMIT. doVerifyAndSubmit runs a callback chain for the entry at index
 * count. Every path ends in changeStatusAndGoOn, which advances count, posts the next step and
 * finally calls doAfterLoad to report and rebuild the page.
 */
package com.fr.android.app.offline.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.contents.IFTempStorageBottomTool;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.offline.data.IFTempStorageData;
import com.fr.android.app.offline.data.IFTempStorageDataHelper;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.report.IFTopActionViewBar;
import com.fr.android.report.IFTopActionViewMenuBar;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.tools.IFFeature;
import com.fr.android.tools.IFMonitor;
import com.fr.android.ui.Callback;
import com.fr.android.ui.NumberProgressBar;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFBroadcastReceiver;
import com.fr.android.utils.IFContextManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFTempStoragePage extends Activity {

    /**
     * Progress total for one batch. Each finished entry adds TOTAL_NUM / submitData.size() with
     * integer division, so three entries add 33 each and the bar ends at 99.
     */
    private static final int TOTAL_NUM = 100;

    /**
     * View ids that the scroll view's RelativeLayout rules use to sit below the header and above
     * the bottom bar.
     */
    protected static final int HOLDER_ID = 12;
    protected static final int FEET_ID = 13;

    protected RelativeLayout root;
    protected ScrollView scrollView;

    protected LinearLayout placeHolderLayout;
    private IFTopActionViewBar topActionBars;
    protected ImageView deleteButton;
    protected NumberProgressBar progressBar;
    protected IFTempStorageBottomTool bottomActionBars;

    /**
     * One block per element of storageData. initMainField rebuilds it, and selection is read from
     * it for both submit and delete.
     */
    protected ArrayList<IFTempStorageListBlock> blockList = new ArrayList<IFTempStorageListBlock>();
    protected JSONArray storageData;
    protected IFTempStorageData blockData;
    /**
     * Cached payloads to send, kept index-aligned with list, which holds the matching selected
     * entry strings.
     */
    protected List<JSONObject> submitData;
    protected List<String> list;
    /**
     * Index of the entry currently being submitted. doPreSubmit resets it and changeStatusAndGoOn
     * advances it.
     */
    protected int count;
    private IFBroadcastReceiver backReceiver;
    private static final int DO_SUBMIT = 1;
    private TextView emptyView;
    /**
     * Gathers one item per skipped or failed entry in a batch. If it is not empty at the end, the
     * error message is shown instead of the success message.
     */
    protected List<JSONObject> errorList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the page is built and cleared again in onBackPressed.
        IFContextManager.setFromTempPage(true);
        // Order matters: root must exist before the bars are added to it, and initData fills
        // storageData, which initMainField then reads to build the list.
        initMainBaseLayout();
        initTopBar();
        initBottomBar();
        initData();
        initMainField();
    }

    protected void initMainBaseLayout() {
        root = new RelativeLayout(this);
        root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        root.setBackgroundResource(IFResourceUtil.getDrawableId(this, "body_background"));
        this.setContentView(root);
    }

    private void initTopBar() {
        // Read once here so the delete listener can show it while a batch is running.
        final String submittingWait = this.getString(IFResourceUtil.getStringId(this, "fr_submitting_wait"));
        placeHolderLayout = new LinearLayout(this);
        // A 50dp header that stacks the action bar and the thin progress bar vertically.
        placeHolderLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, 50)));
        placeHolderLayout.setId(HOLDER_ID);
        placeHolderLayout.setOrientation(LinearLayout.VERTICAL);
        placeHolderLayout.setGravity(Gravity.BOTTOM);
        root.addView(placeHolderLayout);

        String uncommittedData = this.getString(IFResourceUtil.getStringId(this, "fr_uncommitted_data"));
        topActionBars = new IFTopActionViewMenuBar(this, uncommittedData);

        deleteButton = new ImageView(this);
        topActionBars.registerRightImageButton(deleteButton, "icon_delete", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A visible progress bar means a submit batch is in progress, so deletion is
                // refused until it ends.
                if (progressBar.isShown()) {
                    IFUITopMessager.topInfo(IFTempStoragePage.this, submittingWait, IFUIConstants.TEXT_COLOR_RED);
                } else {
                    deletedSelectedData();
                }
            }
        });
        // Delete starts disabled and is enabled only once some block reports a selection.
        setDeleteEnable(false);

        placeHolderLayout.addView(topActionBars);

        progressBar = new NumberProgressBar(this);
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, 5)));
        progressBar.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);
        // Hidden until doPreSubmit finds something to send; doAfterLoad hides it again.
        progressBar.setVisibility(View.GONE);
        placeHolderLayout.addView(progressBar);
    }

    /**
     * Switches both the enabled state and the icon between the normal and the disabled drawable.
     */
    private void setDeleteEnable(boolean enable) {
        if (deleteButton != null) {
            deleteButton.setEnabled(enable);
            deleteButton.setImageResource(IFResourceUtil.getDrawableId(this, enable ? "icon_delete" : "icon_delete_noenable"));
        }
    }

    /**
     * Reloads storageData from storage on each call. The receiver is created and registered only
     * on the first call, so later reloads do not register it again.
     */
    private void initData() {
        storageData = IFTempStorageDataHelper.getData(this);
        blockData = new IFTempStorageData(storageData);

        if (backReceiver == null) {
            backReceiver = new IFBroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A "back_temp_page" broadcast reloads stored data and rebuilds the list.
                    initData();
                    initMainField();
                }
            };
            IFBroadCastManager.register(this, "back_temp_page", backReceiver);
        }
    }

    /**
     * Only entries whose first data element resolves to cached data go into list and submitData,
     * so both stay aligned by index. The cache
     * lookup is keyed by the current URL, user, entryid and the title of the first data element.
     */
    private void getSubmitData() {
        submitData = new ArrayList<JSONObject>();
        list = new ArrayList<String>();
        IFCacheManager cacheManager = new IFCacheManager(this);
        for (IFTempStorageListBlock block : blockList) {
            List<String> tmpList = block.getSelectedInfo();
            for (String str : tmpList) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    JSONArray data = jsonObject.optJSONArray("data");
                    // Entries with a missing or empty data array are skipped and appear in neither
                    // list.
                    if (data != null && data.length() > 0) {
                        JSONObject elem = data.optJSONObject(0);
                        String dataStr = cacheManager.getTempStorageData(this,
                                IFBaseFSConfig.getCurrentUrl(),
                                IFBaseFSConfig.getCurrentUser(),
                                jsonObject.optString("entryid"),
                                elem.optString("title"));

                        // The adds come after the parse. If the cached text throws JSONException,
                        // the entry is left out of both lists and the index alignment holds.
                        JSONObject dataObject = new JSONObject(dataStr);
                        submitData.add(dataObject);
                        list.add(str);
                    }
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            }
        }
        // One database connection serves the whole loop and is closed after it.
        cacheManager.closeDB();
    }

    /**
     * Resets count and errorList, then collects the selected payloads. Nothing found shows a
     * prompt; otherwise the progress bar is reset and the first step is posted.
     */
    private void doPreSubmit() {
        final String selectDataSubmitted = this.getString(IFResourceUtil.getStringId(this, "fr_select_data_submitted"));

        count = 0;
        errorList = new ArrayList<JSONObject>();
        getSubmitData();
        if (submitData == null || submitData.isEmpty()) {
            IFUITopMessager.topInfo(this, selectDataSubmitted, IFUIConstants.TEXT_COLOR_RED);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            // Starts the batch through the handler instead of calling doVerifyAndSubmit directly.
            submitHandler.sendEmptyMessage(DO_SUBMIT);
        }
    }

    /**
     * Uses the default constructor, so messages run on the thread that created the Activity. The
     * shown code only ever sends DO_SUBMIT; the other branch goes straight to doAfterLoad.
     */
    private Handler submitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DO_SUBMIT) {
                try {
                    doVerifyAndSubmit();
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            } else {
                doAfterLoad();
            }
        }
    };

    /**
     * Handles the entry at count. The chain is: open an offline write session for its entryid,
     * import the cached payload into that session, verify, and submit only if verification passes.
     * Both size checks guard against reading past either parallel list.
     */
    private void doVerifyAndSubmit() throws JSONException {
        if (count < list.size() && count < submitData.size()) {
            final JSONObject info = new JSONObject(list.get(count));
            final JSONObject jsonObject = submitData.get(count);

            final String id = info.optString("entryid");

            final JSONObject finalInfo = info;
            // When needSubmit returns false it has already recorded the error and advanced the
            // batch, so nothing more happens here.
            if (needSubmit(info)) {
                IFTempStorageDataHelper.doGetOfflineWriteSession(id, new Callback<String>() {
                    @Override
                    public void load(String data) {
                        final String session = IFTempStorageDataHelper.getSessionFromString(data);

                        IFTempStorageDataHelper.doImportData(session,
                                jsonObject, new Callback<String>() {
                                    @Override
                                    public void load(String data) {
                                        // The same map is used for verify and for submit, so both
                                        // calls name the same session and reportXML. cutPage is
                                        // always "false".
                                        final Map<String, String> submitMap = new HashMap<String, String>();
                                        submitMap.put("sessionID", session);
                                        submitMap.put("cutPage", "false");
                                        submitMap.put("reportXML", jsonObject.optString("reportXML"));

                                        IFTempStorageDataHelper.doVerifyData(submitMap, new Callback<JSONArray>() {
                                            @Override
                                            public void load(JSONArray data) {
                                                if (analyseVerifyResult(finalInfo, jsonObject, data)) {
                                                    IFTempStorageDataHelper.doSubmitData(submitMap, new Callback<JSONArray>() {
                                                        @Override
                                                        public void load(JSONArray data) {
                                                            applyLocalData(finalInfo, jsonObject, data);
                                                            changeStatusAndGoOn();
                                                        }

                                                        @Override
                                                        public void loadFail() {
                                                            IFTempStoragePage.this.doLoadFailed();
                                                        }
                                                    });
                                                } else {
                                                    changeStatusAndGoOn();
                                                }
                                            }

                                            @Override
                                            public void loadFail() {
                                                IFTempStoragePage.this.doLoadFailed();
                                            }
                                        });
                                    }

                                    @Override
                                    public void loadFail() {
                                        IFTempStoragePage.this.doLoadFailed();
                                    }
                                });
                    }

                    @Override
                    public void loadFail() {
                        IFTempStoragePage.this.doLoadFailed();
                    }
                });
            }
        }
    }

    /**
     * An entry whose first data element already carries non-empty errorinfo is not sent. It is
     * flagged in the cache, counted as an error, and the batch moves on to the next entry.
     */
    private boolean needSubmit(JSONObject info) {
        boolean needSubmit = true;
        String errorInfo = info.optJSONArray("data").optJSONObject(0).optString("errorinfo");
        if (IFStringUtils.isNotEmpty(errorInfo)) {
            changeErrorFlag(info);

            errorList.add(info);
            needSubmit = false;

            changeStatusAndGoOn();
        }
        return needSubmit;
    }

    private void changeErrorFlag(JSONObject info) {
        JSONObject object = info.optJSONArray("data").optJSONObject(0);
        // A plain text replacement turns every "local":true in the stored error info into
        // "local":false before it is written back under URL, user, entryid and title.
        String errorInfo = object.optString("errorinfo").replace("\"local\":true", "\"local\":false");
        IFCacheManager cacheManager = new IFCacheManager(this);
        cacheManager.updateTempErrorInfo(IFBaseFSConfig.getCurrentUrl(),
                IFBaseFSConfig.getCurrentUser(), info.optString("entryid"), object.optString("title"), errorInfo);
        cacheManager.closeDB();
    }

    private boolean analyseVerifyResult(JSONObject info, JSONObject data, JSONArray result) {
        // The verify outcome is read from the fr_verifyinfo object in the last element of the
        // result array.
        JSONObject verifyObj = result.optJSONObject(result.length() - 1).optJSONObject("fr_verifyinfo");
        IFCacheManager cacheManager = new IFCacheManager(this);
        info.optString("reportlet");
        String title = info.optJSONArray("data").optJSONObject(0).optString("title");
        boolean isSuccess;
        if (verifyObj != null && verifyObj.optBoolean("success")) {
            cacheManager.closeDB();
            isSuccess = true;
        } else {
            // A missing fr_verifyinfo also counts as failure; the add makes errorList non-empty
            // even then. The verify result and the payload are stored back so the entry stays in
            // temporary storage with its errors.
            errorList.add(verifyObj);
            cacheManager.updateTempStorage(this,
                    IFBaseFSConfig.getCurrentUrl(),
                    IFBaseFSConfig.getCurrentUser(), info.optString("entryid"), title,
                    result.toString(), data.toString());
            cacheManager.closeDB();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * On successful submit the cached entry is deleted, so it is gone after the rebuild. Otherwise
     * a built error record with the localized message and "local":false is stored with the
     * payload.
     */
    private void applyLocalData(JSONObject info, JSONObject data, JSONArray result) {
        final String filingAttributesNotSet = getString(IFResourceUtil.getStringId(this, "fr_filing_attributes_not_set"));
        // As with verification, the submit outcome comes from fr_submitinfo in the last array
        // element.
        JSONObject submitObj = result.optJSONObject(result.length() - 1).optJSONObject("fr_submitinfo");

        IFCacheManager cacheManager = new IFCacheManager(this);
        String entryid = info.optString("entryid");
        String title = info.optJSONArray("data").optJSONObject(0).optString("title");
        if (submitObj != null && submitObj.optBoolean("success")) {
            cacheManager.deleteTempStorage(this,
                    IFBaseFSConfig.getCurrentUrl(),
                    IFBaseFSConfig.getCurrentUser(), entryid, title);
        } else {
            errorList.add(submitObj);
            String errorInfo = "[{\"message\":\"" + filingAttributesNotSet
                    + "\",\"reportIndex\":0,\"local\":false}," +
                    "{\"fr_verifyinfo\":{\"success\":false,\"info\":[\""
                    + filingAttributesNotSet + "\"]}}]";
            cacheManager.updateTempStorage(this,
                    IFBaseFSConfig.getCurrentUrl(),
                    IFBaseFSConfig.getCurrentUser(), entryid, title,
                    errorInfo, data.toString());
        }
        cacheManager.closeDB();
    }

    /**
     * Called once per entry on every path: skip, failed verify, submit, or load failure. Example
     * with two entries: after the first, count is 1 and the next step is posted; after the second,
     * count is 2 and doAfterLoad runs at once.
     */
    private void changeStatusAndGoOn() {
        // The empty check prevents division by zero.
        if (!submitData.isEmpty()) {
            progressBar.incrementProgressBy(TOTAL_NUM / submitData.size());
        }
        count++;
        if (count >= submitData.size()) {
            doAfterLoad();
        } else {
            // Posting instead of calling directly starts the next entry from a fresh handler
            // message rather than inside the previous network callback.
            submitHandler.sendEmptyMessage(DO_SUBMIT);
        }
    }

    /**
     * A network or load failure on one entry does not stop the batch. It is recorded as an error,
     * and the next entry proceeds.
     */
    private void doLoadFailed() {
        // An empty object is added only so that errorList becomes non-empty.
        errorList.add(new JSONObject());
        changeStatusAndGoOn();
    }

    /**
     * Ends a batch: shows the result message, clears the select-all state, hides the progress bar,
     * and reloads and rebuilds the list so that entries deleted on success disappear.
     */
    private void doAfterLoad() {
        final String errorSubmissionCertainData = getString(IFResourceUtil.getStringId(this, "fr_error_submission_certain_data"));
        final String submissionSucceeded = getString(IFResourceUtil.getStringId(this, "fr_submission_succeeded"));

        // One skipped, failed-verify, failed-submit or failed-load entry is enough for the error
        // message.
        if (!errorList.isEmpty()) {
            IFUITopMessager.topInfo(this, errorSubmissionCertainData, IFUIConstants.TEXT_COLOR_RED);
        } else {
            IFUITopMessager.topInfo(this, submissionSucceeded, IFUIConstants.TEXT_COLOR_BLUE);
        }
        if (bottomActionBars != null) {
            bottomActionBars.setSelectedAll(false);
        }
        progressBar.setVisibility(View.GONE);
        initData();
        initMainField();
    }

    /**
     * Collects the selected entry strings from every block. With none selected it only shows a
     * prompt; otherwise it asks for confirmation first.
     */
    private void deletedSelectedData() {
        final String selectDataDeleted = this.getString(IFResourceUtil.getStringId(this, "fr_select_data_deleted"));
        final String sureDeleteSelectedData = this.getString(IFResourceUtil.getStringId(this, "fr_sure_delete_selected_data"));
        final String deleted = this.getString(IFResourceUtil.getStringId(this, "fr_deleted"));

        final List<String> deletedList = new ArrayList<String>();
        for (IFTempStorageListBlock block : blockList) {
            List<String> list = block.getSelectedInfo();
            for (String str : list) {
                deletedList.add(str);
            }
        }
        if (deletedList.isEmpty()) {
            IFUITopMessager.topInfo(this, selectDataDeleted, IFUIConstants.TEXT_COLOR_RED);
        } else {
            String confirmSure = this.getString(IFResourceUtil.getStringId(this, "fr_confirm_sure"));
            String prompt = this.getString(IFResourceUtil.getStringId(this, "fr_prompt"));
            IFUIMessager.operation(this, prompt, sureDeleteSelectedData, confirmSure, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IFUIMessager.dismiss();
                    // do delete
                    IFTempStorageDataHelper.removeTempStorageData(IFTempStoragePage.this, deletedList);

                    initData();
                    initMainField();
                    IFUITopMessager.topInfo(IFTempStoragePage.this, deleted, IFUIConstants.TEXT_COLOR_BLUE);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IFUIMessager.dismiss();
                }
            });
        }
    }

    /**
     * Can run many times. It clears the blocks and removes the previous scroll view or empty view
     * first so that views do not stack, and it shows the bottom bar again after initWhenEmpty may
     * have hidden it.
     */
    protected void initMainField() {
        if (blockList != null) {
            blockList.clear();
        }
        if (scrollView != null) {
            root.removeView(scrollView);
        }
        if (emptyView != null) {
            root.removeView(emptyView);
        }
        if (bottomActionBars != null) {
            bottomActionBars.setVisibility(View.VISIBLE);
        }
        // A null or zero-length storageData gives the empty text instead of a list.
        if (storageData == null || storageData.length() == 0) {
            initWhenEmpty();
        } else {
            scrollView = new ScrollView(this);
            RelativeLayout.LayoutParams scrollLayout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            // Places the list between the header (HOLDER_ID) and the bottom bar (FEET_ID).
            scrollLayout.addRule(RelativeLayout.BELOW, HOLDER_ID);
            scrollLayout.addRule(RelativeLayout.ABOVE, FEET_ID);

            LinearLayout listContainer = new LinearLayout(this);
            listContainer.setOrientation(LinearLayout.VERTICAL);
            listContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));


            for (int i = 0; i < storageData.length(); i++) {
                JSONObject object = storageData.optJSONObject(i);
                // Each block forwards its selection changes here, so the select-all box and the
                // delete button stay in step with it.
                IFTempStorageListBlock block = new IFTempStorageListBlock(this, object) {
                    @Override
                    public void notifyParentSelectedStatusChanged() {
                        super.notifyParentSelectedStatusChanged();
                        checkIfAllReportSelected();
                    }
                };
                blockList.add(block);
                block.setInEdit(true);
                listContainer.addView(block);
            }
            scrollView.addView(listContainer);
            root.addView(scrollView, scrollLayout);
        }
    }

    /**
     * The view is kept in emptyView so the next initMainField can remove it. INVISIBLE hides the
     * bottom bar but keeps its layout space.
     */
    protected void initWhenEmpty() {
        TextView em = new TextView(this);
        em.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        em.setGravity(Gravity.CENTER);
        em.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        String noTemporaryData = getString(IFResourceUtil.getStringId(this, "fr_no_temporary_data"));
        em.setText(noTemporaryData);
        em.setTextSize(18);
        root.addView(em);
        emptyView = em;

        if (bottomActionBars != null) {
            bottomActionBars.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Submit is refused while IFAppConfig.isOffLine is set. Otherwise a monitor node is recorded
     * and the batch starts.
     */
    private void initBottomBar() {
        final String submissionNotSupported = this.getString(IFResourceUtil.getStringId(this, "fr_submission_not_supported"));
        bottomActionBars = new IFTempStorageBottomTool(this);
        bottomActionBars.setOnButtonClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IFAppConfig.isOffLine) {
                    IFUITopMessager.topInfo(
                            IFTempStoragePage.this,
                            submissionNotSupported,
                            IFUIConstants.TEXT_COLOR_RED);
                } else {
                    IFMonitor.getInstance().addMonitorNode(IFFeature.createFeature("Offlinewrite", "offlinewrite"));

                    doPreSubmit();
                }
            }
        });
        bottomActionBars.setOnCheckBoxListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The new state is the opposite of the bar's current state. With no blocks the
                // loop body never runs and the bar keeps its state.
                boolean selected = !bottomActionBars.isSelected();
                for (IFTempStorageListBlock block : blockList) {
                    if (block != null) {
                        block.setSelectAll(selected);
                        block.refreshBlock();
                        bottomActionBars.setSelectedAll(selected);
                    }
                }
                checkDeleteEnable();
            }
        });
        // Given FEET_ID so the scroll view's ABOVE rule can find it. It is pinned to the bottom of
        // root at 50dp high.
        bottomActionBars.setId(FEET_ID);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, 50));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(bottomActionBars, layoutParams);
    }

    @Override
    public void onBackPressed() {
        // Clears the flag set in onCreate before the normal back handling runs.
        IFContextManager.setFromTempPage(false);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in initData.
        IFBroadCastManager.unregister(this, backReceiver);
        super.onDestroy();
    }

    /**
     * Select-all is on only when every block has all items selected, and stays true for an empty
     * blockList. Delete is enabled if any block has a selection.
     */
    protected void checkIfAllReportSelected() {
        boolean isAllSelected = true;
        boolean hasSomeSelected = false;
        for (IFTempStorageListBlock block : blockList) {
            isAllSelected &= block.isAllItemsSelected();
            hasSomeSelected = hasSomeSelected || block.hasSomeSelected();
        }
        bottomActionBars.setSelectedAll(isAllSelected);
        setDeleteEnable(hasSomeSelected);
    }

    /**
     * Same selection scan as checkIfAllReportSelected, but it leaves the select-all box alone and
     * updates only the delete button.
     */
    protected void checkDeleteEnable() {
        boolean hasSomeSelected = false;
        for (IFTempStorageListBlock block : blockList) {
            hasSomeSelected = hasSomeSelected || block.hasSomeSelected();
        }
        setDeleteEnable(hasSomeSelected);
    }

}
