/*
 * Backs a sectioned, reorderable field list: each JSON option becomes a row that is either a
 * section head or a selectable field with sort and drag icons, and section heads stay pinned at
 * the top and bottom edges of an IFPinnedHeaderListView. Rows live in data, while a drag works on
 * mCopyList: copyList snapshots data, exchangeable checks whether a move stays among rows with the
 * same isDimension flag, exchangeCopy moves the row and its sectionName, and pastList writes the
 * copy back. headerPosition holds the indices of section heads and is rebuilt after each of these
 * changes; the pinned-view methods read it and choose mCopyList or data by onDrag.
 */
package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.fr.android.bi.contents.PinnedHeader.IFPinnedHeaderAdapter;
import com.fr.android.bi.contents.PinnedHeader.IFPinnedHeaderListView;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as list adapter, pinned-view adapter, scroll listener and click listener at once, so the
 * scroll callbacks and the pinned header state share the same rows and headerPosition array.
 */
public class IFDragSortListViewAdapter extends BaseAdapter implements IFPinnedHeaderAdapter,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * View tags that let rows find their parts with findViewWithTag; they are stored as Integer
     * objects, and lookups pass an int that autoboxes to an equal Integer, so the tag match
     * succeeds. The first two are public, so outside code can look up a row's drag handle and
     * text.
     */
    public static final int TAG_ICON_DROP = 0;
    public static final int TAG_TEXT_VIEW = 1;
    private static final int TAG_ICON_SELECTOR = 2;
    private static final int TAG_ICON_SORT_A2Z = 3;
    private static final int TAG_ICON_SORT_Z2A = 4;
    private Context context;
    /**
     * True while a drag gesture is in progress, as set through setOnDrag; it blocks the sort
     * toggle and makes the pinned views read mCopyList instead of data.
     */
    private boolean onDrag = false;
    /**
     * Chooses which icon a field row shows: the drag handle when true, the A-to-Z sort icon when
     * false.
     */
    private boolean dragMode = false;
    /**
     * Row that getView hides because its item is being dragged; -1 means none.
     */
    private int invisiblePosition = -1;
    /**
     * Must be true for the row at invisiblePosition to be hidden; starts true and exchangeCopy
     * sets it true again.
     */
    private boolean isChanged = true;
    /**
     * When true, the row at invisiblePosition is drawn normally instead of hidden.
     */
    private boolean ShowItem = false;

    /**
     * Displayed rows, one JSONObject per parsed option, in display order.
     */
    private List<JSONObject> data;
    /**
     * Working copy reordered during a drag; it is empty until copyList fills it and reaches data
     * only through pastList.
     */
    private List<JSONObject> mCopyList = new ArrayList<JSONObject>();
    /**
     * Row captured from data by setInvisiblePosition; exchangeable requires the target row to
     * share its isDimension flag.
     */
    private JSONObject draggedItem;

    /**
     * Ascending indices of the section-head rows in whichever list updateSectionPosition last
     * scanned; stays null when the constructor gets a null config.
     */
    private int[] headerPosition;

    /**
     * Builds the row list immediately, so getCount and getView work as soon as the adapter is
     * constructed.
     */
    public IFDragSortListViewAdapter(Context context, JSONArray config) {
        this.context = context;
        parseJSON(config);
    }

    /**
     * Controls whether getView hides the row at invisiblePosition; it triggers no refresh by
     * itself.
     */
    public void showDropItem(boolean showItem) {
        this.ShowItem = showItem;
    }

    /**
     * Passing -1 clears the hidden row but keeps the previous draggedItem; any other value must be
     * a valid index into data, whose row becomes draggedItem.
     */
    public void setInvisiblePosition(int position) {
        invisiblePosition = position;
        if (invisiblePosition != -1) {
            draggedItem = data.get(invisiblePosition);
        }
    }

    /**
     * Builds or reuses a row view, then resets its state: text, selector icon from the selected
     * flag, sort or drag icon from dragMode, and the visibility of each direct child. The reset is
     * needed because a recycled view may still carry state from the row it last showed.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        JSONObject itemData = data.get(position);
        if (itemData == null) {
            itemData = new JSONObject();
        }
        View itemView = getItemView(convertView, itemData);
        TextView textView = (TextView) itemView.findViewWithTag(TAG_TEXT_VIEW);
        textView.setText(itemData.optString("name"));
        // Section heads have no selector or sort icons, so these steps run only for field rows.
        if (!itemData.optBoolean("isSectionHead")) {
            if (itemData.optBoolean("selected")) {
                itemView.findViewWithTag(TAG_ICON_SELECTOR).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewWithTag(TAG_ICON_SELECTOR).setVisibility(View.INVISIBLE);
            }

            if (dragMode) {
                setSortButtonMode(itemView, TAG_ICON_DROP);
            } else {
                setSortButtonMode(itemView, TAG_ICON_SORT_A2Z);
            }
        }
        // Makes every direct child visible again, undoing hiding left on a recycled view; for a
        // field row these children are the left container and the button group.
        if (itemView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) itemView).getChildCount(); i++) {
                View child = ((ViewGroup) itemView).getChildAt(i);
                child.setVisibility(View.VISIBLE);
            }
        }
        // Hides the dragged row's selector, text and drag handle so only an empty slot shows while
        // the item moves, unless showDropItem(true) asked to keep it.
        if (isChanged && position == invisiblePosition) {
            if (!ShowItem) {
                itemView.findViewWithTag(TAG_ICON_SELECTOR).setVisibility(View.INVISIBLE);
                itemView.findViewWithTag(TAG_TEXT_VIEW).setVisibility(View.INVISIBLE);
                itemView.findViewWithTag(TAG_ICON_DROP).setVisibility(View.INVISIBLE);
            }
        }
        return itemView;
    }

    /**
     * Returns convertView unchanged when it exists and the row's needRefresh flag is false;
     * otherwise builds a fresh view of the kind the row needs. A row whose needRefresh is true
     * always gets a new view, so a recycled view of the other kind, head or field, is never reused
     * for it.
     */
    private View getItemView(View convertView, JSONObject config) {
        if (config.optBoolean("needRefresh") || convertView == null) {
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.HORIZONTAL);
            item.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            item.setGravity(Gravity.TOP);
            if (config.optBoolean("isSectionHead")) {
                convertView = getItemView4SectionHeader(config);
            } else {
                convertView = getItemView4Field(config);
            }
        }
        return convertView;
    }

    /**
     * Section head: a single tagged TextView, 24 dp high and indented 20 dp, on a background color
     * chosen by isDimension. It has no icons, which is why setSortButtonMode does nothing for
     * heads.
     */
    private View getItemView4SectionHeader(JSONObject config) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        item.setGravity(Gravity.TOP);

        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams textViewLp = new LayoutParams(LayoutParams.MATCH_PARENT,
                IFHelper.dip2px(context, 24));
        textViewLp.setMargins(IFHelper.dip2px(context, 20), 0, 0, 0);
        textView.setLayoutParams(textViewLp);
        textView.setTextSize(12);
        textView.setTag(Integer.valueOf(TAG_TEXT_VIEW));
        textView.setText(config.optString("name"));
        item.addView(textView);
        if (config.optBoolean("isDimension")) {
            item.setBackgroundColor(IFUIConstants.BACKGROUND_COLOR_FIELD_DIMENSION);
        } else {
            item.setBackgroundColor(IFUIConstants.BACKGROUND_COLOR_FIELD_TARGET);
        }
        return item;
    }

    /**
     * Field row: a weighted left part holding the check icon and name, followed by the button
     * group on the right; weight 1 on the left part lets it take whatever width the button group
     * leaves.
     */
    private View getItemView4Field(JSONObject config) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        item.setGravity(Gravity.TOP);
        LinearLayout leftContainer = new LinearLayout(context);
        leftContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams leftContainerLp = new LayoutParams(LayoutParams.MATCH_PARENT,
                IFHelper.dip2px(context, 24));
        leftContainerLp.weight = 1;
        leftContainer.setLayoutParams(leftContainerLp);
        ImageView checkButton = new ImageView(context);
        LayoutParams checkBtnLp = new LayoutParams(IFHelper.dip2px(context, 24),
                IFHelper.dip2px(context, 24));
        checkBtnLp.setMargins(IFHelper.dip2px(context, 14), 0, 0, 0);
        checkButton.setLayoutParams(checkBtnLp);
        // The check icon is always loaded; the selected flag only toggles its visibility, so
        // changing selection needs no rebuild.
        checkButton.setImageResource(IFResourceUtil.getDrawableId(context, "fr_icon_selected"));
        checkButton.setTag(Integer.valueOf(TAG_ICON_SELECTOR));
        if (config.optBoolean("selected")) {
            checkButton.setVisibility(View.VISIBLE);
        } else {
            checkButton.setVisibility(View.INVISIBLE);
        }
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams textViewLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(textViewLp);
        textView.setTextSize(12);
        textView.setTag(Integer.valueOf(TAG_TEXT_VIEW));
        textView.setText(config.optString("name"));
        leftContainer.addView(checkButton);
        leftContainer.addView(textView);
        item.addView(leftContainer);
        LinearLayout buttonGroup = initButtonGroup();
        item.addView(buttonGroup);
        // Applies the icon mode at build time too, so a newly built row matches dragMode straight
        // away.
        if (dragMode) {
            setSortButtonMode(buttonGroup, TAG_ICON_DROP);
        } else {
            setSortButtonMode(buttonGroup, TAG_ICON_SORT_A2Z);
        }
        return item;
    }

    /**
     * Three 24 dp icons in a row, of which setSortButtonMode keeps one visible; the click listener
     * on the whole group swaps between the two sort icons while no drag is in progress. The swap
     * changes only the icons; no data or ordering is touched here.
     */
    private LinearLayout initButtonGroup() {
        final LinearLayout buttonGroup = new LinearLayout(context);
        buttonGroup.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams buttonGroupLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        buttonGroupLp.weight = 0;
        buttonGroupLp.setMargins(0, 0, IFHelper.dip2px(context, 16), 0);
        buttonGroup.setLayoutParams(buttonGroupLp);
        ImageView sortButtonA2z = new ImageView(context);
        LayoutParams sortBtnLp = new LayoutParams(IFHelper.dip2px(context, 24),
                IFHelper.dip2px(context, 24));
        sortButtonA2z.setLayoutParams(sortBtnLp);
        sortButtonA2z.setImageResource(IFResourceUtil.getDrawableId(context, "fr_icon_order_a2z"));
        sortButtonA2z.setTag(Integer.valueOf(TAG_ICON_SORT_A2Z));
        ImageView sortButtonZ2a = new ImageView(context);
        LayoutParams sortBtnLp1 = new LayoutParams(IFHelper.dip2px(context, 24),
                IFHelper.dip2px(context, 24));
        sortButtonZ2a.setLayoutParams(sortBtnLp1);
        sortButtonZ2a.setImageResource(IFResourceUtil.getDrawableId(context, "fr_icon_order_z2a"));
        sortButtonZ2a.setTag(Integer.valueOf(TAG_ICON_SORT_Z2A));
        ImageView dragButton = new ImageView(context);
        LayoutParams sortBtnLp2 = new LayoutParams(IFHelper.dip2px(context, 24),
                IFHelper.dip2px(context, 24));
        dragButton.setLayoutParams(sortBtnLp2);
        dragButton.setImageResource(IFResourceUtil.getDrawableId(context, "fr_icon_reorder"));
        dragButton.setTag(Integer.valueOf(TAG_ICON_DROP));
        buttonGroup.addView(sortButtonA2z);
        buttonGroup.addView(sortButtonZ2a);
        buttonGroup.addView(dragButton);
        buttonGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!onDrag) {
                    View buttonA2z = buttonGroup.findViewWithTag(TAG_ICON_SORT_A2Z);
                    View buttonZ2z = buttonGroup.findViewWithTag(TAG_ICON_SORT_Z2A);
                    // Flips between the A-to-Z and Z-to-A icons; the drag handle's visibility is
                    // left as it is.
                    if (buttonA2z.getVisibility() == View.VISIBLE) {
                        buttonA2z.setVisibility(View.GONE);
                        buttonZ2z.setVisibility(View.VISIBLE);
                    } else {
                        buttonA2z.setVisibility(View.VISIBLE);
                        buttonZ2z.setVisibility(View.GONE);
                    }
                }
            }
        });
        return buttonGroup;
    }

    /**
     * Shows exactly one of drag handle, A-to-Z or Z-to-A according to buttonTag and hides the
     * other two with GONE so they take no space. Does nothing if any of the three icons is absent,
     * as in a section-head row, or if buttonTag is another value such as TAG_TEXT_VIEW.
     */
    private void setSortButtonMode(View parent, int buttonTag) {
        View dragButton = parent.findViewWithTag(TAG_ICON_DROP);
        View sortButtonA2z = parent.findViewWithTag(TAG_ICON_SORT_A2Z);
        View sortButtonZ2a = parent.findViewWithTag(TAG_ICON_SORT_Z2A);
        if (dragButton != null && sortButtonA2z != null && sortButtonZ2a != null) {
            switch (buttonTag) {
                case TAG_ICON_DROP:
                    dragButton.setVisibility(View.VISIBLE);
                    sortButtonA2z.setVisibility(View.GONE);
                    sortButtonZ2a.setVisibility(View.GONE);
                    break;
                case TAG_ICON_SORT_A2Z:
                    dragButton.setVisibility(View.GONE);
                    sortButtonA2z.setVisibility(View.VISIBLE);
                    sortButtonZ2a.setVisibility(View.GONE);
                    break;
                case TAG_ICON_SORT_Z2A:
                    dragButton.setVisibility(View.GONE);
                    sortButtonA2z.setVisibility(View.GONE);
                    sortButtonZ2a.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Moves the row at startPosition to endPosition within mCopyList, first handing section names
     * over through exchangeSection, then rebuilding headerPosition from the copy so pinned views
     * follow the new order. The moved row is marked needRefresh so its next getView builds a new
     * view. Both positions must be valid indices into mCopyList.
     */
    public void exchangeCopy(int startPosition, int endPosition) {
        JSONObject startJo = getCopyItem(startPosition);
        try {
            startJo.put("needRefresh", true);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        exchangeSection(startPosition, endPosition);
        // The add happens before the remove, so the indices allow for the extra element. Moving
        // down, [A,B,C,D] from 0 to 2: add A at 3 gives [A,B,C,A,D], remove index 0 gives
        // [B,C,A,D]. Moving up from 3 to 1: add D at 1 gives [A,D,B,C,D], remove index 4 gives
        // [A,D,B,C]. Equal positions take the second branch and leave the order unchanged.
        if (startPosition < endPosition) {
            mCopyList.add(endPosition + 1, startJo);
            mCopyList.remove(startPosition);
        } else {
            mCopyList.add(endPosition, startJo);
            mCopyList.remove(startPosition + 1);
        }
        updateSectionPosition(mCopyList);
        isChanged = true;
    }

    /**
     * Updates sectionName values so the moved row carries the name of the section it lands in. It
     * must run before exchangeCopy changes the list, since it reads rows by their old positions.
     */
    private void exchangeSection(int startPosition, int endPosition) {
        JSONObject startNode = getCopyItem(startPosition);
        JSONObject endNode = getCopyItem(endPosition);
        try {
            String key = "sectionName";
            // Moving down onto a section head, the row joins that head's section and takes its
            // sectionName; onto an ordinary row, the two rows swap sectionName.
            if (endPosition > startPosition) {
                if (endNode.optBoolean("isSectionHead")) {
                    startNode.put(key, endNode.optString(key));
                } else {
                    String sectionName = endNode.optString(key);
                    endNode.put(key, startNode.optString(key));
                    startNode.put(key, sectionName);
                }
            } else {
                // Moving up onto a head that is not the first row, the moved row is inserted just
                // above the head, so it takes the sectionName of the row before the head; in every
                // other case, including a head at position 0, the two rows swap sectionName.
                if (endNode.optBoolean("isSectionHead") && endPosition > 0) {
                    JSONObject preNode = getCopyItem(endPosition - 1);
                    startNode.put(key, preNode.optString(key));
                } else {
                    String sectionName = endNode.optString(key);
                    endNode.put(key, startNode.optString(key));
                    startNode.put(key, sectionName);
                }
            }
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
    }

    /**
     * Allows a move only when both indices are non-negative, the start row, target row and
     * draggedItem share one isDimension flag, the target is not the first row, and the row above
     * the target shares that flag too. With the flag false on rows 0 to 3 and true from row 4, a
     * false row dragged to 4 is refused and dragged to 2 is allowed. Indices past the end of
     * mCopyList throw from getCopyItem.
     */
    public boolean exchangeable(int start, int end) {
        boolean result = false;
        if (start >= 0 && end >= 0) {
            JSONObject startJo = getCopyItem(start);
            JSONObject endJo = getCopyItem(end);
            if (isItemsInTheSameSection(startJo, endJo)
                    && isItemsInTheSameSection(endJo, draggedItem) && end != 0) {
                JSONObject preJo = getCopyItem(end - 1);
                if (isItemsInTheSameSection(preJo, endJo)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Compares only the isDimension flag, not sectionName: the XOR is false when both flags match,
     * so the negation gives true for equal flags. A null argument gives false.
     */
    private boolean isItemsInTheSameSection(JSONObject o1, JSONObject o2) {
        return (o1 != null && o2 != null && !(o1.optBoolean("isDimension") ^ o2
                .optBoolean("isDimension")));
    }

    /**
     * Reads from mCopyList, not data, so it is only meaningful after copyList; ArrayList.get
     * throws for an index outside the copy.
     */
    public JSONObject getCopyItem(int position) {
        return mCopyList.get(position);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public JSONObject getItem(final int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Refreshes the list only when the mode actually changes, since the XOR is true only for
     * differing values; every field row's icon depends on dragMode.
     */
    public void setDragMode(boolean draggable) {
        if (dragMode ^ draggable) {
            notifyDataSetChanged();
        }
        dragMode = draggable;
    }

    public boolean isInDragMode() {
        return dragMode;
    }

    public void setOnDrag(boolean isOnDrag) {
        onDrag = isOnDrag;
    }

    public boolean isOnDrag() {
        return onDrag;
    }

    /**
     * Snapshots data before a drag; the copy holds the same JSONObject instances, so flag changes
     * made through either list, such as needRefresh or sectionName, show in both.
     */
    public void copyList() {
        mCopyList.clear();
        mCopyList.addAll(data);
    }

    /**
     * Commits the reordered copy: replaces data's contents with mCopyList and rebuilds
     * headerPosition from data. Clearing data leaves mCopyList intact because they are separate
     * lists.
     */
    public void pastList() {
        data.clear();
        data.addAll(mCopyList);
        updateSectionPosition(data);
    }

    /**
     * Creates a 100 ms move from the view's current place to an absolute offset of x, y pixels;
     * fillAfter keeps the view at the end point afterwards. The later setInterpolator call
     * replaces the first, so the motion accelerates throughout.
     */
    public Animation getFromSelfAnimation(int x, int y) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE,
                x, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, y);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setFillAfter(true);
        animation.setDuration(100);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    /**
     * Section heads cannot be dragged; the check reads data, so position refers to the committed
     * order.
     */
    public boolean isItemDraggable(int position) {
        return !data.get(position).optBoolean("isSectionHead");
    }

    /**
     * Copies only the listed keys of each option into a fresh object, so other keys are dropped
     * and missing ones get the opt defaults. Entries that are not JSON objects are skipped. Each
     * row starts with needRefresh true so its first getView builds a new view.
     */
    private void parseJSON(JSONArray options) {
        data = new ArrayList<JSONObject>();
        if (options != null) {
            for (int i = 0; i < options.length(); i++) {
                JSONObject option = options.optJSONObject(i);
                if (option != null) {
                    JSONObject tmpMap = new JSONObject();
                    try {
                        tmpMap.put("name", option.optString("name"));
                        tmpMap.put("sectionName", option.optString("sectionName"));
                        tmpMap.put("isSectionHead", option.optBoolean("isSectionHead"));
                        tmpMap.put("isDimension", option.optBoolean("isDimension"));
                        tmpMap.put("selected", option.optBoolean("selected"));
                        tmpMap.put("needRefresh", true);
                        tmpMap.put("expand", true);
                        data.add(tmpMap);
                    } catch (JSONException e) {
                        IFLogger.error(e.getMessage());
                    }
                }
            }
            // Heads are indexed only when a config was given; with a null config data is empty and
            // headerPosition remains null.
            updateSectionPosition(data);
        }
    }

    /**
     * Returns a state code for the pinned header, looking up the row one position above the given
     * one: 3 before the first row, 0 when the list being read is null, 2 when the row sits just
     * before the next section head, 1 otherwise. With heads at [0, 5], position 5 gives row 4 in
     * section 0 with next head 5, so state 2; position 3 gives row 2 and state 1.
     */
    @Override
    public int getPinnedHeaderState(int position, int level) {
        int headerPosition = 0;
        int realPosition = position - 1;
        if (realPosition < 0) {
            headerPosition = 3;
        } else {
            if ((onDrag && mCopyList == null) || (!onDrag && data == null)) {
                headerPosition = 0;
            } else {
                // 一个HeaderItem的由三种状态组成：一种置顶时不偏移，一种开始要出现偏移效果，一种
                // 正在被下一个Header顶,要结束悬停
                // 在这里Header的state值进行判断；
                int sectionHeaderPosition = getSectionIndex4Position(realPosition);
                int nextHeaderPosition = getPosition4SectionIndex(sectionHeaderPosition + 1);
                if (nextHeaderPosition != -1 && realPosition == nextHeaderPosition - 1) {
                    headerPosition = 2;
                } else {
                    headerPosition = 1;
                }
            }
        }
        return headerPosition;
    }

    /**
     * Returns the pinned footer state for the row one below the given position. With heads at [0,
     * 5]: position 0 gives row 1, right after head 0, so 5; position 3 gives row 4 in section 0
     * with a later section, so 4; position 5 gives row 6 in the last section and not on its head,
     * so 3. Negative positions and a null list also give 3.
     */
    @Override
    public int getPinnedFooterState(int position, int level) {
        int footerPosition = 3;
        if (position < 0 || (onDrag && mCopyList == null) || (!onDrag && data == null)) {
            footerPosition = 3;
        } else {
            // 一个HeaderItem的由三种状态组成：一种置顶时不偏移，一种开始要出现偏移效果，一种
            // 正在被下一个Footer顶,要结束悬停
            // 在这里Footer的state值进行判断；
            int realPosition = position + 1;
            int sectionFooterPosition = getSectionIndex4Position(realPosition);
            if (realPosition == getPosition4SectionIndex(sectionFooterPosition)
                    || getPosition4SectionIndex(sectionFooterPosition + 1) != -1) {
                // A row before the first head, where the section index is -1, also gives 4
                // whenever any head exists.
                if (sectionFooterPosition == -1
                        || realPosition != getPosition4SectionIndex(sectionFooterPosition) + 1) {
                    footerPosition = 4;
                } else {
                    footerPosition = 5;
                }
            } else {
                footerPosition = 3;
            }
        }
        return footerPosition;
    }

    /**
     * Fills the pinned header with the name and color of the head of the section containing the
     * row one above position, reading mCopyList while dragging so the header follows the moved
     * order. Expects the container from getPinnedHeaderFooterView, whose first child holds the
     * tagged TextView. Rows before the first head leave the header unchanged.
     */
    @Override
    public void configurePinnedHeader(View headerContainer, int position, int level) {
        int realPosition = position - 1;
        if (realPosition >= 0 && ((LinearLayout) headerContainer).getChildCount() > 0) {
            LinearLayout container = (LinearLayout) ((LinearLayout) headerContainer).getChildAt(0);
            TextView textView = (TextView) container.findViewWithTag(TAG_TEXT_VIEW);
            int headerIndex = getSectionIndex4Position(realPosition);
            int headerPosition = getPosition4SectionIndex(headerIndex);
            if (headerPosition < 0) {
                return;
            }
            JSONObject item = null;
            if (onDrag) {
                item = mCopyList.get(headerPosition);
            } else {
                item = data.get(headerPosition);
            }
            textView.setText(item.optString("name"));
            if (item.optBoolean("isDimension")) {
                container.setBackgroundColor(IFUIConstants.BACKGROUND_COLOR_FIELD_DIMENSION);
            } else {
                container.setBackgroundColor(IFUIConstants.BACKGROUND_COLOR_FIELD_TARGET);
            }
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the pinned footer with the name of the next section's head, using position without the
     * shift the header applies; in the last section there is no next head and the footer keeps its
     * old text. Unlike the header, its background color is not set here.
     */
    @Override
    public void configurePinnedFooter(View footerContainer, int position, int level) {
        if (position >= 0 && ((LinearLayout) footerContainer).getChildCount() > 0) {
            LinearLayout container = (LinearLayout) ((LinearLayout) footerContainer).getChildAt(0);
            TextView textView = (TextView) container.findViewWithTag(TAG_TEXT_VIEW);
            int headerIndex = getSectionIndex4Position(position);
            int headerPosition = getPosition4SectionIndex(headerIndex + 1);
            if (headerPosition >= 0) {
                JSONObject item = null;
                if (onDrag) {
                    item = mCopyList.get(headerPosition);
                } else {
                    item = data.get(headerPosition);
                }
                textView.setText(item.optString("name"));
                container.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The header rests at the top of the list; setHeaderOffset moves it from there.
     */
    @Override
    public int getHeaderInitialTop(int level) {
        return 0;
    }

    /**
     * The footer rests at the list's bottom edge; setFooterOffset adds bottomOffset to this value.
     */
    @Override
    public int getFooterInitialBottom(int level, int listViewHeight) {
        return listViewHeight;
    }

    /**
     * Moves the header by laying it out again at topOffset with its current size; initialTop and
     * level are not used.
     */
    @Override
    public void setHeaderOffset(View headerContainer, int topOffset, int initialTop, int level) {
        headerContainer.layout(0, topOffset, headerContainer.getWidth(), headerContainer.getHeight()
                + topOffset);
    }

    /**
     * Places the footer so its bottom edge sits at initialBottom plus bottomOffset; with
     * initialBottom 800, bottomOffset -30 and height 72 it spans 698 to 770.
     */
    @Override
    public void setFooterOffset(View footerContainer, int bottomOffset, int initialBottom, int level) {
        int bottom = initialBottom + bottomOffset;
        footerContainer.layout(0, bottom - footerContainer.getHeight(), footerContainer.getWidth(),
                bottom);
    }

    /**
     * Maps a row index to the index of the section containing it by scanning headerPosition, which
     * is ascending. With heads at [2, 5]: row 1 gives -1, row 3 gives 0, row 5 or later gives 1.
     * Returns -1 when position is below -1 or there are no heads.
     */
    private int getSectionIndex4Position(int position) {
        if ((position >= -1) && headerPosition != null && headerPosition.length != 0) {
            if (position < headerPosition[0]) {
                return -1;
            }
            if (position >= headerPosition[headerPosition.length - 1]) {
                return headerPosition.length - 1;
            }
            for (int i = 0; i < headerPosition.length - 1; i++) {
                if (position >= headerPosition[i] && position < headerPosition[i + 1]) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * Returns a section's head row, or -1 for a section outside the array, which callers use to
     * detect that there is no next section. Expects headerPosition to have been set by
     * updateSectionPosition.
     */
    private int getPosition4SectionIndex(int section) {
        return (section >= 0 && section < headerPosition.length) ? headerPosition[section] : -1;
    }

    /**
     * Builds the container that configurePinnedHeader and configurePinnedFooter fill: an outer 24
     * dp vertical LinearLayout holding one row whose TextView carries TAG_TEXT_VIEW, matching the
     * getChildAt(0) and tag lookups there.
     */
    public LinearLayout getPinnedHeaderFooterView() {
        LinearLayout header = new LinearLayout(context);
        header.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                IFHelper.dip2px(context, 24)));
        header.setOrientation(LinearLayout.VERTICAL);
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams textViewLp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        textViewLp.setMargins(IFHelper.dip2px(context, 20), 0, 0, 0);
        textView.setLayoutParams(textViewLp);
        textView.setTextSize(12);
        textView.setTag(Integer.valueOf(TAG_TEXT_VIEW));
        item.addView(textView);
        header.addView(item);
        return header;
    }

    /**
     * Counts section heads first to size the array, then records their indices in order, so
     * headerPosition stays ascending as getSectionIndex4Position requires. A null list leaves the
     * previous array in place.
     */
    private void updateSectionPosition(List<JSONObject> dataList) {
        if (dataList != null) {
            int sectionCount = 0;
            for (JSONObject object : dataList) {
                if (object.optBoolean("isSectionHead")) {
                    sectionCount++;
                }
            }
            headerPosition = new int[sectionCount];
            int cursor = 0;
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).optBoolean("isSectionHead")) {
                    headerPosition[cursor++] = i;
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Updates the pinned header from the first visible row on every scroll. The footer is updated
     * from the last visible row only when more rows exist than are visible, or when all rows fit
     * but the last one reaches the list's bottom edge; otherwise it is left as it was.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (view instanceof IFPinnedHeaderListView) {
            ((IFPinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
            if (totalItemCount > visibleItemCount) {
                ((IFPinnedHeaderListView) view).configureFooterView(firstVisibleItem + visibleItemCount - 1);
            } else if (visibleItemCount > 0) {
                View lastVisibleChild = view.getChildAt(visibleItemCount - 1);
                if (lastVisibleChild.getBottom() >= view.getHeight()) {
                    ((IFPinnedHeaderListView) view).configureFooterView(firstVisibleItem + visibleItemCount - 1);
                }
            }
        }
    }

    /**
     * Toggles a field row's selected flag in data and shows or hides its check icon right away on
     * the clicked view, without a full refresh. Clicks on section heads are ignored, and position
     * indexes data directly.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject itemDate = data.get(position);
        if (!itemDate.optBoolean("isSectionHead")) {
            try {
                View selector = view.findViewWithTag(TAG_ICON_SELECTOR);
                if (itemDate.optBoolean("selected")) {
                    selector.setVisibility(View.INVISIBLE);
                    itemDate.put("selected", false);
                } else {
                    selector.setVisibility(View.VISIBLE);
                    itemDate.put("selected", true);
                }
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }
    }

}
