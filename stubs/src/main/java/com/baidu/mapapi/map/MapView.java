/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no package registry serves: a plain
 * map view that keeps the overlays placed on it, and a geocoder that answers from what it can
 * compute. Only the members the project calls are here.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * A plain map view: a blank background with the markers and text labels placed on its map drawn
 * where they fall, a tap on a marker goes to the map's marker click listener, and the info window
 * is shown above its position.
 */
public class MapView extends FrameLayout {
    private static final int BACKGROUND = Color.rgb(0xf2, 0xef, 0xe9);
    private static final int MARKER_COLOR = Color.rgb(0xe0, 0x47, 0x4c);
    private static final float MARKER_RADIUS = 10;
    private static final float TOUCH_RADIUS = 24;
    private static final float TEXT_PADDING = 4;

    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SparseArray<Bitmap> icons = new SparseArray<Bitmap>();
    private float downX;
    private float downY;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.fitPendingBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        List<Overlay> overlays = map.getOverlays();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                drawMarker(canvas, (Marker) overlay);
            }
        }
        for (Overlay overlay : overlays) {
            if (overlay instanceof Text) {
                drawText(canvas, (Text) overlay);
            }
        }
    }

    private void drawMarker(Canvas canvas, Marker marker) {
        if (marker.getPosition() == null) {
            return;
        }
        PointF p = map.toScreenLocation(marker.getPosition());
        Bitmap icon = getIcon(marker.getIcon());
        if (icon != null) {
            // The icon's bottom centre is the marker's position.
            canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), paint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(MARKER_COLOR);
            canvas.drawCircle(p.x, p.y - MARKER_RADIUS, MARKER_RADIUS, paint);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(p.x, p.y - MARKER_RADIUS, MARKER_RADIUS / 3, paint);
        }
    }

    private Bitmap getIcon(BitmapDescriptor descriptor) {
        if (descriptor == null || descriptor.getResourceId() == 0) {
            return null;
        }
        int id = descriptor.getResourceId();
        Bitmap icon = icons.get(id);
        if (icon == null) {
            try {
                icon = BitmapFactory.decodeResource(getResources(), id);
            } catch (RuntimeException e) {
                icon = null;
            }
            if (icon != null) {
                icons.put(id, icon);
            }
        }
        return icon;
    }

    private void drawText(Canvas canvas, Text text) {
        if (text.getPosition() == null || text.getText() == null) {
            return;
        }
        PointF p = map.toScreenLocation(text.getPosition());
        paint.setTextSize(text.getFontSize());
        paint.setTypeface(text.getTypeface());
        float width = paint.measureText(text.getText());
        Paint.FontMetrics fm = paint.getFontMetrics();
        float left = p.x - width / 2;
        float top = p.y + TEXT_PADDING;
        if (text.getBgColor() != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(text.getBgColor());
            canvas.drawRect(left - TEXT_PADDING, top, left + width + TEXT_PADDING, top + fm.descent - fm.ascent + TEXT_PADDING, paint);
        }
        paint.setColor(text.getFontColor());
        canvas.drawText(text.getText(), left, top - fm.ascent, paint);
        paint.setTypeface(null);
    }

    /**
     * A tap (a touch that ends where it began) on a marker goes to the marker click listener;
     * the nearest marker within reach wins.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.hypot(event.getX() - downX, event.getY() - downY) <= TOUCH_RADIUS) {
                    Marker marker = findMarker(event.getX(), event.getY());
                    if (marker != null) {
                        return map.clickMarker(marker);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private Marker findMarker(float x, float y) {
        Marker nearest = null;
        double best = Double.MAX_VALUE;
        for (Overlay overlay : map.getOverlays()) {
            if (!(overlay instanceof Marker) || ((Marker) overlay).getPosition() == null) {
                continue;
            }
            Marker marker = (Marker) overlay;
            PointF p = map.toScreenLocation(marker.getPosition());
            Bitmap icon = getIcon(marker.getIcon());
            float iconHeight = icon == null ? MARKER_RADIUS * 2 : icon.getHeight();
            // Distance to the middle of the icon, which stands above the position.
            double d = Math.hypot(x - p.x, y - (p.y - iconHeight / 2));
            if (d <= Math.max(TOUCH_RADIUS, iconHeight / 2) && d < best) {
                best = d;
                nearest = marker;
            }
        }
        return nearest;
    }

    void showInfoWindow(InfoWindow window) {
        if (window.view != null) {
            addView(window.view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
    }

    void hideInfoWindow(InfoWindow window) {
        if (window.view != null) {
            removeView(window.view);
        }
    }

    /**
     * The info window's bottom centre stands yOffset pixels from its position.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.getInfoWindow();
        if (window == null || window.view == null || window.position == null) {
            return;
        }
        View view = window.view;
        PointF p = map.toScreenLocation(window.position);
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        int l = (int) (p.x - w / 2f);
        int t = (int) (p.y + window.yOffset - h);
        view.layout(l, t, l + w, t + h);
    }
}
