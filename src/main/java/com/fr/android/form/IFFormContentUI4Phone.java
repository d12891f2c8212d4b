/*
 * Phone form container. Each constructor stores the url or entry node, the parameters, an optional
 * cache value and optional filter widget IDs. It then builds the view tree and starts loading. Url
 * constructors call preLoad4Url and node constructors call preLoad4FSID. The order matters:
 * initFlipper adds to root, so root must exist first, and both must exist before loading so a
 * loaded result has a container.
 */
package com.fr.android.form;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fr.android.base.IFEntryNode;
import com.fr.android.report.IFBaseViewCacheValue;

import java.util.List;
import java.util.Map;

public class IFFormContentUI4Phone extends IFFormContentUI {

    public IFFormContentUI4Phone(Context context, String url, String title, Map<String, String> parameters) {
        // Delegates with a null cache value.
        this(context, url, title, parameters, null);
    }

    public IFFormContentUI4Phone(Context context, String url, String title, Map<String, String> parameters, IFBaseViewCacheValue vc) {
        super(context, title, vc);
        this.url = url;
        this.parameters = parameters;
        // Builds the views only after url and parameters are set, because preLoad4Url reads them.
        initRootPaneAndTitleActionBar(context);
        initFlipper();
        preLoad4Url();
    }

    public IFFormContentUI4Phone(Context context, String url, String title, Map<String, String> parameters, IFBaseViewCacheValue vc, List<String> filterWidgetIDs) {
        super(context, title, vc);
        this.url = url;
        // Filter widget IDs are kept in lastWidgets for later use by the parent.
        this.lastWidgets = filterWidgetIDs;
        this.parameters = parameters;
        initRootPaneAndTitleActionBar(context);
        initFlipper();
        preLoad4Url();
    }

    public IFFormContentUI4Phone(Context context, IFEntryNode node, String title, Map<String, String> parameters) {
        // Delegates with a null cache value.
        this(context, node, title, parameters, null);
    }

    public IFFormContentUI4Phone(Context context, IFEntryNode node, String title, Map<String, String> parameters, IFBaseViewCacheValue vc) {
        super(context, title, vc);
        this.parameters = parameters;
        this.node = node;
        initRootPaneAndTitleActionBar(context);
        initFlipper();
        preLoad4FSID();
    }

    public IFFormContentUI4Phone(Context context, IFEntryNode node, String title, Map<String, String> parameters, IFBaseViewCacheValue vc, List<String> filterWidgetIDs) {
        super(context, title, vc);
        this.lastWidgets = filterWidgetIDs;
        this.parameters = parameters;
        this.node = node;
        // Only this node constructor copies the parameter-page flag from the cache value; with vc
        // null the flag keeps its default.
        if (vc != null) {
            this.hasParameterPage = vc.isHasParameterUI();
        }

        initRootPaneAndTitleActionBar(context);
        initFlipper();
        preLoad4FSID();
    }

    /**
     * Root is a LinearLayout that fills this view; subclasses may override to build a different
     * root.
     */
    protected void initRootPaneAndTitleActionBar(Context context) {
        root = new LinearLayout(context);
        root.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        addView(root);
    }

    /**
     * 初始化FlipView
     */
    protected void initFlipper() {
        // The flipper fills root and is its only child at this point.
        viewFlipper = new IFViewFlipper(myContext);

        root.addView(viewFlipper, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
