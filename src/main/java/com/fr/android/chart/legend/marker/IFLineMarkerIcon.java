/*
 * Holds and draws a legend item's icon: an optional horizontal line through the middle of the icon
 * square, then the marker centred on it. The marker is drawn at a size taken from iconSize. Its
 * own size and background are put back after each draw, so the same marker object can be reused. A
 * disabled item is drawn in light grey whatever its colours.
 */
package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fr.android.base.IFBackgroundFactory;
import com.fr.android.base.IFColorBackground;
import com.fr.android.base.IFGraphHelper;
import com.fr.android.chart.IFBackground;
import com.fr.android.stable.IFLine;

import org.json.JSONObject;

/**
 * 图例项的图标: a square of iconSize with the marker in its middle, and through it a line in the
 * icon background when the line style is not NONE. A disabled item (hidden series) is grey. JSON:
 * "background", "lineStyle" (IFLine code) and "marker" (see IFTypeMarker); without a marker it
 * is a filled square.
 */
public class IFLineMarkerIcon {
    private static final int DISABLE_COLOR = Color.rgb(192, 192, 192);
    private static final float DEFAULT_ICON_SIZE = 12f;

    private IFBackground background;
    private IFLine lineStyle = IFLine.NONE;
    private IFMarker marker;
    private float iconSize = DEFAULT_ICON_SIZE;

    /**
     * With no JSON, the icon is a filled square marker with no background and no line.
     */
    public IFLineMarkerIcon() {
        this.marker = new IFTypeMarker(IFMarkerType.SQUARE_FILLED);
    }

    public IFLineMarkerIcon(JSONObject options) {
        this();
        if (options != null) {
            JSONObject bg = options.optJSONObject("background");
            if (bg != null) {
                this.background = IFBackgroundFactory.createBackground(bg);
            }
            // A missing "lineStyle" passes 0 to IFLine.parse.
            this.lineStyle = IFLine.parse(options.optInt("lineStyle"));
            JSONObject markerJo = options.optJSONObject("marker");
            if (markerJo != null) {
                this.marker = new IFTypeMarker(markerJo);
            }
            // A marker that has no background of its own borrows the icon background. It may still
            // be null if "background" was missing.
            if (marker.getBackground() == null) {
                marker.setBackground(background);
            }
        }
    }

    public IFBackground getBackground() {
        return background;
    }

    public void setBackground(IFBackground background) {
        this.background = background;
    }

    public IFMarker getMarker() {
        return marker;
    }

    public void setIconSize(float iconSize) {
        this.iconSize = iconSize;
    }

    /**
     * Draws the icon with its top left at (x, y).
     */
    public void draw(Canvas canvas, Paint paint, double x, double y, boolean disable) {
        double centerX = x + iconSize / 2;
        double centerY = y + iconSize / 2;
        paint.reset();
        paint.setAntiAlias(true);
        // The line is drawn only when there is a colour for it: the icon background or, for a
        // disabled item, the grey. This also keeps background.getColor() from being called on
        // null.
        if (lineStyle != IFLine.NONE && (background != null || disable)) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(lineStyle));
            paint.setColor(disable ? DISABLE_COLOR : background.getColor());
            canvas.drawLine((float) x, (float) centerY, (float) (x + iconSize), (float) centerY, paint);
        }
        if (marker == null || marker.isNullMarker()) {
            return;
        }
        // Size and background are saved here because they are overwritten just below and must be
        // put back at the end.
        IFBackground markerBackground = marker.getBackground();
        double markerSize = marker.getSize();
        // With no line, the marker takes half the icon, so a 12-pixel icon gives 6. With a line it
        // takes a quarter (3), so the line stays visible on both sides.
        marker.setSize(lineStyle == IFLine.NONE ? iconSize / 2 : iconSize / 4);
        if (disable) {
            marker.setBackground(IFColorBackground.getInstance(DISABLE_COLOR));
        }
        // A marker still without a background is not painted at all.
        if (marker.getBackground() != null) {
            marker.paintMarker(canvas, paint, centerX, centerY);
        }
        marker.setBackground(markerBackground);
        marker.setSize(markerSize);
    }
}
