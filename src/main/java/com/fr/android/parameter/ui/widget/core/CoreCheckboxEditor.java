/*
 * Multi-select list editor for parameter values, with search, custom entries, a choose-all button
 * and load-on-scroll. The full data lives in items, and showItems is the view of it that the
 * ListView shows (items itself, or a filtered copy). ParamDataAdapter reports realData rows, and
 * emptyFlag marks the state with one hidden placeholder row. Data arrives through setData, or
 * through appendData/filterData, and reArrangeAdapter rebuilds showItems from the current search
 * term. Scrolling to the end asks the handler to load, and typing asks it to search, so setHandler
 * must be called before either happens. getValue and getRealValue read selections from items.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.data.IFParaDataHandler;
import com.fr.android.parameter.data.IFParaDataList;
import com.fr.android.parameter.data.IFParaDataUnit;
import com.fr.android.parameter.ui.uitools.IFParaHintButton;
import com.fr.android.parameter.ui.uitools.IFParaSearchBar;
import com.fr.android.parameter.ui.uitools.IFParaSearchBar4Pad;
import com.fr.android.parameter.ui.uitools.IFParaSearchBar4Phone;
import com.fr.android.parameter.ui.uitools.IFParaTitle;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.core.CoreRadio;
import com.fr.android.utils.IFContextManager;

import java.util.ArrayList;

public class CoreCheckboxEditor extends CoreChooseEditor {
    private String dataLoadingCompleted;

    /**
     * Row count the adapter reports. It equals the number of units in showItems, except in the
     * placeholder state (1 with emptyFlag true), where the single row is drawn hidden.
     */
    private int realData;
    /**
     * True while no real row exists; paired with realData == 1, it makes getView hide the row.
     */
    private boolean emptyFlag;
    /**
     * Set from isDuplicatedData in appendData. When true, reaching the bottom shows "completed"
     * instead of loading more.
     */
    private boolean loadEnd;
    private CoreRadio newValue;
    private String noSpaceStr;
    private IFParaDataHandler handler;
    private IFParaDataList items;
    private IFParaDataList showItems;
    private ParamDataAdapter dataAdapter;
    private ListView list;
    private FrameLayout frame;
    private LinearLayout root;
    private LinearLayout feet;
    private LinearLayout listLayout;
    private IFParaHintButton feetButton;
    private LinearLayout coverView;
    /**
     * When true, setData neither adds unknown selected values as custom units nor sorts.
     */
    private boolean dropDefault;
    private TextView footerText;
    private LinearLayout footer;
    /**
     * Unit waiting for delete confirmation; set by confirm and read by removeCustomItem when the
     * dialog button is pressed.
     */
    private IFParaDataUnit tmpUnit;
    private boolean customData;
    private TextView footerBlank;
    private FrameLayout shadowLayout;
    private IFParaSearchBar searchBar;
    /**
     * True while a search is in progress. It makes appendData skip duplicates and stops
     * scroll-triggered loading.
     */
    private boolean searchStatus;
    private boolean noRepeat;
    private boolean returnArray = false;

    /**
     * root is still null here, so the whole tree is built. initFooter must precede initList
     * because the list adds the footer, and initLayout must precede initSearch because the search
     * bar gets coverView.
     */
    public CoreCheckboxEditor(Context context, IFParaDataHandler handler, boolean addCustomData, boolean noSearchBar, boolean isChooseAllAllowed) {
        super(context);
        initParameter(addCustomData);
        initStrings(context);
        if (root == null) {
            initLayout(context);
            initFeet(context);
            initSearch(context);
            initFooter(context);
            initList(context);
            root.addView(listLayout);
            listLayout.addView(searchBar);
            listLayout.addView(shadowLayout);
            shadowLayout.addView(list);
            shadowLayout.addView(coverView);
            frame.addView(root);
            if (isChooseAllAllowed) {
                // feet fills the frame with bottom gravity, so the choose-all button overlays the
                // bottom of the list.
                frame.addView(feet);
            }
        }
        CoreCheckboxEditor.this.addView(frame);
        setHandler(handler);
        if (noSearchBar) {
            // Runs after setHandler, and also turns on dropDefault and noRepeat.
            setNoSearchBar();
        }
    }

    private void initStrings(Context context) {
        dataLoadingCompleted = context.getString(IFResourceUtil.getStringId(context, "fr_data_loading_completed"));
    }

    @Override
    public void setValue(String value) {

    }

    private void initParameter(boolean addCustomData) {
        // Starts in the placeholder state: one hidden row, nothing loaded, no search.
        realData = 1;
        emptyFlag = true;
        loadEnd = false;
        dropDefault = false;
        customData = addCustomData;
        searchStatus = false;
        items = new IFParaDataList();
        showItems = new IFParaDataList();
    }

    private void initFooter(Context context) {
        footerText = new TextView(context);
        // Loading text and a blank spacer, each 40dp high, stacked in the footer under the last
        // row.
        footerText.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40)));
        String loading = context.getString(IFResourceUtil.getStringId(context, "fr_loading"));
        footerText.setText(loading);
        footerText.setTextSize(11.0F);
        footerText.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
        footerText.setBackgroundColor(Color.WHITE);
        footerText.setGravity(Gravity.CENTER);
        footerBlank = new TextView(context);
        footerBlank.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40)));
        footerBlank.setBackgroundColor(Color.WHITE);
        footer = new LinearLayout(context);
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        footer.setOrientation(LinearLayout.VERTICAL);
        footer.addView(footerText);
        footer.addView(footerBlank);
    }

    private void initFeet(Context context) {
        feetButton = new IFParaHintButton(context);
        feetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between all and none. Clearing also drops custom units, so choose-all
                // then clear leaves only loaded data.
                if (items.allSelected()) {
                    items.cleanSelected();
                    removeCustomData();
                } else {
                    items.selectAllUnits();
                }
                refreshList();
                doWhenEdited();
            }
        });
        feet.addView(feetButton);
    }

    private void removeCustomData() {
        // realData and showItems are reset only when removeCustom reports a removal. This also
        // drops any search filter from the view.
        if (items.removeCustom()) {
            // realData is recounted only when removeCustom reports that something was removed.
            realData = items.getSize();
            showItems = items;
            refreshList();
        }
    }

    private void initSearch(Context context) {
        // Pad and phone use different search bar layouts; both receive this editor as the input
        // target and share coverView for dimming.
        if (IFContextManager.isPad()) {
            searchBar = new IFParaSearchBar4Pad(context);
        } else {
            searchBar = new IFParaSearchBar4Phone(context);
        }
        searchBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        searchBar.setInputWatcher(context, this);
        searchBar.setCoverView(coverView);
    }

    public void endSearch() {
        // showItems is reset to items, but reArrangeAdapter then rebuilds it from noSpaceStr, so a
        // non-empty last term still filters.
        searchStatus = false;
        showItems = items;
        reArrangeAdapter();
        refreshList();
    }

    public void enterSearch() {
        // Hides the choose-all button so it cannot act on the whole list while a search is shown.
        feet.setVisibility(View.GONE);
        searchStatus = true;
        refreshList();
    }

    public void exitSearch() {
        feet.setVisibility(View.VISIBLE);
        searchStatus = false;
    }

    @Override
    public void getFocus() {
        if (list != null) {
            list.requestFocus();
        }
    }

    @Override
    public void applySearch(String content) {
        searchStatus = true;
        // Spaces are removed for searching, so "a b" searches "ab". The add row is removed first
        // so that at most one copy is ever attached.
        noSpaceStr = content.replace(" ", "");
        listLayout.removeView(newValue);
        if (noSpaceStr.length() > 0 && content.length() > 0) {
            // Searching uses the space-free text, but the custom-entry check below uses the raw
            // content.
            handler.doSearchData(noSpaceStr);
            //列表中没有输入的内容且允许自定义时，在列表上方显示新增按钮
            if (!items.contains(content) && customData) {
                newValue.setText(content);
                // shadowLayout is removed and re-added so that the add row sits between the search
                // bar and the list.
                listLayout.removeView(shadowLayout);
                listLayout.addView(newValue);
                listLayout.addView(shadowLayout);
            }
            coverView.setVisibility(View.GONE);
        } else {
            // Empty or all-space input counts as leaving the search.
            endSearch();
        }
    }

    public void setAllowCustom(boolean custom) {
        customData = custom;
    }

    public void setHandler(IFParaDataHandler handler) {
        this.handler = handler;
    }

    public void filterData(IFParaDataList dataList) {
        appendData(dataList);
        reArrangeAdapter();
        // Overrides the count from reArrangeAdapter with the plain size. For example, zero matches
        // gives 0 rows rather than the hidden placeholder.
        realData = showItems.getSize();
        if (realData > 0) {
            coverView.setVisibility(View.GONE);
        }
    }

    public void appendData(IFParaDataList dataList) {
        if (dataList != null && 0 != dataList.getSize()) {
            // Compared against items before any new units are added.
            loadEnd = isDuplicatedData(items, dataList);
            for (int i = 0; i < dataList.getSize(); i++) {
                IFParaDataUnit dataUnit = dataList.get(i);
                // Duplicate text/value pairs are skipped only while searching or in noRepeat mode;
                // otherwise repeats are kept.
                if (searchStatus || noRepeat) {
                    if (items.hasUnit(dataUnit.getText(), dataUnit.getValue())) {
                        continue;
                    }
                }
                // Units with blank text or value are never added.
                if (IFStringUtils.isNotBlank(dataUnit.getText())
                        && IFStringUtils.isNotBlank(dataUnit.getValue())) {
                    items.addUnit(dataUnit);
                }
            }
            realData = items.getSize();
            showItems = items;
        }
        // Runs even for a null or empty list, so the loading footer is always hidden once a
        // response arrives.
        refreshList();
        footer.setVisibility(View.GONE);
    }

    public void setData(IFParaDataList dataList, ArrayList<String> selectedValues) {
        // Keeps the caller's list itself, so later selection changes are made on that object.
        items = dataList;
        String tmpStr;
        emptyFlag = false;
        realData = items.getSize();
        if (selectedValues != null && !selectedValues.isEmpty()) {
            for (int i = 0; i < selectedValues.size(); i++) {
                tmpStr = selectedValues.get(i);
                if (IFStringUtils.isNotEmpty(tmpStr)) {
                    // A selected value missing from the list becomes a selected custom unit whose
                    // text and value are the same. For example, "X" adds unit ("X","X") and raises
                    // realData by one, unless dropDefault is set.
                    if (!items.setSelectedUnit(tmpStr)) {
                        if (!dropDefault) {
                            IFParaDataUnit customItem = new IFParaDataUnit(tmpStr, tmpStr);
                            customItem.setSelected(true);
                            customItem.setCustomed(true);
                            items.addUnit(customItem);
                            realData++;
                        }
                    }
                }
            }
        }
        if (!dropDefault) {
            items.sort();
        }
        showItems = items;
        refreshList();
    }

    private void getData(String filter) {
        // Loading is left to the handler; results come back through the data methods.
        handler.doLoadData();
    }

    @Override
    public String getValue() {
        return items.getText();
    }

    public String getRealValue() {
        // The returnArray flag is passed through to items to choose the output form.
        return items.getValue(returnArray);
    }

    private void initList(Context context) {
        newValue = new CoreRadio(context);
        newValue.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        newValue.setAddButton();
        // Adds the typed text as a selected custom unit, removes the add row and closes the search
        // bar. reArrangeAdapter then recomputes realData from the new list.
        newValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addData(newValue.getText());
                listLayout.removeView(newValue);
                searchBar.exit();
                reArrangeAdapter();
                refreshList();
                doWhenEdited();
            }
        });
        list = new ListView(context);
        list.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The footer is added before setAdapter is called, as ListView requires on older Android
        // versions.
        list.addFooterView(footer);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean isLastRow = false;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer view, so this fires when the footer comes
                // into view.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loading on scroll is off in offline mode and for pages from the temp page
                // context.
                if (!IFAppConfig.isOffLine && !IFContextManager.isFromTempPage()) {
                    if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        if (!searchStatus) {
                            footer.setVisibility(View.VISIBLE);
                            if (!loadEnd) {
                                // Shows the loading footer and asks the handler for more.
                                // appendData hides the footer again.
                                getData(null);
                            } else {
                                footerText.setText(dataLoadingCompleted);
                                footer.setVisibility(View.GONE);
                            }
                            // Reset only when not searching, so a bottom reached during a search
                            // still counts once the search ends.
                            isLastRow = false;
                        }
                    }
                }
            }
        });
        dataAdapter = new ParamDataAdapter();
        list.setAdapter(dataAdapter);
        footer.setVisibility(View.GONE);
        initOnClickListener(context);
        //不显示默认divider
        list.setDivider(null);
        shadowLayout = new FrameLayout(context);
        shadowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 结构布局list+footer
     */
    private void initLayout(Context context) {
        // frame holds root, which stacks the search bar, the optional add row and shadowLayout.
        // shadowLayout overlays coverView on the ListView.
        CoreCheckboxEditor.this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //frame
        frame = new FrameLayout(context);
        frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //root
        root = new LinearLayout(context);
        root.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        root.setOrientation(LinearLayout.VERTICAL);
        //list, searchButton
        listLayout = new LinearLayout(context);
        listLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listLayout.setOrientation(LinearLayout.VERTICAL);
        //cover
        coverView = new LinearLayout(context);
        coverView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Semi-transparent black cover; because it is clickable, it takes touches and blocks the
        // list while visible.
        coverView.setBackgroundColor(Color.parseColor("#77000000"));
        coverView.setVisibility(View.GONE);
        coverView.setClickable(true);
        //feet
        feet = new LinearLayout(context);
        feet.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        feet.setGravity(Gravity.BOTTOM);
    }

    private void initOnClickListener(final Context context) {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (showItems != null) {
                    // Returns true only when the tap selected the item, which drives the selection
                    // animation.
                    boolean doPopUp = dataAdapter.setSelectItem(position);
                    //选中动画
                    addItemAnimation(doPopUp, dropDefault, view);
                    // Tapping a result during a search closes the search and brings the list back
                    // to its unfiltered order.
                    if (searchStatus) {
                        searchBar.exit();
                        endSearch();
                    } else {
                        refreshList();
                    }
                    doWhenItemClicked();
                    doWhenEdited();
                    // Keeps the choose-all button's mode in step with the selections made one by
                    // one.
                    feetButton.setSelectMode(!items.allSelected());
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final IFParaDataUnit unit = CoreCheckboxEditor.this.showItems.get(position);
                // Only custom units can be deleted, after confirmation. Returning false leaves the
                // long-press unconsumed.
                if (unit.isCustomed()) {
                    confirm(unit);
                }
                return false;
            }
        });
    }

    private void addData(String value) {
        boolean customedCondition = false;
        final IFParaDataUnit dataUnit = new IFParaDataUnit(value, value);
        dataUnit.setCustomed(true);
        dataUnit.setSelected(true);
        // In the placeholder state, the first unit is added without a duplicate check.
        if (emptyFlag) {
            emptyFlag = false;
            items.addUnit(dataUnit);
            realData++;
        } else {
            for (int i = 0; i < realData; i++) {
                if (items.contains(dataUnit)) {
                    customedCondition = true;
                }
            }
            // An existing equal unit is not added again; a warning shows the "option existed"
            // message instead.
            if (!customedCondition) {
                items.addUnit(dataUnit);
                realData++;
            } else {
                String optionExisted = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_option_existed"));
                toWarningState(optionExisted);
            }
        }
        // items is re-sorted and shown unfiltered after each custom addition.
        items.sort();
        showItems = items;
        dataAdapter.notifyDataSetChanged();
    }

    @Override
    public void removeCustomItem() {
        // Removes the unit that confirm stored earlier, then recounts rows from the full list.
        items.removeUnit(tmpUnit);
        showItems = items;
        realData = items.getSize();
        refreshList();
    }

    public void refreshList() {
        dataAdapter.notifyDataSetChanged();
        feetButton.setSelectMode(!items.allSelected());
    }

    private void confirm(IFParaDataUnit dataUnit) {
        tmpUnit = dataUnit;
        String hint = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_sure_delete_user_defined_option"));
        IFUIMessager.operation(getContext(), hint, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removeCustomItem();
                IFUIMessager.dismiss();
            }
        });
    }

    private void reArrangeAdapter() {
        // Starts in the placeholder state. The first match only clears emptyFlag and later matches
        // add one, so realData ends as the match count. For example, 3 matches go flag cleared,
        // then 2, then 3. With no match, one hidden row remains.
        realData = 1;
        emptyFlag = true;
        showItems = new IFParaDataList();
        if (noSpaceStr != null && !noSpaceStr.isEmpty()) {
            for (int i = 0; i < items.getSize(); i++) {
                IFParaDataUnit tmpUnit = items.get(i);
                // Case as typed, substring match on display text; the filtered list is a new
                // object, so items keeps its order.
                if (tmpUnit.getText().contains(noSpaceStr)) {
                    showItems.addUnit(tmpUnit);
                    if (!emptyFlag) {
                        realData++;
                    } else {
                        emptyFlag = false;
                    }
                }
            }
        } else {
            // With no filter, showItems is the same object as items, so the sort below reorders
            // items too.
            showItems = items;
            if (items != null) {
                emptyFlag = false;
                realData = items.getSize();
            }
        }
        showItems.sort();
        dataAdapter.notifyDataSetChanged();
    }

    public void toWarningState(String text) {
        IFUIMessager.warning(getContext(), text);
    }

    public void setSelectedItem(ArrayList<String> selectedItems) {
        // Each value is marked selected if present, and a miss is only logged. A null or empty
        // list clears every selection.
        if (selectedItems != null && !selectedItems.isEmpty()) {
            for (String selectedItem : selectedItems) {
                if (items.setSelectedUnit(selectedItem)) {
                    refreshList();
                } else{
                    IFLogger.info("[CoreCheckbocEditor.setSelectedItem]:selectedItem set to a value ["
                            + selectedItem + "] beyond item list");
                }
            }
        } else {
            items.cleanSelected();
            refreshList();
        }
    }

    public void setTitleBar(IFParaTitle titleBar) {
        searchBar.setTitle(titleBar);
    }

    public void setNoSearchBar() {
        // Hidden search also means setData keeps data as given (dropDefault), and appendData skips
        // duplicate text/value pairs (noRepeat).
        searchBar.setVisibility(View.GONE);
        dropDefault = true;
        noRepeat = true;
    }

    public void setHideChooseAll() {
        // Detaches the choose-all overlay; it can be re-added only by rebuilding the editor.
        frame.removeView(feet);
    }

    public void setNoRepeat(boolean norepeat) {
        this.noRepeat = norepeat;
    }

    public boolean isReturnArray() {
        return returnArray;
    }

    public void setReturnArray(boolean returnArray) {
        this.returnArray = returnArray;
    }

    public static class ViewHolder {
        /**
         * Caches the row radio so recycled views skip the cast and setup.
         */
        public CoreRadio checkbox;
    }

    /**
     * 列表的显示数据适配器
     */
    public class ParamDataAdapter extends BaseAdapter {

        public ParamDataAdapter() {
        }

        /**
         * Toggles the unit at the row. A unit that becomes selected goes to doPopUp with the
         * current list and position, and the method returns true so the caller animates.
         */
        public boolean setSelectItem(int i) {
            boolean doDropDown = false;
            if (showItems.getSize() > 0) {
                IFParaDataUnit unit = (IFParaDataUnit) getItem(i);
                if (unit == null) {
                    return doDropDown;
                }
                unit.setSelected(!unit.isSelected());
                if (unit.isSelected()) {
                    doPopUp(dropDefault, showItems, i, unit);
                    doDropDown = true;
                }
            }
            return doDropDown;
        }


        public int getCount() {
            // Reports realData rather than showItems' size, so the two must stay in sync; getItem
            // returns null at or past realData.
            return realData;
        }


        public Object getItem(int i) {
            return i < realData ? showItems.get(i) : null;
        }


        public long getItemId(int i) {
            return i;
        }


        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // New rows are multi-choice radios; recycled rows reuse the holder in their tag.
            if (view == null) {
                view = new CoreRadio(getContext());
                ViewGroup.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(params);
                viewHolder = new ViewHolder();
                viewHolder.checkbox = (CoreRadio) view;
                viewHolder.checkbox.setMultiChoice(true);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Placeholder state: the one reported row is hidden and blank, and showItems is not
            // read.
            if (realData == 1 && emptyFlag) {
                viewHolder.checkbox.setText("");
                viewHolder.checkbox.setVisibility(View.GONE);
            } else {
                viewHolder.checkbox.setVisibility(View.VISIBLE);
                IFParaDataUnit tmpUnit = showItems.get(i);
                viewHolder.checkbox.setText(tmpUnit.getText());
                if (tmpUnit.isSelected()) {
                    viewHolder.checkbox.select();
                } else {
                    viewHolder.checkbox.deselect();
                }
            }
            return view;
        }
    }
}
