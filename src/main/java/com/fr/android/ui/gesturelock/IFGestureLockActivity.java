/*
 * Shows a full-screen pattern pad that works in one of three modes chosen by intent extras: unlock
 * by matching the stored gesture, set a new gesture by drawing it twice, or reset by first
 * matching the stored gesture and then drawing a new one twice. onCreate reads the extras and
 * stored gesture in initArgs, then initUI stacks title, hint, pad and bottom links in one vertical
 * layout. Each finished drawing goes through doWhenComplete, which picks a DrawingResults value;
 * handleDrawingResult acts on it and changeHintStatus updates the prompt. The caller learns the
 * outcome from the IFGestureLockResult code passed to setResult before finish.
 */
package com.fr.android.ui.gesturelock;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.IFOnlineManager;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.report.IFTopActionViewBar;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFSharedPreferencesHelper;

/**
 * 手势登陆对话框
 */
public class IFGestureLockActivity extends Activity {

    private String originGesture;  //原手势密码
    /**
     * True when the caller passed "resetGesture"; the user must match the stored gesture before
     * drawing a new one.
     */
    private boolean isReset = false;
    private String loginOtherAccounts;   //使用其他账号
    private String forgetLoginPassword;  //忘记登录密码
    /**
     * Empty means the first drawing of a new gesture has not been taken yet; it holds that drawing
     * until a second drawing confirms it, and is cleared again by a mismatch or the redraw link.
     */
    private String newGesture = "";   //新手势密码
    private String redrawStr;
    /**
     * Only read in reset mode; once set to true it is never set back for the life of the activity.
     */
    private boolean passAuthentication = false;  //重设密码时是否通过验证
    private String passwordTooShort;
    private String gesturesMismatch;
    private String wrongPassword;
    private String patternProblem;
    private String successfullySetGesture;   //手势密码设置成功
    private String successfullyModifyGesture; //手势密码修改成功
    private String userKey;
    private boolean isSuccess = false; //设置or重设or验证是否成功
    /**
     * Counts wrong attempts in unlock mode only; failed verification in reset mode is not counted.
     */
    private int retry = 0; //尝试次数
    /**
     * When true, a successful set or reset turns the app-wide gesture-lock flag on, and backing
     * out of set or reset turns it off.
     */
    private boolean changeConfig = false;
    /**
     * Makes Back ask for confirmation and log out instead of returning a result.
     */
    private boolean isRelogin = false;
    private LinearLayout root;
    private TextView hintText; //提示文本
    private TextView resetButton;
    /**
     * doWhenComplete tests isSet before isReset, so the set flow runs if a caller passes both
     * extras.
     */
    private boolean isSet = false;
    private IFGestureLockView gestureLockView;
    /**
     * With the test retry < RETRY_TIMES, nine wrong unlock drawings only show an error and the
     * tenth ends the screen.
     */
    private final static int RETRY_TIMES = 9;
    /**
     * Side length of the square pattern pad in dp, before the pad scaling below.
     */
    public final static int LOCK_SIZE = 320;
    private static final int PAD_HEIGHT = 170;
    public static final int PAD_HINT_HEIGHT = 70;
    /**
     * FIVE and SIX form the 6/5 ratio that enlarges the pad on tablets.
     */
    public static final int FIVE = 5;
    public static final int SIX = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initArgs must run first because initUI reads the mode flags and the strings it loads.
        initArgs();
        initUI();
    }

    private void initArgs() {
        IFLoginInfo loginInfo = IFLoginInfo.getInstance(this);
        // Concatenating server URL and user name gives each account on each server its own stored
        // gesture and lock setting.
        userKey = loginInfo.getServerUrl() + loginInfo.getUsername();
        Intent outIntent = getIntent();
        isRelogin = outIntent.getBooleanExtra("relogin", false);
        isReset = outIntent.getBooleanExtra("resetGesture", false);
        isSet = outIntent.getBooleanExtra("setGesture", false);
        changeConfig = outIntent.getBooleanExtra("changeConfig", false);
        originGesture = IFSharedPreferencesHelper.getGesturePassword(this, userKey, "");
        loginOtherAccounts = getString(IFResourceUtil.getStringId(this, "fr_login_other_accounts"));
        forgetLoginPassword = getString(IFResourceUtil.getStringId(this, "fr_forget_login_password"));
        redrawStr = getString(IFResourceUtil.getStringId(this, "fr_redraw"));
        passwordTooShort = getString(IFResourceUtil.getStringId(this, "fr_password_too_short"));
        gesturesMismatch = getString(IFResourceUtil.getStringId(this, "fr_gestures_mismatch"));
        wrongPassword = getString(IFResourceUtil.getStringId(this, "fr_wrong_password"));
        successfullySetGesture = getString(IFResourceUtil.getStringId(this, "fr_successfully_set_gesture"));
        successfullyModifyGesture = getString(IFResourceUtil.getStringId(this, "fr_successfully_modify_gesture"));
        patternProblem = getString(IFResourceUtil.getStringId(this, "fr_pattern_problem"));
        // Outside set mode with no stored gesture there is nothing to match, so after the red
        // message closes the screen reports UNLOCK_SUCCESS and finishes.
        if (!isSet && IFStringUtils.isEmpty(originGesture))
        {
            IFUITopMessager.topInfo(this, patternProblem, IFUIConstants.TEXT_COLOR_RED, new IFUITopMessager.DismissCallback() {
                @Override
                public void onDismiss() {
                    setResult(IFGestureLockResult.UNLOCK_SUCCESS.getResult(), getIntent());
                    finish();
                }
            });
        }
    }

    private void initUI() {
        root = new LinearLayout(this);
        root.setLayoutParams(new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        root.setOrientation(LinearLayout.VERTICAL);
        // On a tablet the whole stack is centred vertically as well; on a phone it starts at the
        // top.
        if (IFContextManager.isPad()) {
            root.setGravity(Gravity.CENTER);
        } else {
            root.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        // Set and reset modes use a plain light-blue background; unlock mode uses an image chosen
        // for tablet or phone.
        if (isSet || isReset) {
            root.setBackgroundColor(IFUIConstants.BACKGROUND_COLOR_LTBLUE);
        } else {
            if (IFContextManager.isPad()) {
                root.setBackgroundResource(IFResourceUtil.getDrawableId(this, "fr_gesture_lock_bg_pad"));
            } else {
                root.setBackgroundResource(IFResourceUtil.getDrawableId(this, "fr_gesture_lock_bg"));
            }
        }
        setContentView(root);
        initTitleLayout();
        initHintLayout();
        initGestureLock();
        initBottomLayout();
    }

    private void initTitleLayout() {
        LinearLayout titleLayout = new LinearLayout(this);
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, 75)));
        ActionBar actionBar = getActionBar();
        // Set and reset show a custom action bar title; unlock mode hides the action bar and shows
        // the current user name instead.
        if (isReset || isSet) {
            titleLayout.setLayoutParams(new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, 30)));
            IFTopActionViewBar actionViewBar = new IFTopActionViewBar(this);
            actionViewBar.setLayoutParams(new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, 50)));
            String changeGesturePassword = getString(IFResourceUtil.getStringId(this, "fr_change_gesture_password"));
            // The title depends on whether a gesture is stored under the current URL plus current
            // user from IFBaseFSConfig: "set" when none is stored, "change" otherwise.
            if (IFStringUtils.isEmpty(IFSharedPreferencesHelper.getGesturePassword(this, IFBaseFSConfig.getCurrentUrl() + IFBaseFSConfig.getCurrentUser(), "")))
            {
                String setGesturePassword = getString(IFResourceUtil.getStringId(this, "fr_set_gesture_password"));
                actionViewBar.setTitle(setGesturePassword);
            } else {
                actionViewBar.setTitle(changeGesturePassword);
            }
            if (actionBar != null) {
                actionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
                actionBar.setCustomView(actionViewBar, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
                actionBar.show();
            }
        } else {
            TextView userName = new TextView(this);
            userName.setLayoutParams(new LinearLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
            userName.setTextSize(18);
            userName.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
            userName.setText(IFBaseFSConfig.getCurrentUser());
            titleLayout.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
            titleLayout.addView(userName);
            if (actionBar != null) {
                actionBar.hide();
            }
        }
        root.addView(titleLayout);
    }

    private void initHintLayout() {
        hintText = new TextView(this);
        if (IFContextManager.isPad()) {
            hintText.setLayoutParams(new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, PAD_HINT_HEIGHT)));
        } else {
            hintText.setLayoutParams(new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, 50)));
        }
        hintText.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        hintText.setTextSize(18);
        hintText.setGravity(Gravity.CENTER);
        String drawUnlockPattern = getString(IFResourceUtil.getStringId(this, "fr_draw_unlock_pattern"));
        String drawCurrentPattern = getString(IFResourceUtil.getStringId(this, "fr_draw_current_pattern"));
        // Reset mode first asks for the current gesture; the other modes start with the plain draw
        // prompt.
        if (isReset) {
            hintText.setText(drawCurrentPattern);
        } else {
            hintText.setText(drawUnlockPattern);
        }
        root.addView(hintText);
    }

    private void initGestureLock() {
        // For example, if 320 dp converts to 640 px, a tablet gets 640 * 6 / 5 = 768 px;
        // multiplying before dividing keeps integer precision.
        int size = IFHelper.dip2px(this, LOCK_SIZE);
        if (IFContextManager.isPad()) {
            size = size * SIX / FIVE;
        }
        gestureLockView = new IFGestureLockView(this);
        gestureLockView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        gestureLockView.setOnCompleteListener(new IFGestureLockView.OnDrawingListener()
        {
            @Override
            public void onComplete(String password) {
                doWhenComplete(password);
            }

            @Override
            public void onPasswordTooShort(int length) {
                // The prompt is reset first, then handleDrawingResult moves it to AGAIN if a first
                // drawing is already stored.
                changeHintStatus(HintStatus.ORIGIN);
                handleDrawingResult(DrawingResults.TOO_SHORT);
            }

            @Override
            public void onStartDrawing() {
                changeHintStatus(HintStatus.DRAWING);
            }
        });
        root.addView(gestureLockView);
    }

    /**
     * Decides the outcome of one finished drawing from the mode, the stored first drawing and, in
     * reset mode, whether the current gesture was already matched, then hands that outcome to
     * handleDrawingResult.
     */
    private void doWhenComplete(String password) {
        if (isSet) {   //设置密码
            if (IFStringUtils.isNotEmpty(newGesture)) {   //第二下
                if (IFComparatorUtils.equals(newGesture, password)) {   //绘制匹配
                    handleDrawingResult(DrawingResults.RESET_OK);
                } else {   //绘制不匹配
                    handleDrawingResult(DrawingResults.DIFFERENT);
                }
            } else {       //第一下，绘制的过程中也可能返回TOO_SHORT
                // Keeps the first drawing; the next completed drawing is compared with it.
                newGesture = password;
                handleDrawingResult(DrawingResults.NEXT);
            }
        } else if (isReset) {  //重设密码
            //手势密码验证
            if (!passAuthentication) {
                // Compared with originGesture, which is loaded once in initArgs.
                if (IFComparatorUtils.equals(password, originGesture)) {
                    passAuthentication = true;
                    // START sends the prompt back to ORIGIN so the next drawing becomes the first
                    // drawing of the new gesture.
                    handleDrawingResult(DrawingResults.START);
                } else {
                    gestureLockView.markError();
                    handleDrawingResult(DrawingResults.ERROR);
                }
            } else {    //设置密码
                if (IFStringUtils.isNotEmpty(newGesture)) {   //第二下
                    if (IFComparatorUtils.equals(newGesture, password)) {   //绘制匹配
                        handleDrawingResult(DrawingResults.RESET_OK);
                    } else {   //绘制不匹配
                        handleDrawingResult(DrawingResults.DIFFERENT);
                    }
                } else {       //第一下，绘制的过程中也可能返回TOO_SHORT
                    newGesture = password;
                    handleDrawingResult(DrawingResults.NEXT);
                }
            }
        } else {   //正常登陆中
            if (IFComparatorUtils.equals(password, originGesture)) {
                handleDrawingResult(DrawingResults.UNLOCK_OK);
            } else if (retry < RETRY_TIMES) {
                retry++;
                gestureLockView.markError();
                handleDrawingResult(DrawingResults.ERROR);
            } else {
                String manyErrorTimes = getString(IFResourceUtil.getStringId(this, "fr_many_error_times"));
                // The activity finishes only after the message is dismissed.
                IFUITopMessager.topInfo(this, manyErrorTimes, IFUIConstants.TEXT_COLOR_RED, new IFUITopMessager.DismissCallback() {
                    @Override
                    public void onDismiss() {
                        setResult(IFGestureLockResult.RETRY_TOO_MANY.getResult(), getIntent());
                        finish();
                    }
                });
            }
        }
    }

    private void initBottomLayout() {
        LinearLayout bottomLayout = new LinearLayout(this);
        // On a tablet the bottom area has a fixed height; on a phone it fills the rest of the
        // screen.
        bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, IFContextManager.isPad() ? IFHelper.dip2px(this, PAD_HEIGHT) : ActionBar.LayoutParams.MATCH_PARENT));
        if (isSet || isReset) {
            bottomLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
            resetButton = new TextView(this);
            resetButton.setLayoutParams(new LinearLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
            resetButton.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
            resetButton.setTextSize(15);
            resetButton.setText(redrawStr);
            // Hidden until changeHintStatus reaches AGAIN, that is, until a first drawing exists.
            resetButton.setVisibility(View.GONE);
            bottomLayout.addView(resetButton);
            resetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Discards the first drawing so the next drawing is taken as a new first one.
                    newGesture = "";
                    changeHintStatus(HintStatus.ORIGIN);
                }
            });
        } else {
            bottomLayout.setGravity(Gravity.CENTER);
            TextView changeUser = new TextView(this);
            changeUser.setLayoutParams(new LinearLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
            changeUser.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
            changeUser.setTextSize(15);
            changeUser.setText(loginOtherAccounts);
            changeUser.setPadding(0, 0, IFHelper.dip2px(this, 25), 0);
            changeUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setResult(IFGestureLockResult.SWITCH_USER.getResult(), getIntent());
                    finish();
                }
            });
            bottomLayout.addView(changeUser);
            TextView forgetPassword = new TextView(this);
            forgetPassword.setLayoutParams(new LinearLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
            forgetPassword.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
            forgetPassword.setTextSize(15);
            forgetPassword.setText(forgetLoginPassword);
            forgetPassword.setPadding(IFHelper.dip2px(this, 20), 0, 0, 0);
            forgetPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Turns the gesture lock off for this account and app-wide before returning
                    // FORGET_GESTURE.
                    IFSharedPreferencesHelper.writeGestureConfig(IFGestureLockActivity.this, userKey, false);
                    IFContextManager.setUesGestureLock(false);
                    setResult(IFGestureLockResult.FORGET_GESTURE.getResult(), getIntent());
                    finish();
                }
            });
            bottomLayout.addView(forgetPassword);
        }
        root.addView(bottomLayout);
    }

    /**
     * Changes the prompt only in set or reset mode; in unlock mode the prompt set by
     * initHintLayout stays as it is.
     */
    private void changeHintStatus(HintStatus status) {
        if (hintText != null) {
            if (isSet || isReset) {
                String drawUnlockPattern;
                String lengthFour;
                String drawUnlockPatternAgain;
                switch (status) {
                    case ORIGIN:
                        hintText.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
                        drawUnlockPattern = getString(IFResourceUtil.getStringId(this, "fr_draw_unlock_pattern"));
                        hintText.setText(drawUnlockPattern);
                        if (resetButton != null) {
                            resetButton.setVisibility(View.GONE);
                        }
                        break;
                    case DRAWING:
                        lengthFour = getString(IFResourceUtil.getStringId(this, "fr_length_four"));
                        hintText.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
                        hintText.setText(lengthFour);
                        break;
                    case AGAIN:
                        drawUnlockPatternAgain = getString(IFResourceUtil.getStringId(this, "fr_draw_unlock_pattern_again"));
                        hintText.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
                        hintText.setText(drawUnlockPatternAgain);
                        if (resetButton != null) {
                            resetButton.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        }
    }

    private void handleDrawingResult(DrawingResults result) {
        if (gestureLockView != null) {
            // The drawn pattern is cleared before every outcome, so the pad is ready for the next
            // drawing.
            gestureLockView.clearPassword(0L);
        }
        switch (result) {
            case START:
                changeHintStatus(HintStatus.ORIGIN);
                break;
            case NEXT:
                changeHintStatus(HintStatus.AGAIN);
                break;
            case TOO_SHORT:
                IFUITopMessager.topInfo(IFGestureLockActivity.this, passwordTooShort, IFUIConstants.TEXT_COLOR_RED);
                // Keeps the user on the second drawing if a first one is stored, otherwise back to
                // the first.
                changeHintStatus(IFStringUtils.isNotEmpty(newGesture) ? HintStatus.AGAIN : HintStatus.ORIGIN);
                break;
            case DIFFERENT:
                // A mismatch throws away the first drawing, so the user starts the pair again.
                newGesture = "";
                changeHintStatus(HintStatus.ORIGIN);
                IFUITopMessager.topInfo(IFGestureLockActivity.this, gesturesMismatch, IFUIConstants.TEXT_COLOR_RED);
                break;
            case ERROR:
                IFUITopMessager.topInfo(IFGestureLockActivity.this, wrongPassword, IFUIConstants.TEXT_COLOR_RED);
                break;
            case RESET_OK:
                // isSuccess makes onBackPressed skip its result handling while the success message
                // is still showing.
                isSuccess = true;
                // The new gesture is stored and enabled under userKey, and the result is set now;
                // finishing waits for the message to be dismissed.
                IFSharedPreferencesHelper.writeGesturePassword(IFGestureLockActivity.this, userKey, newGesture);
                IFSharedPreferencesHelper.writeGestureConfig(IFGestureLockActivity.this, userKey, true);
                setResult(IFGestureLockResult.RESET_SUCCESS.getResult(), getIntent());
                changeHintStatus(HintStatus.ORIGIN);
                if (changeConfig) {
                    IFContextManager.setUesGestureLock(true);
                }
                // Reset mode shows the "modified" message, set mode the "set" message.
                IFUITopMessager.topInfo(IFGestureLockActivity.this, isReset ? successfullyModifyGesture : successfullySetGesture, IFUIConstants.TEXT_COLOR_BLUE, new IFUITopMessager.DismissCallback() {
                    @Override
                    public void onDismiss() {
                        IFGestureLockActivity.this.finish();
                    }
                });
                break;
            case UNLOCK_OK:
                isSuccess = true;
                setResult(IFGestureLockResult.UNLOCK_SUCCESS.getResult(), getIntent());
                finish();
            default:break;
        }
    }

    @Override
    public void onBackPressed() {
        // After success the result is already set, so Back just closes.
        if(!isSuccess) {
            if (isRelogin) {
                IFUIMessager.operation(this, IFInternationalUtil.getString(this, "fr_cancel_login"), IFInternationalUtil.getString(this, "fr_relogin_cancel_makesure"),
                        IFInternationalUtil.getString(this, "fr_confirm_sure"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IFUIMessager.dismiss();
                                IFOnlineManager.logoutToServer(IFGestureLockActivity.this);
                                IFGestureLockActivity.this.finish();
                            }
                        }, new View.OnClickListener(){@Override public void onClick(View v) {IFUIMessager.dismiss();}});
                // Returning here skips super.onBackPressed, so the activity stays open unless the
                // user confirms.
                return;
            }
            if (isReset || isSet) {
                // Backing out of set or reset reports RESET_SUCCESS if a gesture is still stored,
                // for example when a reset is abandoned with the old gesture intact, and ABANDONED
                // otherwise.
                if (IFStringUtils.isEmpty(IFSharedPreferencesHelper.getGesturePassword(IFGestureLockActivity.this, IFBaseFSConfig.getCurrentUrl() + IFBaseFSConfig.getCurrentUser(), ""))) {
                    setResult(IFGestureLockResult.ABANDONED.getResult(), getIntent());
                }
                else {
                    setResult(IFGestureLockResult.RESET_SUCCESS.getResult(), getIntent());
                }
                if (changeConfig) {
                    IFContextManager.setUesGestureLock(false);
                }
            } else {
               setResult(IFGestureLockResult.ABANDONED.getResult(), getIntent());
            }
        }
        super.onBackPressed();
    }

    /**
     * Prompt states in set and reset modes: ORIGIN asks for the first drawing, DRAWING shows the
     * length hint, and AGAIN asks for the confirming drawing.
     */
    private enum HintStatus {
        ORIGIN, DRAWING, AGAIN
    }

    /**
     * Outcomes of one drawing, chosen by doWhenComplete or the too-short callback and acted on by
     * handleDrawingResult.
     */
    private enum DrawingResults {
        START, NEXT, TOO_SHORT, DIFFERENT, ERROR, RESET_OK, UNLOCK_OK
    }
}
