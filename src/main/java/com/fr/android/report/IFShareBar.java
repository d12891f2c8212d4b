/*
 * Builds a toolbar for annotating a report screenshot and sharing it, tied to an IFCommentLayer.
 * The toolbar's ok listener renders the layer to a JPEG on external storage and sends it with
 * ACTION_SEND. A bottom PopupWindow holds three pen-color swatches plus undo and redo buttons. The
 * layer reports undo and redo availability through ButtonStatusListener, which enables or disables
 * those buttons. addColorSelector must run before showColorSelector, and before enableUndo or
 * enableredo have any effect, because it creates the popup and the undo and redo views.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.parameter.ui.uitools.IFParameterToolbar;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.tools.IFFeature;
import com.fr.android.tools.IFMonitor;
import com.fr.android.ui.IFCommentLayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class IFShareBar extends LinearLayout {
    /**
     * Pen colors applied to the comment layer's Paint when a swatch is tapped.
     */
    private static final int PAINT_RED = Color.parseColor("#ff3333");
    private static final int PAINT_BLUE = Color.parseColor("#0099ff");
    private static final int PAINT_PURPLE = Color.parseColor("#dd22dd");
    /**
     * Raw pixels, not dp, trimmed from the bottom of the captured image. For example, a 720x1000
     * layer gives a 720x990 bitmap.
     */
    public static final int PADDING = 10;

    private IFParameterToolbar shareBar;
    private PopupWindow colorSelector;
    private IFCommentLayer commentLayer;
    private ImageView undo, redo;
    /**
     * Both are set in initWidget from dp: size is 50dp and padding is 7dp. At density 2 they are
     * 100px and 14px.
     */
    private int size, padding;

    public IFShareBar(Context context, IFCommentLayer commentLayer) {
        super(context);
        this.commentLayer = commentLayer;
        initWidget(context);
        initClickListener4Report();
    }

    private void initWidget(Context context) {
        shareBar = new IFParameterToolbar(context);
        shareBar.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, IFHelper.dip2px(getContext(), 50)));
        String annotation_on_screen = context.getString(IFResourceUtil.getStringId(context, "fr_annotation_on_screen"));
        shareBar.setTitle(annotation_on_screen);
        shareBar.ok.setVisibility(GONE);
        shareBar.showShareIcon();
        String cancel = context.getString(IFResourceUtil.getStringId(context, "fr_cancel"));
        shareBar.cancel.setText(cancel);
        shareBar.setArrowInvisible();

        addView(shareBar);
        size = IFHelper.dip2px(getContext(), 50);
        padding = IFHelper.dip2px(getContext(), 7);

        if (commentLayer != null) {
            // These callbacks can fire before addColorSelector creates undo and redo. In that case
            // enableUndo and enableredo do nothing, and the state is later reset to disabled by
            // initClickListener.
            commentLayer.setButtonStatusListener(new ButtonStatusListener() {
                @Override
                public void onEnableRedo() {
                    enableredo(true);
                }

                @Override
                public void onDisableRedo() {
                    enableredo(false);
                }

                @Override
                public void onEnableUndo() {
                    enableUndo(true);
                }

                @Override
                public void onDisableUndo() {
                    enableUndo(false);
                }
            });
        }
    }

    private void initClickListener4Report() {
        shareBar.setOnOkListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If external storage is not mounted, the tap does nothing and logs nothing.
                Boolean sdState = IFComparatorUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED);
                if (sdState) {
                    // Bitmap.createBitmap throws on zero width or height, so an unlaid-out layer
                    // is rejected first.
                    if (commentLayer.getWidth() == 0 || commentLayer.getHeight() == 0) {
                        IFLogger.error("Area to share is empty");
                        return;
                    }
                    // ARGB_4444 uses two bytes per pixel. For a 720x990 capture that is about
                    // 1.4MB.
                    Bitmap bmp = Bitmap.createBitmap(commentLayer.getWidth(), commentLayer.getHeight() - PADDING, Bitmap.Config.ARGB_4444);
                    Canvas canvas = new Canvas(bmp);
                    commentLayer.draw(canvas);
                    // Each share writes a new UUID-named file to the external storage root, and
                    // nothing here deletes it.
                    String fileName = Environment.getExternalStorageDirectory() + "/" + UUID.randomUUID().toString() + ".jpg";
                    File file = new File(fileName);
                    try {
                        FileOutputStream fOut = new FileOutputStream(file);
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                        fOut.close();
                        Uri uri = Uri.fromFile(file);
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpg");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        ((Activity) getContext()).startActivityForResult(intent, 106);
                        IFMonitor.getInstance().addMonitorNode(IFFeature.createFeature("Share", "share"));
                    } catch (IOException e) {
                        IFLogger.error("Error in share image");
                    } finally {
                        // The bitmap is recycled in finally, after compress has already written
                        // its pixels, so it is freed on both success and IOException.
                        bmp.recycle();
                        commentLayer.destroyDrawingCache();
                    }
                }
            }
        });
    }

    public void setOnCancelListener(OnClickListener listener) {
        shareBar.setOnCancelListener(listener);
    }

    public void addColorSelector() {
        // Any popup already showing is dismissed before it is replaced, so repeated calls from
        // setVisibility do not leave a stray window on screen.
        removeColorSelector();
        LinearLayout colorLayout = new LinearLayout(getContext());
        colorLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, IFHelper.dip2px(getContext(), 50)));
        colorLayout.setGravity(Gravity.CENTER);
        colorLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        colorLayout.setClickable(true);

        ImageView colorRed = new ImageView(getContext());
        LayoutParams red = new LayoutParams(size, size);
        red.setMargins(0, 0, padding, 0);
        colorRed.setPadding(padding, padding, padding, padding);
        // Red starts with the selected image. Blue and purple start unselected.
        colorRed.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_share_color_red_selected"));
        colorLayout.addView(colorRed, red);

        ImageView colorBlue = new ImageView(getContext());
        LayoutParams blue = new LayoutParams(size, size);
        blue.setMargins(padding, 0, padding, 0);
        colorBlue.setPadding(padding, padding, padding, padding);
        colorBlue.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_share_color_blue"));
        colorLayout.addView(colorBlue, blue);

        ImageView colorPurple = new ImageView(getContext());
        LayoutParams purple = new LayoutParams(size, size);
        // The extra right margin here and the left margin on undo (padding*3 each, for example
        // 42px at density 2) leave space around the divider line between the colors and the undo
        // and redo buttons.
        purple.setMargins(padding, 0, padding * 3, 0);
        colorPurple.setPadding(padding, padding, padding, padding);
        colorPurple.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_share_color_purple"));
        colorLayout.addView(colorPurple, purple);

        ImageView line = new ImageView(getContext());
        line.setLayoutParams(new LayoutParams(IFHelper.dip2px(getContext(), 2), size));
        line.setPadding(0, padding, 0, padding);
        line.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_vertical_line"));
        colorLayout.addView(line);

        undo = new ImageView(getContext());
        LayoutParams undoParams = new LayoutParams(size, size);
        undoParams.setMargins(padding * 3, 0, padding, 0);
        undo.setPadding(padding, padding, padding, padding);
        colorLayout.addView(undo, undoParams);

        redo = new ImageView(getContext());
        LayoutParams redoParams = new LayoutParams(size, size);
        redoParams.setMargins(padding, 0, 0, 0);
        redo.setPadding(padding, padding, padding, padding);
        colorLayout.addView(redo, redoParams);

        // The popup is only constructed here. It stays hidden until showColorSelector is called.
        colorSelector = new PopupWindow(colorLayout, LayoutParams.FILL_PARENT, size);
        initClickListener(colorRed, colorBlue, colorPurple);
    }

    private void initClickListener(final ImageView colorRed, final ImageView colorBlue, final ImageView colorPurple) {
        // Each swatch click sets all three images, so exactly one swatch shows as selected after
        // any tap.
        colorRed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                colorRed.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_share_color_red_selected"));
                colorBlue.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_share_color_blue"));
                colorPurple.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_share_color_purple"));

                setPaintColor(PAINT_RED);
            }
        });

        colorBlue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                colorRed.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_share_color_red"));
                colorBlue.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_share_color_blue_selected"));
                colorPurple.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_share_color_purple"));

                setPaintColor(PAINT_BLUE);
            }
        });

        colorPurple.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                colorRed.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_share_color_red"));
                colorBlue.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_share_color_blue"));
                colorPurple.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_share_color_purple_selected"));

                setPaintColor(PAINT_PURPLE);
            }
        });

        undo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentLayer != null) {
                    commentLayer.undo();
                }
            }
        });

        redo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentLayer != null) {
                    commentLayer.redo();
                }
            }
        });

        // Undo and redo start disabled until the comment layer reports that it has something to
        // undo or redo.
        enableUndo(false);
        enableredo(false);
    }

    public void showColorSelector() {
        // colorSelector is null until addColorSelector has run, so calling this first throws
        // NullPointerException.
        colorSelector.showAtLocation(this, Gravity.BOTTOM, 0, 0);
    }

    private void setPaintColor(int color) {
        if (commentLayer != null) {
            // The color is set on the Paint the layer returns. A null layer or a null paint is
            // ignored.
            Paint paint = commentLayer.getPaint();
            if (paint != null) {
                paint.setColor(color);
            }
        }
    }

    public void removeColorSelector() {
        if (this.colorSelector != null) {
            this.colorSelector.dismiss();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // VISIBLE rebuilds the popup without showing it. GONE or INVISIBLE dismisses it.
        if (visibility == VISIBLE) {
            addColorSelector();
        } else {
            removeColorSelector();
        }
    }

    public void dismissWindow() {
        if (colorSelector != null) {
            colorSelector.dismiss();
        }
    }

    public void setTransparent() {
        // White with partial alpha, so the content underneath shows through the toolbar.
        shareBar.setToolbarBackground(Color.parseColor("#aaffffff"));
    }

    public void enableUndo(boolean enable) {
        if (undo != null) {
            // Turning clickability off blocks taps, and the icon switches between the "_n" and
            // "_d" drawables. Before addColorSelector creates the views, this does nothing.
            undo.setClickable(enable);
            undo.setImageResource(IFResourceUtil.getDrawableId(getContext(), enable ? "fr_icon_undo_n" : "fr_icon_undo_d"));
        }
    }

    public void enableredo(boolean enable) {
        if (redo != null) {
            redo.setClickable(enable);
            redo.setImageResource(IFResourceUtil.getDrawableId(getContext(), enable ? "fr_icon_redo_n" : "fr_icon_redo_d"));
        }
    }

    /**
     * Implemented in initWidget and handed to the comment layer, which calls it to toggle the undo
     * and redo buttons.
     */
    public interface ButtonStatusListener {
        void onEnableRedo();

        void onDisableRedo();

        void onEnableUndo();

        void onDisableUndo();
    }
}
