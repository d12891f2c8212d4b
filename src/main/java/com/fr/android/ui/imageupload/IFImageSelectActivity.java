/*
 * Lets the user pick one or more JPEG or PNG images from device storage, uploads them, and returns
 * the server's attachment ids to the calling activity. onCreate reads the request extras, builds
 * the layout in code and starts a background MediaStore scan. The scan groups images by parent
 * folder and remembers the folder with the most images; mHandler then fills the grid from that
 * folder and builds the folder popup. Picking a folder rebuilds the adapter but keeps earlier
 * selections. The count button encodes and uploads each selected image, and the result is sent
 * only after every upload has returned an id.
 */
package com.fr.android.ui.imageupload;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.base.IFFileUtils;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.report.IFTopActionViewBar;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.GridViewWithHeaderAndFooter;
import com.fr.android.ui.imageupload.bean.ImageFolder;
import com.fr.android.ui.imageupload.utils.ImageGridAdapter;
import com.fr.android.ui.imageupload.utils.SelectHandler;
import com.fr.android.utils.IFBitmapCompressionHelper;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 图片选择的页面
 */
public class IFImageSelectActivity extends Activity implements ListImageDirPopupWindow.OnImageDirSelected, SelectHandler {

    /**
     * Read from the launching intent in initParameter and copied unchanged into every result
     * intent, so the caller can tell which cell the images belong to.
     */
    private int row, col, reportIndex;//选择图片返回所用到的行、列、index

    /**
     * Window alpha applied while the folder popup is open; the popup's dismiss listener sets it
     * back to 1.0.
     */
    public static final float ALPHA = 0.3f;
    /**
     * Fraction of the screen height used as the folder popup's height; for example, a 1920 pixel
     * screen gives (int)(1920 * 0.628) = 1205 pixels.
     */
    public static final double RATIO = 0.628;


    private GridViewWithHeaderAndFooter mGirdView;
    private ImageGridAdapter mAdapter;

    /**
     * File names inside mImgDir, not full paths, because File.list returns bare names; the adapter
     * gets the folder path separately.
     */
    private List<String> mImgs;

    private RelativeLayout mBottomLy;

    private TextView mChooseDir;
    private TextView selectCountImageView;//选择了几张图片按钮
    private TextView originalPicture;//原图
    private ImageView selectOriginal;

    /**
     * Toggled by the icon and the label together; when true, selected files are uploaded as read,
     * otherwise they go through percentCompression first.
     */
    private boolean selectOriginalOrNot = false;

    /**
     * View ids that let the original-picture icon and label sit to the right of their neighbours
     * through RelativeLayout.RIGHT_OF rules.
     */
    private static final int CHOOSE_DIR_ID = 1;
    private static final int SELECT_ORIGINAL_ID = 2;
    private static final int HEAD_SPACE_ID = 0x1082;

    private boolean singleSelect;

    private final static int ORIGINAL_ICON_TOP_MARGIN = 17;
    private final static int ORIGINAL_ICON_LEFT_MARGIN = 20;
    private final static int ORIGINAL_TEXT_LEFT_MARGIN = 7;
    private final static int ORIGINAL_TEXT_SIZE = 14;
    private static final int DISABLE_COLOR = Color.parseColor("#999999");
    private static final int NORMAL_COLOR = Color.parseColor("#222222");

    /**
     * Passed only to the first adapter built in data2View; adapters rebuilt after a folder change
     * get an empty string. It is null when the launching intent has no such extra.
     */
    private String hasUpNames = "";
    /**
     * Keeps the selected paths while the adapter is rebuilt for another folder, so a selection
     * made in one folder survives a switch to the next.
     */
    private List<String> tmpSelectImages = new ArrayList<String>();


    /**
     * Folder whose images fill the grid; the scan sets it to the folder with the most matching
     * files, and selected() replaces it. It stays null when no image was found.
     */
    private File mImgDir;

