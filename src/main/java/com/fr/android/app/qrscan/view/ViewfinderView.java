/*
 * Draws the overlay from the framing rect of CameraManager on each pass. It dims the four bands
 * around the square, marks its corners, moves the scan line one step and draws the optional hint.
 * It then asks for another pass of the square after 20 ms, so the line keeps moving.
 * drawViewfinder sets lineTop to -1, which puts the line back at the top on the next pass.
 */
package com.fr.android.app.qrscan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.fr.android.app.qrscan.camera.CameraManager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

/**
 * Drawn over the camera preview: the screen is dimmed outside the framing square, whose corners are
 * marked and across which a line moves while the scan runs, with a hint text under it.
 */
public class ViewfinderView extends View {
    private static final long ANIMATION_DELAY = 20L;
    private static final int MASK_COLOR = Color.argb(0x60, 0, 0, 0);
    private static final int CORNER_LENGTH = 20;
    private static final int CORNER_WIDTH = 4;
    private static final int LINE_STEP = 5;
    private static final int TEXT_SIZE = 14;
    private static final int TEXT_PADDING = 24;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 marks a new scan; onDraw moves any value outside the square back to frame.top.
     */
    private int lineTop = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A new scan starts: the line starts again at the top of the square.
     */
    public void drawViewfinder() {
        lineTop = -1;
        invalidate();
    }

    /**
     * The hint under the square; none by default.
     */
    protected String getBottomText() {
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraManager cameraManager = CameraManager.get();
        // Before CameraManager.init there is no manager, so nothing is drawn and no next pass is
        // asked for.
        if (cameraManager == null) {
            return;
        }
        // The rect is in screen pixels from the display metrics and is used unchanged as view
        // coordinates.
        Rect frame = cameraManager.getFramingRect();
        int width = getWidth();
        int height = getHeight();

        paint.setColor(MASK_COLOR);
        // The top and bottom bands span the full width and the side bands only the square's
        // height, so the four cover everything but the square without overlap.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        int length = IFHelper.dip2px(getContext(), CORNER_LENGTH);
        int corner = IFHelper.dip2px(getContext(), CORNER_WIDTH);
        paint.setColor(IFUIConstants.TEXT_COLOR_BLUE);
        // Each corner is two bars inside the square, one across and one down, length long and
        // corner thick.
        canvas.drawRect(frame.left, frame.top, frame.left + length, frame.top + corner, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + length, paint);
        canvas.drawRect(frame.right - length, frame.top, frame.right, frame.top + corner, paint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + length, paint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + length, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - length, frame.left + corner, frame.bottom, paint);
        canvas.drawRect(frame.right - length, frame.bottom - corner, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - corner, frame.bottom - length, frame.right, frame.bottom, paint);

        // The line walks down the square and starts over at the top.
        if (lineTop < frame.top || lineTop >= frame.bottom - corner) {
            // For example, a square from 270 to 810 at 2 px per dp gives a step of 10 and a corner
            // of 8. The line goes 270, 280, …, 800, then at 810 it is at least 802 and starts
            // again at 270.
            lineTop = frame.top;
        } else {
            lineTop += IFHelper.dip2px(getContext(), LINE_STEP);
        }
        // The line is inset from each side by the corner thickness and is half as thick.
        canvas.drawRect(frame.left + corner, lineTop, frame.right - corner, lineTop + corner / 2, paint);

        String text = getBottomText();
        if (text != null && text.length() > 0) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(IFHelper.dip2px(getContext(), TEXT_SIZE));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, frame.centerX(), frame.bottom + IFHelper.dip2px(getContext(), TEXT_PADDING), paint);
        }

        // Only the square is marked dirty, so each timed pass is clipped to it; the mask and the
        // hint outside it are repainted only on a full invalidate.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
