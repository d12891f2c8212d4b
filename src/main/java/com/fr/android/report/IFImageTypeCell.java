/*
 * Shows a cell whose value is an image, and becomes an upload field only when its JSON carries a
 * widget. The constructor decodes the bitmap from the value string, keeps its layout, and uses the
 * cell rect as the drawing shape. A widget with maxlength 1 sets single-image mode. Cells with no
 * widget, or in single-image mode, paint the image themselves, and cells with no widget ignore
 * taps. All other widget cells use the upload parent for drawing and for submit handling.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.fr.android.base.IFImageBackground;
import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFImagePosition;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.tools.IFImageTools;
import com.fr.android.write.IFSubmitUpLoadFileCell;

import java.io.File;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFImageTypeCell extends IFSubmitUpLoadFileCell {
    private IFImagePosition imageLayout;
    private IFChartRect imageShape;
    private IFImageBackground imageBackground;
    /**
     * True only when the cell JSON has a widget object. It gates taps, the upload icon and the
     * parent's drawing path.
     */
    private boolean hasWidget = false;

    public IFImageTypeCell(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject cellJSON, Rect rect,String sessionID) {
        super(context, jsCx, parentScope, cellJSON, rect,sessionID);
        if (cellJSON != null) {
            JSONObject valueJSON = cellJSON.optJSONObject("value");
            if (valueJSON != null) {
                // optInt yields 0 when imageLayout is missing.
                imageLayout = IFImagePosition.parse(valueJSON.optInt("imageLayout"));
                Bitmap bitmap = IFImageTools.createBitmapWithString(valueJSON.optString("value"));

                imageBackground = new IFImageBackground(bitmap, imageLayout);
                // Without a rect no shape is made, and drawContent then skips the image.
                if (rect != null) {
                    imageShape = new IFChartRect(rect.left, rect.top, rect.width(), rect.height());
                }

                JSONObject widget = cellJSON.optJSONObject("widget");

                if (widget != null) {
                    hasWidget = true;
                    // A maxlength of exactly 1 selects single-image mode. The disabled and
                    // invisible flags are copied from the widget.
                    singleSelect = widget.optInt("maxlength") == 1;
                    disable = widget.optBoolean("disabled");
                    invisible = widget.optBoolean("invisible");
                }

            }
        }
    }

    @Override
    public void doClick(MotionEvent e) {
        // Cells without a widget do not respond to taps.
        if (hasWidget) {
            super.doClick(e);
        }
    }

    @Override
    public void doOneClick4Test() {
        if (hasWidget) {
            super.doOneClick4Test();
        }
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint, IFChartTextAttr attr) {

        if (singleSelect || !hasWidget) {

            // Invisible cells draw nothing in this branch, not even the icon.
            if (invisible) {
                return;
            }
            if (imageBackground != null && imageShape != null) {
                imageBackground.paint(canvas, paint, imageShape);
            }

            // The upload icon is drawn only for enabled widget cells while parameter is visible.
            // It sits at the right edge of the rect, centred vertically.
            if (!disable && hasWidget) {
                Bitmap submitIcon = scaleIcon();
                if (parameter.isVisible()) {
                    int w = submitIcon.getWidth();
                    canvas.drawBitmap(submitIcon, rect.right - w, rect.top + (rect.height() - submitIcon.getHeight()) / 2, paint);
                }
            }

        } else {
            super.drawContent(canvas, paint, attr);
        }

    }
    @Override
    public void getSubmitResult(String humanValue, String computeValue, IFGrid grid) {
        // In single-image mode the old attachment ids are cleared and the square brackets are
        // removed from the path, so [/sdcard/a.png] becomes /sdcard/a.png. The decoded file then
        // replaces the image with ADJUST layout. A file that cannot be decoded keeps the old
        // image.
        if (singleSelect) {
            imageAttachid.clear();
            if (IFStringUtils.isNotEmpty(humanValue)) {
                humanValue = humanValue.replace("[", "").replace("]", "");
            }
            if (IFStringUtils.isNotEmpty(humanValue)) {
                File filePath = new File(humanValue);
                Bitmap bmp = null;
                if (filePath != null) {
                    try {
                        bmp = BitmapFactory.decodeFile(filePath.getPath());
                    } catch (Exception e) {
                        IFLogger.error("Error in image cell while get bitmap" + e.getMessage());
                    }
                }
                if (bmp != null) {
                    imageBackground = new IFImageBackground(bmp, IFImagePosition.ADJUST);
                }
            }
            // The icon is reset to the normal write icon, the last status is set to true, and the
            // grid redraws.
            icon = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "icon_write_normal"));
            lastStatus = true;
            grid.refreshUI();
        } else {
            super.getSubmitResult(humanValue, computeValue, grid);
        }
    }

    @Override
    public void setData(String data) {
        super.setData(data);
    }

}