    /**
     * Largest per-folder image count seen so far during the scan; a folder replaces mImgDir only
     * if its count is strictly greater, so on a tie the first folder found wins.
     */
    private int mPicsSize;

    /**
     * Running sum of matching files over all distinct folders found by the scan.
     */
    int totalCount = 0;

    /**
     * Built in initImageFilter before the scan starts, since both scanImage and the grid listing
     * rely on it.
     */
    private FilenameFilter imageFilter;

    private ProgressDialog mProgressDialog;

    /**
     * What the scan thread sends when it finishes; handleMessage reacts to any message without
     * checking what.
     */
    private static final int SCAN_END = 1;

    /**
     * Folder paths already counted, so a folder holding many images is listed and counted only
     * once per scan; scanImage sets it to null when it finishes.
     */
    private HashSet<String> mDirPaths = new HashSet<String>();

    /**
     * One entry per distinct folder, in the order the cursor first reaches it; shown by the folder
     * popup.
     */
    private List<ImageFolder> mImageFolders = new ArrayList<ImageFolder>();

    private int mScreenHeight;

    /**
     * Created on the main thread as a field, so handleMessage runs there and may touch views even
     * though the message comes from the scan thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            // The dialog always exists here, because a message is sent only from the scan that
            // getImages starts after showing it.
            mProgressDialog.dismiss();

            data2View();

            // The popup is built only after the scan, since it needs the finished folder list;
            // until then mListImageDirPopupWindow is null.
            initListDirPopupWindw();
        }
    }
            ;

    /**
     * 显示图片数据到GridView
     */
    private void data2View() {

        // A null mImgDir means the scan found no folder with an image, so a short toast is shown
        // and the adapter stays null.
        if (mImgDir == null) {
            String noPicture = getApplicationContext().getString(IFResourceUtil.getStringId(getApplicationContext(), "fr_no_picture"));
            IFUIMessager.toast(getApplicationContext(), noPicture, 300);
        } else {

            mImgs = Arrays.asList(mImgDir.list(imageFilter));
            // The adapter gets file names, the folder path, the names passed in by the caller and
            // any selections carried from before; it calls back through setSelectHandler when a
            // selection changes.
            mAdapter = new ImageGridAdapter(getApplicationContext(), mImgs, mImgDir.getAbsolutePath(), hasUpNames, tmpSelectImages);
            mAdapter.setSelectHandler(this);
            mAdapter.setSingleChoose(singleSelect);
            mGirdView.setAdapter(mAdapter);

            String uploadCurrent = getApplicationContext().getString(IFResourceUtil.getStringId(getApplicationContext(), "fr_upload_current"));
            String photos = getApplicationContext().getString(IFResourceUtil.getStringId(getApplicationContext(), "fr_photos"));
            // The count label is reset from the new adapter, so it shows zero or the carried-over
            // selection count.
            selectCountImageView.setText(uploadCurrent + mAdapter.getSelected().size() +
                    photos);
        }
    }

    private ListImageDirPopupWindow mListImageDirPopupWindow;


    private void initListDirPopupWindw() {
        // A fresh LinearLayout is passed as the popup's content root; its height is RATIO of the
        // screen height measured in onCreate.
        mListImageDirPopupWindow = new ListImageDirPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (mScreenHeight * RATIO), mImageFolders,
                new LinearLayout(this));

        mListImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                //恢复背景亮度
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        //设置选择文件夹的回调
        mListImageDirPopupWindow.setOnImageDirSelected(this);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //得到屏幕高度
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        mScreenHeight = outMetrics.heightPixels;

