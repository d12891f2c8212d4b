/*
 * Runs the main activity as three tabs that share one "main_content" container: the index, the
 * collections and the second index fragments. Tabs 0 and 1 are picked by two radio buttons in a
 * bottom toolbar. initPage inflates the layout, calls init to create the fragments and wire the
 * buttons, and picks the opening tab. It then either prompts about a new version or opens the home
 * entry page. currentTabIndex decides what getCurrentFragment returns and what the back key does.
 * The offline refresh methods hide the tab buttons and reload every fragment's data.
 */
package com.fr.android.app.contents;

import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.activity.IFWelcome;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.utils.IFFingerGesture;
import com.fr.android.base.IFEntryNode;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFLocalHistory;

/**
 * 主页视图
 */
public class IFMainPage extends IFMainPageAbstract {

    /**
     * The fragments are created once in init and reused on every tab switch.
     */
    private IFFragment4Index fragment4Index;

    private IFFragment4SecondIndex fragment4SecondIndex;

    /**
     * The two radio buttons are kept mutually exclusive by the listeners set in init.
     */
    private RadioButton index;

    private RadioButton collections;

    private LinearLayout mainBottomToolBarPane;

    private IFFragment4Collections fragment4Collections;

    /**
     * Reset in onStop and onRestart.
     */
    private IFFingerGesture fingerGesture = new IFFingerGesture();//手势相关

    @Override
    protected void initPage() {
        initLayout();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with root only for its layout params and not attached, so it is added to root
        // explicitly before setContentView.
        View mainUI = inflater.inflate(
                IFResourceUtil.getLayoutId(IFMainPage.this, "main_page_ui"),
                root, false);
        root.addView(mainUI);
        setContentView(root);

        // Must follow setContentView, since init looks up views in the inflated layout.
        init();
        // When offline, or when restoreToMain is set, the index tab opens; the flag is cleared so
        // it applies only once.
        if (IFAppConfig.isOffLine) {
            setTabSelection(0);
        } else if (restoreToMain) {
            restoreToMain = false;
            setTabSelection(0);
        }
        // 打开应用若homePageUrl为空则提示升级
        if(IFStringUtils.isEmpty(IFLoginInfo.getInstance(this).getHomePageUrl())) {
            dealNewVersion(IFMainPage.this);
        } else {
            // Otherwise the home entry, if any, is opened at once as a page.
            IFEntryNode home = IFLoginInfo.getHomeEntryNode();
            if(home != null) {
                startPageActivity(home, true);
            }
        }
    }

