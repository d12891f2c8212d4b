/*
 * Shows the settings screen as a fixed-width panel floating on a translucent dark backdrop instead
 * of filling the screen. initLayout builds the backdrop, a vertical box with a title bar, and a
 * scroll view that wraps the inherited root view. The clear-cache and stop-download confirmations
 * both make the backdrop transparent while the message dialog is open. They restore the shade when
 * either dialog button is pressed. Only the confirm button goes on to clear offline data or cancel
 * the download.
 */
package com.fr.android.app.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.contents.IFMainPageTitleUI4Phone;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.offline.utils.IFOfflineUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

public class IFConfigActivity4Pad extends IFConfigActivity {
    private LinearLayout darkLayout;
    /**
     * Shade for the backdrop: alpha 160 of 255 makes it about 63% opaque over a near-black grey.
     */
    private static final int color = Color.argb(160, 30, 30, 30);
    /**
     * Height in pixels of the scroll view. initSize computes it, and initLayout reads it when it
     * builds the scroll view.
     */
    private int innerHeight;

    @Override
    protected void initLayout() {
        // This must run first, because the scroll view's params below read innerHeight.
        initSize();
        darkLayout = new LinearLayout(this);
        darkLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        darkLayout.setGravity(Gravity.CENTER);
        // Centre gravity keeps the panel in the middle of the dimmed screen.
        darkLayout.setBackgroundColor(color);


        layout = new LinearLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setBackgroundResource(IFResourceUtil.getDrawableId(this, "body_background"));
        layout.setOrientation(LinearLayout.VERTICAL);
        String title = this.getString(IFResourceUtil.getStringId(this, "fr_settings"));
        layout.addView(createTitle(title));

        this.scrollView = new ScrollView(this);
        // The panel is 540dp wide and innerHeight tall; settings taller than that scroll inside
        // it.
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(this, 540.0F), innerHeight));

        scrollView.addView(this.root);
        layout.addView(this.scrollView);
        darkLayout.addView(layout);

        setContentView(darkLayout);
    }

    private void changeBackgroundColor(boolean needShadow) {
        if (needShadow) {
            darkLayout.setBackgroundColor(color);
        } else {
            // Zero is a fully transparent colour, so the screen behind the panel stops being
            // shaded while the dialog is open.
            darkLayout.setBackgroundColor(0);
        }
    }

    /**
     * Asks before clearing. On confirm it deletes offline data and resets the stored refresh time
     * and lastTimeInMs to 0. It also blanks the hint and, in offline mode, calls
     * loginNotInitMainMenu with clearCacheLoginHandler.
     */
    @Override
    protected void doClearCache() {
        changeBackgroundColor(false);
        String ok = getString(IFResourceUtil.getStringId(this, "fr_confirm"));
        String msg = getString(IFResourceUtil.getStringId(this, "fr_sure_clear"));
        IFUIMessager.operation(this, "", msg, ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IFUIMessager.dismiss();
                changeBackgroundColor(true);
                IFOfflineUtils.doClearOfflineData(IFConfigActivity4Pad.this);
                // The preferences file name joins server and user, for example server "a" and user
                // "b" give "ab", so the refresh time is kept per server and user pair.
                SharedPreferences sharedPreferences = getSharedPreferences(IFBaseFSConfig.getCurrentServer() + IFBaseFSConfig.getCurrentUser(), MODE_PRIVATE);
                if (sharedPreferences != null) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    lastTimeInMs = 0;
                    editor.putLong("refreshTime", 0);
                    editor.apply();
                }

                if (hint != null) {
                    hint.setText("");
                }
                if (IFAppConfig.isOffLine) {
                    IFLoginInfo.getInstance(IFConfigActivity4Pad.this).loginNotInitMainMenu(IFConfigActivity4Pad.this, clearCacheLoginHandler);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IFUIMessager.dismiss();
                changeBackgroundColor(true);
            }
        });
    }

    /**
     * Asks before stopping a running download. The check runs at click time: if loading ended
     * while the dialog was open, confirming only closes it and callback is not run. Declining
     * always leaves the download going.
     */
    @Override
    protected void doWhenLoading(final InnerDialogCallback callback) {
        changeBackgroundColor(false);
        String ok = getString(IFResourceUtil.getStringId(this, "fr_confirm_sure"));
        String msg = getString(IFResourceUtil.getStringId(this, "fr_stop_downloading_updating_data"));
        String title = getString(IFResourceUtil.getStringId(this, "fr_warning"));
        IFUIMessager.operation(this, title, msg, ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IFUIMessager.dismiss();
                changeBackgroundColor(true);
                if (IFOfflineUtils.isLoading()) {
                    cancelOnekeyDownload();
                    callback.doCallback();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IFUIMessager.dismiss();
                changeBackgroundColor(true);
            }
        });
    }

    private void initSize() {
        // Screen height minus twice 50dp, capped at 620dp. If dip2px turns 50dp into 150px and
        // 620dp into 1860px, a 1920px screen gives 1920 - 300 = 1620px, which is under the cap. A
        // 2400px screen gives 2100px, which is cut to 1860px.
        innerHeight = IFDeviceUtils.getScreenHeight(this) - IFHelper.dip2px(this, 50) * 2;
        if (innerHeight > IFHelper.dip2px(this, 620.0F)) {
            innerHeight = IFHelper.dip2px(this, 620.0F);
        }
    }

    /**
     * Reuses the main-page title bar at 40dp with options hidden and the back control shown
     * without its text. Back taps go through onBackPressed, so they behave like the system back
     * key.
     */
    @Override
    protected View createTitle(String title) {
        IFMainPageTitleUI4Phone titleUI4Phone = new IFMainPageTitleUI4Phone(this);
        titleUI4Phone.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, 40)));
        titleUI4Phone.hideOptions();
        titleUI4Phone.showBack();
        titleUI4Phone.backTextInvisible();
        titleUI4Phone.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleUI4Phone.setViewTitle(title);
        return titleUI4Phone;
    }
}
