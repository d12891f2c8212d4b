/*
 * Builds a 50dp title bar for a collection list that switches between a browsing state and an
 * editing state. While browsing, only the centred title and the right-hand edit icon show.
 * hideEdit swaps the icon for a left-hand cancel label and a right-hand delete label, and showEdit
 * swaps back. Callers attach click handlers through the setOn… methods and can grey out delete
 * with setDeleteButton without changing which state is shown.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFCollectionTitleUI4Phone extends RelativeLayout {
    /**
     * The constructor creates these four child views and adds them to the layout. The setters only
     * change which view the later methods act on; they do not add the new view to this layout.
     * They can also set null, which is why every method after the constructor checks for null.
     */
    private TextView title;
    private TextView delete;
    private TextView cancel;
    private ImageView edit;

    public TextView getTitle() {
        return title;
    }

    public void setTitle(TextView title) {
        this.title = title;
    }

    public TextView getDelete() {
        return delete;
    }

    public void setDelete(TextView delete) {
        this.delete = delete;
    }

    public TextView getCancel() {
        return cancel;
    }

    public void setCancel(TextView cancel) {
        this.cancel = cancel;
    }

    public ImageView getEdit() {
        return edit;
    }

    public void setEdit(ImageView edit) {
        this.edit = edit;
    }

    public IFCollectionTitleUI4Phone(Context context) {
        super(context);
        // The bar fills the parent's width, and its height is fixed at 50dp converted to pixels.
        this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50)));
        title = new TextView(context);
        delete = new TextView(context);
        cancel = new TextView(context);
        edit = new ImageView(context);

        // Label texts are resolved by resource name through IFResourceUtil at run time rather than
        // through a compiled id.
        String dl = this.getContext().getString(IFResourceUtil.getStringId(this.getContext(), "fr_delete"));
        delete.setText(dl);
        delete.setTextSize(18);
        delete.setGravity(Gravity.CENTER);
        delete.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);

        edit.setImageResource(IFResourceUtil.getDrawableId(context,"iocn_edit_blue"));
        edit.setPadding(IFHelper.dip2px(context, 10), 0, 0, 0);

        String cancelS = this.getContext().getString(IFResourceUtil.getStringId(this.getContext(), "fr_cancel"));
        cancel.setText(cancelS);
        cancel.setTextSize(18);
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);

        // The bar starts in the browsing state: delete and cancel take no space until hideEdit
        // makes them visible.
        delete.setVisibility(GONE);
        cancel.setVisibility(GONE);

        // The title is limited to 150dp and one line with an end ellipsis, so a long text from
        // setViewTitle is cut off rather than running under the side buttons. A rule value of -1
        // is RelativeLayout.TRUE.
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, 150), LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        title.setGravity(Gravity.CENTER);
        title.setLayoutParams(titleLp);
        title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        title.setTextSize(18);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setSingleLine(true);
        String titleS = this.getContext().getString(IFResourceUtil.getStringId(this.getContext(), "fr_favorites"));
        title.setText(titleS);

        RelativeLayout.LayoutParams backTextLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backTextLp.setMargins(IFHelper.dip2px(context, 16), 0, 0, 0);
        backTextLp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        backTextLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);


        // Delete and the edit icon share this one params object, so both sit in the same
        // right-hand slot 16dp from the edge. hideEdit and showEdit switch which of the two is
        // visible.
        RelativeLayout.LayoutParams editLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        editLp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        editLp.setMargins(0, 0, IFHelper.dip2px(context, 16), 0);
        editLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

        delete.setLayoutParams(editLp);
        edit.setLayoutParams(editLp);

        // Cancel is pinned to the left edge with a 16dp margin. It has no vertical-centre rule,
        // but its MATCH_PARENT height with centred gravity still centres the text vertically.
        RelativeLayout.LayoutParams cancelLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        cancelLp.setMargins(IFHelper.dip2px(context, 16), 0, 0, 0);
        cancelLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);

        cancel.setLayoutParams(cancelLp);


        this.addView(title);

        this.addView(cancel);
        this.addView(delete);
        this.addView(edit);

    }

    /**
     * Disabling both blocks clicks and switches delete to the light text colour. Enabling restores
     * the same blue the constructor set. Visibility is left alone, so this can be called in either
     * state.
     */
    public void setDeleteButton(boolean enable) {
        if (delete != null) {
            if (enable) {
                delete.setEnabled(true);
                delete.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
            } else {
                delete.setEnabled(false);
                delete.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
            }
        }
    }

    public void setOnEditClickListener(OnClickListener l) {
        if (edit != null) {
            edit.setOnClickListener(l);

        }
    }

    /**
     * Enters the editing state. Each view changes only when it is in the opposite state, so a
     * second call does nothing. A view that a caller made INVISIBLE is not touched.
     */
    public void hideEdit() {
        if (edit != null && edit.getVisibility() == View.VISIBLE) {
            edit.setVisibility(View.GONE);
        }
        if (cancel != null && cancel.getVisibility() == View.GONE) {
            cancel.setVisibility(View.VISIBLE);
        }
        if (delete != null && delete.getVisibility() == View.GONE) {
            delete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns to the browsing state; it mirrors hideEdit with the same guards.
     */
    public void showEdit() {
        if (cancel != null && cancel.getVisibility() == View.VISIBLE) {
            cancel.setVisibility(View.GONE);
        }
        if (delete != null && delete.getVisibility() == View.VISIBLE) {
            delete.setVisibility(View.GONE);
        }
        if (edit != null && edit.getVisibility() == View.GONE) {
            edit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The handler goes straight to the child view. It fires whether or not the view is currently
     * visible to the user, which depends on hideEdit and showEdit.
     */
    public void setOnCancelClickListner(OnClickListener l) {
        if (cancel != null) {
            cancel.setOnClickListener(l);
        }
    }

    public void setOnDeleteClickListner(OnClickListener l) {
        if (delete != null) {
            delete.setOnClickListener(l);
        }
    }

    /**
     * Only text accepted by IFStringUtils.isNotEmpty replaces the title. Otherwise the previous
     * text stays, which at first is the fr_favorites string.
     */
    public void setViewTitle(String s) {
        if (IFStringUtils.isNotEmpty(s) && title != null) {
            title.setText(s);
        }
    }


    public static final int PADDING = 10;
}
