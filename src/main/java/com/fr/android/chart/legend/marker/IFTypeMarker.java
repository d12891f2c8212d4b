package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFShape;

import org.json.JSONObject;

/**
 * A marker drawn by its IFMarkerType: filled types are filled with the background, the others
 * outlined in it. The JSON gives "markerType", "size" and "background".
 */
public class IFTypeMarker extends IFMarker {
    private IFMarkerType markerType = IFMarkerType.CIRCLE_FILLED;

    public IFTypeMarker(IFMarkerType markerType) {
        super();
        this.markerType = markerType;
    }

    public IFTypeMarker(JSONObject options) {
        super(options);
        if (options != null) {
            this.markerType = IFMarkerType.parse(options.optString("markerType"));
        }
    }

    public IFMarkerType getMarkerType() {
        return markerType;
    }

    @Override
    public boolean isNullMarker() {
        return markerType == IFMarkerType.NULL;
    }

    @Override
    protected void paintMarker(Canvas canvas, Paint paint, double x, double y) {
        IFShape shape = markerType.createShape(x, y, size);
        if (shape == null || background == null) {
            return;
        }
        if (markerType.isFilled()) {
            background.paint(canvas, paint, shape);
        } else {
            background.draw(canvas, paint, shape);
        }
    }
}
