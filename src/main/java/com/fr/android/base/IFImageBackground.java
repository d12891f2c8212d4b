/*
 * Paints a bitmap as a background inside a shape's bounding rectangle using one of four layouts,
 * or fills the shape's own outline with the bitmap repeated through a shader. The bitmap is held
 * by the parent class. The layout kept here drives paint, which clips to the bounds and hands off
 * to one private helper per layout; each helper works out position or scale from the bitmap and
 * rectangle sizes. The specified image size is only passed on by paint4Scroll.
 */
package com.fr.android.base;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.fr.android.chart.IFBackground;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFImagePosition;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

public class IFImageBackground extends IFBackgroundUseBitMap implements IFBackground {
    private IFImagePosition layout = IFImagePosition.CENTER;

    private double specifiedImageWidth = -1;
    private double specifiedImageHeight = -1;

    public IFImageBackground(Bitmap image, IFImagePosition layout) {
        super(image, layout);
        // Field initializers run after super returns and set layout back to CENTER, so this call
        // is what makes the argument take effect.
        setLayout(layout);
    }

    public IFImageBackground(JSONObject json) {
        super(json);

        if (json != null) {
            // optInt gives 0 and optDouble gives NaN for a missing key, so when the size keys are
            // absent the -1 defaults are replaced with NaN.
            layout = IFImagePosition.parse(json.optInt("layout"));
            specifiedImageHeight = json.optDouble("specifiedImageHeight");
            specifiedImageWidth = json.optDouble("specifiedImageWidth");
        }
    }

    public IFImageBackground() {
        this(null, IFImagePosition.TILED);
    }

    public Bitmap getImage() {
        return bitmap;
    }

    public void setImage(Bitmap image) {
        bitmap = image;
    }


    public IFImagePosition getLayout() {
        return layout;
    }

    public void setLayout(IFImagePosition layout) {
        this.layout = layout;
    }

    public double getSpecifiedImageWidth() {
        return specifiedImageWidth;
    }

    public void setSpecifiedImageWidth(double specifiedImageWidth) {
        this.specifiedImageWidth = specifiedImageWidth;
    }

    public double getSpecifiedImageHeight() {
        return specifiedImageHeight;
    }

    public void setSpecifiedImageHeight(double specifiedImageHeight) {
        this.specifiedImageHeight = specifiedImageHeight;
    }

    public void paint(Canvas canvas, Paint paint, IFShape shape) {
        // A missing image, shape or bounds makes this a no-op, and so does an empty or negative
        // rectangle just below.
        if (getImage() == null || shape == null || shape.getBounds2D() == null) {
            return;
        }

        IFChartRect rect = shape.getBounds2D();

        if (rect.getWidth() <= 0 || rect.getHeight() <= 0) return;

        // Clipping keeps every layout inside the bounds and trims oversized centred images and
        // partial tiles; restore must stay paired with this save.
        canvas.save();
        canvas.clipRect(rect.getRect());

        switch (layout) {
        case TILED:
            paintTiledImage(canvas, paint, rect);
            break;
        case EXTEND:
            paintExtendImage(canvas, paint, rect);
            break;
        case ADJUST:
            paintAdjustImage(canvas, paint, rect);
            break;
        // CENTER, and any other layout value, draws the bitmap centred at its natural size.
        default:
            paintCenterImage(canvas, paint, rect);
            break;
        }

        canvas.restore();
    }




    /**
     * Scales uniformly by the smaller ratio so the whole image fits with its aspect ratio kept,
     * then centres it. Example: a 200x100 bitmap in a 100x100 rect gives ratios 0.5 and 1.0, so
     * 0.5 is used and a 100x50 copy is drawn 25 px below the top. A new bitmap is created on each
     * call.
     */
    private void paintAdjustImage(Canvas canvas, Paint paint, IFChartRect rect) {
        Bitmap bitmap = getImage();

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = (int)rect.getWidth();
        int newHeight = (int)rect.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        if (scaleHeight < scaleWidth) {
            matrix.postScale(scaleHeight, scaleHeight);
        } else {
            matrix.postScale(scaleWidth, scaleWidth);
        }

        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        int x = (int) rect.getCenterX() - newBitmap.getWidth() / 2;
        int y = (int) rect.getCenterY() - newBitmap.getHeight() / 2;
        canvas.drawBitmap(newBitmap, x, y, paint);
    }

