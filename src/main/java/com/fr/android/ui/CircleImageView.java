/*
 * Draws the view's drawable as a centre-cropped disc, with an optional ring around it, inside the
 * padded content area. onDraw fits the largest circle into that area. It gets a bitmap from
 * getShaderBitmap, which converts the drawable only when a different drawable object is set. A
 * shader matrix scales and centres that bitmap on the circle, and the ring is stroked last so it
 * lies over the disc's edge. Both setters only store a value and invalidate, so changes show on
 * the next draw.
 */
package com.fr.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * ImageView that shows its image cropped to a circle (centre crop), inside a ring of the border
 * colour and width.
 */
public class CircleImageView extends ImageView {

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();

    private int borderColor = Color.BLACK;
    /**
     * In pixels; 0 draws no ring and lets the image fill the whole circle.
     */
    private int borderWidth = 0;

    private Drawable shaderDrawable;
    private Bitmap shaderBitmap;

    public CircleImageView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The circle fits the shorter side of the content, e.g. 100x60 content gives an outer
        // radius of 30.
        float outerRadius = Math.min(contentWidth, contentHeight) / 2f;
        if (outerRadius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + contentWidth / 2f;
        float cy = getPaddingTop() + contentHeight / 2f;
        // The ring takes its width from inside the outer radius, e.g. 30 - 4 = 26 left for the
        // image; a border as wide as the radius leaves no image at all.
        float imageRadius = outerRadius - borderWidth;

        Bitmap bitmap = getShaderBitmap();
        if (bitmap != null && imageRadius > 0) {
            // Centre crop: the shorter side of the bitmap fills the circle's diameter.
            float scale = Math.max(2 * imageRadius / bitmap.getWidth(), 2 * imageRadius / bitmap.getHeight());
            // Example: a 200x100 bitmap with image radius 26 gets scale max(52/200, 52/100) =
            // 0.52, so 104x52. The translate then puts its centre on (cx, cy), and the drawn
            // circle clips the overflowing width.
            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(shaderMatrix);
            bitmapPaint.setShader(shader);
            canvas.drawCircle(cx, cy, imageRadius, bitmapPaint);
        }
        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke straddles its path, so the path is moved in by half the width; with 30 and
            // 4 the ring spans radii 28 ± 2, from 26 to 30, and meets the image's edge.
            canvas.drawCircle(cx, cy, outerRadius - borderWidth / 2f, borderPaint);
        }
    }

    /**
     * The bitmap of the current drawable, made again only when the drawable changes. Null when
     * there is no drawable or it has no size.
     */
    private Bitmap getShaderBitmap() {
        Drawable drawable = getDrawable();
        // Compared by identity: if the same drawable object changes its content, the old bitmap is
        // still drawn.
        if (drawable != shaderDrawable) {
            shaderDrawable = drawable;
            shaderBitmap = toBitmap(drawable);
        }
        return shaderBitmap;
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is used as it is; no scaled copy is made here.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // A drawable with no intrinsic size (reported as -1) gives no bitmap, so only the ring is
        // drawn.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
