/*
 * Builds filter-widget rows for a list entirely in code. createContentView maps a sub-type code to
 * one of three builders. Each builder starts from the same RelativeLayout container, which is
 * sized as an AbsListView row. The builders that need one add a name label, then the builder adds
 * its type-specific child. Every child carries an integer tag from the TAG_CONTENTVIEW constants,
 * so a caller can find it with findViewWithTag. All sizes are declared in dp and converted with
 * IFHelper.dip2px, either directly or through adjustRect2px, before use.
 */
package com.fr.android.bi.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

public class BIWidgetHelper {

    /**
     * -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT, so the row fills the list width;
     * unlike the height, it is passed through unconverted.
     */
    private static final int CONTAINER_WIDTH = -1;
    private static final int CONTAINER_HEIGHT = 44;
    /**
     * Padding in dp, in left, top, right, bottom order; like the other Rect constants it is shared
     * and must be copied before conversion.
     */
    private static final Rect CONTAINER_PADDING = new Rect(5, 5, 5, 5);
    private static final Rect NAMELABEL_MARGIN_RECT = new Rect(0,0,5,0);
    private static final Rect CHECKBOX_NAMELABEL_MARGIN_RECT = new Rect(3, 0, 0, 0);
    private static final Rect CHECKBOX_IMAGE_MARGIN_RECT = new Rect(0, 3, 0, 0);
    /**
     * Row height 44 dp minus the 5 dp top and 5 dp bottom padding leaves 34 dp for the inner
     * views.
     */
    private static final int CONTAINER_INNER_HEIGHT = 34;
    private static final int CHECKBOX_IMAGE_LAYOUTPARAMS_WIDTH = 20;
    private static final int CHECKBOX_IMAGE_LAYOUTPARAMS_HEIGHT = 20;
    private static final int TEXTVIEW_LAYOUTPARAMS_DEFAULT_WIDTH = 100;
    private static final int NAMELABEL_WIDTH = 55;
    /**
     * TextView.setTextSize(float) interprets this as scaled pixels, so no dip2px call is needed.
     */
    private static final int CONTAINER_TEXT_SIZE = 13;

    /**
     * The tag values are not the sub-type codes of createContentView: sub-type 0 yields the view
     * tagged TAG_CONTENTVIEW_CHECKBOX (1), and sub-type 1 yields the one tagged
     * TAG_CONTENTVIEW_INPUT (3).
     */
    public static final int TAG_CONTENTVIEW_NAMELABEL = 0;
    public static final int TAG_CONTENTVIEW_CHECKBOX = 1;
    public static final int TAG_CONTENTVIEW_DATE = 2;
    public static final int TAG_CONTENTVIEW_INPUT = 3;

    /**
     * Code 0 builds the checkbox row, 1 the input row and 2 the date row; any other code returns
     * null, so callers must handle a missing view.
     */
    public static View createContentView(Context context, int subType) {
        View contentView;
        switch (subType) {
            case 0:
                contentView = createCheckBoxView(context);
                break;
            case 1:
                contentView = createInputView(context);
                break;
            case 2:
                contentView = createDateEditorView(context);
                break;
            default:
                contentView = null;
                break;
        }
        return contentView;
    }

