/*
 * Binds a list of string-keyed maps to grid cells. getView reuses or creates an IFMainPageGridItem
 * and sets its label from the "name" key. It loads a cover from the "image" URL, cached under the
 * current server plus the "id" value, and shows a push note when the "update" entry calls for a
 * red dot. initSize runs inside the constructor, so a subclass override sees context set but not
 * the subclass's own field initializers.
 */
package com.fr.android.app.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.contents.item.IFMainPageGridItem;
import com.fr.android.app.push.IFPushHelper;
import com.fr.android.base.IFEntryNode;
import com.fr.android.base.IFImageHelper;
import com.fr.android.stable.IFHelper;

import java.util.List;
import java.util.Map;

public class IFSimpleNameAdapter extends BaseAdapter {
    protected Context context;
    private List<Map<String, Object>> data;
    protected int coverWidth;
    protected int coverHeight;
    protected int decorationSize;

    public IFSimpleNameAdapter(Context context, List<Map<String, Object>> data) {
        this.data = data;
        this.context = context;

        // Sizes are computed only after context is assigned, because each dip2px call takes it.
        initSize();
    }

    protected void initSize() {
        // Cover and decoration sizes are given as 132, 100 and 20 in dip units and converted
        // through IFHelper.dip2px.
        coverWidth = IFHelper.dip2px(context, 132.0F);
        coverHeight = IFHelper.dip2px(context, 100.0F);
        decorationSize = IFHelper.dip2px(context, 20.0F);
    }

    @Override
    public int getCount() {
        // A null list counts as zero items, so the adapter can be built before data exists.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView creates a new grid item; the cast below treats any recycled view
        // as an IFMainPageGridItem.
        if (convertView == null) {
            convertView = new IFMainPageGridItem(context);
        }
        IFMainPageGridItem item = (IFMainPageGridItem) convertView;
        // INVISIBLE, unlike GONE, keeps the note's space in the layout, so the cell keeps its
        // arrangement in both states.
        item.getPushNote().setVisibility(entryNodeHasUpdate(position) ? View.VISIBLE : View.INVISIBLE);
        item.getBaseLineText().setText((String) data.get(position).get("name"));
        // Prefixing the current server keeps the same id from two servers under different cover
        // names.
        String coverName = IFBaseFSConfig.getCurrentServer() + data.get(position).get("id");
        String bitmapUrl = (String) data.get(position).get("image");
        IFImageHelper.initCorverBitmap4CircleImageView(context, item.getCoverImage(), bitmapUrl, coverName);

        return convertView;
    }

    protected boolean entryNodeHasUpdate(int position) {
        boolean result = false;
        try {
            // A missing "update" key passes null to needRedDot; any exception, such as a
            // ClassCastException from a value of another type, leaves the result false.
            IFEntryNode node = (IFEntryNode) data.get(position).get("update");
            result = IFPushHelper.needRedDot(node);
        } catch (Exception ignore) {
        }

        return result;
    }
}
