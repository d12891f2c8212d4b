/*
 * Shows a saved screenshot under an annotation layer with a share bar above it. initUI loads the
 * "share" file, sets it as the layer's background, and stacks the bar over the layer in a vertical
 * layout. The color popup is built during initUI but shown only once the window gains focus. Back
 * dismisses the popup, resets the layer and closes without an animation. Returning from the share
 * request also triggers back.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.app.utils.IFFileDealer;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.ui.IFCommentLayer;

import java.io.File;

public class IFShareActivity extends Activity {
    private LinearLayout root;
    private IFCommentLayer draw;
    private IFShareBar shareBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initUI();

    }

    private void initUI() {
        root = new LinearLayout(this);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        root.setOrientation(LinearLayout.VERTICAL);
        setContentView(root);

        draw = new IFCommentLayer(this);
        // The layer's height comes from IFUIHelper.getLastHeight(), not from the layout, so the
        // bar and the layer can together exceed the screen.
        draw.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, IFUIHelper.getLastHeight()));
        File file = IFFileDealer.getFile(this, "share", "share");
        Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
        BitmapDrawable draw1 = new BitmapDrawable(bmp);
        // If the file is missing or does not decode, bmp is null and the layer keeps its default
        // background.
        if (bmp != null) {
            draw.setBackgroundDrawable(draw1);
        }
        shareBar = new IFShareBar(this, draw);
        shareBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, IFHelper.dip2px(this, 40)));
        shareBar.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        draw.setScrolledY(IFHelper.dip2px(this, 45));
        draw.setEdit(true);
        draw.postInvalidate();

        // This only builds the popup. showColorSelector in onWindowFocusChanged displays it,
        // because PopupWindow.showAtLocation needs the anchor view attached to a window.
        shareBar.addColorSelector();

        root.addView(shareBar);
        root.addView(draw);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus && shareBar != null) {
            shareBar.showColorSelector();
        }
    }

    @Override
    public void onBackPressed() {
        // Editing and the drawn strokes are reset, and the popup is dismissed, before finishing so
        // the popup window does not outlive the activity.
        if (shareBar != null) {
            draw.setEdit(false);
            draw.reset();
            draw.postInvalidate();
            shareBar.removeColorSelector();
            shareBar.dismissWindow();
        }
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 106 is the request code IFShareBar passes when it starts the ACTION_SEND intent, so
        // coming back from sharing closes this screen.
        if (requestCode == 106) {
            onBackPressed();
        }
    }
}