    private void paintCenterImage(Canvas canvas, Paint paint, IFChartRect rect) {
        Bitmap bitmap = getImage();

        int w =  bitmap.getWidth();
        int h =  bitmap.getHeight();

        int x = (int) rect.getCenterX() - w / 2;
        int y = (int) rect.getCenterY() - h / 2;

        canvas.drawBitmap(getImage(), x, y, paint);
    }

    private void paintTiledImage(Canvas canvas, Paint paint, IFChartRect rect) {
        Bitmap bitmap = getImage();

        int w =  bitmap.getWidth();
        int h =  bitmap.getHeight();

        int x = 0;
        int y = 0;

        // Tiles start at the rect's top-left corner and repeat while the tile's start offset is
        // within the size. Example: a width of 250 with 100 px tiles gives columns at 0, 100 and
        // 200, and the last one is clipped.
        for (int i = 0; (w  * i <= rect.getWidth()); i++) {
            x = (int) rect.getX() + w * i;

            for (int j = 0; (h * j <= rect.getHeight()); j++) {
                y = (int) rect.getY() + h * j;
                canvas.drawBitmap(bitmap, x, y, paint);
            }
        }
    }

    /**
     * Scales each axis separately so the bitmap covers the rect exactly, which stretches it when
     * the aspect ratios differ; a 100x50 bitmap in a 300x300 rect is scaled by 3 and 6.
     */
    private void paintExtendImage(Canvas canvas, Paint paint, IFChartRect rect) {
        Bitmap bitmap = getImage();
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (width == 0 || height == 0 || rect == null) {
                return;
            } else {

                int newWidth = (int)rect.getWidth();
                int newHeight = (int)rect.getHeight();
                // 计算缩放比例
                float scaleWidth = ((float) newWidth) / width;
                float scaleHeight = ((float) newHeight) / height;

                // 取得想要缩放的matrix参数
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);

                Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

                canvas.drawBitmap(newBitmap, (int)rect.getX(), (int)rect.getY(), paint);
            }
        }
    }


    /**
     * Ignores layout: a repeating shader fills the shape outline with tiles aligned to the canvas
     * origin, and the shader stays set on the caller's paint.
     */
    public void draw(Canvas canvas, Paint paint, IFShape shape) {
        if (getImage() == null || shape == null) {
            return;
        }

        Shader shader = new BitmapShader(getImage(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setShader(shader);
        shape.draw(canvas, paint);
    }

    public void change4DragBorder(Paint paint) {
    }

    @Override
    public int getColor() {
        return 0;
    }

    public void layoutDidChange(int width, int height) {

    }

    public void paint4Scroll(Canvas canvas, Paint paint, IFShape shape, int moveWidth, int moveHeight) {
        if (getImage() != null) {

            IFChartRect rec2D = shape.getBounds2D();
            // Draws in shape-local coordinates; the reverse translate below restores the canvas
            // for later drawing. The image is anchored left and top, with the specified size
            // truncated to int.
            canvas.translate((float)rec2D.getX(), (float)rec2D.getY());
            IFGraphHelper.paintImageMoved(canvas, paint, (int)rec2D.getWidth(), (int)rec2D.getHeight(), getImage(), getLayout(),
                    IFPosition.LEFT, IFPosition.TOP,
                    (int)getSpecifiedImageWidth(), (int)getSpecifiedImageHeight(), moveWidth, moveHeight, false);

            canvas.translate((float)-rec2D.getX(), (float)-rec2D.getY());
        }
    }
}
