/*
 * Shows an image decoded from the "src" option, sized by the "size" option, with an optional
 * caption bar for the "href" link. initData decodes the bitmap and records its pixel size.
 * initView stacks the image and, when a link exists, the caption bar in a FrameLayout inside the
 * base container. Tapping the image writes it to a file if that file cannot be read yet, then
 * opens BIViewImageActivity with the file name and link. Tapping the bar opens the link with
 * ACTION_VIEW.
 */
package com.fr.android.bi.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.app.utils.IFFileDealer;
import com.fr.android.base.IFImageHelper;
import com.fr.android.bi.model.IFBIWidgetDataModel;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFHelper;

import java.io.File;
import java.util.Locale;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class BIImageWidget extends BIBaseWidget{


    private String src;
    private String url;
    private TextView urlView;
    /**
     * Matched against ImageSize after upper-casing in setImageSize. It defaults to original.
     */
    private String size="original";
    /**
     * Bitmap size in pixels. Both stay 0 when no bitmap was decoded.
     */
    private int imgHeight,imgWidth;
    private ImageView imageView;
    private Bitmap bitmap;
    public static final int URL_HEIGHT=30;

    public BIImageWidget(Context context, org.mozilla.javascript.Context cx, Scriptable scope, JSONObject options, IFBIWidgetDataModel dataModel, String sessionID, int entryInfoID, boolean appRelayout) {
        super(context, cx, scope, options, dataModel, sessionID, entryInfoID, appRelayout);
    }

    @Override
    protected void initData() {
        // Without options every field keeps its default and there is no bitmap, so initView takes
        // the fixed-height branch.
        if (widgetOptions == null) {
            return;
        }
        url = widgetOptions.optString("href");
        size = widgetOptions.optString("size", "original");
        src = widgetOptions.optString("src");
        // A null result leaves imgHeight and imgWidth at 0, and initView then skips sizing and the
        // image click handler.
        bitmap = IFImageHelper.createBitmapFromString(src);
        if (bitmap != null) {
            imgHeight = bitmap.getHeight();
            imgWidth = bitmap.getWidth();
        }
    }

    @Override
    protected void initView() {
        // FrameLayout lets the link bar lie over the image instead of below it.
        FrameLayout frameLayout=new FrameLayout(getContext());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView=new ImageView(getContext());
        if(bitmap!=null) {
            setImageSize();
            imageView.setImageBitmap(bitmap);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Inside the listener, this is the listener object, so the file name pairs
                    // that instance with the widget name. The image file is written only when it
                    // cannot already be read.
                    String imageName=this.toString()+widgetName;
                    File file = IFFileDealer.getViewImage(getContext(),imageName);
                    if (!file.canRead()) {
                        IFFileDealer.createViewImage(getContext(), bitmap,imageName);
                    }
                    Intent intent = new Intent();
                    intent.setClass(getContext(), BIViewImageActivity.class);
                    intent.putExtra("name", imageName);
                    intent.putExtra("url", url);
                    getContext().startActivity(intent);
                }
            });
        }else{
            //只有高度是有效的,宽度无所谓,占满全部，控制高度最小值
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(),MIN_HEIGHT)));

        }
        frameLayout.addView(imageView);
        if(IFStringUtils.isNotEmpty(url)) {
            LinearLayout layout=new LinearLayout(getContext());
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Bottom gravity pins the bar to the lower edge of the image area.
            layout.setGravity(Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL);
            urlView = new TextView(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(),URL_HEIGHT));
            urlView.setLayoutParams(layoutParams);
            // Semi-transparent black keeps the image visible under the white text.
            urlView.setBackgroundColor(Color.parseColor("#55000000"));
            urlView.setTextColor(Color.WHITE);
            int dp5 = IFHelper.dip2px(getContext(),PADDING);
            urlView.setPadding(dp5, 0, dp5, 0);
            urlView.setText(url);
            urlView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            urlView.setEllipsize(TextUtils.TruncateAt.END);
            urlView.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse(url);
                    try {
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException e) {
                        // No app can open this address; ignore the tap.
                    }
                }

            });
            layout.addView(urlView);
            frameLayout.addView(layout);
        }
        container.addView(frameLayout);
    }


    private void setImageSize() {
        // valueOf accepts only the three constant names after upper-casing, so "widget_size" maps
        // to WIDGET_SIZE. Any other string throws IllegalArgumentException.
        ImageSize imageSize= ImageSize.valueOf(size.toUpperCase(Locale.US));
        switch(imageSize){
            case ORIGINAL:
                // ORIGINAL leaves the bitmap unscaled (CENTER) and clamps the view height to
                // MIN_HEIGHT..MAX_HEIGHT dp. The pixel height is compared with the limits
                // converted to pixels. Example: where 350 dp is 700 px, an 800 px image gets a 700
                // px view showing its middle.
                if(imgHeight> IFHelper.dip2px(getContext(), MAX_HEIGHT)){
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), MAX_HEIGHT)));
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                }else if(imgHeight<IFHelper.dip2px(getContext(),MIN_HEIGHT)){
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(),MIN_HEIGHT)));
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                }else {
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imgHeight));
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                }
                break;
            case WIDGET_SIZE://与单元格同样大小
                // Stretches the bitmap to a full-width view MAX_HEIGHT dp tall, ignoring its
                // aspect ratio.
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,IFHelper.dip2px(getContext(),MAX_HEIGHT)));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case EQUAL:
                // The height-to-width ratio sets the view height: at or below 1 it is MAX_HEIGHT
                // dp times the ratio, above 1 it is MAX_HEIGHT dp. Example: a 400x200 px image
                // gives 0.5, so where 350 dp is 700 px the view is 350 px tall.
                float scaleRatio=(float)imgHeight/(float)imgWidth;
                if(scaleRatio<0){
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), MIN_HEIGHT)));
                }else if(scaleRatio<=1) {
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (IFHelper.dip2px(getContext(), MAX_HEIGHT)*scaleRatio)));

                }else{
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(),MAX_HEIGHT)));
                }

                // CENTER_INSIDE keeps the aspect ratio and only shrinks the bitmap to fit, never
                // enlarging it.
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                break;
            default:
                break;
        }

    }

    /**
     * Constant names are the upper-cased forms of the accepted "size" option values.
     */
    private enum ImageSize{
        ORIGINAL,
        WIDGET_SIZE,
        EQUAL,
    }



}
