/*
 * Shows a single-choice option list under a search bar and keeps two lists. items holds every
 * loaded option, and showItems is either the same list object or a filtered copy of it. realData
 * is the row count the adapter reports, and emptyFlag marks the single hidden placeholder row used
 * when nothing can be shown. The handler is asked for more data (doLoadData) when the list is
 * scrolled to its end, and for search results (doSearchData) while the user types. Results come
 * back through setData, appendData or filterData. Typed text can be added as a custom option, and
 * long-pressing a custom option offers to delete it.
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

public class CoreComboBoxEditor extends CoreChooseEditor {
	private LinearLayout root;
	private CoreRadio newValue;
	private IFParaSearchBar searchBar;
	private IFParaDataList items;
	private IFParaDataList showItems;
	private ParamDataAdapter dataAdapter;
	private ListView list;
	private LinearLayout footer;
	private TextView footerText;
	private TextView footerBlank;
	private int realData;
	private boolean emptyFlag;
	private boolean customData;
	private boolean loadEnd;
	private boolean dropDefault;
	private boolean searchStatus;
	private boolean noRepeat;
	private IFParaDataHandler handler;
	private LinearLayout coverView;
	private IFParaDataUnit tmpUnit;
	private String noSpaceStr;
	private FrameLayout shadowLayout;
	private IFParaDataUnit customUnit;
	private LinearLayout listLayout;
	private FrameLayout frame;
	private String dataLoadingCompleted;

	/**
	 * The build order matters. initParameter creates the lists first. initLayout must run before
	 * initSearch, which passes coverView to the search bar. initFooter must run before initList,
	 * which attaches the footer to the ListView. The resulting tree is frame > root > listLayout >
	 * (searchBar, shadowLayout > (list, coverView)).
	 */
	public CoreComboBoxEditor(Context context,IFParaDataHandler handler, boolean allowCustom, boolean noSearch) {
		super(context);
		initParameter(allowCustom);
		initStrings(context);
		if (root == null) {
			initLayout(context);
			initSearch(context);
			initFooter(context);
			initList(context);
			root.addView(listLayout);
			listLayout.addView(searchBar);
			listLayout.addView(shadowLayout);
			shadowLayout.addView(list);
			shadowLayout.addView(coverView);
			frame.addView(root);
		}
		this.addView(frame);
		this.handler = handler;
		// Besides hiding the search bar, setNoSearchBar also switches on dropDefault and noRepeat.
		if(noSearch){
			setNoSearchBar();
		}
	}

	private void initStrings(Context context) {
		dataLoadingCompleted = context.getString(IFResourceUtil.getStringId(context,"fr_data_loading_completed"));
	}

	@Override
	public void setValue(String value) {
		setSelectedItem(value);
	}

	private void initParameter(boolean allowCustom) {
		// realData 1 together with emptyFlag true is the empty state. The adapter then reports one
		// row, and getView hides it.
		realData = 1;
		emptyFlag = true;
		customData = allowCustom;
		loadEnd = false;
		dropDefault = false;
		searchStatus = false;
		items = new IFParaDataList();
		items.setDelimiter("");
		showItems = new IFParaDataList();
	}
	
	private void initFooter(Context context) {
		footerText = new TextView(context);
		AbsListView.LayoutParams absListParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40.0F));
		footerText.setLayoutParams(absListParams);
		String loading = context.getString(IFResourceUtil.getStringId(context, "fr_loading"));
		footerText.setText(loading);
		footerText.setTextSize(11.0F);
		footerText.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
		footerText.setBackgroundColor(Color.WHITE);
		footerText.setGravity(Gravity.CENTER);

		footerBlank = new TextView(context);
		AbsListView.LayoutParams absListParams2 = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40.0F));
		footerBlank.setLayoutParams(absListParams2);
		footerBlank.setBackgroundColor(Color.WHITE);

		footer = new LinearLayout(context);
		AbsListView.LayoutParams absListParams3 = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		footer.setLayoutParams(absListParams3);
		footer.setOrientation(LinearLayout.VERTICAL);
		footer.addView(footerText);
		footer.addView(footerBlank);
	}

	private void initSearch(Context context) {
		if(IFContextManager.isPad()) {
			searchBar = new IFParaSearchBar4Pad(context);
		} else {
			searchBar = new IFParaSearchBar4Phone(context);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		searchBar.setLayoutParams(params);
		searchBar.setInputWatcher(context, this);
		searchBar.setCoverView(coverView);
	}

	/**
	 * showItems is reset to items, but reArrangeAdapter then rebuilds it from the last noSpaceStr.
	 * The full list is therefore shown only when that query was empty.
	 */
	public void endSearch() {
		searchStatus = false;
		showItems = items;
		reArrangeAdapter();
		refreshList();
	}

	public void enterSearch() {
		searchStatus = true;
	}

	public void exitSearch() {
		searchStatus = false;
	}

	public void getFocus() {
		if (list != null) {
			list.requestFocus();
		}
	}

	/**
	 * All spaces are stripped before searching: "a b" sends "ab" to the handler. The add row is
	 * removed on every call and shown again only when custom values are allowed and the exact
	 * input is not already an option. Input made only of spaces leaves noSpaceStr empty and ends
	 * the search.
	 */
	public void applySearch(String input) {
		searchStatus = true;
		noSpaceStr = input.replace(" ", "");
		listLayout.removeView(newValue);
		if (noSpaceStr.length() > 0 && input.length() > 0) {
			handler.doSearchData(noSpaceStr);
			if (!items.contains(input) && customData) {
				newValue.setText(input);
				listLayout.removeView(shadowLayout);
				// shadowLayout is removed and added back so that the add row sits between the
				// search bar and the list.
				listLayout.addView(newValue);
				listLayout.addView(shadowLayout);
			}
			coverView.setVisibility(GONE);
		} else {
			endSearch();
		}
	}

	public void setAllowCustom(boolean allowCustom) {
		this.customData = allowCustom;
	}

	public void setHandler(IFParaDataHandler handler) {
		this.handler = handler;
	}

	public void setTitleBar(IFParaTitle titleBar) {
		searchBar.setTitle(titleBar);
	}

	/**
	 * Appends the results, then filters them by the current query. realData becomes the number of
	 * matches, and the dark cover is hidden once at least one match exists.
	 */
	public void filterData(IFParaDataList itemList) {
		appendData(itemList);
		reArrangeAdapter();
		realData = showItems.getSize();
		if (realData > 0) {
			coverView.setVisibility(GONE);
		}
	}

	public void appendData(IFParaDataList itemList) {
		if (itemList != null && itemList.getSize() != 0) {
			//消除类似于无数据这样的，因为绝大多数情况下他的value是空的
			loadEnd = isDuplicatedData(items, itemList);
			for (int i = 0; i < itemList.getSize(); ++i) {
				IFParaDataUnit unit = itemList.get(i);
				// Units already held are skipped only while searching or when noRepeat is on.
				// Units with blank text or blank value are always dropped.
				if (!isAppend(unit)) {
					if (IFStringUtils.isNotBlank(unit.getText())
							&& IFStringUtils.isNotBlank(unit.getValue())) {
						items.addUnit(unit);
					}
				}
			}
			realData = items.getSize();
			showItems = items;
		}
		refreshList();
		// The loading footer is hidden even when no new data arrived.
		footer.setVisibility(GONE);
	}

	private boolean isAppend(IFParaDataUnit unit) {
		return (searchStatus || noRepeat)
				&& items.hasUnit(unit.getText(), unit.getValue());
	}

	/**
	 * Replaces items with the given list. For example, with 3 options and selectedItem "X" not
	 * among them, a selected custom unit "X" is added (unless dropDefault is set) and realData
	 * goes from 3 to 4.
	 */
	public void setData(IFParaDataList itemList, String selectedItem) {
		items = itemList;
		emptyFlag = false;
		realData = items.getSize();
		if (IFStringUtils.isNotEmpty(selectedItem) && !items.setSelectedUnit(selectedItem) && !dropDefault) {
			IFParaDataUnit customItem = new IFParaDataUnit(selectedItem, selectedItem);
			customItem.setSelected(true);
			customItem.setCustomed(true);
			items.addUnit(customItem);
			realData++;
		}
		items.sort();
		showItems = items;
		refreshList();
	}

	/**
	 * The filter argument is ignored, and the handler always loads the next batch.
	 */
	private void getData(String filter) {
		handler.doLoadData();
	}

	public String getValue() {
		return items.getText();
	}
	
	public String getRealValue() {
		return items.getValue();
	}

	private void initList(final Context context) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		newValue = new CoreRadio(context);
		newValue.setLayoutParams(params);
		newValue.setAddButton();
		newValue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doWhenAddItem();
			}
		});
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		list = new ListView(context);
		list.setLayoutParams(params2);
		list.addFooterView(footer);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Set when the last adapter row, the footer included, is on screen. It is cleared only
			// after a load attempt outside search mode.
			boolean isLastRow = false;

			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				if ((firstVisibleItem + visibleItemCount == totalItemCount)
						&& totalItemCount > 0) {
					isLastRow = true;
				}
			}
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Paging is attempted only online, not from a temp page, and only once scrolling
				// has stopped at the bottom. While searching, nothing is loaded.
				if (!IFAppConfig.isOffLine && !IFContextManager.isFromTempPage()  && isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (!searchStatus) {
						footer.setVisibility(VISIBLE);
						if (!loadEnd) {
							// 滑到底部时加载更多数据
							getData(null);
						} else {
							// After isDuplicatedData flags the end of the data, the footer text
							// switches to the completed message and the footer is hidden again.
							footerText.setText(dataLoadingCompleted);
							footer.setVisibility(GONE);
						}
						isLastRow = false;
					}
				}
			}
		});
		dataAdapter = new ParamDataAdapter();
		list.setAdapter(dataAdapter);
		footer.setVisibility(GONE);
		initOnClickListener(context);
		list.setDivider(null);
		shadowLayout = new FrameLayout(context);
		shadowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Adds the typed text as a selected custom option, removes the add row and rebuilds the shown
	 * rows. It then leaves search and notifies chooseListener only if a value is now selected.
	 */
	private void doWhenAddItem(){
		addData(newValue.getText());
		listLayout.removeView(newValue);
		reArrangeAdapter();
		refreshList();
		searchBar.exit();
		if(chooseListener != null && IFStringUtils.isNotEmpty(getRealValue())) {
			chooseListener.doAfterChoose();
		}
	}

	private void initOnClickListener(Context context) {
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
									long id) {
				if(showItems != null){
					// setSelectItem returns true only for a row that was newly selected, so
					// tapping the selected row clears the choice without any animation.
					addItemAnimation(dataAdapter.setSelectItem(position),dropDefault,v);
					if (searchStatus) {
						searchBar.exit();
						endSearch();
					} else {
						refreshList();
					}
					if(chooseListener != null && IFStringUtils.isNotEmpty(getRealValue())) {
						chooseListener.doAfterChoose();
					}
					doWhenEdited();
				}

			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Only custom options can be deleted. Returning false reports the long press as
				// not consumed.
				IFParaDataUnit unit = showItems.get(position);
				if (unit.isCustomed()) {
					confirm(unit);
				}
				return false;
			}
		});
	}

	private void initLayout(Context context) {
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		frame = new FrameLayout(context);
		frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		root = new LinearLayout(context);
		root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		root.setOrientation(LinearLayout.VERTICAL);
		listLayout = new LinearLayout(context);
		listLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		listLayout.setOrientation(LinearLayout.VERTICAL);
		coverView = new LinearLayout(context);
		coverView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		coverView.setBackgroundColor(Color.parseColor("#77000000"));
		coverView.setVisibility(GONE);
		coverView.setClickable(true);
	}

	/**
	 * Only one option added through the add row is kept: the previous customUnit is removed first.
	 * All selections are cleared, so the new unit becomes the only selected one. If an equal unit
	 * already exists, a warning is shown instead of adding it.
	 */
	private void addData(String tmpStr) {
		IFParaDataUnit newUnit = new IFParaDataUnit(tmpStr, tmpStr);
		boolean exist = false;
		newUnit.setCustomed(true);
		newUnit.setSelected(true);
		if (customUnit != null) {
			items.removeUnit(customUnit);
		}
		customUnit = newUnit;
		items.cleanSelected();
		// From the empty state, the unit is added without checking for duplicates.
		if (emptyFlag) {
			emptyFlag = false;
			items.addUnit(newUnit);
			++realData;

		} else {
			for (int i = 0; i < realData; ++i) {
				if (items.contains(newUnit)) {
					exist = true;
				}

			}
			if (!exist) {
				items.addUnit(newUnit);
				++realData;
			} else {
				String optionExisted = this.getContext().getString(IFResourceUtil.getStringId(this.getContext(),"fr_option_existed"));
				toWarningState(optionExisted);
			}
		}
		// Sorting here also sorts showItems, because it becomes the same list object as items.
		items.sort();
		showItems = items;
		dataAdapter.notifyDataSetChanged();
	}

	/**
	 * Removes the unit remembered by confirm, and is meant to run from the delete dialog after a
	 * long press.
	 */
	public void removeCustomItem() {

		items.removeUnit(tmpUnit);
		showItems = items;
		realData = items.getSize();
		refreshList();
	}

	public void refreshList() {
		dataAdapter.notifyDataSetChanged();
	}

	private void confirm(IFParaDataUnit unit) {
		tmpUnit = unit;
		String message = this.getContext().getString(IFResourceUtil.getStringId(this.getContext(), "fr_sure_delete_user_defined_option"));
		IFUIMessager.operation(this.getContext(), message, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeCustomItem();
				IFUIMessager.dismiss();
			}
		});
	}

	/**
	 * Rebuilds showItems from items. With no query, showItems is the items object itself. With a
	 * query, only units whose text contains noSpaceStr are kept. The first match clears emptyFlag
	 * without raising realData, so 3 matches give realData 1, 1, 2, 3. No match leaves the single
	 * hidden row.
	 */
	private void reArrangeAdapter() {
		realData = 1;
		emptyFlag = true;
		showItems = new IFParaDataList();
		if (noSpaceStr == null || noSpaceStr.length() == 0) {
			showItems = items;
			if (items != null) {
				emptyFlag = false;
				realData = items.getSize();
			}

		} else {
			for (int i = 0; i < items.getSize(); ++i) {
				IFParaDataUnit tmpUnit = items.get(i);
				if (tmpUnit.getText().contains(noSpaceStr)) {
					showItems.addUnit(tmpUnit);
					if (!emptyFlag) {
						++realData;
					}else {
						emptyFlag = false;
					}
				}
			}
		}
		showItems.sort();
		dataAdapter.notifyDataSetChanged();
	}

	public void toWarningState(String msg) {
		IFUIMessager.warning(this.getContext(),msg);
	}

	/**
	 * A blank value clears the selection. A value not found in items is only logged, and the
	 * current selection is kept.
	 */
	public void setSelectedItem(String selectedItem) {
		if(IFStringUtils.isBlank(selectedItem)) {
			items.cleanSelected();
			refreshList();
			return;
        }
		if(items.setSelectedUnit(selectedItem)){
            refreshList();
        }else{
            IFLogger.info("[CoreComboboxEditor.setSelectItem]:selectedItem set to a value beyond item list");
        }
	}

	/**
	 * Also turns on dropDefault, so chosen rows are not moved to the top or animated and setData
	 * adds no custom unit. It also turns on noRepeat, so units already held are skipped when
	 * appending.
	 */
	public void setNoSearchBar() {
		searchBar.setVisibility(GONE);
		dropDefault = true;
		noRepeat = true;
	}

	public void setNoRepeat(boolean norepeat) {
		this.noRepeat = norepeat;
	}

	public static class ViewHolder {
		public CoreRadio combobox;
	}

	public class ParamDataAdapter extends BaseAdapter {
		/**
		 * position indexes showItems. An unselected unit becomes the only selected one and is
		 * moved to the front unless dropDefault is set, and the method returns true. Tapping the
		 * already selected unit clears every selection and returns false.
		 */
		public boolean setSelectItem(int position){
			boolean selected = false;
			if(showItems != null && showItems.getSize() > 0) {
				IFParaDataUnit dataUnit = showItems.get(position);
				if(dataUnit != null && !dataUnit.isSelected()) {
					items.cleanSelected();
					dataUnit.setSelected(true);
					selected = dataUnit.isSelected();//为了添加动画效果查看这个是否选中，防止在同一个上面的重复刷新责任选择
					if(dataUnit.isSelected())
						doPopUp(dropDefault,showItems,position,dataUnit);//将被点击的值放到第一个
				}else{
					items.cleanSelected();
					return false;
				}
            }
			return selected;
		}

		@Override
		public int getCount() {
			// The count comes from realData, not from showItems, so the two must be kept in step.
			return realData;
		}

		@Override
		public Object getItem(int position) {
			// Positions past realData, such as the footer, yield null.
			return position < realData ? showItems.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are reused: each CoreRadio is created once and stored as its own tag in a
			// ViewHolder.
			if(convertView == null) {
				convertView = new CoreRadio(CoreComboBoxEditor.this.getContext());
				viewHolder = new ViewHolder();
				viewHolder.combobox = (CoreRadio)convertView;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The placeholder row of the empty state is blanked and hidden, so an empty list shows
			// no visible row.
			if (realData == 1 && emptyFlag) {
				viewHolder.combobox.setText("");//没数据的时候
				viewHolder.combobox.setNoButton();
				viewHolder.combobox.setVisibility(GONE);
			} else {
				viewHolder.combobox.setVisibility(VISIBLE);
				IFParaDataUnit tmpUnit = showItems.get(position);
				viewHolder.combobox.setText(tmpUnit.getText());
				if (tmpUnit.isSelected()) {
					viewHolder.combobox.select();
				} else {
					viewHolder.combobox.deselect();
				}
			}
			return convertView;
		}
	}

}