    protected void init() {
        fragment4Index = new IFFragment4Index();
        fragment4SecondIndex = new IFFragment4SecondIndex();
        fragment4Collections = new IFFragment4Collections();
        rootList = (IFLocalHistory.getRootData());
        mainBottomToolBarPane = (LinearLayout) findViewById(IFResourceUtil.getId(this, "main_toolbar"));
        index = (RadioButton) findViewById(IFResourceUtil.getId(this, "radioButton_index"));
        collections = (RadioButton) findViewById(IFResourceUtil.getId(IFMainPage.this, "radioButton_collections"));

        // Checking index reopens the last tab, or tab 0 if none was recorded, and unchecks
        // collections. That uncheck makes collections' listener call index.setChecked(true), which
        // is already set and so fires nothing more, ending the chain.
        index.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    setTabSelection(lastTabIndex == -1 ? 0 : lastTabIndex);
                }
                collections.setChecked(!isChecked);
            }
        });

        collections.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking collections shows tab 1 and unchecks index; an unchecked index does not
                // switch tabs.
                if(isChecked) {
                    setTabSelection(1);
                }
                index.setChecked(!isChecked);
            }
        });
    }

    public void hideBottomSwitcher() {
        if (mainBottomToolBarPane != null) {
            mainBottomToolBarPane.setVisibility(View.GONE);
        }
    }

    public void showBottomSwitcher() {
        if (mainBottomToolBarPane != null) {
            mainBottomToolBarPane.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据传入的index参数来设置Fragment中的tab
     */
    protected void setTabSelection(int index) {
        // Every tab goes into the same container; values other than 0, 1 and 2 do nothing.
        switch (index) {
            case 0:
                switchFragment(IFResourceUtil.getId(IFMainPage.this, "main_content"), fragment4Index, index);
                break;
            case 1:
                switchFragment(IFResourceUtil.getId(IFMainPage.this, "main_content"), fragment4Collections, index);
                break;
            case 2:
                switchFragment(IFResourceUtil.getId(IFMainPage.this, "main_content"), fragment4SecondIndex, index);
                break;
        }
    }

    protected void doChangeToSecondTab(int nodeIndex) {
        // The position and data are set before switching, so the second index shows the chosen
        // node when it appears.
        fragment4SecondIndex.changeShowPosition(nodeIndex);
        fragment4SecondIndex.refreshDatas();
        setTabSelection(2);
    }

    protected void collectionsExitEdit() {
        if (fragment4Collections != null) {
            fragment4Collections.exitEdit();
        }
    }

    /**
     * 获取当前界面(Fragment)
     */
    protected Fragment getCurrentFragment() {
        // Returns null when currentTabIndex is not 0, 1 or 2.
        Fragment currentFrament = null;
        if (currentTabIndex == 0) {
            currentFrament = fragment4Index;
        } else if (currentTabIndex == 2) {
            currentFrament = fragment4SecondIndex;
        } else if (currentTabIndex == 1) {
            currentFrament = fragment4Collections;
        }
        return currentFrament;
    }

    @Override
    protected void onStop() {
        fingerGesture.reset();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        fingerGesture.reset();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Drops this activity's reference to the cached root list.
        rootList = null;
        super.onDestroy();
    }

    /**
     * 在首页或收藏页时退出应用，在第二主页时返回首页
     */
    @Override
    public void onBackPressed() {
        // Tabs 0 and 1 leave the app, directly when IFWelcome.isOutAppUsing is set and otherwise
        // after the exit dialog is confirmed. Tab 2 returns to tab 0, and any other index does
        // nothing.
        if (currentTabIndex == 0 || currentTabIndex == 1) {
            if (IFWelcome.isOutAppUsing) {
                super.onBackPressed();
            } else {
                IFUIMessager.exitDialog(IFMainPage.this, IFInternationalUtil.getString(this, "fr_exit_app"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IFUIMessager.dismiss();
                        doQuitApp();
                    }
                });
            }
        } else if (currentTabIndex == 2) {
            setTabSelection(0);
        }
    }

    protected void refreshTopBarWithOffLineChange() {
        if (fragment4Index != null) {
            fragment4Index.setUITitle();
            fragment4Index.checkOffLineButtonsVisible();
        }
    }

    protected void refreshToolBarButtonWithOffLineChange() {
        // When offline, both buttons and their bar are disabled or hidden; back online they are
        // shown again.
        if (index != null) {
            index.setEnabled(!IFAppConfig.isOffLine);
            index.setVisibility(IFAppConfig.isOffLine ? View.GONE : View.VISIBLE);
        }
        if (collections != null) {
            collections.setEnabled(!IFAppConfig.isOffLine);
            collections.setVisibility(IFAppConfig.isOffLine ? View.GONE : View.VISIBLE);
        }
        if (mainBottomToolBarPane != null) {
            mainBottomToolBarPane.setVisibility(IFAppConfig.isOffLine ? View.GONE : View.VISIBLE);
        }
    }

    protected void refreshMainMenuListWithOffLineChange() {
        refreshAllFolder();
    }

    /**
     * Each fragment is null-checked and reloaded; collections also gets notifyDataChange after
     * refreshDatas.
     */
    protected void refreshAllFolder() {
        if (fragment4Collections != null) {
            fragment4Collections.refreshDatas();
            fragment4Collections.notifyDataChange();
        }
        if (fragment4Index != null) {
            fragment4Index.refreshLoadMainRootDatas();
        }
        if (fragment4SecondIndex != null) {
            fragment4SecondIndex.refreshDatas();
        }
    }
}
