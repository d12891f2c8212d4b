/*
 * Feeds a list view with one row per visible parameter, mapping view positions to the parameter
 * list by skipping invisible entries. getView uses a switch-style row for parameters without an
 * editor and an arrow row otherwise, and reuses a recycled view only when its holder is of the
 * same kind. Tapping an enabled row runs the parameter's click handling. For editor-less
 * parameters it then triggers linkage and value dependencies through the parameter list UI, so
 * setParaListUI must be called before such taps. Positions given to setErrorList are drawn in red.
 */
package com.fr.android.parameter.data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.ui.IFParameterList;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.Scriptable;

public final class IFParaListAdapter extends BaseAdapter {
    private List<IFParameter> parameters;
    private org.mozilla.javascript.Context jsCx;
    private Scriptable parentScope;
    private Context context;
    private String type;
    private String sessionID;
    private ArrayList<Integer> errorList;
    private boolean error;
    private IFParameterList paraListUI;

    public IFParaListAdapter(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String sessionID, List<IFParameter> parameters) {
        this.context = context;
        this.jsCx = jsCx;
        this.parentScope = parentScope;
        this.parameters = parameters;
        this.sessionID = sessionID;
        errorList = new ArrayList<Integer>();
        error = false;
    }

    @Override
    public int getCount() {
        return getVisibleCount();
    }

    @Override
    public Object getItem(int position) {
        return getVisibleParameter(position).getValue();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the id 0.
        return 0;
    }

    private int getVisibleCount() {
        int parameterNum = parameters == null ? 0 : parameters.size();
        int visibleNum = 0;
        for (int i = 0; i < parameterNum; i++) {
            IFParameter para = parameters.get(i);
            if (para != null && para.isVisible()) {
                visibleNum++;
            }
        }
        return visibleNum;
    }

