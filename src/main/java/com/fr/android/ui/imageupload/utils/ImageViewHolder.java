package com.fr.android.ui.imageupload.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fr.android.base.IFImageHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the row that CommonAdapter.convert builds, and loads local images into its views: each
 * file is decoded at about the size of its view on a worker thread, and kept in a memory cache.
 */
public class ImageViewHolder {

    private static final int DEFAULT_SIZE = 200;
    private static final int THREADS = 3;
    private static final int CACHE_PART = 8;

    private static final ExecutorService LOADER = Executors.newFixedThreadPool(THREADS);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / CACHE_PART)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /**
     * The row's root view, set by convert.
     */
    public View mConvertView;

    /**
     * Shows the image file at path in imageView. The view is tagged with the path, so a load that
     * ends after the view was given another path is dropped.
     */
    public void setImageByUrl(final ImageView imageView, final String path) {
        imageView.setTag(path);
        Bitmap cached = CACHE.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageBitmap(null);
        final int size = getTargetSize(imageView);
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, size);
                if (bitmap == null) {
                    return;
                }
                CACHE.put(path, bitmap);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static int getTargetSize(ImageView imageView) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        int size = params == null ? 0 : Math.max(params.width, params.height);
        return size > 0 ? size : DEFAULT_SIZE;
    }

    private static Bitmap decode(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = IFImageHelper.calculateInSampleSize(options, size, size);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
