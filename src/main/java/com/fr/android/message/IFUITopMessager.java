/*
 * Shows a short message as a full-width colored banner at the top of the screen, inside an
 * AlertDialog kept in the shared uiMessager. Each topInfo dismisses any dialog already showing,
 * creates and shows a new one, then lets init4TopInfo build root, which reads the dialog's window.
 * root then becomes the window content with the platform animation and dimming turned off. A
 * CountTimer started when the dialog appears closes it 1.5 seconds later. convertStr is also used
 * by IFUIMessager to trim message text.
 */
package com.fr.android.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.effects.BaseEffects;
import com.fr.android.effects.Effectstype;
import com.fr.android.ifbase.IFContextHelper;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;

/**
 * 消息提示控件
 */
public class IFUITopMessager extends IFUIMessageAbstract {

	// 顶层容器
	private static LinearLayout root;
	// 子容器
	private static LinearLayout sub;
	// 消息控件
	private static TextView message;

	// 初始化控件
	private static void init4TopInfo(Context context, String msg, int backgroundColor) {
		// 外层窗口大小
		root = new LinearLayout(context);
		// root fills the window with its content at the top, so the banner appears along the upper
		// edge.
		root.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// 内容重心向上
		root.setGravity(Gravity.TOP);

		// 内层窗口
		sub = new LinearLayout(context);
		// 设置内层大小
		sub.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// The caller's color fills the whole banner, and the text is always white on top of it.
		sub.setBackgroundColor(backgroundColor);
		// 让内部控件按照纵向显示
		sub.setOrientation(LinearLayout.VERTICAL);
		// 内容水平居中
		sub.setGravity(Gravity.CENTER_HORIZONTAL);

		// 消息文本框控件设置
		message = new TextView(context);
		message.setTextColor(Color.WHITE);
		// 去掉开头的换行
		message.setText(convertStr(msg));
		message.setTextSize(17);
		message.setPadding(IFHelper.dip2px(context, 30),
		        IFHelper.dip2px(context, 15),
				IFHelper.dip2px(context, 30),
				IFHelper.dip2px(context, 15));
		message.setGravity(Gravity.CENTER);
		message.setClickable(true);
		// 消息框的大小
		message.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		sub.addView(message);
		// 添加子控件
		root.addView(sub);
		// ----------------------------------------------------------------
		// 窗口宽高设置为铺满
		WindowManager.LayoutParams lp = uiMessager.getWindow().getAttributes();
		// A match-parent window lets the banner span the full screen width.
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		uiMessager.getWindow().setAttributes(lp);

	}

	// 顶部提示，1.5秒后自动关闭
	public static void topInfo(Context context, String msg, int backgroundColor) {
		if (IFContextHelper.isActivityRunning(context)) {
			if (uiMessager != null && uiMessager.isShowing()) {
				uiMessager.dismiss();
			}
			uiMessager = new AlertDialog.Builder(context).create();
			// Lasts 1500 ms with 500 ms ticks, which do nothing. The timer holds this dialog, not
			// the shared field.
			final CountTimer ct = new CountTimer(1500L, 500L, uiMessager);

			uiMessager.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface d) {
					// The countdown starts when the dialog is shown, so the 1.5 seconds run from
					// when the banner becomes visible.
					ct.start();
					start(Effectstype.Slidetop);
				}
			});
			uiMessager.show();
			// 初始化
			init4TopInfo(context, msg, backgroundColor);
			Window window = uiMessager.getWindow();
			// Zero turns off the platform's dialog animation, so only the Slidetop effect plays; a
			// dim amount of zero leaves the screen behind undimmed.
			window.setWindowAnimations(0);
			window.setDimAmount(0.f);
			window.setContentView(root);

			// 日志记录
			IFLogger.info(msg);
		}
	}

	/**
	 * Same as topInfo, but dismissCallback runs whenever this dialog closes, whether by the timer
	 * or otherwise. It is called without a null check.
	 */
	public static void topInfo(Context context, String msg, int backgroundColor, final DismissCallback dismissCallback) {
	    if (IFContextHelper.isActivityRunning(context)) {
			if (uiMessager != null && uiMessager.isShowing()) {
				uiMessager.dismiss();
			}
			uiMessager = new AlertDialog.Builder(context).create();
			final CountTimer ct = new CountTimer(1500L, 500L, uiMessager);

			uiMessager.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface d) {
					ct.start();
					start(Effectstype.Slidetop);
				}
			});

			uiMessager.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dismissCallback.onDismiss();
				}
			});

			uiMessager.show();
			// 初始化
			init4TopInfo(context, msg, backgroundColor);
			Window window = uiMessager.getWindow();
			window.setWindowAnimations(0);
			window.setDimAmount(0.f);
			window.setContentView(root);

			// 日志记录
			IFLogger.info(msg);
		}
	}
	/**
	 * Animates whichever sub init4TopInfo built last, over 500 ms.
	 */
	private static void start(Effectstype effectstype) {
		BaseEffects animator = effectstype.getAnimator();
		animator.setDuration(500L);
		animator.start(sub);
	}

    /***convert String for \n*****/
    public static String convertStr(String str){
        // Removes only one leading newline, so "\n\nabc" becomes "\nabc"; other strings are
        // returned unchanged.
        if (!IFStringUtils.isBlank(str) && str.startsWith("\n")) {
            return str.substring(1);
        } else {
            return str;
        }
    }
	/**
	 * Each timer keeps a reference to its own dialog, so a timer from an earlier banner cannot
	 * close a newer one.
	 */
	static class CountTimer extends CountDownTimer {

		private final AlertDialog dialog;

		public CountTimer(long millisInFuture, long countDownInterval, AlertDialog dialog) {
			super(millisInFuture, countDownInterval);
			this.dialog = dialog;
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			// Closes only the message this timer was started for, not a later dialog.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Receives the dismissal of a banner shown with the callback variant of topInfo.
	 */
	public interface DismissCallback {
		void onDismiss();
	}
}
