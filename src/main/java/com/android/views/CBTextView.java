/*
 * TextView subclass whose constructors each call applyTypeface after super, setting the bold
 * typeface from AppUtils unless the view is in edit mode.
 */
package com.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelvavex.photosuit.utils.AppUtils;

public class CBTextView extends TextView {

	public CBTextView(Context context) {
		super(context);
		applyTypeface();
	}

	public CBTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeface();
	}

	public CBTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTypeface();
	}

	public void applyTypeface(){
		// Edit mode is skipped so layout previews render without calling AppUtils.
		if(!isInEditMode()){
		setTypeface(AppUtils.getBoldTypeface(getContext()));
		}
	}
	


}
