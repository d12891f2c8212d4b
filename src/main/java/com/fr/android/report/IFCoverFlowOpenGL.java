/*
 * Custom View that draws a page gallery straight onto a Canvas. onDraw places up to seven tiles
 * around the selected position, each one smaller and more transparent the farther it is from the
 * centre. onTouchEvent turns a horizontal swipe into a change of selection and a tap near the
 * centre into a click callback. The listener supplies the count and the images on every draw, and
 * tileOnTop is called whenever setSelection runs while pages exist. Between events the view keeps
 * only the selection index and the x position of the last touch-down.
 */
package com.fr.android.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.fr.android.stable.IFHelper;

/**
 * 页面画廊：选中的一页放大居中，两侧的页依次缩小、变淡排开。
 * 左右划动换选中页，点中间一页回调 topTileClicked。位置倒着数（同 IFGalleryActivity）：
 * 位置 p 上的一页画 CoverFlowListener 的第 count - 1 - p 张图。
 */
public class IFCoverFlowOpenGL extends View {

    /**
     * 两侧各画几页
     */
    private static final int SIDE_TILES = 3;
    /**
     * Each step away from the centre multiplies size and opacity by this factor: distance 1 gives
     * 0.75, distance 3 gives about 0.42.
     */
    private static final float SIDE_SCALE = 0.75f;
    /**
     * Width and height of the centre tile as a fraction of the view; this is also the width of the
     * band that can be tapped.
     */
    private static final float TILE_RATIO = 0.6f;
    /**
     * Horizontal travel, in dp, beyond which a touch counts as a swipe rather than a tap.
     */
    private static final int SWIPE_DIP = 40;

    private CoverFlowListener listener;
    /**
     * Position in drawing order; images are fetched in reverse, see drawTile.
     */
    private int selection = 0;
    private Bitmap backgroundTexture;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private float downX;

    public interface CoverFlowListener {
        int getCount(IFCoverFlowOpenGL view);

        Bitmap getImage(IFCoverFlowOpenGL view, int position);

        void tileOnTop(IFCoverFlowOpenGL view, int position);

        void topTileClicked(IFCoverFlowOpenGL view, int position);
    }

    public IFCoverFlowOpenGL(Context context) {
        super(context);
    }

    public void setCoverFlowListener(CoverFlowListener listener) {
        this.listener = listener;
        invalidate();
    }

    public void setSelection(int position) {
        int count = getCount();
        // The position is clamped into 0..count-1, so 9 with 5 pages becomes 4. With no pages the
        // selection resets to 0 and the listener is not called.
        selection = count == 0 ? 0 : Math.max(0, Math.min(count - 1, position));
        if (listener != null && count > 0) {
            listener.tileOnTop(this, selection);
        }
        invalidate();
    }

    public void setBackgroundTexture(int resId) {
        // A resource id of 0 clears the texture.
        backgroundTexture = resId == 0 ? null : BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    private int getCount() {
        return listener == null ? 0 : listener.getCount(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (backgroundTexture != null) {
            canvas.drawBitmap(backgroundTexture, null, new RectF(0, 0, width, height), paint);
        }
        int count = getCount();
        // The background texture is drawn before this check, so it still shows when there are no
        // pages.
        if (count == 0 || width == 0 || height == 0) {
            return;
        }
        float tileWidth = width * TILE_RATIO;
        float tileHeight = height * TILE_RATIO;
        // 从最外侧画到中间，选中页最后画在最上层
        for (int distance = SIDE_TILES; distance >= 0; distance--) {
            // At distance 0 only the selected tile is drawn; its side argument has no effect
            // because the offset is multiplied by zero.
            drawTile(canvas, selection - distance, distance, -1, tileWidth, tileHeight);
            if (distance > 0) {
                drawTile(canvas, selection + distance, distance, 1, tileWidth, tileHeight);
            }
        }
    }

    private void drawTile(Canvas canvas, int position, int distance, int side, float tileWidth, float tileHeight) {
        // Positions past either end, which come up near the first and last page, are skipped.
        if (position < 0 || position >= getCount()) {
            return;
        }
        // Reversed lookup: with 5 pages, position 0 draws image 4 and position 4 draws image 0.
        Bitmap image = listener.getImage(this, getCount() - 1 - position);
        if (image == null) {
            return;
        }
        float scale = (float) Math.pow(SIDE_SCALE, distance);
        float w = tileWidth * scale;
        float h = tileHeight * scale;
        // A tile at distance d sits d × 0.45 tile widths from the centre. For example, on a 1000
        // px view with tileWidth 600, the right tile at distance 2 is centred at 500 + 540 = 1040,
        // partly off screen.
        float cx = getWidth() / 2f + side * distance * tileWidth * 0.45f;
        float cy = getHeight() / 2f;
        // Alpha follows scale, so distance 1 gives 191. It is set back to 255 afterwards because
        // the same paint is also used to draw the background.
        paint.setAlpha((int) (255 * scale));
        canvas.drawBitmap(image, null, new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2), paint);
        paint.setAlpha(255);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // The view has to claim the down event to receive the matching up event.
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > IFHelper.dip2px(getContext(), SWIPE_DIP)) {
                    // A swipe to the left (negative dx) moves to the next position and a swipe to
                    // the right to the previous one. Each gesture moves one step, and setSelection
                    // clamps at the ends.
                    setSelection(selection + (dx < 0 ? 1 : -1));
                } else if (Math.abs(event.getX() - getWidth() / 2f) < getWidth() * TILE_RATIO / 2 && listener != null
                        && getCount() > 0) {
                    // A short touch counts as a click only inside the centre band, which is as
                    // wide as the selected tile; the vertical position is not checked, and touches
                    // on side tiles do nothing.
                    listener.topTileClicked(this, selection);
                }
                return true;
            default:
                return true;
        }
    }
}