    /**
     * When every parameter is visible, positions map directly. Otherwise visible entries are
     * counted until the requested one, so with [A, hidden B, C] position 1 yields C. If no visible
     * entry matches, parameters.get(position) is kept.
     */
    private IFParameter getVisibleParameter(int currentViewPosition) {
        int parameterNum = parameters == null ? 0 : parameters.size();
        IFParameter para;
        int visibleCount = getCount();
        if (visibleCount == parameterNum) {
            para = parameters.get(currentViewPosition);
        } else {
            //当前的position对于 parameters 是忽略了 invisible 的，不是应该去对应的position
            int visibleNum = 0;
            para = parameters.get(currentViewPosition);
            for (int i = 0; i < parameterNum; i++) {
                IFParameter tmp = parameters.get(i);
                if (tmp != null && tmp.isVisible()) {
                    if (visibleNum == currentViewPosition) {
                        para = tmp;
                        break;
                    }
                    visibleNum++;
                }
            }
        }
        return para;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final IFParameter parameter = getVisibleParameter(position);

        int imageResourceId = parameter.getImageID(context);
        boolean hasNoEditor = IFParaWidgetEditorFactory.hasNoEditor(parameter.getType());

        IFParaViewHolder holder;
        // XOR is true when exactly one of the recycled holder and this parameter has no editor,
        // which forces a fresh row of the right kind.
        if (convertView == null || (((IFParaViewHolder) convertView.getTag()).hasNoEditor ^ hasNoEditor)) {
            holder = new IFParaViewHolder();
            if (hasNoEditor) {
                //没有编辑器的参数控件
                IFParaSwitcherItem listItem = new IFParaSwitcherItem(context);
                convertView = listItem;
                holder.imageView = listItem.getImageView();
                holder.titleMobileLabel = listItem.getTextView();
                holder.valueView = listItem.getValueView();
                convertView.setTag(holder);
                holder.hasNoEditor = true;
            } else {
                //有编辑器的参数控件
                IFParaListItem listItem = new IFParaListItem(context);
                convertView = listItem;
                holder.imageView = listItem.getImageView();
                holder.titleMobileLabel = listItem.getTextView();
                holder.valueView = listItem.getValueView();
                convertView.setTag(holder);
                holder.hasNoEditor = false;
                // The arrow shows only when the parameter supplies a nonzero image resource.
                listItem.setHasArrow(imageResourceId == 0 ? false : true);
            }
        } else {
            holder = (IFParaViewHolder) convertView.getTag();
            if (!hasNoEditor) {
                ((IFParaListItem) convertView).setHasArrow(imageResourceId == 0 ? false : true);
            }
        }

        // The casts below treat both row kinds as IFParaListItem for checkValueStatus and
        // setValue.
        holder.titleMobileLabel.setText(parameter.getMobileUITitleLabel());
        holder.valueView.setText(parameter.getValue4Label());
        holder.valueView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        ((IFParaListItem) convertView).checkValueStatus();

        holder.imageView.setImageResource(imageResourceId);
        ((IFParaListItem) convertView).setValue(parameter.getValue4Label());

        // Only visible parameters get label colours and a click listener here.
        if (parameter.isVisible()) {
            convertView.setVisibility(View.VISIBLE);
            initLabelColor(parameter, convertView, holder, position);
        } else {
            convertView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 初始化label的各种颜色
     * @param parameter
     * @param convertView
     * @param holder
     * @param realPositionOfP
     */
    private void initLabelColor(final IFParameter parameter, final View convertView, IFParaViewHolder holder, final int realPositionOfP) {
        // A row is active only when the parameter is enabled, the app is not offline and
        // IFContextManager.isFromTempPage() is false. Otherwise a tap shows the
        // "fr_widget_unavailable" toast and both labels turn light.
        if (parameter.isEnable() && !IFAppConfig.isOffLine && !IFContextManager.isFromTempPage()) {
            holder.titleMobileLabel.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's value text is refreshed from the parameter after the click has
                    // been handled.
                    didItemClick(realPositionOfP);
                    ((IFParaListItem) convertView).setValue(parameter.getValue4Label());
                }
            });
            // Red is used only after setErrorList has been called and this position is listed.
            if (error && errorList.contains(realPositionOfP)) {
                holder.valueView.setTextColor(IFUIConstants.TEXT_COLOR_RED);
            } else {
                holder.valueView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
            }
        } else {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String errorMsg = context.getString(IFResourceUtil.getStringId(context, "fr_widget_unavailable"));
                    IFUIMessager.toast(context, errorMsg, 300);
                }
            });
            holder.titleMobileLabel.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
            holder.valueView.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
        }
    }

    /**
     * Resolves the visible position again, fires the "click" event, then lets the parameter handle
     * the click. For editor-less parameters the current value serves as both old and new value in
     * doValueDep, and notifyDataSetChanged redraws all rows.
     */
    private void didItemClick(int realPositionOfP) {
        //得到实际的IFParameter的位置
        IFParameter parameter = getVisibleParameter(realPositionOfP);

        parameter.fireEvent("click");

        parameter.didClickItem(context, jsCx, parentScope, realPositionOfP, sessionID, null);

        //没有编辑器的控件点击后直接触发联动
        if (IFParaWidgetEditorFactory.hasNoEditor(parameter.getType())) {
            String initialValue = parameter.getValue();
            paraListUI.doLinkage(parameter, initialValue);
            paraListUI.doValueDep(parameter.getWidgetName(), initialValue, initialValue);
        }
        notifyDataSetChanged();
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    /**
     * Keeps the given list itself and switches error colouring on; nothing in this class switches
     * it off again.
     */
    public void setErrorList(ArrayList<Integer> errorList) {
        this.error = true;
        this.errorList = errorList;
    }

    public void removeFromErrorList(int position) {
        // Removing an entry shifts the next one into index i, which the loop then skips. A
        // duplicate directly after a removed match therefore stays in the list.
        if (!errorList.isEmpty()) {
            for (int i = 0; i < errorList.size(); i++) {
                if (IFComparatorUtils.equals(errorList.get(i), position)) {
                    errorList.remove(i);
                }
            }
        }
    }

    public void setParaListUI(IFParameterList paraListUI) {
        this.paraListUI = paraListUI;
    }
}
