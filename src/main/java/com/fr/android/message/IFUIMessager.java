/*
 * Builds and shows modal message dialogs and toasts whose views are created in code. Each dialog
 * entry point checks that the activity is running, then creates an AlertDialog into the shared
 * static uiMessager and shows it. It then builds a view tree into the static fields root, sub,
 * message, button and line, and sets root as the window content. The show listener animates sub
 * with start. init reads uiMessager's window, so the dialog must exist first, and initButtons
 * removes the single button, so it must run after init. Each new dialog or toast overwrites these
 * static views, and toasts reuse sub and message through initToast.
 */
package com.fr.android.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fr.android.effects.BaseEffects;
import com.fr.android.effects.Effectstype;
import com.fr.android.ifbase.IFContextHelper;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

/**
 * 消息提示控件
 */
public class IFUIMessager extends IFUIMessageAbstract {

	// 顶层容器
	private static LinearLayout root;
	// 子容器
	private static LinearLayout sub;
	// toast
	private static Toast uiToast;
	// 消息控件
	private static TextView message;
	// 按钮
	private static TextView button;
	// 分隔线
	private static ImageView line;

	/**
	 * Height in dp of the message area when there is no title; with a title the message wraps its
	 * content instead.
	 */
	public final static int MSG_HEIGHT = 64;
	/**
	 * Height in dp of every button row, both the single confirm button and the halves built by
	 * initButtons and exitDialog.
	 */
	public final static int OK_HEIGHT = 37;

