/*
 * A viewfinder overlay whose only change is the caption under the scan frame, which is looked up
 * by resource name at run time.
 */
package com.fr.android.app.qrscan.view;

import android.content.Context;
import android.util.AttributeSet;

import com.fr.android.stable.IFResourceUtil;

public class ViewfinderTextView extends ViewfinderView {

	public ViewfinderTextView(Context context) {
		this(context, null);
	}

	public ViewfinderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String getBottomText() {
		return getContext().getString(IFResourceUtil.getStringId(getContext(),"fr_qrcode_barcode_in_frame"));
	}
}
