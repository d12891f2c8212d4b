/*
 * Builds an iOS-style header bar for an activity: a 1 dp bottom line, a centred title, a
 * right-hand row of registered buttons and a left back area. They are added to the FrameLayout in
 * that order, so each later layer draws above the earlier ones and the back area gets touches
 * first. The constructor chain fills in defaults, then runs the init steps in a fixed order,
 * because the back step needs its layout built before it attaches listeners. Callers can add and
 * remove right-side buttons at any time, optionally keyed by an integer tag in a shared map.
 * gotoMiniMode and returnNormalMode switch between a full 50 dp bar and a half-height bar with
 * animations, guarded by a shared flag.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.activity.IFOEMUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.tools.IFFeature;
import com.fr.android.tools.IFMonitor;
import com.fr.android.utils.IFContextManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 仿iOS的Activity头标题栏
 * 采用FrameLayout进行绘制，按照标题，右侧功能控件区域，左侧功能按钮区域从下往上的层级顺序进行布局
 */
public class IFTopActionViewBar extends FrameLayout {
    private TextView titleView;

    /**
     * Return text beside the arrow; noShowBackText hides it but keeps its space.
     */
    private TextView back;

    /**
     * Created only when useClose is set and more than one drilled activity is open; otherwise it
     * stays null.
     */
    private TextView close;

    private LinearLayout backLayout;
    /**
     * Right-aligned horizontal row that every registered button, text or image, is added to.
     */
    private LinearLayout customRightLayout;
    public static final int BTN_TAG_SAVE = 3473;
    public static final int BTN_TAG_SUBMIT = 308317;
    // 头部控制栏切换动画时间
    public static final int DURATION_MILLIS = 600;
    /**
     * Title width in dp, used only in portrait; in landscape the title wraps its text instead.
     */
    public static final int TITLE_WIDTH = 180;
    private ImageView backIcon;
    /**
     * Expand grows the bar from half to full height, and shrink does the reverse; both are built
     * once in initAnimation and reused on every mode switch.
     */
    private ScaleAnimation expandAnimaion;
    private ScaleAnimation shrinkAnimation;

    /**
     * Maps tags from registerBtnWithTag to the views they created, so removeBtnWithTag can find
     * them; removeAllRegister does not clear it.
     */
    private Map<Integer, ImageView> btnMap;

    /**
     * Tracks the current mode so repeated gotoMiniMode or returnNormalMode calls do nothing.
     */
    boolean isMiniMode = false;

    /**
     * Defaults to an empty title, the close button allowed, a white background and a grey divider
     * line.
     */
    public IFTopActionViewBar(Context context) {
        this(context, "");
    }

    public IFTopActionViewBar(Context context, String titleString) {
        this(context, titleString, true);
    }

    public IFTopActionViewBar(Context context, String titleString, boolean useClose) {
        this(context, titleString, useClose, Color.WHITE, IFUIConstants.DIVIDING_LINE_GREY);
    }

    /**
     * This form never offers the close button.
     */
    public IFTopActionViewBar(Context context, String titleString, int backgroundColor, int lineColor) {
        this(context, titleString, false, backgroundColor, lineColor);
    }

    /**
     * The order matters: backLayout must exist before setOnBackListener and initCloseButton use
     * it, and adding it last puts it on top of the title and right row.
     */
    public IFTopActionViewBar(Context context, String titleString, boolean useClose, int backgroundColor, int lineColor) {
        super(context);
        this.setBackgroundColor(backgroundColor);
        btnMap = new HashMap<Integer, ImageView>();
        initShadow(context, lineColor);
        initTitle(context, titleString);
        initRightCustomLayout(context);
        initBack(context, useClose);
        initAnimation();
    }

