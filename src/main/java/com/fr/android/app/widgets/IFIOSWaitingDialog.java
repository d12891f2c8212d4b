/*
 * Builds a small centred loading dialog in code: a fixed-size square with a background image, an
 * animated spinner, and a close button in the top-right corner whose click action the caller
 * supplies. Each createDialog call makes a new instance and records it in a static field. The
 * spinner animation starts when the dialog window's focus changes, and only while that static
 * field is set; reset clears it. Back presses turn into a toast while a refresh is running.
 */
package com.fr.android.app.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFContextManager;

/**
 * IOS风格的等待提示框
 *
 *
 */
public class IFIOSWaitingDialog extends Dialog {
    
    /**
     * Last dialog made by createDialog; while it is null, onWindowFocusChanged of any instance
     * does nothing.
     */
    private static IFIOSWaitingDialog myProgressDialog = null;
    
    /**
     * Shared by all instances and replaced on each createDialog call, which is why each dialog
     * keeps its own spinner in ownLoadingImg.
     */
    private static ImageView loadingImg, closeBtn;
    
    /**
     * The spinner view that belongs to this dialog instance.
     */
    private ImageView ownLoadingImg;
    
    /**
     * Sizes in dp, converted to pixels with IFHelper.dip2px: outer square 180, background 160,
     * close button 20, spinner 40.
     */
    public static final float SIZE = 180.0f;
    public static final float INNER_SIZE = 160.0f;
    public static final float BTN_SIZE = 20.0f;
    public static final float ANI_SIZE = 40.0f;
    
    /**
     * theme is a style resource id; the window's enter and exit animations come from the style
     * named windowAnimation.
     */
    public IFIOSWaitingDialog(Context context, int theme) {
        super(context, theme);
	    int style_windowAnimation = IFResourceUtil.getStyleId(context, "windowAnimation");
	    getWindow().setWindowAnimations(style_windowAnimation);
    }

    /**
     *
     * @param context 上下文
     */
	public static IFIOSWaitingDialog createDialog(Context context, View.OnClickListener closeBtnClickListener) {
		int style_iosWaitingDialog = IFResourceUtil.getStyleId(context, "iosWaitingDialog");
        myProgressDialog = new IFIOSWaitingDialog(context, style_iosWaitingDialog);

    	//总的外部容器
    	FrameLayout layout = new FrameLayout(context);
    	// Three layers, each a full 180dp LinearLayout, are stacked in the FrameLayout in order:
    	// background, spinner, close button. Later children draw on top, so the close button stays
    	// tappable above the other two.
    	LinearLayout.LayoutParams mainLayoutParam = new LinearLayout.LayoutParams(IFHelper.dip2px(context, SIZE), IFHelper.dip2px(context, SIZE));
    	layout.setLayoutParams(mainLayoutParam);
        //背景容器
        LinearLayout mainBgLayout = new LinearLayout(context);
	    LinearLayout.LayoutParams mainBgLayooutParam = new LinearLayout.LayoutParams(IFHelper.dip2px(context, SIZE), IFHelper.dip2px(context, SIZE));
        mainBgLayout.setLayoutParams(mainBgLayooutParam);
        mainBgLayout.setGravity(Gravity.CENTER);
	    ImageView mainBg = new ImageView(context);
	    LinearLayout.LayoutParams mainBgParam = new LinearLayout.LayoutParams(IFHelper.dip2px(context, INNER_SIZE), IFHelper.dip2px(context, INNER_SIZE));
	    mainBg.setLayoutParams(mainBgParam);
	    mainBg.setImageResource(IFResourceUtil.getDrawableId(context, "fr_loading_bg"));
	    mainBgLayout.addView(mainBg);
	    layout.addView(mainBgLayout);
	    //金属转圈容器
	    LinearLayout loadingLayout = new LinearLayout(context);
	    LinearLayout.LayoutParams loadingLayoutParam = new LinearLayout.LayoutParams(IFHelper.dip2px(context, SIZE), IFHelper.dip2px(context, SIZE));
	    loadingLayout.setLayoutParams(loadingLayoutParam);
	    loadingLayout.setGravity(Gravity.CENTER);
	    loadingImg = new ImageView(context);
	    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(IFHelper.dip2px(context, ANI_SIZE), IFHelper.dip2px(context, ANI_SIZE));
	    loadingImg.setLayoutParams(param);
	    // The spinner frames are set as the background from an anim resource; onWindowFocusChanged
	    // casts that background to AnimationDrawable to start it.
	    loadingImg.setBackgroundResource(IFResourceUtil.getAnimId(context, "progress_round"));
    	if(loadingImg.getParent()  != null) {
        	((LinearLayout)loadingImg.getParent()).removeAllViews();
        }
        loadingLayout.addView(loadingImg);
        layout.addView(loadingLayout);
        //右上角关闭按钮容器
	    LinearLayout closeLayout = new LinearLayout(context);
	    LinearLayout.LayoutParams closeParam = new LinearLayout.LayoutParams(IFHelper.dip2px(context, SIZE), IFHelper.dip2px(context, SIZE));
	    closeLayout.setLayoutParams(closeParam);
	    closeLayout.setGravity(Gravity.RIGHT | Gravity.TOP);
	    closeBtn = new ImageView(context);
	    LinearLayout.LayoutParams cParam = new LinearLayout.LayoutParams(IFHelper.dip2px(context, BTN_SIZE), IFHelper.dip2px(context, BTN_SIZE));
	    closeBtn.setLayoutParams(cParam);
	    closeBtn.setImageResource(IFResourceUtil.getDrawableId(context, "fr_loading_close"));
	    closeBtn.setOnClickListener(closeBtnClickListener);
    	if(closeBtn.getParent()  != null) {
        	((LinearLayout)closeBtn.getParent()).removeAllViews();
        }
        closeLayout.addView(closeBtn);
        layout.addView(closeLayout);
        //setContentView
        myProgressDialog.ownLoadingImg = loadingImg;
        myProgressDialog.setContentView(layout);
	    myProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return myProgressDialog;
	}
    
    /**
     * This method is called when the screen has a touch event.
     */
    @Override
	public boolean onTouchEvent(MotionEvent event) {
        // Never consumes touches, so touches reaching the dialog itself, such as ones outside its
        // window, do not cancel it.
        return false;
    }

    public static void reset() {
		myProgressDialog = null;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
        
        // Runs on both gaining and losing focus. The animation is started here rather than at
        // creation because an AnimationDrawable needs its view attached to a window to play.
        if (myProgressDialog == null || ownLoadingImg == null){
            return;
        }
        
        AnimationDrawable animationDrawable = (AnimationDrawable) ownLoadingImg.getBackground();
        animationDrawable.start();
	}

	@Override
	public void onBackPressed() {
		// While a refresh is in progress, back shows the fr_refreshing toast and the dialog stays
		// open.
		if (IFContextManager.isDoingRefresh()) {
			String refreshing = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_refreshing"));
			Toast.makeText(getContext(), refreshing, Toast.LENGTH_SHORT).show();
		} else {
			super.onBackPressed();
		}
	}
}
