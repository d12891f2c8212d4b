/*
 * Keeps the list of filter controls shown in a side drawer, and lets the user add, edit and delete
 * them before the host activity applies them. setControls gathers the fields the widgets offer,
 * with repeated fields dropped, into fieldsArray. It also replaces controls. An expandable list
 * shows each control as a group, with its editor rows as children. A second list shows the fields,
 * and toggleStateButton switches between the two lists. Tapping a field and choosing from the
 * context menus creates a new control. The choice is held in the shared state targetField and
 * isMore. onAttach must run first, because closing the drawer passes controls to the activity's
 * callback.
 */
package com.fr.android.bi;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fr.android.bi.contents.BITreeEditorUI;
import com.fr.android.bi.model.BIStatisticsControl;
import com.fr.android.bi.model.BIStatisticsWidget;
import com.fr.android.bi.utils.FineBIDefines;
import com.fr.android.bi.widget.BIWidgetHelper;
import com.fr.android.ifbase.IFAppConstants;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment shown inside a DrawerLayout. setUp must be called after the fragment is attached,
 * because it reads getActivity() and its action bar.
 */
public class BIControlViewController extends Fragment {


    /**
     * In addStatisticsControl, with isMore set, a number or date field picked at a menu index of 4
     * or more adds no control.
     */
    public static final int MENU_INDEX = 4;
    /**
     * Delay in milliseconds before the field list's context menu is reopened after the user picks
     * the second item of the confirm menu.
     */
    public static final int DELAY_MILLIS = 200;

    /**
     * These bounds are used by afterTextChanged: a month input is clamped to 1..12, a season input
     * to 1..4, and year text is cut to 4 characters.
     */
    private static final int MONTH_EDITOR_MIN = 1;
    private static final int MONTH_EDITOR_MAX = 12;
    private static final int SEASON_EDITOR_MIN = 1;
    private static final int SEASON_EDITOR_MAX = 4;
    private static final int YEAR_EDITOR_MAX_LENGTH = 4;
    /**
     * An Integer identifier equal to this value marks the first row of a pair (start or year). In
     * child clicks, child position 0 passes true to showDatePicker.
     */
    private static final int FIRST_CHILD_FLAG = 0;

    private DrawerLayout mDrawerLayout;

    private String actionBarOrignalTitle;

    /**
     * The same list object is read by the adapter, the field-list colouring, the unique-name
     * search and the drawer-close callback. It is always refilled in place and never reassigned.
     */
    private List<BIStatisticsControl> controls = new ArrayList<BIStatisticsControl>();
    private BIControllerDrawerCallbacks mCallBack;

    /**
     * el lists the controls and fl lists the fields. toggleStateButton keeps exactly one of them
     * visible.
     */
    private ExpandableListView el;
    private ListView fl;
    private Button addButton;
    /**
     * Null until setControls runs. The field adapter reports zero rows while it is null.
     */
    private JSONArray fieldsArray;
    /**
     * The field tapped last in fl. Both the context menu and addStatisticsControl read it.
     */
    private JSONObject targetField;

    /**
     * False after a field tap and true once the second item of the confirm menu is chosen. It
     * selects which menu fl shows and how addStatisticsControl maps menu indexes to field types.
     * Adding a control does not reset it.
     */
    private boolean isMore;