	// 初始化控件
	private static void init(Context context, String title, String msg) {
		// 外层窗口大小
		root = new LinearLayout(context);
		// root fills the whole window, so any tap outside the inner panel lands on root and closes
		// the dialog through initRoot.
		root.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// 内容重心是居中的
		root.setGravity(Gravity.CENTER);
		// 按下外部就关闭对话框
		initRoot();

		// 内层窗口
		sub = new LinearLayout(context);
		sub.setBackgroundColor(Color.WHITE);
		// 让内部控件按照纵向显示
		sub.setOrientation(LinearLayout.VERTICAL);
		// 设置内边距
		sub.setPadding(IFHelper.dip2px(context, 5), 0,
				IFHelper.dip2px(context, 5), 0);
		// 内容水平居中
		sub.setGravity(Gravity.CENTER_HORIZONTAL);
        // Replaces the white color background just set with the drawable named "dialog", looked up
        // by name at run time.
        sub.setBackgroundResource(IFResourceUtil.getDrawableId(context, "dialog"));

		// 消息文本框控件设置
		message = new TextView(context);
		message.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		// convertStr drops at most one leading newline, so text starting with "\n" does not begin
		// with an empty line.
		message.setText(IFUITopMessager.convertStr(msg));
		message.setTextSize(17);
		message.setPadding(IFHelper.dip2px(context, 30), 0,
				IFHelper.dip2px(context, 30), 0);
		message.setGravity(Gravity.CENTER);
		// A clickable message consumes its own taps, so touching the text does not fall through to
		// root and close the dialog.
		message.setClickable(true);

		// With a title, the panel wraps its content and the title is added above the message.
		// Without one, the panel is fixed at 102dp and the message at MSG_HEIGHT.
		if (IFStringUtils.isNotEmpty(title)) {
			// 有标题时高度随内容变化
			sub.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(
					context, 290), LinearLayout.LayoutParams.WRAP_CONTENT));
			message.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			// The empty info string makes initText add only the title line. It runs before
			// sub.addView(message), so the title sits above the message.
			initText(context, title, "");
		} else {
			// 设置内层大小
			sub.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(
					context, 290), IFHelper.dip2px(context, 102)));
			// 消息框的大小
			message.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(
							context, MSG_HEIGHT)));
		}
		// The children are added in order message, line, button, and initButtons later relies on
		// button being the last child it removes.
		sub.addView(message);
		// 分隔线
		line = new ImageView(context);
		// 宽度+高度
		line.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(
				context, 280), IFHelper.dip2px(context, 1)));
		// The separator is 280dp wide and 1dp high, a little narrower than the 290dp panel.
		line.setBackgroundColor(Color.LTGRAY);
		sub.addView(line);
		// 按钮
		button = new TextView(context);
		// 宽度+高度
		button.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(
						context, OK_HEIGHT)));
		// initButton gives the button a dismiss listener. Callers may replace that listener
		// (operationNoFilterRunnig) or remove the button entirely (initButtons).
		initButton(context);
		sub.addView(button);
		// 添加子控件
		root.addView(sub);
		// ----------------------------------------------------------------
		// 窗口宽高设置为铺满
		WindowManager.LayoutParams lp = uiMessager.getWindow().getAttributes();
		// Making the dialog window match the parent lets root cover the screen, which is what
		// makes outside taps reach root.
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		uiMessager.getWindow().setAttributes(lp);

	}

	// 初始化带输入框的控件
	private static void init4Input(Context context, String title, String info,
			String hint, final String[] input) {
		// 外层窗口大小
		root = new LinearLayout(context);
		root.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// 内容重心是居中的
		root.setGravity(Gravity.CENTER);
		// 按下外部就关闭对话框
		initRoot();

		// 内层窗口
		sub = new LinearLayout(context);
		sub.setBackgroundColor(Color.WHITE);
		// 让内部控件按照纵向显示
		sub.setOrientation(LinearLayout.VERTICAL);
		// 设置内边距
		sub.setPadding(IFHelper.dip2px(context, 5), 0,
				IFHelper.dip2px(context, 5), 0);
		// 内容水平居中
		sub.setGravity(Gravity.CENTER_HORIZONTAL);
        sub.setBackgroundResource(IFResourceUtil.getDrawableId(context, "dialog"));

		// 消息文本框控件设置
		message = new EditText(context);
		message.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		// input must have at least one element here; inputOperation guarantees this before
		// calling.
		message.setText(IFUITopMessager.convertStr(input[0]));
		message.setTextSize(17);
		message.setHint(hint);
		// Selecting all text on focus lets the first keystroke replace the preset value instead of
		// appending to it.
		message.setSelectAllOnFocus(true);
		message.setPadding(IFHelper.dip2px(context, 30), 0,
				IFHelper.dip2px(context, 30), 0);
		message.setGravity(Gravity.CENTER);
		message.setClickable(true);
		message.requestFocus();
		message.setBackgroundResource(IFResourceUtil.getDrawableId(context, "fr_editor_bg"));
		// Every edit is copied into input[0], which is how the caller reads the typed value back
		// from its own array.
		initTextChangeListener(message, input);

		// 没有标题时显示“请输入”
		title = IFStringUtils.isBlank(title) ? IFInternationalUtil.getString(context,
				"fr_please_enter") : title;
		// 设置内层大小
		sub.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(
				context, 290), LinearLayout.LayoutParams.WRAP_CONTENT));
		// 消息框的大小
		message.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// initText adds the title and the optional info before the EditText is added, giving the
		// order title, info, input, line, buttons.
		initText(context, title, info);
		sub.addView(message);
		// The separator from initLine is 1 raw pixel high, unlike the 1dp line in init.
		initLine(context);
		sub.addView(line);
		// 按钮
		button = new TextView(context);
		// 宽度+高度
		button.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(
						context, OK_HEIGHT)));
		initButton(context);
		sub.addView(button);
		// 添加子控件
		root.addView(sub);
		// ----------------------------------------------------------------
		// 窗口宽高设置为铺满
		WindowManager.LayoutParams lp = uiMessager.getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		uiMessager.getWindow().setAttributes(lp);

	}

	// 输入框下面的分隔线，init4Input用到
	private static void initLine(Context context) {
		// 分隔线
		line = new ImageView(context);
		// 宽度+高度
		line.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(
				context, 280), 1));
		line.setBackgroundColor(Color.LTGRAY);
	}

	// 点击外部区域后会关闭弹出框
	private static void initRoot() {
		// Taps reach root when they land outside the panel or on a non-clickable part of it, such
		// as its padding.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

	// 对话框中的标题和下面的说明文字
	private static void initText(Context context, String title, String info) {
		// The title TextView is always added; a second, smaller line is added below it only when
		// info is non-empty.
		TextView text = new TextView(context);
		text.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		text.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		text.setTextSize(18);
		text.setPadding(0, IFHelper.dip2px(context, 10), 0, 0);
		text.setText(title);
		// Clickable for the same reason as message: taps on the title must not fall through to
		// root's dismiss listener.
		text.setClickable(true);
		Paint tp = text.getPaint();
		// 加粗样式
		tp.setFakeBoldText(true);
		sub.addView(text);
		// init passes "", so the plain dialogs never get the info line.
		if (!IFStringUtils.isEmpty(info)) {
			text = new TextView(context);
			text.setLayoutParams(new ViewGroup.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			text.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
			text.setTextSize(17);
			text.setPadding(0, 0, 0, IFHelper.dip2px(context, 10));
			text.setText(info);
			sub.addView(text);
		}
	}

	// 弹出框底部的确定按钮
	private static void initButton(final Context context) {
		// The confirm label comes from a string resource resolved by name, so it follows the
		// device language.
		String sure = context.getString(IFResourceUtil.getStringId(context,
				"fr_confirm_sure"));
		button.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		button.setText(sure);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(17);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}

		});
		// Gives the button its pressed highlight; the click listener set just above still fires.
		setButtonBackGround(button);
	}

	// 初始化toast，toast的方法用到
	private static void initToast(Context context, String msg) {
		// Overwrites the shared sub and message fields, so a later start call animates whatever
		// was built last.
		sub = new LinearLayout(context);
		// 消息文本框控件设置
		message = new TextView(context);
		message.setTextColor(IFUIConstants.TOAST_COLOR);
		message.setText(msg);
		message.setTextSize(18);
		message.setPadding(IFHelper.dip2px(context, 5), 0,
				IFHelper.dip2px(context, 5), 0);
		message.setGravity(Gravity.CENTER);

        // The "toast" drawable is the only background; message wraps its text, so the toast sizes
        // to the message.
        sub.setBackgroundResource(IFResourceUtil.getDrawableId(context, "toast"));
        message.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		sub.addView(message);
	}

	// 只有一个按钮的提示框
	public static void operation(Context context, String msg, OnClickListener okListener) {
		// When the activity is not running, nothing is shown and okListener is never called.
		if (IFContextHelper.isActivityRunning(context)) {
			operationNoFilterRunnig(context, msg, okListener);
		}
	}

	// 只有一个按钮的提示框
	//同上，只提供了一个不需要判断当前activity env是否runnig的版本
	public static void operationNoFilterRunnig(Context context, String msg, OnClickListener okListener) {
		// 有提示框显示的话，就不显示
		if (uiMessager == null || !uiMessager.isShowing()) {
			uiMessager = new AlertDialog.Builder(context) {
			}.create();
			uiMessager.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface d) {
					start(Effectstype.Slidetop);
				}
			});
			// show() runs before the view is built and set because AlertDialog installs its own
			// layout when first shown; setting root afterwards replaces it.
			uiMessager.show();
			// 初始化
			init(context, "", msg);
			// This replaces initButton's dismiss listener, so tapping OK runs only okListener, and
			// the dialog stays open unless that listener closes it.
			button.setOnClickListener(okListener);
			Window window = uiMessager.getWindow();
			window.setContentView(root);
		}
	}

	//标题+内容，按钮是确定（文本可自定义）+取消
    public static void operation(Context context, String title, String msg, String ok, OnClickListener l1, OnClickListener l2) {
        if (IFContextHelper.isActivityRunning(context)) {
            if (uiMessager == null || !uiMessager.isShowing()) {
                uiMessager = new AlertDialog.Builder(context).create();
                uiMessager.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface d) {
                		start(Effectstype.Slidetop);
                    }
                });
                uiMessager.show();
                // init builds a single confirm button, which initButtons then swaps for the
                // two-button row, so this order is required.
                init(context, title, msg);
                initButtons(context, ok, l1, l2);
                Window window = uiMessager.getWindow();
                window.setContentView(root);
            }
        }
    }

    //输入框，输入的值会写回input[0]
    public static void inputOperation(Context context, String title, String info, String hint, String[] input, String ok, OnClickListener l1, OnClickListener l2) {
        if (IFContextHelper.isActivityRunning(context)) {
            if (uiMessager == null || !uiMessager.isShowing()) {
                uiMessager = new AlertDialog.Builder(context).create();
                uiMessager.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface d) {
                        start(Effectstype.Slidetop);
                    }
                });
                // Passing a text-input view to the builder keeps AlertDialog from blocking the
                // soft keyboard that the EditText built later needs. root then replaces this
                // placeholder as the content.
                uiMessager.setView(new EditText(context));
                uiMessager.show();
                //没有传入初始值时用空字符串
                if(input == null || input.length == 0) {
                    // The replacement array is local, so a caller that passed null or an empty
                    // array cannot read the typed text back.
                    input = new String[] {""};
                }
                init4Input(context, title, info, hint, input);
                initButtons(context, ok, l1, l2);
                Window window = uiMessager.getWindow();
                window.setContentView(root);
            }
        }
    }

    //确定+取消两个按钮
    private static void initButtons(Context context, String ok, OnClickListener l1, OnClickListener l2) {
        // An empty label falls back to the localized confirm text, while the second button is
        // always the localized cancel text.
        if(IFStringUtils.isEmpty(ok)) {
            String sure = context.getString(IFResourceUtil.getStringId(context, "fr_confirm_sure"));
            ok = sure;
        }
        //去掉原来的确定按钮，换成两个按钮
        LinearLayout buttons = new LinearLayout(context);
        buttons.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Removes the single button that init or init4Input added and puts the row in its place at
        // the bottom of the panel.
        sub.removeView(button);
        sub.addView(buttons);

        TextView button1 = new TextView(context);
        // 宽度+高度
        button1.setLayoutParams(new LinearLayout.LayoutParams(
                IFHelper.dip2px(context, 290) / 2,
                IFHelper.dip2px(context, OK_HEIGHT)));
        button1.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        button1.setText(ok);
        button1.setGravity(Gravity.CENTER);
        button1.setTextSize(17);
        // l1 and l2 are set as they are, with no dismiss added, so closing the dialog is up to the
        // caller's listeners.
        button1.setOnClickListener(l1);
        buttons.addView(button1);
        setButtonBackGround(button1);

        TextView button2 = new TextView(context);
        // 宽度+高度
        button2.setLayoutParams(new LinearLayout.LayoutParams(
                IFHelper.dip2px(context, 290) / 2,
                IFHelper.dip2px(context, OK_HEIGHT)));
        button2.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        String cancel = context.getString(IFResourceUtil.getStringId(context,
                "fr_cancel"));
        button2.setText(cancel);
        button2.setGravity(Gravity.CENTER);
        button2.setTextSize(17);
        button2.setOnClickListener(l2);
        buttons.addView(button2);
        setButtonBackGround(button2);
    }


	//输入内容变化时写回input[0]
    private static void initTextChangeListener(TextView editText, final String[] input) {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Guards against a missing array, although both callers pass at least one element.
                if( input != null && input.length != 0) {
                    input[0] = s.toString();
                }
            }

        });
    }

	// 确定+取消，点取消时关闭
	public static void exitDialog(Context context, String info,
			final OnClickListener onSure) {
		// Same flow as the two-button operation, except cancel always closes the dialog and only
		// onSure is supplied by the caller.
		if (IFContextHelper.isActivityRunning(context)) {
			if (uiMessager == null || !uiMessager.isShowing()) {
				uiMessager = new AlertDialog.Builder(context).create();
				uiMessager.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface d) {
						// Uses the Fliph effect, while the other confirm dialogs slide in from the
						// top.
						start(Effectstype.Fliph);
					}
				});
				uiMessager.show();
				// 初始化
				init(context, "", info);
				LinearLayout buttons = new LinearLayout(context);
				buttons.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				buttons.setOrientation(LinearLayout.HORIZONTAL);

				// As in initButtons, the single button from init is swapped for the row; the steps
				// are written out here rather than shared.
				sub.removeView(button);
				sub.addView(buttons);
				// 确认
				TextView ok = new TextView(context);
				// The shift right by one halves the 290dp width in pixels, the same as the
				// division by 2 in initButtons.
				ok.setLayoutParams(new LinearLayout.LayoutParams(IFHelper
						.dip2px(context, 290) >> 1, IFHelper.dip2px(context,
						OK_HEIGHT)));
				ok.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
				String yes = context.getString(IFResourceUtil.getStringId(
						context, "fr_confirm_sure"));
				ok.setText(yes);
				ok.setGravity(Gravity.CENTER);
				ok.setTextSize(17);
				// onSure is set without a dismiss, so the dialog stays up unless onSure closes it.
				ok.setOnClickListener(onSure);
				buttons.addView(ok);
				setButtonBackGround(ok);
				// 取消
				TextView cancel = new TextView(context);
				cancel.setLayoutParams(new LinearLayout.LayoutParams(IFHelper
						.dip2px(context, 290) >> 1, IFHelper.dip2px(context,
						OK_HEIGHT)));
				cancel.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
				String no = context.getString(IFResourceUtil.getStringId(
						context, "fr_cancel"));
				cancel.setText(no);
				cancel.setGravity(Gravity.CENTER);
				cancel.setTextSize(17);
				// Cancel is the only button here that closes the dialog by itself.
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
				buttons.addView(cancel);
				setButtonBackGround(cancel);

				Window window = uiMessager.getWindow();
				window.setContentView(root);
			}
		}
	}

	public static void info(Context context, String msg) {
		if (IFContextHelper.isActivityRunning(context)) {
			// A new message replaces any dialog already showing, instead of being dropped.
			if (uiMessager != null && uiMessager.isShowing()) {
				uiMessager.dismiss();
			}
			uiMessager = new AlertDialog.Builder(context).create();
			uiMessager.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					start(Effectstype.Fadein);
				}
			});
			// The dialog keeps init's default confirm button, which calls dismiss().
			uiMessager.show();
			// 初始化
			init(context, "", msg);
			Window window = uiMessager.getWindow();
			window.setContentView(root);
			
			// 日志记录
			IFLogger.info(msg);
		}
	}

	/**
	 * Same as info but with the RotateLeft effect, and nothing is logged.
	 */
	public static void warning(Context context, String msg) {
		if (IFContextHelper.isActivityRunning(context)) {
			if (uiMessager != null && uiMessager.isShowing()) {
				uiMessager.dismiss();
			}
			uiMessager = new AlertDialog.Builder(context).create();
			uiMessager.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface d) {
					start(Effectstype.RotateLeft);
				}
			});
			uiMessager.show();
			// 初始化
			init(context, "", msg);
			Window window = uiMessager.getWindow();
			window.setContentView(root);
		}
	}

	public static void error(Context context, final String msg) {
		if (IFContextHelper.isActivityRunning(context)) {
			if (uiMessager != null && uiMessager.isShowing()) {
				uiMessager.dismiss();
			}
			uiMessager = new AlertDialog.Builder(context).create();
			uiMessager.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface d) {
					start(Effectstype.Shake);
				}
			});
			uiMessager.show();
			// 初始化
			init(context, "", msg);
			// Runs after init, so red overrides the dark color that init set.
			message.setTextColor(IFUIConstants.TEXT_COLOR_RED);
			Window window = uiMessager.getWindow();
			window.setContentView(root);
			
			// 日志记录
			IFLogger.error(msg);
		}
	}

	//标题+内容的框
	public static void error(Context context, String title, final String msg) {
		// The title variant of error: init adds a bold title above the red message.
		if (IFContextHelper.isActivityRunning(context)) {
			if (uiMessager != null && uiMessager.isShowing()) {
				uiMessager.dismiss();
			}
			uiMessager = new AlertDialog.Builder(context).create();
			uiMessager.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface d) {
					start(Effectstype.Shake);
				}
			});
			uiMessager.show();
			// 初始化
			init(context, title, msg);
			message.setTextColor(IFUIConstants.TEXT_COLOR_RED);
			Window window = uiMessager.getWindow();
			window.setContentView(root);

			// 日志记录
			IFLogger.error(msg);
		}
	}


	/**
	 * time is in milliseconds. A new Toast is created for each call, and uiToast is replaced each
	 * time.
	 */
	public static void toast(Context context, String msg, int time) {
		if (IFContextHelper.isActivityRunning(context)) {
			uiToast = new Toast(context);
			initToast(context, msg);
			// The custom view built by initToast replaces the platform's default toast layout.
			uiToast.setView(sub);
			uiToast.show();
			// Because the interval equals the total time, the timer ticks only once. The cancel at
			// the end can cut the toast short but cannot extend its platform duration.
			CountTimer ct = new CountTimer(time, time, uiToast);
			ct.start();
		}
	}

	/**
	 * Colors the button blue with white text on press and restores it on release.
	 */
	private static void setButtonBackGround(final TextView textButton) {
		textButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				    case MotionEvent.ACTION_DOWN:
					    textButton.setBackgroundColor(IFUIConstants.TEXT_COLOR_BLUE);
					    textButton.setTextColor(Color.WHITE);
					    break;
				    case MotionEvent.ACTION_UP:
					    textButton.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
					    textButton.setBackgroundColor(Color.WHITE);
					    break;
				}
				// Returning false leaves the event unconsumed, so the view's own click handling
				// and the click listener still run.
				return false;
			}
		});
	}

	/**
	 * Plays the chosen effect for 500 ms on the current sub, which must already be built when the
	 * show listener fires.
	 */
	private static void start(Effectstype effectstype) {
		BaseEffects animator = effectstype.getAnimator();
		animator.setDuration(500);
		animator.start(sub);
	}

	static class CountTimer extends CountDownTimer {

		private final Toast toast;

		/**
		 * The toast is held so that onFinish cancels this particular toast, even after uiToast
		 * points to a newer one.
		 */
		public CountTimer(long millisInFuture, long countDownInterval, Toast toast) {
			super(millisInFuture, countDownInterval);
			this.toast = toast;
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			// Closes the toast this timer was started for once the given time has passed.
			toast.cancel();
		}
	}

}
