/*
 * Builds a 55dp list row for a parameter list: an icon on the left, a title line above a smaller
 * value line, a 1-pixel divider under the text, and a right-aligned arrow, with a light gray
 * background while pressed. The constructor runs initRes, initView and initLayout in that order.
 * initView creates the child views as fields and initLayout only arranges them, so a subclass
 * overriding one hook must keep the two consistent. checkValueStatus hides the value line when its
 * text is blank, and setHasArrow toggles the arrow.
 */
package com.fr.android.parameter.data;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFParaListItem extends RelativeLayout {

    protected ImageView imageView;
    private LinearLayout sub;
    private LinearLayout textLinerLayout;
    private LinearLayout layout;
    protected ImageView line;
    private ImageView arrow;
    protected TextView textView;
    protected TextView valueView;
    private static final int TITLE_HEIGHT = 30;

    /**
     * Order matters: initLayout adds the views that initView creates, so running it first would
     * pass null children to addView.
     */
    public IFParaListItem(Context context) {
        super(context);
        initRes(context);
        initView(context);
        initLayout(context);
    }

    protected void initRes(Context context) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Only the pressed state gets a drawable, so in every other state the StateListDrawable
        // matches nothing and the row draws no background.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(Color.LTGRAY));
        setBackgroundDrawable(stateListDrawable);
    }

    protected void initLayout(Context context) {
        // AbsListView.LayoutParams are the type a list view expects from its rows; the row is 55dp
        // tall.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 55));
        setLayoutParams(lp);
        //outer most
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setGravity(Gravity.CENTER_VERTICAL);
        //text layout
        textLinerLayout = new LinearLayout(context);
        textLinerLayout.setOrientation(LinearLayout.VERTICAL);
        // The text block is 54dp, one dp short of the row, and the 1-pixel line follows it inside
        // sub.
        textLinerLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 54)));
        textLinerLayout.setGravity(Gravity.CENTER_VERTICAL);

        //中间layout
        sub = new LinearLayout(context);
        sub.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        sub.setOrientation(LinearLayout.VERTICAL);
        textLinerLayout.setPadding(0, 0, 0, 0);
        // imageView sits at the left of the horizontal layout and sub takes the rest. The arrow is
        // added to this RelativeLayout itself, so its ALIGN_PARENT_RIGHT rule lays it over the
        // right edge of layout.
        layout.addView(imageView);
        textLinerLayout.addView(textView);
        textLinerLayout.addView(valueView);

        sub.addView(textLinerLayout);
        sub.addView(line);
        layout.addView(sub);
        addView(layout);
        addView(arrow);
    }

    protected void initView(Context context) {
        final int int15 = IFHelper.dip2px(context, 15);
        imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(IFHelper.dip2px(context, 55), ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setPadding(int15, 0, int15, 0);
        imageView.setClickable(false);

        textView = new TextView(context);
        textView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, TITLE_HEIGHT)));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(17);
        textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        // setGravity replaces the earlier value rather than combining with it, so BOTTOM wins. The
        // title hugs the bottom of its 30dp band, and the value line below uses TOP, which pulls
        // the two lines together.
        textView.setGravity(Gravity.BOTTOM);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // 30dp of right padding keeps the ellipsized text clear of the 25dp-wide arrow drawn over
        // the right edge.
        textView.setPadding(0, 0, int15 * 2, 0);

        valueView = new TextView(context);
        valueView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 25) - 1));
        valueView.setGravity(Gravity.CENTER_VERTICAL);
        valueView.setTextSize(11);
        valueView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        valueView.setGravity(Gravity.TOP);
        valueView.setSingleLine(true);
        valueView.setEllipsize(TextUtils.TruncateAt.END);
        valueView.setPadding(0, 0, int15 * 2, 0);

        line = new ImageView(context);
        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        line.setBackgroundColor(Color.LTGRAY);

        arrow = new ImageView(getContext());
        arrow.setImageResource(IFResourceUtil.getDrawableId(getContext(), "icon_right_normal"));
        // With 15dp of padding on the right, top and bottom of a 25dp-wide view, the icon keeps
        // about 10dp of width at the left of that slot.
        arrow.setPadding(0, int15, int15, int15);
        LayoutParams params = new RelativeLayout.LayoutParams(IFHelper.dip2px(getContext(), 25), ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        arrow.setLayoutParams(params);
    }

    public void checkValueStatus() {
        // String.valueOf turns the CharSequence into a String for IFStringUtils.isBlank. GONE,
        // unlike INVISIBLE, frees the value line's height, so the title stands alone.
        if (IFStringUtils.isBlank(String.valueOf(valueView.getText()))) {
            valueView.setVisibility(View.GONE);
        } else {
            valueView.setVisibility(View.VISIBLE);
        }
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    public TextView getValueView() {
        return valueView;
    }

    /**
     * Does nothing in this class; IFParaSwitcherItem overrides it to set the title.
     */
    public void setText(String text) {
    }

    /**
     * Does nothing in this class; IFParaSwitcherItem overrides it to drive the switch image.
     */
    public void setValue(String text){
    }

    public void setHasArrow(boolean hasArrow) {
        // arrow stays null in subclasses whose initView does not create it, such as
        // IFParaSwitcherItem, and there this call does nothing.
        if (arrow != null) {
            // INVISIBLE keeps the arrow's space, so the text layout is the same whether the arrow
            // is shown or not.
            arrow.setVisibility(hasArrow ? View.VISIBLE : View.INVISIBLE);
        }
    }

}
