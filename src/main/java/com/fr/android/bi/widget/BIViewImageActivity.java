/*
 * Full-screen image viewer on a black background. It reads the "name" extra, gets the file from
 * IFFileDealer.getViewImage, and decodes it into an ImageView scaled to fit; a tap on the image
 * finishes the activity. When the "url" extra is non-empty, a translucent strip along the bottom
 * shows the address and opens it with ACTION_VIEW on tap.
 */
package com.fr.android.bi.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fr.android.app.utils.IFFileDealer;
import com.fr.android.ifbase.IFStringUtils;

import java.io.File;

/**
 * 全屏查看图片组件的图片: 图片按 "name" 从 IFFileDealer 的缓存中取, "url" 作为可点击的说明显示在底部.
 * 点击图片关闭.
 */
public class BIViewImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        File file = IFFileDealer.getViewImage(this, getIntent().getStringExtra("name"));
        // An unreadable file or a failed decode leaves the ImageView empty instead of failing. The
        // view is still added, so a tap still closes the screen.
        Bitmap bitmap = file.canRead() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Declared final so the click listener below can capture it.
        final String url = getIntent().getStringExtra("url");
        if (IFStringUtils.isNotEmpty(url)) {
            TextView urlView = new TextView(this);
            urlView.setText(url);
            urlView.setTextColor(Color.WHITE);
            urlView.setBackgroundColor(Color.parseColor("#55000000"));
            urlView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // No app can open this address; ignore the tap.
                    }
                }
            });
            // Added after the image, so it draws on top of it, pinned to the bottom edge of the
            // FrameLayout.
            root.addView(urlView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        setContentView(root);
    }
}
