/*
 * Paints a report page background as a Drawable, chosen once from the page JSON when the object is
 * constructed. The keys are checked in order "background-color", then "background", then "image",
 * with white as the fallback. For example, JSON holding both "background-color" and "image" gets
 * the color. A null JSON leaves no background, so draw paints nothing.
 */
package com.fr.android.report;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.fr.android.base.IFColorBackground;
import com.fr.android.base.IFImageBackground;
import com.fr.android.chart.IFBackground;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFImagePosition;
import com.fr.android.tools.IFImageTools;

import org.json.JSONObject;

public class IFReportUIBackgroundPane extends Drawable {
  /**
   * Stays null only when the constructor received null JSON.
   */
  private IFBackground pageBackground;
  private IFChartRect backgroundRect = new IFChartRect();

  private Paint paint = new Paint();

  public IFReportUIBackgroundPane(JSONObject pageJSON) {
    this.initBackground(pageJSON);
  }

  private void initBackground(JSONObject pageJSON) {
    if (pageJSON == null) {
      return;
    }

    /* page config */
    if (!pageJSON.isNull("background-color")) {
      // The color string is converted by IFHelper.rgb2Color. The later keys are ignored once this
      // key is present.
      pageBackground = new IFColorBackground(IFHelper.rgb2Color(pageJSON.optString("background-color")));
    } else if (!pageJSON.isNull("background")) {
      Bitmap bitmap = IFImageTools.createBitmapWithString(pageJSON.optString("background"));
      // Both image keys decode a string into a bitmap and stretch it with EXTEND.
      pageBackground = new IFImageBackground(bitmap, IFImagePosition.EXTEND);
    } else if (!pageJSON.isNull("image")) {
      Bitmap bitmap = IFImageTools.createBitmapWithString(pageJSON.optString("image"));
      pageBackground = new IFImageBackground(bitmap, IFImagePosition.EXTEND);
    } else {
      pageBackground = new IFColorBackground(Color.WHITE);
    }
  }

  @Override
  public void draw(Canvas canvas) {
    if (pageBackground == null) {
      return;
    }

    // The rect is resized to the canvas on every draw, so the background follows whatever size it
    // is drawn at.
    backgroundRect.setRect(0, 0, canvas.getWidth(), canvas.getHeight());

    // Zero-sized canvases are skipped. For example, a 0x800 canvas paints nothing.
    if (backgroundRect.getWidth() > 0 && backgroundRect.getHeight() > 0) {
      pageBackground.paint(canvas, paint, backgroundRect);
    }
  }

  @Override
  public void setAlpha(int i) {

  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {

  }

  @Override
  public int getOpacity() {
    return 0;
  }
}