        // initView must run before getImages, because the handler reached by the scan writes to
        // the grid and the count label; initEvent then attaches listeners to views initView
        // created.
        tmpSelectImages.clear();
        initParameter();
        initImageFilter();
        initActionBar();
        initView();
        getImages();
        initEvent();
    }

    private void initImageFilter() {
        imageFilter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // Names are matched by ending only, against the exact suffixes listed here; a file
                // whose ending is not among them is left out of both the counts and the grid.
                if (filename.endsWith(".jpg") || filename.endsWith("JPG") || filename.endsWith(".jpeg")
                        || filename.endsWith(".JPEG") || filename.endsWith(".png") || filename.endsWith(".PNG")) {
                    return true;
                }
                return false;
            }
        };
    }


    /**
     *  初始化所需要的参数
     */
    private void initParameter() {
        Intent intent = getIntent();
        // Row and column default to -1 and reportIndex to 0 when the caller omits them.
        row = intent.getIntExtra("row", -1);
        col = intent.getIntExtra("col", -1);
        reportIndex = intent.getIntExtra("reportIndex", 0);
        singleSelect = intent.getBooleanExtra("singleSelect", false);
        hasUpNames = getIntent().getStringExtra("hasUpNames");
    }


    /**
     * 初试化actionbar
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        String clearStr = getString(IFResourceUtil.getStringId(this, "fr_clear"));
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            String pictureSelection = getString(IFResourceUtil.getStringId(this, "fr_picture_selection"));
            IFTopActionViewBar titleUI = new IFTopActionViewBar(this, pictureSelection, false);
            titleUI.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            titleUI.setBackgroundColor(Color.parseColor("#FFFFFF"));
            // The clear button can be tapped before the scan ends, so the adapter is checked for
            // null; clearSelected resets the count label itself.
            titleUI.registerRightTextButton(clearStr, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearSelected();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
            // Goes through onBackPressed so leaving by the title bar also returns RESULT_CANCELED
            // with the cell position.
            titleUI.setOnBackListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IFImageSelectActivity.this.onBackPressed();
                }
            });
            actionBar.setCustomView(titleUI);
            actionBar.show();
        }
    }

    /**
     * 利用ContentProvider扫描手机中的图片，此方法在运行在子线程中 完成图片的扫描，最终获得jpg最多的那个文件夹
     */
    private void getImages() {
        // Without mounted external storage the scan is skipped, no progress dialog is shown and no
        // message reaches mHandler, so the adapter and the folder popup stay null.
        if (!IFComparatorUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "no sd card", Toast.LENGTH_SHORT).show();
            return;
        }
        String loading = getString(IFResourceUtil.getStringId(this, "fr_loading"));
        // 显示进度条
        mProgressDialog = ProgressDialog.show(this, null, loading);
        //子线程扫描图片
        new Thread(new Runnable() {
            @Override
            public void run() {
                scanImage();
            }
        }).start();
    }

    /**
     * Runs on a worker thread; it fills mImageFolders, totalCount, mPicsSize and mImgDir, then
     * posts SCAN_END so the UI work happens on the main thread.
     */
    private void scanImage() {
        String firstImage = null;

        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = getContentResolver();

        // 只查询jpeg和png的图片
        Cursor mCursor = mContentResolver.query(mImageUri, null,
                MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"},
                MediaStore.Images.Media.DATE_MODIFIED);

        while (mCursor.moveToNext()) {
            // 获取图片的路径
            String path = mCursor.getString(mCursor
                    .getColumnIndex(MediaStore.Images.Media.DATA));

            if (firstImage == null) {
                firstImage = path;
            }
            // 获取该图片的父路径名
            File parentFile = new File(path).getParentFile();
            if (parentFile == null) {
                // A path with no parent cannot be grouped into a folder and is skipped.
                continue;
            }
            String dirPath = parentFile.getAbsolutePath();
            ImageFolder imageFloder = null;
            // 利用一个HashSet防止多次扫描同一个文件夹（不加这个判断，图片多起来还是相当恐怖的~~）
            if (mDirPaths.contains(dirPath)) {
                continue;
            } else {
                mDirPaths.add(dirPath);
                // 初始化imageFloder
                imageFloder = new ImageFolder();
                imageFloder.setDir(dirPath);
                // The first image the cursor returns for a folder becomes that folder's cover
                // image.
                imageFloder.setFirstImagePath(path);
            }

            // The folder is counted by listing its files with imageFilter, not by counting cursor
            // rows, so the count can include files the media query did not return; a null listing
            // counts as zero.
            String[] listFiles = parentFile.list(imageFilter);
            int picSize = listFiles == null ? 0
                    : listFiles.length;
            totalCount += picSize;

            imageFloder.setCount(picSize);
            mImageFolders.add(imageFloder);

            // Example: folders with 12, 40 and 40 images leave mImgDir at the first 40-image
            // folder.
            if (picSize > mPicsSize) {
                mPicsSize = picSize;
                mImgDir = parentFile;
            }
        }
        mCursor.close();

        // 扫描完成，辅助的HashSet也就可以释放内存了
        mDirPaths = null;

        // 通知Handler扫描图片完成
        mHandler.sendEmptyMessage(SCAN_END);

    }

    /**
     * 初始化界面布局
     */
    private void initView() {
        // The whole layout is built in code: a spacer the height of the action bar at the top, the
        // grid below it and a 50 dp bar fixed to the bottom.
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout headSpace = new LinearLayout(this);
        // The spacer reserves the action bar's height so the grid, which is laid out below it,
        // starts under the title bar.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFContextManager.getActionBarHeight(this));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        headSpace.setLayoutParams(layoutParams);
        headSpace.setId(HEAD_SPACE_ID);
        relativeLayout.addView(headSpace);

        mGirdView = new GridViewWithHeaderAndFooter(this);
        mGirdView.setCacheColorHint(0);
        mGirdView.setClipChildren(true);
        mGirdView.setGravity(Gravity.CENTER);
        mGirdView.setHorizontalSpacing(IFHelper.dip2px(this, 3));
        mGirdView.setVerticalSpacing(IFHelper.dip2px(this, 3));
        // Three columns that stretch to fill the width, 3 dp apart.
        mGirdView.setNumColumns(3);
        mGirdView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        //占位控件，给图片体力增加底部的margin
        LinearLayout tmp = new LinearLayout(this);
        tmp.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, 50)));
        // The 50 dp footer matches the height of the bottom bar, so the last grid row can scroll
        // clear of the bar that overlaps the grid.
        mGirdView.addFooterView(tmp);
        RelativeLayout.LayoutParams gview = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        gview.addRule(RelativeLayout.BELOW, HEAD_SPACE_ID);
        mGirdView.setLayoutParams(gview);
        relativeLayout.addView(mGirdView);

        mBottomLy = new RelativeLayout(this);
        android.widget.RelativeLayout.LayoutParams bottomLyLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, 50));
        bottomLyLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mBottomLy.setLayoutParams(bottomLyLp);
        mBottomLy.setBackgroundColor(Color.parseColor("#ffffff"));
        // Being clickable, the bar takes taps on its empty area instead of letting them reach grid
        // cells beneath it.
        mBottomLy.setClickable(true);

        mChooseDir = new TextView(this);
        android.widget.RelativeLayout.LayoutParams bottomLyTextLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bottomLyTextLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        mChooseDir.setLayoutParams(bottomLyTextLp);
        mChooseDir.setGravity(Gravity.CENTER_VERTICAL);
        mChooseDir.setPadding(IFHelper.dip2px(this, 15), 0, 0, 0);
        mChooseDir.setText(IFInternationalUtil.getString(this, "fr_switch_folder"));
        mChooseDir.setTextColor(Color.BLUE);
        // This id lets the original-picture icon be placed to its right.
        mChooseDir.setId(CHOOSE_DIR_ID);
        mBottomLy.addView(mChooseDir);


        // Must run after mChooseDir is added, since the icon's RIGHT_OF rule refers to
        // CHOOSE_DIR_ID.
        initOriginalTextAndPicture();//初试化原图按钮
        //选择按钮
        selectCountImageView = new TextView(this);
        android.widget.RelativeLayout.LayoutParams bottomBtnLyTextLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bottomBtnLyTextLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        selectCountImageView.setGravity(Gravity.CENTER_VERTICAL);
        selectCountImageView.setLayoutParams(bottomBtnLyTextLp);
        selectCountImageView.setPadding(IFHelper.dip2px(this, 8), 0, IFHelper.dip2px(this, 8), 0);
        selectCountImageView.setBackgroundColor(IFUIConstants.TEXT_COLOR_BLUE);
        selectCountImageView.setTextColor(Color.WHITE);
        String uploadCurrentZeroPhoto = getString(IFResourceUtil.getStringId(this, "fr_upload_current_zero_photo"));
        selectCountImageView.setText(uploadCurrentZeroPhoto);
        mBottomLy.addView(selectCountImageView);

        relativeLayout.addView(mBottomLy);
        setContentView(relativeLayout);
    }


    /**
     * 展示原图文字以及控制原图勾选的控件实例初始化
     */
    private void initOriginalTextAndPicture() {
        // The icon starts unchecked and the label grey, matching selectOriginalOrNot starting as
        // false.
        selectOriginal = new ImageView(this);
        android.widget.RelativeLayout.LayoutParams selectOriginalParams = new RelativeLayout.LayoutParams(
                IFHelper.dip2px(this, 16), IFHelper.dip2px(this, 16));
        selectOriginalParams.addRule(RelativeLayout.RIGHT_OF,CHOOSE_DIR_ID);

        selectOriginalParams.setMargins(IFHelper.dip2px(this, ORIGINAL_ICON_LEFT_MARGIN), IFHelper.dip2px(this, ORIGINAL_ICON_TOP_MARGIN), 0, 0);
        selectOriginal.setLayoutParams(selectOriginalParams);
        selectOriginal.setId(SELECT_ORIGINAL_ID);
        selectOriginal.setBackgroundResource(IFResourceUtil.getDrawableId(this, "icon_unselect_original"));
        mBottomLy.addView(selectOriginal);


        originalPicture = new TextView(this);
        android.widget.RelativeLayout.LayoutParams originalPictureParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        originalPictureParams.setMargins(IFHelper.dip2px(this, ORIGINAL_TEXT_LEFT_MARGIN), 0, 0, 0);
        originalPictureParams.addRule(RelativeLayout.RIGHT_OF,SELECT_ORIGINAL_ID);
        originalPicture.setLayoutParams(originalPictureParams);
        originalPicture.setTextSize(ORIGINAL_TEXT_SIZE);
        originalPicture.setGravity(Gravity.CENTER_VERTICAL);
        originalPicture.setTextColor(DISABLE_COLOR);
        // The right padding keeps the label from running into the count button on the right.
        originalPicture.setPadding(0, 0, IFHelper.dip2px(this, 60), 0);
        originalPicture.setText(IFInternationalUtil.getString(this, "fr_original_picture")); //原图
        mBottomLy.addView(originalPicture);
    }

    private void initEvent() {
        /**
         * 为底部的布局设置点击事件，弹出popUpWindow
         */
        mChooseDir.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup exists only after a scan has finished.
                if (mListImageDirPopupWindow == null) {
                    return;
                }
                // The y offset of minus the bar's height lifts the popup from the bar's bottom
                // edge to its top edge.
                mListImageDirPopupWindow
                        .showAsDropDown(mBottomLy, 0, -mBottomLy.getHeight());
                //设置背景颜色变暗
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = ALPHA;
                getWindow().setAttributes(lp);
            }
        });

        // One listener serves both the icon and the label, so tapping either flips the same flag
        // and updates both views.
        View.OnClickListener chooseOriginalListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectOriginalOrNot) {//不选
                    selectOriginal.setBackgroundResource(IFResourceUtil.getDrawableId(IFImageSelectActivity.this, "icon_unselect_original"));
                    originalPicture.setTextColor(DISABLE_COLOR);
                    selectOriginalOrNot = false;
                } else {//选
                    selectOriginal.setBackgroundResource(IFResourceUtil.getDrawableId(IFImageSelectActivity.this, "icon_select_original"));
                    originalPicture.setTextColor(NORMAL_COLOR);
                    selectOriginalOrNot = true;
                }
            }
        };
        selectOriginal.setOnClickListener(chooseOriginalListener);
        originalPicture.setOnClickListener(chooseOriginalListener);
        /**
         * 选择了几张图片按钮点击事件，选择完毕返回到设计器
         */
        selectImageViews();
    }

    private void selectImageViews() {
        selectCountImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 没有图片时适配器未创建，按未选择处理
                final List<String> imageList = mAdapter == null ? new ArrayList<String>() : mAdapter.getSelected();
                int imageSize = imageList.size();
                // The launching intent is reused as the result, so its extras are returned with
                // the new values added on top.
                final Intent intent = IFImageSelectActivity.this.getIntent();
                intent.putExtra("row", row);
                intent.putExtra("col", col);
                intent.putExtra("reportIndex", reportIndex);

                // An empty selection still finishes with RESULT_OK and empty value and realValue,
                // so the caller can clear the cell.
                if (imageSize == 0) {
                    intent.putExtra("type", "Attachment");
                    intent.putExtra("value", "");
                    intent.putExtra("realValue", "");
                    IFImageSelectActivity.this.setResult(Activity.RESULT_OK, intent);
                    IFImageSelectActivity.this.finish();
                } else {
                    if (singleSelect) {
                        // In single-select mode only the first selected path is uploaded, whatever
                        // the list holds.
                        imageSize = 1;
                    }
                    //处理图片对象
                    final String[] attid = new String[imageSize];
                    for (int i = 0; i < imageSize; i++) {
                        final int last = i;
                        final HashMap maps = new HashMap();
                        byte[] bytes;
                        if (selectOriginalOrNot) {//上传原图
                            // The file is either uploaded as read or compressed first; both give
                            // bytes that are Base64 encoded and then URL encoded with the server
                            // encoding.
                            bytes = IFFileUtils.getBytes(imageList.get(i));
                        } else {
                            //压缩图片
                            bytes = IFBitmapCompressionHelper.percentCompression(imageList.get(i));
                        }
                        String lastString = Base64.encodeToString(bytes, Base64.DEFAULT);
                        try {
                            maps.put("image", URLEncoder.encode(lastString, IFBaseFSConfig.SERVER_ENCODE));
                            maps.put("name", imageList.get(i));
                        } catch (UnsupportedEncodingException e) {
                              IFLogger.error("error in upload image");
                        }

                        // Each image gets its own request, and answers may come back in any order;
                        // slot i keeps the ids lined up with the paths.
                        networkAction(attid,last,maps,imageList,intent);

                    }


                }
            }
        });
    }


    private String getFileOnlyName(String filePathName) {

        return filePathName;
    }


    /**
     * Posts one encoded image to the uploadattach action of fs_mobile_main at the current server
     * URL and stores the returned id in attid[last]; the call that fills the last empty slot sets
     * the result and finishes.
     */
    public void networkAction(final String[]attid,final int last,HashMap maps,final List<String> imageList,final Intent intent){
        IFNetworkHelper.loadTextStringWithWaitingDailog(IFBaseFSConfig.getCurrentUrl(),
                "fs_mobile_main", "uploadattach", maps,
                new com.fr.android.ui.Callback<String>() {
                    @Override
                    public void load(String data) {
                        // A null answer leaves the slot empty, so the result cannot be sent until
                        // that slot is filled.
                        if (data != null) {
                            attid[last] = data;
                            // The result is sent only once every upload has returned its id.
                            // With several images, value joins the paths and realValue
                            // joins the returned ids, both comma separated; for example, paths a
                            // and b with ids 7 and 9 give "a,b" and "7,9".
                            if (!Arrays.asList(attid).contains(null)) {
                                intent.putExtra("type", "Attachment");
                                if (attid.length == 1) {
                                    intent.putExtra("value", imageList.get(0));
                                    intent.putExtra("realValue", attid[0]);
                                } else {
                                    intent.putExtra("value", IFStringUtils.join(",", imageList));
                                    intent.putExtra("realValue", IFStringUtils.join(",", attid));
                                }
                                IFImageSelectActivity.this.setResult(Activity.RESULT_OK, intent);
                                clearSelected();
                                IFImageSelectActivity.this.finish();
                            }
                        }
                    }

                    @Override
                    public void loadFail() {
                        // Any failed upload shows a toast and leaves through onBackPressed, so the
                        // caller receives RESULT_CANCELED even if other uploads succeeded.
                        String pictureLoadingFailed = IFImageSelectActivity.this.getString(IFResourceUtil.getStringId(IFImageSelectActivity.this, "fr_picture_loading_failed"));
                        IFUIMessager.toast(IFImageSelectActivity.this,
                                pictureLoadingFailed,
                                300);

                        IFImageSelectActivity.this.onBackPressed();

                    }
                }, IFImageSelectActivity.this);
    }


    @Override
    public void selected(ImageFolder floder) {

        // The new folder's files are listed with the same filter used by the scan.
        mImgDir = new File(floder.getDir());
        mImgs = Arrays.asList(mImgDir.list(imageFilter));
        if (mAdapter != null) {
            // Selections from the old adapter are copied into tmpSelectImages before it is
            // replaced, so they carry over into the new one.
            tmpSelectImages.clear();
            List<String> list = mAdapter.getSelected();
            int i = list == null ? 0 : list.size();
            for (int j = 0; j < i; j++) {
                tmpSelectImages.add(list.get(j));
            }
        }
        /*这里需要判断之前是否有选中，如果有选中可以把选中的带上*/
        mAdapter = new ImageGridAdapter(getApplicationContext(), mImgs,
                mImgDir.getAbsolutePath(), "", tmpSelectImages);
        mAdapter.setSelectHandler(this);
        mAdapter.setSingleChoose(singleSelect);
        mGirdView.setAdapter(mAdapter);
        mChooseDir.setText(floder.getName());
        // Dismissing the popup also runs its dismiss listener, which restores the window
        // brightness.
        mListImageDirPopupWindow.dismiss();

    }

    /**
     * 选中图片的回调，提交按钮上面显示选中的图片数量
     */
    @Override
    public void syncSelectedNum() {
        String uploadCurrent = getString(IFResourceUtil.getStringId(this, "fr_upload_current"));
        String photos = getString(IFResourceUtil.getStringId(this, "fr_photos"));
        // Called by the adapter through SelectHandler, so mAdapter is set whenever this runs; the
        // label reads, for example, the upload prefix, then 3, then the photo suffix.
        selectCountImageView.setText(uploadCurrent +
                mAdapter.getSelected().size() + photos);
    }


    /**
     * 清空选中图片
     */
    public void clearSelected() {
        // Both checks are needed because this can run before the scan ends or after it found
        // nothing.
        if (mAdapter != null) {
            mAdapter.clearSelected();
        }
        if (selectCountImageView != null) {
            String uploadCurrentZeroPhoto = getString(IFResourceUtil.getStringId(this, "fr_upload_current_zero_photo"));
            selectCountImageView.setText(uploadCurrentZeroPhoto);
        }
    }

    @Override
    public void onBackPressed() {
        // A new intent is used, so the caller gets only the cell position with RESULT_CANCELED and
        // none of the launch extras.
        Intent intent = new Intent();
        intent.putExtra("row", row);
        intent.putExtra("col", col);
        intent.putExtra("reportIndex", reportIndex);
        this.setResult(Activity.RESULT_CANCELED, intent);
        clearSelected();
        super.onBackPressed();
    }

}
