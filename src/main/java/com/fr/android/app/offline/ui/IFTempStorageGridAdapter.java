/*
 * Turns a JSON array of cached offline records into list rows built from
 * IFContentsTempStorageItem, with a pad variant on tablets. Each row shows the record title, a
 * cover image looked up by server, id and title, and an error mark. Selection is kept as a list of
 * row positions: a checkbox click toggles its position, calls the notifyParentStatusChanged hook
 * that subclasses can override, and refreshes the list. setInEdit, setId, setData and
 * setSelectedAll change state that getView reads, but they do not refresh the list.
 */
package com.fr.android.app.offline.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.contents.item.IFContentsTempStorageItem;
import com.fr.android.app.contents.item.IFContentsTempStorageItem4Pad;
import com.fr.android.app.utils.IFFileDealer;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFContextManager;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFTempStorageGridAdapter extends BaseAdapter {

    private JSONArray data; //数据源

    private boolean isInEdit = false; //编辑中

    /**
     * Holds positions rather than record ids, so they refer to different records if setData
     * replaces the array.
     */
    private ArrayList<Integer> seletedList = new ArrayList<Integer>();

    private Context context;

    /**
     * Put in front of each title when the cover key is built; Java string concatenation renders an
     * unset value as the text null.
     */
    private String id;

    /**
     * Row height in dp, applied only to phone rows.
     */
    public static final int ITEM_SIZE = 50;

    public IFTempStorageGridAdapter(Context context, JSONArray datas) {
        super();
        data = datas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.length();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        IFContentsTempStorageItem item = null;
        // Reuses the item tagged on a recycled view; new items are tagged with themselves so that
        // later calls can find them.
        if (convertView != null && convertView.getTag() != null) {
            item = (IFContentsTempStorageItem) convertView.getTag();
        } else {
            if (IFContextManager.isPad()) {
                item = new IFContentsTempStorageItem4Pad(context);
            } else {
                item = new IFContentsTempStorageItem(context);
                item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        IFHelper.dip2px(context, ITEM_SIZE)));
            }
            convertView = item;
            convertView.setTag(item);
        }

        // The listener is set again on each bind, so it toggles the position this row shows now
        // and not the one from its earlier use.
        item.setOnCheckBoxClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSelected(position);
                notifyDataSetChanged();
            }
        });
        item.setInEdit(isInEdit);
        // setNoLine is true only for the first row.
        item.setNoLine(position == 0);

        if (seletedList.contains(position)) {
            item.setSelected(true);
        } else {
            item.setSelected(false);
        }
        if (data != null) {
            JSONObject object = data.optJSONObject(position);
            item.setText(object.optString("title"));
            if (IFContextManager.isPad()) {
                ((IFContentsTempStorageItem4Pad) item).setTimeHint(IFContextManager.getRefreshHint(context));
            }
            // The cover key is the current server, then id, then title. A missing or undecodable
            // cover file falls back to a bundled drawable resource.
            Drawable coverDrawable = getCover(id + object.optString("title"));
            if (coverDrawable != null) {
                item.setIcon(coverDrawable);
            } else {
                item.setIcon(IFResourceUtil.getDrawableId(context, "a"));
            }
            boolean errorFlag = needShowError(object.optString("errorinfo"));
            item.setError(errorFlag);
        }

        return convertView;
    }

    /**
     * @param errorStr 错误信息
     * @return boolean 是否需要显示错误
     */
    private boolean needShowError(String errorStr) {
        // Only the first element of the error array is checked, and the mark shows when its local
        // flag is false or missing. [{"local":true}] gives false, and [{"msg":"x"}] gives true.
        // Text that does not parse is logged and shows no mark.
        boolean needShowError = false;
        if (errorStr != null && !IFStringUtils.isEmpty(errorStr)) {
            try {
                JSONArray errorArray = new JSONArray(errorStr);
                if (errorArray.length() > 0) {
                    JSONObject errorObject = errorArray.optJSONObject(0);
                    if (errorObject != null) {
                        needShowError = !errorObject.optBoolean("local");
                    }
                }
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }
        return needShowError;
    }

    private Drawable getCover(String suffix) {
        String key = IFBaseFSConfig.getCurrentServer() + suffix;
        File file = IFFileDealer.getCover(context, key);
        Drawable drawable = null;
        // canRead is false for a missing file and decodeFile returns null for data it cannot
        // decode, so both cases return null.
        if (file.canRead()) {
            Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
            if (bmp != null) {
                drawable = new BitmapDrawable(bmp);
            }
        }
        return drawable;
    }

    public void setInEdit(boolean b) {
        isInEdit = b;
    }

    public void changeSelected(int position) {
        if (seletedList.contains(position)) {
            // The index from indexOf is passed so that the value is removed; with list [3, 0] and
            // position 0, indexOf gives 1 and the list becomes [3].
            seletedList.remove(seletedList.indexOf(position));
        } else {
            seletedList.add(position);
        }
        notifyParentStatusChanged();
    }

    /**
     * 选中状态变化时调用，默认不做处理
     */
    public void notifyParentStatusChanged() {
    }

    /**
     * Replaces the list instead of clearing it, so a list taken earlier from getSelectedList keeps
     * its old contents.
     */
    public void removeSelected() {
        seletedList = new ArrayList<Integer>();
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }

    /**
     * Returns the live list, so callers see later toggles and can change it.
     */
    public ArrayList<Integer> getSelectedList() {
        return seletedList;
    }

    /**
     * Neither branch calls notifyParentStatusChanged.
     */
    public void setSelectedAll(boolean b) {
        if (b) {
            if (getCount() > 0) {
                seletedList.clear();
                for (int i = 0; i < getCount(); i++) {
                    seletedList.add(i);
                }
            }
        } else {
            seletedList.clear();
        }

    }

    /**
     * False for an empty selection even when there are no rows; only counts are compared, not
     * which positions are selected.
     */
    public boolean isAllItemsSelected() {
        return !seletedList.isEmpty() && getCount() == seletedList.size();
    }

}