    /**
     * A full-size vertical layout with bottom gravity pins a 1 dp strip of lineColor to the bar's
     * lower edge as the divider.
     */
    private void initShadow(Context context, int lineColor) {
        LinearLayout shadowLayout = new LinearLayout(context);
        shadowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        shadowLayout.setOrientation(LinearLayout.VERTICAL);
        shadowLayout.setGravity(Gravity.BOTTOM);
        // 这里构造阴影
        ImageView shadow = new ImageView(context);
        shadow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, IFHelper.dip2px(context, 1)));
        shadow.setBackgroundColor(lineColor);
        shadowLayout.addView(shadow);
        this.addView(shadowLayout);
    }

    private void initTitle(Context context, String titleString) {
        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        titleLayout.setGravity(Gravity.CENTER);

        titleView = new TextView(context);
        // In landscape the title wraps its text; in portrait it is fixed at TITLE_WIDTH dp, and
        // both are 50 dp tall.
        if(IFDeviceUtils.isLandScape(context)) {
            titleView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, IFHelper.dip2px(context, 50)));
        } else {
            titleView.setLayoutParams(new FrameLayout.LayoutParams(IFHelper.dip2px(getContext(),TITLE_WIDTH),IFHelper.dip2px(context, 50)));
        }
        titleView.setGravity(Gravity.CENTER);
        // Single line with a trailing ellipsis keeps long titles inside the fixed portrait width.
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        titleView.setTextSize(18);
        titleView.setText(titleString);
        // An OEM title font, when configured, overrides the default colour, size and typeface set
        // above.
        if (IFOEMUtils.oemTitleFont != null) {
            titleView.setTextColor(IFOEMUtils.oemTitleFont.getColor());
            titleView.setTextSize(IFOEMUtils.oemTitleFont.getSize());
            titleView.setTypeface(IFOEMUtils.oemTitleFont.getFont());
        }
        titleLayout.addView(titleView);
        this.addView(titleLayout);
    }

    /**
     * Wrap-content height places the row at the top of the bar, and right gravity lines its
     * children up against the right edge.
     */
    private void initRightCustomLayout(Context context) {
        customRightLayout = new LinearLayout(context);
        customRightLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        customRightLayout.setOrientation(LinearLayout.HORIZONTAL);
        customRightLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        this.addView(customRightLayout);
    }


    /**
     * Creates a fresh image button, records it under tag, then builds it from the drawable name. A
     * repeated tag points the map entry at the newest view only.
     */
    public void registerBtnWithTag(int tag, String name, View.OnClickListener callback, String testTag) {
        if (customRightLayout != null) {
            ImageView imageView = new ImageView(getContext());
            btnMap.put(tag, imageView);
            registerRightImageButton(imageView, name, callback, testTag);
        }
    }

    /**
     * Detaches the view stored under tag and forgets the tag; an unknown tag does nothing.
     */
    public void removeBtnWithTag(int tag) {
        if (customRightLayout != null) {
            ImageView imageView = btnMap.get(tag);
            if (imageView != null) {
                customRightLayout.removeView(imageView);
                btnMap.remove(tag);
            }
        }
    }

    /**
     * Empties the row but leaves btnMap entries in place.
     */
    public void removeAllRegister() {
        if (customRightLayout != null) {
            customRightLayout.removeAllViews();
        }
    }

    /**
     * Adds a blue 70 x 50 dp text button with the given click callback.
     */
    public void registerRightTextButton(String name, View.OnClickListener callback) {
        final TextView customView = new TextView(getContext());
        final int newWidth = 70;
        customView.setLayoutParams(new FrameLayout.LayoutParams(IFHelper.dip2px(getContext(), newWidth),
                IFHelper.dip2px(getContext(), 50)));
        customView.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        customView.setTextSize(17);
        customView.setGravity(Gravity.CENTER);
        customView.setText(name);
        customView.setClickable(true);
        customView.setOnClickListener(callback);
        registerRightButton(customView);
    }


    /**
     * These convenience overloads create the ImageView and/or pass an empty tag, and all end in
     * the four-argument form.
     */
    public void registerRightImageButton(String name, View.OnClickListener callback) {
        registerRightImageButton(new ImageView(getContext()), name, callback);
    }

    public void registerRightImageButton(String name, View.OnClickListener callback,String tag) {
        registerRightImageButton(new ImageView(getContext()), name, callback,tag);
    }

    public void registerRightImageButton(ImageView customView, String name, View.OnClickListener callback) {
        registerRightImageButton(customView, name, callback, "");
    }

    /**
     * Fixes the button at 35 x 35 dp with 10 dp padding on the top and right, so the image is
     * drawn in the remaining 25 x 25 dp. The name is resolved to a drawable id through
     * IFResourceUtil.
     */
    public void registerRightImageButton(ImageView customView, String name, View.OnClickListener callback, String tag) {
        customView.setLayoutParams(new FrameLayout.LayoutParams(IFHelper.dip2px(getContext(), 35), IFHelper.dip2px(getContext(), 35)));
        customView.setPadding(0, IFHelper.dip2px(getContext(), 10), IFHelper.dip2px(getContext(), 10), 0);
        customView.setImageResource(IFResourceUtil.getDrawableId(getContext(), name));
        customView.setClickable(true);
        customView.setOnClickListener(callback);
        registerRightButton(customView);
        // The view tag is set only for a non-empty string; otherwise any tag the view already had
        // stays.
        if (IFStringUtils.isNotEmpty(tag)) {
            customView.setTag(tag);
        }
    }


    /**
     * 右方按钮注册
     *
     * @param customView 按钮
     */
    private void registerRightButton(View customView) {
        // Buttons are appended in call order, so each later one sits to the right of the earlier
        // ones.
        if (customRightLayout != null) {
            customRightLayout.addView(customView);
        }
    }


    /**
     * Puts the arrow, the localized return text and, if requested, the close text inside
     * backLayout, so one listener on backLayout covers both the arrow and the text.
     */
    private void initBack(Context context, boolean useClose) {
        backLayout = new LinearLayout(context);
        backLayout.setOrientation(LinearLayout.HORIZONTAL);
        backLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT));
        backLayout.setGravity(Gravity.CENTER_VERTICAL);
        backLayout.setTag("page_back_linearLayout");
        this.addView(backLayout);

        backIcon = new ImageView(context);
        LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(IFHelper.dip2px(context, 25), IFHelper.dip2px(context, 40));
        // The 5 dp side and 9 dp vertical padding shrink the icon inside its 25 x 40 dp box.
        backIcon.setPadding(IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 9), IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 9));
        backIcon.setLayoutParams(backParams);
        backLayout.setGravity(Gravity.CENTER_VERTICAL);
        backIcon.setImageResource(IFResourceUtil.getDrawableId(context, "icon_leftblue_normal"));
        backLayout.addView(backIcon);

        back = new TextView(context);
        back.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT));
        back.setTextSize(17);
        back.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        back.setGravity(Gravity.CENTER_VERTICAL);
        String returnStr = context.getString(IFResourceUtil.getStringId(context, "fr_return"));

        back.setText(returnStr);
        backLayout.addView(back);

        if (useClose) {
            initCloseButton();
        }

        // The default back action calls onBackPressed on the host. The context must be an
        // Activity, or the cast fails on tap; setOnBackListener replaces this listener.
        setOnBackListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Activity) getContext()).onBackPressed();
            }
        });
    }

    /**
     * INVISIBLE rather than GONE keeps the text's width, so the tappable back area keeps its size.
     */
    public void noShowBackText() {
        if (back != null) {
            back.setVisibility(INVISIBLE);
        }
    }

    private void initCloseButton() {
        // The close button appears only when more than one drilled activity is open: a count of 2
        // shows it, and a count of 1 does not.
        boolean isDrill = IFContextManager.getDrilledNum() > 1;
        if (isDrill) {
            close = new TextView(getContext());
            close.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT));
            close.setTextSize(17);
            close.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
            close.setGravity(Gravity.CENTER_VERTICAL);
            close.setPadding(IFHelper.dip2px(getContext(), 5), 0, 0, 0);
            String closeStr = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_close"));
            close.setText(closeStr);

            // Close has its own click listener, so taps on it are consumed there and do not reach
            // backLayout's back listener.
            close.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 清除所有钻取打开的Activity
                    IFContextManager.cleanDrilledActivity();
                    // Also records the close as a usage feature with IFMonitor.
                    IFMonitor.getInstance().addMonitorNode(IFFeature.createFeature("Drillclose", "drillclose"));
                }
            });
            backLayout.addView(close);
        }
    }

    private void initAnimation() {
        // Width stays at 1 while height scales, pivoting on the top edge (y pivot 0 relative to
        // the view), so the bar grows or shrinks toward its top.
        expandAnimaion = new ScaleAnimation(1, 1, 0.5f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
        expandAnimaion.setDuration(DURATION_MILLIS);
        expandAnimaion.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Restores the full 50 dp height before scaling up from half, so the expansion has
                // real space to draw into.
                IFTopActionViewBar.this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, IFHelper.dip2px(getContext(), 50)));

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        shrinkAnimation = new ScaleAnimation(1, 1, 1, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
        shrinkAnimation.setDuration(DURATION_MILLIS);
        shrinkAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After shrinking, the real height becomes half the 50 dp pixel value using
                // integer division; for example, 75 px becomes 37 px.
                IFTopActionViewBar.this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, IFHelper.dip2px(getContext(), 50) / 2));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Hides the back and right areas before the shrink starts, so only the title scales.
     */
    public void gotoMiniMode() {
        if (!isMiniMode) {
            IFLogger.error("MIN");
            isMiniMode = true;
            backLayout.setVisibility(GONE);
            customRightLayout.setVisibility(GONE);
            this.setAnimation(shrinkAnimation);
            shrinkAnimation.startNow();
        }
    }

    /**
     * Starts the expansion, then shows the side areas again; it does nothing unless the bar is in
     * mini mode.
     */
    public void returnNormalMode() {
        if (isMiniMode) {
            IFLogger.error("NORMAL");
            isMiniMode = false;
            this.setAnimation(expandAnimaion);
            expandAnimaion.startNow();
            backLayout.setVisibility(VISIBLE);
            customRightLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * 监听后退按钮(包括后退文本和箭头)的点击事件
     *
     * @param onBackListener 点击监听接口
     */
    public void setOnBackListener(final View.OnClickListener onBackListener) {
        // Replaces the current listener, including the default one set in initBack.
        backLayout.setOnClickListener(onBackListener);
    }

    /**
     * 标题设置
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }


}
