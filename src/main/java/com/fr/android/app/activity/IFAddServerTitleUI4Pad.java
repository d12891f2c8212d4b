package com.fr.android.app.activity;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

/**
 * Tablet title bar of the add-server screen: the back arrow on the left, the scan and edit switch
 * in the centre and the submit button on the right. IFAddServer swaps the switch's images and
 * backgrounds as the mode changes.
 */
public class IFAddServerTitleUI4Pad extends RelativeLayout {
    private static final int SWITCH_HEIGHT = 30;

    private final int switchWidth;

    private ImageView back;
    private ImageView qrscan;
    private ImageView edit;
    private ImageView submit;

    public IFAddServerTitleUI4Pad(Context context) {
        this(context, 60);
    }

    /**
     * @param switchWidth width in dp of each half of the scan and edit switch
     */
    protected IFAddServerTitleUI4Pad(Context context, int switchWidth) {
        super(context);
        this.switchWidth = switchWidth;

        back = new ImageView(context);
        back.setImageResource(IFResourceUtil.getDrawableId(context, "icon_leftblue_normal"));
        // 40 dp high with 9 dp above and below leaves 22 dp for the arrow.
        back.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));
        LayoutParams backParams = new LayoutParams(IFHelper.dip2px(context, 50), IFHelper.dip2px(context, 40));
        backParams.addRule(ALIGN_PARENT_LEFT, TRUE);
        backParams.addRule(CENTER_VERTICAL, TRUE);
        back.setLayoutParams(backParams);
        addView(back);

        LinearLayout switchPane = new LinearLayout(context);
        switchPane.setOrientation(LinearLayout.HORIZONTAL);
        switchPane.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "title_menu_background"));
        LayoutParams switchParams = new LayoutParams(IFHelper.dip2px(context, switchWidth * 2), IFHelper.dip2px(context, SWITCH_HEIGHT));
        switchParams.addRule(CENTER_IN_PARENT, TRUE);
        switchPane.setLayoutParams(switchParams);
        qrscan = createSwitchButton(context);
        qrscan.setImageResource(IFResourceUtil.getDrawableId(context, "iocn_qrcode_blue"));
        edit = createSwitchButton(context);
        edit.setImageResource(IFResourceUtil.getDrawableId(context, "iocn_edit_blue"));
        switchPane.addView(qrscan);
        switchPane.addView(edit);
        addView(switchPane);

        submit = new ImageView(context);
        submit.setImageResource(IFResourceUtil.getDrawableId(context, "fr_add_server_submit"));
        submit.setPadding(IFHelper.dip2px(context, 16), IFHelper.dip2px(context, 9), IFHelper.dip2px(context, 16), IFHelper.dip2px(context, 9));
        LayoutParams submitParams = new LayoutParams(IFHelper.dip2px(context, 60), IFHelper.dip2px(context, 40));
        submitParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
        submitParams.addRule(CENTER_VERTICAL, TRUE);
        submit.setLayoutParams(submitParams);
        addView(submit);
    }

    private ImageView createSwitchButton(Context context) {
        ImageView button = new ImageView(context);
        button.setPadding(0, IFHelper.dip2px(context, 6), 0, IFHelper.dip2px(context, 6));
        button.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, switchWidth), LinearLayout.LayoutParams.MATCH_PARENT));
        return button;
    }

    public ImageView getBack() {
        return back;
    }

    public ImageView getQrscan() {
        return qrscan;
    }

    public ImageView getEdit() {
        return edit;
    }

    public ImageView getSubmit() {
        return submit;
    }
}