    /**
     * Bound to the thread that creates the fragment. List changes from the delete thread and the
     * delayed menu reopen are posted through it.
     */
    private Handler handler = new Handler();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException when the host activity does not implement
        // BIControllerDrawerCallbacks.
        mCallBack = (BIControllerDrawerCallbacks) activity;
    }

    /**
     * Collects the statistics elements of all widgets into fieldsArray, keeping only the first
     * element for each pair of table name and field name, in widget order, then replaces
     * the controls.
     */
    public void setControls(List<BIStatisticsWidget> widgets, List<BIStatisticsControl> controls) {
        // A new array is built on each call, so fields from an earlier call are dropped.
        this.fieldsArray = new JSONArray();
        List<List<String>> suffixArray = new ArrayList<List<String>>();
        for (BIStatisticsWidget widget : widgets) {
            JSONArray eles = widget.getStatisticsElements();
            for (int i = 0; i < eles.length(); i++) {
                JSONObject ele = eles.optJSONObject(i);
                String tableName = ele.optString("table_name");
                String fieldName = ele.optString("field_name");
                // The table name and field name together form the key checked.
                List<String> hash = Arrays.asList(tableName, fieldName);
                // List.contains uses List.equals, which compares the two strings element by
                // element. For example, two widgets that both give ("sales", "amount") keep only
                // the first widget's element. The check is a linear scan for each element.
                if (!suffixArray.contains(hash)) {
                    suffixArray.add(hash);
                    this.fieldsArray.put(ele);
                }
            }
        }
        // The passed elements are copied into the fragment's own list, so later structural changes
        // to the caller's list do not reach the adapter.
        this.controls.clear();
        this.controls.addAll(controls);
        this.adapter.notifyDataSetChanged();
    }

    public void setUp(DrawerLayout drawerLayout) {
        // The listener below replaces any listener already set on this drawer.
        mDrawerLayout = drawerLayout;

        final ActionBar actionBar = getActivity().getActionBar();

        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The current title is saved on every open and restored on close.
                // A bar that shows no title (a custom view instead) has none to keep.
                CharSequence title = actionBar.getTitle();
                actionBarOrignalTitle = title == null ? null : title.toString();
                // The title is looked up by resource name at runtime.
                String conditionFiltering = getString(IFResourceUtil.getStringId(getActivity(), "fr_condition_filtering"));
                actionBar.setTitle(conditionFiltering);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (actionBar != null) {
                    // The saved title is restored before the controls are handed on.
                    actionBar.setTitle(actionBarOrignalTitle);
                }
                // This runs on every close, even if no control changed. The live controls list
                // itself is passed, not a copy.
                mCallBack.submitControlAndRefreshCurrentWidgets(controls);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(IFResourceUtil.getLayoutId(getActivity(), "bi_controller"), container, false);

        fl = (ListView) view.findViewById(IFResourceUtil.getId(getActivity(), "controller_field_list"));
        // The fragment creates the context menus for both lists. onCreateContextMenu tells them
        // apart by comparing the view with el.
        fl.setOnCreateContextMenuListener(this);

        el = (ExpandableListView) view.findViewById(IFResourceUtil.getId(getActivity(), "controller_list"));
        el.setOnCreateContextMenuListener(this);
        el.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return onExpandableListViewGroupClick(parent, v, groupPosition, id);
            }
        });
        fl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row position is an index into fieldsArray, because the field adapter reads
                // rows in that same order.
                targetField = BIControlViewController.this.fieldsArray.optJSONObject(position);
                isMore = false;

                // Tapping a field switches back to the control list and then requests the
                // confirm-or-more menu on fl, with isMore cleared first so that menu is the one
                // built.
                toggleStateButton();

                fl.showContextMenu();
            }
        });

        initElListener();

        el.setAdapter(adapter);

        addButton = (Button) view.findViewById(IFResourceUtil.getId(getActivity(), "controller_add"));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button toggles in both directions. Its label flips between cancel and
                // add filtering.
                toggleStateButton();
            }
        });

        return view;
    }

    /**
     * Returns true in every case, so ExpandableListView's own expand and collapse never runs and
     * this method alone decides the state. Opening a group first submits every expanded group and
     * collapses all groups, so at most one group is open. Then list controls reload their values
     * and expand only when the load succeeds. A control of field type 3 opens the tree editor and
     * stays collapsed. All other controls expand at once. Closing a group collapses it, then
     * submits it.
     */
    private boolean onExpandableListViewGroupClick(final ExpandableListView parent, View v, final int groupPosition, long id) {
        boolean isExpanded = parent.isGroupExpanded(groupPosition);
        final BIStatisticsControl control = controls.get(groupPosition);
        if (!isExpanded) {
            int count = adapter.getGroupCount();
            for (int j = 0; j < count; j++) {
                if (parent.isGroupExpanded(j)) {
                    controls.get(j).submit();
                }
                parent.collapseGroup(j);
            }

            if (control.isShownAsList()) {
                // On loadFail the group stays collapsed and nothing is shown.
                control.synchronizeControlValues(new Callback<JSONArray>() {
                    @Override
                    public void load(JSONArray data) {
                        adapter.notifyDataSetChanged();
                        parent.expandGroup(groupPosition);
                    }

                    @Override
                    public void loadFail() {

                    }
                });
            } else if (control.fieldType == 3) {
                showTreeEditor(control);
            } else {
                parent.expandGroup(groupPosition);
            }
        } else {
            parent.collapseGroup(groupPosition);
            control.submit();
        }
        return true;
    }

    /**
     * For list controls, a tap flips the row's check mark. If the row's identifier is true, the
     * check mark is hidden and true is passed to editValue; if false, it is shown and false is
     * passed. notifyDataSetChanged then rebuilds the rows from the control. Other controls open a
     * date picker seeded with the row's date text, where child 0 edits with identifier true and
     * later children with false.
     */
    private void initElListener() {
        el.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                BIStatisticsControl control = (BIStatisticsControl) adapter.getGroup(groupPosition);
                if (control.isShownAsList()) {
                    try {
                        Map<String, Object> data = control.getEditorOfRow(childPosition, "");
                        boolean remove = (Boolean) data.get("identifier");
                        if (remove) {
                            v.findViewWithTag(BIWidgetHelper.TAG_CONTENTVIEW_CHECKBOX).setVisibility(View.GONE);
                        } else {
                            v.findViewWithTag(BIWidgetHelper.TAG_CONTENTVIEW_CHECKBOX).setVisibility(View.VISIBLE);
                        }
                        control.editValue(data.get("value"), remove);
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        IFLogger.error(e.getMessage());
                    }
                } else {
                    showDatePicker(((TextView) v.findViewWithTag(BIWidgetHelper.TAG_CONTENTVIEW_DATE)).getText().toString(), control, childPosition == FIRST_CHILD_FLAG);
                }
                return true;
            }
        });
    }

    private void toggleStateButton() {
        String cancelStr, addFiltering;
        // The visibility of fl decides the direction. Each time fl is shown, refreshFields
        // installs a new adapter, so the grey marks match the current controls.
        if (fl.getVisibility() == View.GONE) {
            el.setVisibility(View.GONE);
            fl.setVisibility(View.VISIBLE);
            refreshFields();
            cancelStr = getString(IFResourceUtil.getStringId(getActivity(), "fr_cancel"));
            addButton.setText(cancelStr);
        } else {
            el.setVisibility(View.VISIBLE);
            fl.setVisibility(View.GONE);
            addFiltering = getString(IFResourceUtil.getStringId(getActivity(), "fr_add_filtering"));
            addButton.setText(addFiltering);
        }
    }

    /**
     * getView builds a fresh row on every call and ignores convertView. The label uses
     * field_name_text, falling back to field_name when that is empty. The label is grey only when
     * some control has exactly that name. For example, a control named "amount" greys the field
     * "amount", but a renamed "amount1" greys nothing.
     */
    private void refreshFields() {

        fl.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return fieldsArray == null ? 0 : fieldsArray.length();
            }

            @Override
            public JSONObject getItem(int position) {
                return fieldsArray.optJSONObject(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View contentView = BIWidgetHelper.createContentView(BIControlViewController.this.getActivity(), 0);

                TextView nameLabel = (TextView) contentView.findViewWithTag(BIWidgetHelper.TAG_CONTENTVIEW_NAMELABEL);
                contentView.findViewWithTag(BIWidgetHelper.TAG_CONTENTVIEW_CHECKBOX).setVisibility(View.GONE);

                String fieldName = getItem(position).optString("field_name_text");
                if (IFStringUtils.isEmpty(fieldName)) {
                    fieldName = getItem(position).optString("field_name");
                }
                boolean hasFound = false;
                for (BIStatisticsControl control : controls) {
                    if (IFComparatorUtils.equals(fieldName, control.name)) {
                        hasFound = true;
                        break;
                    }
                }
                nameLabel.setText(fieldName);
                if (hasFound) {
                    nameLabel.setTextColor(Color.GRAY);
                } else {
                    nameLabel.setTextColor(Color.BLACK);
                }
                return contentView;
            }
        });
    }

    /**
     * Text in yyyy-MM-dd form seeds the dialog. Empty text, or text that fails to parse (the error
     * is logged), leaves the calendar at the current time. Only year, month and day are replaced
     * on pick, so the time of day stays from the seed: midnight after a parse, or now otherwise.
     * Calendar and DatePicker both count months from 0, so the month passes through unchanged. The
     * result goes to editValue as epoch milliseconds.
     */
    public void showDatePicker(String value, final BIStatisticsControl control, final boolean identifier) {
        final Calendar calendar = Calendar.getInstance();
        if (value.length() > 0) {
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(value);
                calendar.setTime(date);
            } catch (ParseException e) {
                IFLogger.error(e.getMessage());
            }
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                long time = calendar.getTimeInMillis();
                try {
                    control.editValue(time, identifier);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }

    /**
     * Groups are the entries of controls. A group's children are its editor rows, counted by
     * getTreeNodeCountWithQuery("") and fetched by getEditorOfRow with the same empty query. Ids
     * are plain positions, although hasStableIds reports true.
     */
    final BaseExpandableListAdapter adapter = new BaseExpandableListAdapter() {

        @Override
        public int getGroupCount() {
            return controls.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return controls.get(groupPosition).getTreeNodeCountWithQuery("");
        }

        @Override
        public BIStatisticsControl getGroup(int groupPosition) {
            return controls.get(groupPosition);
        }

        @Override
        public Map<String, Object> getChild(int groupPosition, int childPosition) {
            Map<String, Object> editorOfRow = null;
            try {
                // Returns null when the control throws JSONException. The error is logged.
                editorOfRow = controls.get(groupPosition).getEditorOfRow(childPosition, "");
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
            return editorOfRow;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        // A new header is inflated on every call. A collapsed header shows the name and the value
        // description; an expanded header shows only the name.
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            LayoutInflater infalInflater = LayoutInflater.from(BIControlViewController.this.getActivity());
            View headView;
            if (isExpanded) {
                headView = infalInflater.inflate(IFResourceUtil.getLayoutId(BIControlViewController.this.getActivity(), "bi_tree_header_expanded"), null);
            } else {
                headView = infalInflater.inflate(IFResourceUtil.getLayoutId(BIControlViewController.this.getActivity(), "bi_tree_header"), null);
                TextView detailLabel = (TextView) headView.findViewById(IFResourceUtil.getId(BIControlViewController.this.getActivity(), "detailLabel"));
                try {
                    String detaiText = getGroup(groupPosition).getValueDescription();
                    detailLabel.setText(detaiText);
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            }

            TextView nameLabel = (TextView) headView.findViewById(IFResourceUtil.getId(BIControlViewController.this.getActivity(), "nameLabel"));
            nameLabel.setText(getGroup(groupPosition).name);

            return headView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            Map<String, Object> item = getChild(groupPosition, childPosition);
            int type = (Integer) item.get("type");
            int subType = (Integer) item.get("subtype");

            // 0: content item, 1: title and input item, 2: title and detail item
            int identify = 0;

            if (subType == FineBIDefines.CONFIG_SUB_TYPE_NOT_NULL || subType == FineBIDefines.CONFIG_SUB_TYPE_NULL) {
                identify = 0;
            } else if (isChildSingleInputForm(subType)) {
                identify = 1;
            } else if (isChildRangeInputForm(subType)) {
                if (type == FineBIDefines.CONFIG_FIELD_TYPE_NUMBER) {
                    identify = 1;
                } else if (type == FineBIDefines.CONFIG_FIELD_TYPE_DATE) {
                    identify = 2;
                } else {
                    identify = 0;
                }

            } else if (isChildDateForm(subType)) {
                if (subType == FineBIDefines.CONFIG_SUB_TYPE_YMD) {
                    identify = 2;
                } else {
                    identify = 1;
                }
            }

            return initConvertView(identify, subType, groupPosition, item);
        }

        private boolean isChildDateForm(int subType) {
            return FineBIDefines.CONFIG_SUB_TYPE_YEAR == subType || FineBIDefines.CONFIG_SUB_TYPE_MONTH == subType
                    || FineBIDefines.CONFIG_SUB_TYPE_SEASON == subType || FineBIDefines.CONFIG_SUB_TYPE_YMD == subType;
        }

        private boolean isChildSingleInputForm(int subType) {
            return FineBIDefines.CONFIG_SUB_TYPE_LIKE == subType || FineBIDefines.CONFIG_SUB_TYPE_NOT_LIKE == subType
                    || FineBIDefines.CONFIG_SUB_TYPE_END_WITH == subType || FineBIDefines.CONFIG_SUB_TYPE_START_WITH == subType;
        }

        private boolean isChildRangeInputForm(int subType) {
            return FineBIDefines.CONFIG_SUB_TYPE_IN_RANGE == subType || FineBIDefines.CONFIG_SUB_TYPE_NOT_IN_RANGE == subType;
        }

        // Fills the row built by BIWidgetHelper for the chosen layout. Layout 1 gets a title, its
        // value and a text watcher that writes edits back to the control. Layout 2 gets a date
        // title and the value text. Layout 0 gets a check-mark row.
        private View initConvertView(int identify, int subType, int groupPosition, Map<String, Object> item) {
            final View contentView = BIWidgetHelper.createContentView(BIControlViewController.this.getActivity(), identify);
            final TextView nameLabel = (TextView) contentView.findViewWithTag(BIWidgetHelper.TAG_CONTENTVIEW_NAMELABEL);

            if (identify == 1) {
                final TextView input = (TextView) contentView.findViewWithTag(BIWidgetHelper.TAG_CONTENTVIEW_INPUT);
                initInput(subType, item, input, nameLabel);
                initInputTextListener(input, getGroup(groupPosition), item);

            } else if (identify == 2) {
                TextView dateLabel = (TextView) contentView.findViewWithTag(BIWidgetHelper.TAG_CONTENTVIEW_DATE);
                if (subType == FineBIDefines.CONFIG_SUB_TYPE_YMD) {
                    String date = BIControlViewController.this.getString(IFResourceUtil.getStringId(BIControlViewController.this.getActivity(), "fr_date"));
                    nameLabel.setText(date);
                } else {
                    // In date rows the identifier is read as an Integer, and 1 marks the ending
                    // row. In check-mark rows below it is read as a Boolean.
                    boolean idf = (int) item.get("identifier") == 1;
                    if (idf) {
                        String endingTime = BIControlViewController.this.getString(IFResourceUtil
                                .getStringId(BIControlViewController.this.getActivity(), "fr_ending_time"));
                        nameLabel.setText(endingTime);
                    } else {
                        String startingTime = BIControlViewController.this.getString(IFResourceUtil
                                .getStringId(BIControlViewController.this.getActivity(), "fr_starting_time"));
                        nameLabel.setText(startingTime);
                    }
                }
                // A null value shows a single space.
                dateLabel.setText(item.get("value") == null ? " " : item.get("value").toString());
            } else {
                View checkBox = contentView.findViewWithTag(BIWidgetHelper.TAG_CONTENTVIEW_CHECKBOX);
                if (subType == FineBIDefines.CONFIG_SUB_TYPE_NOT_NULL) {
                    String notEmpty = BIControlViewController.this.getString(IFResourceUtil.getStringId(BIControlViewController.this.getActivity(), "fr_not_empty"));
                    nameLabel.setText(notEmpty);
                    checkBox.setVisibility(View.GONE);
                } else if (subType == FineBIDefines.CONFIG_SUB_TYPE_NULL) {
                    String empty = BIControlViewController.this.getString(IFResourceUtil.getStringId(BIControlViewController.this.getActivity(), "fr_empty"));
                    nameLabel.setText(empty);
                    checkBox.setVisibility(View.GONE);
                } else {
                    // In list rows a true identifier shows the check mark, which matches the flip
                    // done by the child click handler.
                    nameLabel.setText(item.get("value").toString());
                    boolean idf = (boolean) item.get("identifier");
                    if (idf) {
                        checkBox.setVisibility(View.VISIBLE);
                    } else {
                        checkBox.setVisibility(View.GONE);
                    }
                }
            }

            return contentView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            BIStatisticsControl control = getGroup(groupPosition);
            return control.isRowSelectable();
        }

    };

    /**
     * Filters typed keys to the digits 0 to 9. It reports a text input type, not a number type.
     */
    private NumberKeyListener numberKeyListener = new NumberKeyListener() {

        @Override
        protected char[] getAcceptedChars() {
            return new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        }

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_TEXT;
        }

    };

    /**
     * The editor starts from the control's current value as a string, or empty when the value is
     * null. Pressing OK stores the chosen value with true, submits the control at once and redraws
     * the list.
     */
    private void showTreeEditor(final BIStatisticsControl control) {
        String widgetValue = "";
        if (control.value != null) {
            widgetValue = control.value.toString();
        }
        BITreeEditorUI biTreeEditorUI = new BITreeEditorUI(getActivity(), control.getOptions(), IFContextManager.bisessionID,
                widgetValue, new BITreeEditorUI.OnOKButtonClickListener() {
            @Override
            public void onOkButtonClick(String treeValue) {
                try {
                    control.editValue(treeValue, true);
                    control.submit();
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            }
        });

        biTreeEditorUI.show();
    }

    /**
     * Sets the row title and input mode from the subtype, using isFirstChild to tell the first row
     * of a pair from the second. Range rows take decimal numbers. Year, month and season rows take
     * digits only, and their first row is the year. Text-match rows take free text, and any other
     * subtype reaching the last branch is titled "start with". The YMD branch sets only the title.
     * The text is the row's value, or empty when the map has no "value" key.
     */
    private void initInput(int subType, Map<String, Object> item, TextView input, TextView nameLabel) {
        boolean identifier = isFirstChild(item.get("identifier"));
        if (subType == FineBIDefines.CONFIG_SUB_TYPE_IN_RANGE || subType == FineBIDefines.CONFIG_SUB_TYPE_NOT_IN_RANGE) {
            if (identifier) {
                String startingValue = getString(IFResourceUtil.getStringId(getActivity(), "fr_starting_value"));
                nameLabel.setText(startingValue);
            } else {
                String endingValue = getString(IFResourceUtil.getStringId(getActivity(), "fr_ending_value"));
                nameLabel.setText(endingValue);
            }

            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            if (FineBIDefines.CONFIG_SUB_TYPE_YMD == subType) {
                String date = getString(IFResourceUtil.getStringId(getActivity(), "fr_date"));
                nameLabel.setText(date);
            } else if (FineBIDefines.CONFIG_SUB_TYPE_SEASON == subType) {
                if (identifier) {
                    String year = getString(IFResourceUtil.getStringId(getActivity(), "fr_year"));
                    setTitleAndKeyListener4DateInput(input, nameLabel, year);
                } else {
                    String quarter = getString(IFResourceUtil.getStringId(getActivity(), "fr_quarter"));
                    setTitleAndKeyListener4DateInput(input, nameLabel, quarter);
                }
            } else if (FineBIDefines.CONFIG_SUB_TYPE_MONTH == subType) {
                if (identifier) {
                    String year = getString(IFResourceUtil.getStringId(getActivity(), "fr_year"));
                    setTitleAndKeyListener4DateInput(input, nameLabel, year);
                } else {
                    setTitleAndKeyListener4DateInput(input, nameLabel, IFInternationalUtil.getString(getActivity(), "fr_mm"));
                }
            } else if (FineBIDefines.CONFIG_SUB_TYPE_YEAR == subType) {
                String year = getString(IFResourceUtil.getStringId(getActivity(), "fr_year"));
                setTitleAndKeyListener4DateInput(input, nameLabel, year);
            } else {
                if (subType == FineBIDefines.CONFIG_SUB_TYPE_LIKE) {
                    String containCharacters = getString(IFResourceUtil.getStringId(getActivity(), "fr_contain_characters"));
                    nameLabel.setText(containCharacters);
                } else if (subType == FineBIDefines.CONFIG_SUB_TYPE_NOT_LIKE) {
                    String notContainCharacters = getString(IFResourceUtil.getStringId(getActivity(), "fr_not_contain_characters"));
                    nameLabel.setText(notContainCharacters);
                } else if (subType == FineBIDefines.CONFIG_SUB_TYPE_END_WITH) {
                    String endWith = getString(IFResourceUtil.getStringId(getActivity(), "fr_end_with"));
                    nameLabel.setText(endWith);
                } else {
                    String startWith = getString(IFResourceUtil.getStringId(getActivity(), "fr_start_with"));
                    nameLabel.setText(startWith);
                }
                input.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        }

        String value = "";
        if (item.containsKey("value")) {
            value = item.get("value").toString();
        }
        input.setText(value);
    }

    private void setTitleAndKeyListener4DateInput(TextView input, TextView nameLabel, String title) {
        nameLabel.setText(title);
        input.setKeyListener(numberKeyListener);
    }

    /**
     * Converts an identifier of either stored kind to a boolean. Integer 0 gives true, Integer 1
     * gives false, a Boolean is returned as is, and null or any other type gives false.
     */
    private boolean isFirstChild(Object identifier) {
        boolean z = false;
        if (identifier instanceof Integer) {
            z = ((Integer) identifier) == FIRST_CHILD_FLAG;
        } else if (identifier instanceof Boolean) {
            z = (boolean) identifier;
        }
        return z;
    }

    /**
     * Every text change writes the whole current text to the control, using the row's first-child
     * flag. afterTextChanged then cuts or clamps the text. Changing the Editable there fires this
     * watcher again, so the corrected text is the last value passed to editValue.
     */
    private void initInputTextListener(final TextView input, final BIStatisticsControl control, final Map<String, Object> item) {
        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (control != null) {
                    try {
                        Boolean identifier = isFirstChild(item.get("identifier"));
                        control.editValue(s.toString(), identifier);
                    } catch (JSONException e) {
                        IFLogger.error(e.getMessage());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                int subtype = (int)item.get("subtype");
                boolean identifier = isFirstChild(item.get("identifier"));
                // Subtype 10: the first row is cut to 4 characters, and the other row is clamped
                // to 1..4. For example, typing 7 is replaced by 4. Empty text returns early, so
                // the field can be cleared.
                if (10 == subtype) {
                    if (identifier) {  //年
                        if (YEAR_EDITOR_MAX_LENGTH < length) {
                            s.delete(YEAR_EDITOR_MAX_LENGTH, length);
                        }
                    } else {
                        if (length == 0) {
                            return;
                        }
                        // The digits-only key listener set for these rows keeps the text numeric
                        // for parseInt.
                        int val = Integer.parseInt(s.toString());
                        int limitedVal = numberLimiter(SEASON_EDITOR_MIN, SEASON_EDITOR_MAX, val);
                        if (val != limitedVal) {
                            s.clear();
                            s.append(String.valueOf(limitedVal));
                        }
                    }
                } else if (9 == subtype) {
                    if (identifier) {  //年
                        if (YEAR_EDITOR_MAX_LENGTH < length) {
                            s.delete(YEAR_EDITOR_MAX_LENGTH, length);
                        }
                    } else { //月
                        if (length == 0) {
                            return;
                        }
                        int val = Integer.parseInt(s.toString());
                        int limitedVal = numberLimiter(MONTH_EDITOR_MIN, MONTH_EDITOR_MAX, val);
                        if (val != limitedVal) {
                            s.clear();
                            s.append(String.valueOf(limitedVal));
                        }
                    }
                } else if (8 == subtype) {
                    if (YEAR_EDITOR_MAX_LENGTH < length) {
                        s.delete(YEAR_EDITOR_MAX_LENGTH, length);
                    }
                }
            }
        });
    }

    /**
     * Swaps reversed bounds, then clamps. For example, (1, 4, 7) gives 4, (1, 4, 0) gives 1, and
     * (12, 1, 5) is swapped to (1, 12) and gives 5.
     */
    private int numberLimiter(int start, int end, int number) {
        if (start > end) {
            int temp = start;
            start = end;
            end = temp;
        }
        if(number > end) {
            return end;
        }
        return number < start ? start : number;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // For el, only group rows get the delete menu, in which item order 0 confirms and order 1
        // cancels. For fl, isMore chooses between the confirm menu (0 adds, 1 opens more) and the
        // filter-type list.
        if (v == el) {
            ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
            int type = ExpandableListView.getPackedPositionType(info.packedPosition);
            if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
                String confirmDelete = getString(IFResourceUtil.getStringId(getActivity(), "fr_confirm_delete"));
                menu.setHeaderTitle(confirmDelete + controls.get(groupPos).name);
                String confirmSure = getString(IFResourceUtil.getStringId(getActivity(), "fr_confirm_sure"));
                menu.add(0, 0, 0, confirmSure);
                String cancelStr = getString(IFResourceUtil.getStringId(getActivity(), "fr_cancel"));
                menu.add(0, 1, 1, cancelStr);
            }

        } else {
            // The header is set before the null check, so a missing target field leaves a menu
            // with a header and no items.
            if (isMore) {
                String selectFilterType = getString(IFResourceUtil.getStringId(getActivity(), "fr_select_filter_type"));
                menu.setHeaderTitle(selectFilterType);
                if (targetField == null) {
                    return;
                }
                String[] items;
                // A string field gets the text filter list; every other type gets the
                // number-and-date list. Item order equals the index in that list and becomes the
                // menu index.
                if (targetField.optInt("field_type") == FineBIDefines.CONFIG_FIELD_TYPE_STRING) {
                    items = IFAppConstants.FILTER_TYPE_TEXT;
                } else {
                    items = IFAppConstants.FILTER_TYPE_NUMBER_AND_DATE;
                }
                // Each item's id and order equal its array index, and addStatisticsControl
                // receives that index as menuIndex.
                for (int i = 0; i < items.length; i++) {
                    menu.add(0, i, i, items[i]);
                }
            } else {
                String confirmSure = getString(IFResourceUtil.getStringId(getActivity(), "fr_confirm_sure"));
                String more = getString(IFResourceUtil.getStringId(getActivity(), "fr_more"));
                String confirmAddFilteringCondition = getString(IFResourceUtil.getStringId(getActivity(), "fr_confirm_add_filtering_condition"));
                menu.setHeaderTitle(confirmAddFilteringCondition);
                menu.add(0, 0, 0, confirmSure);
                menu.add(0, 1, 1, more);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
        if (menuInfo instanceof ExpandableListView.ExpandableListContextMenuInfo) {
            ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
            int type = ExpandableListView.getPackedPositionType(info.packedPosition);
            // Only the confirm item (order 0) deletes. Cancel falls through with no action.
            if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP && item.getOrder() == 0) {
                final int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
                final BIStatisticsControl control = controls.get(groupPos);
                // deleteControl runs off the UI thread; the list and adapter change only on
                // success, posted back through handler so the adapter is notified on the thread
                // that owns handler. The control object itself is removed, not its position.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean success = control.deleteControl();
                        if (success) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    controls.remove(control);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }).start();
            }
        } else if (isMore) {
            // The chosen filter index becomes menuIndex.
            addStatisticsControl(item.getOrder());
        } else {
            if (item.getOrder() == 0) {
                // Confirm adds the field with menuIndex 0.
                addStatisticsControl(item.getOrder());
            } else {
                // isMore is set before the menu is reopened, so onCreateContextMenu builds the
                // filter-type list.
                isMore = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fl.showContextMenu();
                    }
                }, DELAY_MILLIS);
            }
        }
        // The superclass result is returned for every item.
        return super.onContextItemSelected(item);
    }

    /**
     * Does nothing when no field is targeted. Without isMore, string and number keep their own
     * types and every other type becomes date. With isMore, string fields accept any index, but
     * number and date fields at index MENU_INDEX or above return with no control. The new control
     * wraps the field in a one-element array and gets a unique name.
     */
    private void addStatisticsControl(int menuIndex) {
        if (targetField != null) {
            int type = targetField.optInt("field_type");
            String fieldName = targetField.optString("field_name_text");
            if (fieldName == null || fieldName.length() == 0) {
                fieldName = targetField.optString("field_name");
            }
            int fieldType;
            if (!isMore) {
                if (type == FineBIDefines.CONFIG_FIELD_TYPE_STRING) {
                    fieldType = FineBIDefines.CONFIG_FIELD_TYPE_STRING;
                } else if (type == FineBIDefines.CONFIG_FIELD_TYPE_NUMBER) {
                    fieldType = FineBIDefines.CONFIG_FIELD_TYPE_NUMBER;
                } else {
                    fieldType = FineBIDefines.CONFIG_FIELD_TYPE_DATE;
                }
            } else {
                if (type == FineBIDefines.CONFIG_FIELD_TYPE_STRING) {
                    fieldType = FineBIDefines.CONFIG_FIELD_TYPE_STRING;
                } else if (type == FineBIDefines.CONFIG_FIELD_TYPE_NUMBER) {
                    if (menuIndex < MENU_INDEX) {
                        fieldType = FineBIDefines.CONFIG_FIELD_TYPE_NUMBER;
                    } else {
                        return;
                    }
                } else {
                    if (menuIndex < MENU_INDEX) {
                        fieldType = FineBIDefines.CONFIG_FIELD_TYPE_DATE;
                    } else {
                        return;
                    }
                }
            }
            JSONArray field = new JSONArray();
            field.put(targetField);
            BIStatisticsControl control = new BIStatisticsControl(getUnRepeatedNameWithCurrentName(fieldName, fieldName, 0), fieldType, menuIndex, field, null);
            controls.add(control);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Tries the name itself, then originalName followed by 1, 2 and so on, rescanning every
     * control at each step. For example, with "amount" and "amount1" taken, the call ends with
     * "amount2".
     */
    private String getUnRepeatedNameWithCurrentName(String name, String originalName, int index) {
        for (BIStatisticsControl control : controls) {
            if (IFComparatorUtils.equals(name, control.name)) {
                int i = index + 1;
                return getUnRepeatedNameWithCurrentName(originalName + i, originalName, i);
            }
        }
        return name;
    }

    /**
     * Replaces the controls in place, as setControls does, but leaves fieldsArray untouched.
     */
    public void populate(List<BIStatisticsControl> ct) {
        controls.clear();
        controls.addAll(ct);
        adapter.notifyDataSetChanged();
    }

    /**
     * Implemented by the host activity, which onAttach casts to this type. It receives the
     * fragment's own controls list each time the drawer closes.
     */
    public interface BIControllerDrawerCallbacks {
        void submitControlAndRefreshCurrentWidgets(List<BIStatisticsControl> controls);
    }
}