    private static RelativeLayout createContainerView(Context context) {
        RelativeLayout containerView = new RelativeLayout(context);
        containerView.setLayoutParams(new AbsListView.LayoutParams(CONTAINER_WIDTH, IFHelper.dip2px(context, CONTAINER_HEIGHT)));
        containerView.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "tree_node_background_highlight"));
        // adjustRect2px writes into the Rect it receives, so converting the static constant itself
        // would rescale it again on every call.
        Rect tmpRect = new Rect(CONTAINER_PADDING);
        adjustRect2px(context, tmpRect);
        containerView.setPadding(tmpRect.left, tmpRect.top, tmpRect.right, tmpRect.bottom);
        return containerView;
    }

    private static View createNameLabel(Context context) {
        TextView nameLabel = new TextView(context);
        // The label is 55 dp by 34 dp, with a 5 dp right margin from NAMELABEL_MARGIN_RECT.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(IFHelper.dip2px(context, NAMELABEL_WIDTH), IFHelper.dip2px(context, CONTAINER_INNER_HEIGHT));
        Rect tmpRect = new Rect(NAMELABEL_MARGIN_RECT);
        adjustRect2px(context, tmpRect);
        layoutParams.setMargins(tmpRect.left, tmpRect.top, tmpRect.right, tmpRect.bottom);
        nameLabel.setLayoutParams(layoutParams);
        nameLabel.setGravity(Gravity.CENTER_VERTICAL);
        nameLabel.setTextColor(Color.BLACK);
        nameLabel.setTextSize(CONTAINER_TEXT_SIZE);
        nameLabel.setTag(TAG_CONTENTVIEW_NAMELABEL);
        return nameLabel;
    }

    private static View createDateEditorView(Context context) {
        RelativeLayout containerView = createContainerView(context);
        containerView.addView(createNameLabel(context));
        // The date value is shown in a plain TextView, so this row is not editable by typing.
        TextView dateEditorView = new TextView(context);
        generateDefaultTextViewStyle(context, dateEditorView);
        dateEditorView.setTag(TAG_CONTENTVIEW_DATE);
        containerView.addView(dateEditorView);
        return containerView;
    }

    private static View createInputView(Context context) {
        RelativeLayout containerView = createContainerView(context);
        containerView.addView(createNameLabel(context));
        EditText editText = new EditText(context);
        generateDefaultTextViewStyle(context, editText);
        editText.setTag(TAG_CONTENTVIEW_INPUT);
        // Dropping the EditText's default background lets the container's highlight drawable show
        // behind the input.
        editText.setBackgroundColor(Color.TRANSPARENT);
        containerView.addView(editText);
        return containerView;
    }

    /**
     * Shared styling for the value views: a 100 dp by 34 dp box centred in the RelativeLayout
     * parent, a hint from the string resource named fr_no_limitation, and blue 13 sp text.
     */
    private static void generateDefaultTextViewStyle(Context context, TextView targetView) {
        RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, (float) TEXTVIEW_LAYOUTPARAMS_DEFAULT_WIDTH), IFHelper.dip2px(context, CONTAINER_INNER_HEIGHT));
        rlLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        targetView.setLayoutParams(rlLayoutParams);
        // The resource id is resolved by name at runtime, so renaming the resource breaks this
        // lookup without a compile error.
        String noLimitation = context.getString(IFResourceUtil.getStringId(context, "fr_no_limitation"));
        targetView.setHint(noLimitation);
        targetView.setGravity(Gravity.CENTER_VERTICAL);
        targetView.setTextColor(Color.BLUE);
        targetView.setTextSize(CONTAINER_TEXT_SIZE);
    }

    private static View createCheckBoxView(Context context) {
        RelativeLayout checkBoxView = createContainerView(context);
        // The label built for frames is reused here, but its layout params are replaced below with
        // RelativeLayout params of full width and a 3 dp left margin.
        TextView nameLabel = (TextView) createNameLabel(context);
        RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, CONTAINER_INNER_HEIGHT));
        Rect tmpRect = new Rect(CHECKBOX_NAMELABEL_MARGIN_RECT);
        adjustRect2px(context, tmpRect);
        relativeLayout.setMargins(tmpRect.left, tmpRect.top, tmpRect.right, tmpRect.bottom);
        nameLabel.setLayoutParams(relativeLayout);
        checkBoxView.addView(nameLabel);
        ImageView checkBoxViewImageView = new ImageView(context);
        // The check image is 20 dp square, pinned to the parent's right edge with a 3 dp top
        // margin.
        RelativeLayout.LayoutParams relativeLayout1 = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, CHECKBOX_IMAGE_LAYOUTPARAMS_WIDTH), IFHelper.dip2px(context, CHECKBOX_IMAGE_LAYOUTPARAMS_HEIGHT));
        relativeLayout1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // A fresh copy is needed again, because the previous tmpRect already holds converted pixel
        // values.
        tmpRect = new Rect(CHECKBOX_IMAGE_MARGIN_RECT);
        adjustRect2px(context, tmpRect);
        relativeLayout1.setMargins(tmpRect.left, tmpRect.top, tmpRect.right, tmpRect.bottom);
        checkBoxViewImageView.setLayoutParams(relativeLayout1);
        checkBoxViewImageView.setImageDrawable(IFResourceUtil.getDrawableById(context, "yes"));
        checkBoxViewImageView.setTag(TAG_CONTENTVIEW_CHECKBOX);
        checkBoxView.addView(checkBoxViewImageView);
        return checkBoxView;
    }

    /**
     * 将rect中的dp值转换为px, 以便适应各种像素的设备
     */
    private static void adjustRect2px(Context context, Rect rect) {
        // Each edge is converted in place, so the caller's Rect is changed.
        rect.left = IFHelper.dip2px(context, rect.left);
        rect.top = IFHelper.dip2px(context, rect.top);
        rect.right = IFHelper.dip2px(context, rect.right);
        rect.bottom = IFHelper.dip2px(context, rect.bottom);
    }

}
