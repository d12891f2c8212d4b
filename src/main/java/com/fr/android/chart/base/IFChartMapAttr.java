/*
 * Builds one map from its JSON: area outlines keyed by area name, plus the bounds of the base
 * picture and an optional bitmap decoded from Base64. getShapePath serves each area's outline in
 * map coordinates. drawUseImage scales the map to fit the given bounds, keeping its aspect ratio,
 * and draws either the bitmap or, when there is none, every outline filled in grey-blue with white
 * borders.
 */
package com.fr.android.chart.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.fr.android.chart.AffineTransform;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.tools.IFImageTools;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一张地图: 各区域的轮廓(按区域名)和底图. JSON: "pathMap": [{"name": 区域名, "path": 见
 * IFChartGeneralPath(JSONObject)}], "imageBounds": [{"x", "y", "width", "height", "image"(Base64
 * 图片, 位图地图才有)}], "versionid". 坐标都在底图的坐标系里.
 */
public class IFChartMapAttr {
    private static final int AREA_COLOR = Color.rgb(0xe4, 0xe9, 0xee);
    private static final int BORDER_COLOR = Color.WHITE;

    /**
     * A LinkedHashMap keeps the JSON order, so outlines are drawn in that order, each later one
     * over the earlier ones. A repeated name replaces the earlier path.
     */
    private Map<String, IFChartGeneralPath> pathMap = new LinkedHashMap<String, IFChartGeneralPath>();
    private IFChartRect imageBounds;
    private Bitmap image;
    private int versionID;

    public IFChartMapAttr(JSONObject options) {
        if (options == null) {
            return;
        }
        // Defaults to 1 when "versionid" is missing.
        versionID = options.optInt("versionid", 1);
        JSONArray paths = options.optJSONArray("pathMap");
        for (int i = 0, len = paths == null ? 0 : paths.length(); i < len; i++) {
            JSONObject item = paths.optJSONObject(i);
            if (item != null) {
                pathMap.put(item.optString("name"), new IFChartGeneralPath(item.optJSONObject("path")));
            }
        }
        JSONArray bounds = options.optJSONArray("imageBounds");
        // Only the first entry of "imageBounds" is read.
        JSONObject first = bounds == null ? null : bounds.optJSONObject(0);
        if (first != null) {
            imageBounds = new IFChartRect(first.optDouble("x", 0), first.optDouble("y", 0), first.optDouble("width", 0), first.optDouble("height", 0));
            String imageText = first.optString("image");
            // An empty or missing "image" leaves image null, which makes drawUseImage fall back to
            // drawing outlines.
            if (imageText.length() > 0) {
                image = IFImageTools.createBitmapWithString(imageText);
            }
        }
    }

    public int getVersionID() {
        return versionID;
    }

    public IFChartRect getImageBounds() {
        return imageBounds;
    }

    /**
     * 区域的轮廓, 没有这个区域时为null
     */
    public IFChartGeneralPath getShapePath(String areaName) {
        return areaName == null ? null : pathMap.get(areaName);
    }

    /**
     * 把底图按比例缩放到bounds里居中画出; 没有底图时画出所有区域的轮廓
     */
    public void drawUseImage(Canvas canvas, Paint paint, IFChartRect bounds) {
        // Without positive image bounds there is no scale to compute, so nothing is drawn.
        if (imageBounds == null || bounds == null || imageBounds.getWidth() <= 0 || imageBounds.getHeight() <= 0) {
            return;
        }
        // Takes the smaller ratio so the whole map fits. Bounds of 200x100 and an image of 400x400
        // give min(0.5, 0.25) = 0.25, so the map is drawn at 100x100 and shifted right by (200 -
        // 100) / 2 = 50.
        double scale = Math.min(bounds.getWidth() / imageBounds.getWidth(), bounds.getHeight() / imageBounds.getHeight());
        double w = imageBounds.getWidth() * scale;
        double h = imageBounds.getHeight() * scale;
        double x = bounds.getX() + (bounds.getWidth() - w) / 2;
        double y = bounds.getY() + (bounds.getHeight() - h) / 2;
        if (image != null) {
            canvas.drawBitmap(image, null, new RectF((float) x, (float) y, (float) (x + w), (float) (y + h)), paint);
            return;
        }
        // Scales map coordinates and then moves them into place, so the outlines line up with
        // where the bitmap would sit.
        AffineTransform at = new AffineTransform(scale, 0, 0, scale, x, y);
        int color = paint.getColor();
        for (IFChartGeneralPath path : pathMap.values()) {
            // Paths with no points are skipped.
            if (path.getXSize() < 1) {
                continue;
            }
            IFChartGeneralPath shape = path.transform(at);
            paint.setColor(AREA_COLOR);
            shape.paint(canvas, paint);
            paint.setColor(BORDER_COLOR);
            shape.draw(canvas, paint);
        }
        // Only the colour is put back; any other change that the shapes make to the paint is not
        // undone.
        paint.setColor(color);
    }
}
