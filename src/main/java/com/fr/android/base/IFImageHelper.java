/*
 * Decodes bitmaps from files, Base64 text and app resources, and fills an ImageView with a report
 * cover. Large inputs are decoded in two passes: the first reads only the dimensions, and the
 * second decodes with a sample size computed from them. initCorverBitmap4CircleImageView tries a
 * local cover file, then a bundled resource named by the URL, then the Base64 image cached in the
 * database, and finally a server request that shows a placeholder until it calls back.
 */
package com.fr.android.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.widget.ImageView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.utils.IFFileDealer;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFNetworkHelper;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IFImageHelper {
    /**
     * A bitmapUrl shorter than this is taken as no real cover name, so the local cover file is
     * tried first.
     */
    private static final int MIN_URL_LENGTH = 5;
    /**
     * Pixel limit on either side; above it, createFineBitmapWithString subsamples.
     */
    private static final int FINE_SIZE = 600;


    public static Bitmap createFineBitmapWithString(String path) {
        Bitmap bitmap = null;
        if (IFStringUtils.isEmpty(path)) {
            return bitmap;
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // get the size
        options.inJustDecodeBounds = true;
        // Bounds-only pass: it fills outWidth and outHeight without allocating pixels, and its
        // return value is ignored.
        BitmapFactory.decodeFile(path, options);

        boolean isNeedScaleBigImage = options.outHeight > FINE_SIZE || options.outWidth > FINE_SIZE;
        if(isNeedScaleBigImage){//防止大图片直接读出到内存，引发OOM
            // Example: a 1300x700 image gives max(2, 1) + 1 = 3, and a 601x400 image gives 2, so
            // any image over the limit is sampled down.
            options.inSampleSize = Math.max(options.outHeight / FINE_SIZE, options.outWidth / FINE_SIZE) + 1;
        }

        options.inJustDecodeBounds = false;// load the bitmap
        bitmap = BitmapFactory.decodeFile(path, options);

        return bitmap;
    }

    public static Bitmap createBitmapDecodeWithSampleSize(String str, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        try{
            // Malformed Base64 throws here; the catch swallows it and null is returned. Unlike
            // createBitmapFromString, no data URI prefix is removed.
            byte[] bs = Base64.decode(str, Base64.DEFAULT);

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory. decodeByteArray(bs, 0, bs.length, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory. decodeByteArray(bs, 0, bs.length, options);
        }catch(Exception e){

        }

        return bitmap;
    }

    /**
     * 计算缩放比例
     * @param options 已读取尺寸的解码选项
     * @param reqWidth 目标宽度
     * @param reqHeight 目标高度
     * @return 缩放比例
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Only the shorter side's ratio is used. Example: a 1000x400 image with a 200x200 request
        // gives round(400 / 200) = 2. The result can be 0, e.g. 1000x300 against 800x800; the
        // decoder treats values below 1 as 1.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }


    public static Bitmap createBitmapFromString(final String base64) {

        if(IFStringUtils.isNotBlank(base64)){
            try {
                // Only a JPEG or PNG data URI prefix is stripped; any other prefix stays in place.
                String byteStr = removeDataURIHead(base64);
                byte[] bs = Base64.decode(byteStr, Base64.DEFAULT);
                BitmapFactory.Options ops = new BitmapFactory.Options();
                ops.inJustDecodeBounds = false;// 加载真正的bitmap
                // decodeByteArray returns null for bytes that are not an image, so callers get
                // null even without an exception.
                Bitmap mBitmap = BitmapFactory.decodeByteArray(bs, 0, bs.length, ops);

                return mBitmap;
            } catch (Exception e) {
                IFLogger.error("Error in creaateDrawable: " + e.getLocalizedMessage());
            }
        }

        return null;
    }


    // data:image/jpeg;base64, data:image/png;base64,   将此跟标识符删掉.
    private static String removeDataURIHead(final String base64Str) {
        String tmp = base64Str;
        if(IFStringUtils.isNotEmpty(tmp)){
            // replace removes every occurrence anywhere in the string, not only a leading one.
            tmp=  tmp.replace("data:image/jpeg;base64,", "");
            tmp=  tmp.replace("data:image/png;base64,", "");
        }

        return tmp;
    }


    public static void initCorverBitmap4CircleImageView(Context context, final ImageView imageView, String bitmapUrl, String id) {
        // Cleared first so a reused view does not keep showing the previous cover while this one
        // is resolved.
        imageView.setImageBitmap(null);
        // bitmapUrl must not be null, since length() is called on it. If no readable local file
        // decodes, control falls through to the steps below.
        if (bitmapUrl.length() < MIN_URL_LENGTH && IFStringUtils.isNotEmpty(id)) {
            // 如果bitmapUrl名称不合法 则优先从本地文件夹里查找
            File cover = IFFileDealer.getCover(context, id);
            if (cover.canRead()) {
                Bitmap localCover = BitmapFactory.decodeFile(cover.getPath());
                if (localCover != null) {
                    imageView.setImageBitmap(localCover);
                    return;
                }
            }
        }
        if(IFStringUtils.isEmpty(bitmapUrl)){
            Bitmap bmp = ((BitmapDrawable)IFResourceUtil.getDrawableById(context , "a")).getBitmap();
            imageView.setImageBitmap(bmp);
        }else{
            /**
             *  先按资源名查找图片，找不到则读取数据库缓存或从服务器加载
             */
            try {
                // A lookup that finds no resource, or finds one that is not a BitmapDrawable,
                // throws and sends control to the database cache.
                Bitmap b = ((BitmapDrawable)IFResourceUtil.getDrawableById(context , bitmapUrl)).getBitmap();
                imageView.setImageBitmap(b);
            } catch(Exception e) {

                IFCacheManager tmp = new IFCacheManager(context);
                JSONObject jsonObj = tmp.getCoverById(id);

                String url = jsonObj.optString("url", "");
                if (IFStringUtils.isNotEmpty(url)) {
                    // 数据库已缓存
                    if (IFComparatorUtils.equals(url, bitmapUrl)) {
                        String base64 = jsonObj.optString("image", "");
                        // Sampled toward a 100 dp square so a large cached image is not decoded at
                        // full size.
                        int coverSize =  IFHelper.dip2px(context, 100);
                        Bitmap bitmap = createBitmapDecodeWithSampleSize(base64, coverSize, coverSize);
                        imageView.setImageBitmap(bitmap);

                    } else {
                        loadCoverWithUrl(context, imageView, bitmapUrl);
                    }
                    // 数据库未缓存
                } else {
                    loadCoverWithUrl(context, imageView, bitmapUrl);
                }

                tmp.closeDB();
            }
        }
    }

    /**
     * Shows a placeholder, then asks the server for the cover with the URL as id. The success
     * callback replaces the placeholder with the loaded bitmap; the failure callback puts the
     * bundled default in its place.
     */
    private static void loadCoverWithUrl(final Context context, final ImageView imageView, final String bitmapUrl) {

        imageView.setImageBitmap(null);
        // A copy of its own: the resource's bitmap is shared with every view that shows it.
        final Bitmap tmpBitmap = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "defaultcover2x"));
        imageView.setImageBitmap(tmpBitmap);
        Map<String, String> others = new HashMap<String, String>();
        others.put("id", bitmapUrl);
        IFNetworkHelper.loadBitmap(imageView, IFLoginInfo.getInstance(context).getServerUrl(),
                "fs_mobile_main", "get_report_cover", others, new BitmapLoadCallBack<ImageView>(){
                    @Override
                    public void onLoadCompleted(ImageView container, String uri,
                            Bitmap bitmap, BitmapDisplayConfig config,
                            BitmapLoadFrom from) {
                        // Recycled just before it is replaced, so the view does not draw it
                        // afterwards.
                        tmpBitmap.recycle();
                        container.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                        tmpBitmap.recycle();
                        container.setImageBitmap(((BitmapDrawable)IFResourceUtil.getDrawableById(context , "a")).getBitmap());
                    }
                }, context);
    }
}
