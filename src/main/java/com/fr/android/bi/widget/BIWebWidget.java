/*
 * Shows a link card: a localized label above the "url" option value, single-line and underlined,
 * in a container fixed at 140 dp tall. Tapping the container opens the URL with ACTION_VIEW, and
 * if no app handles it the tap is ignored.
 */
package com.fr.android.bi.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fr.android.bi.model.IFBIWidgetDataModel;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.stable.IFHelper;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class BIWebWidget extends BIBaseWidget {

	private String url;
	private TextView urlView,textView;

	public BIWebWidget(Context context, org.mozilla.javascript.Context cx, Scriptable scope, JSONObject options, IFBIWidgetDataModel dataModel, String sessionID, int entryInfoID, boolean appRelayout) {
		super(context, cx, scope, options, dataModel, sessionID, entryInfoID, appRelayout);
	}

	@Override
	protected void initData() {
		url = widgetOptions.optString("url");
	}

	@Override
	protected void initView() {
        int dp5 = IFHelper.dip2px(getContext(), PADDING);
        // Both the outer widget and the container get PADDING dp, so the text sits inside two
        // insets.
        this.setPadding(dp5,dp5,dp5,dp5);
        container.setPadding(dp5, dp5, dp5, dp5);
        // Same value as MIN_HEIGHT, so the card height stays fixed whatever the text length.
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 140)));
		container.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse(url);
				try {
					getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
				} catch (ActivityNotFoundException e) {
					// No app can open this address; ignore the tap.
				}
			}
		});

		textView = new TextView(getContext());
		textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The label may take up to three lines, while the URL below is cut to one.
		textView.setMaxLines(3);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setText(IFInternationalUtil.getString(getContext(),"fr_url"));
		urlView = new TextView(getContext());
        urlView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		urlView.setSingleLine();
		urlView.setEllipsize(TextUtils.TruncateAt.END);
		urlView.setText(url);
		urlView.getPaint().setUnderlineText(true);
		container.addView(textView);
		container.addView(urlView);
	}

}
