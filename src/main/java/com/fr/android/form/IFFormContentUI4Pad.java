/*
 * Pad content UI that adds a full-size LinearLayout root holding a view flipper, then starts
 * loading. The two constructors differ only in whether they store a URL or an entry node, and in
 * the preload they start. In both, root and flipper are built before the preload is called.
 */
package com.fr.android.form;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fr.android.base.IFEntryNode;

import java.util.Map;

public class IFFormContentUI4Pad extends IFFormContentUI{

    public IFFormContentUI4Pad(final Context context, final String url, String uiTitle, Map<String, String> po) {
        super(context, uiTitle);
        this.url = url;
        this.parameters = po;

        // Runs first because initFlipper adds the flipper to root.
        initRootPaneAndTitleActionBar(context);
        initFlipper();
        preLoad4Url();
    }

    public IFFormContentUI4Pad(final Context context, final IFEntryNode node, String uiTitle, Map<String, String> po) {
        super(context, uiTitle);
        this.node = node;
        this.parameters = po;

        initRootPaneAndTitleActionBar(context);
        initFlipper();
        preLoad4FSID();
    }

    protected void initRootPaneAndTitleActionBar(final Context context) {
        root = new LinearLayout(context);
        root.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(root);
    }

    protected void initFlipper(){
        // Built with the myContext field, not the context argument.
        viewFlipper = new IFViewFlipper(myContext);
        root.addView(viewFlipper, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
