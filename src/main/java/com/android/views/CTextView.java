/*
 * TextView subclass that, like CBTextView, calls applyTypeface after each super constructor to set
 * the regular typeface from AppUtils, outside edit mode.
 */
package com.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelvavex.photosuit.utils.AppUtils;

public class CTextView extends TextView {

	public CTextView(Context context) {
		super(context);
		applyTypeface();
	}

	public CTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeface();
	}

	public CTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTypeface();
	}

	public void applyTypeface(){
		if(!isInEditMode()){
		// Any exception is swallowed here, so constructing or inflating the view never fails over
		// the font.
		try {
			setTypeface(AppUtils.getRegularTypeface(getContext()));
		} catch (Exception e) {
			// Keep the default typeface if the custom one can't be loaded
		}
		}
	}
	


}
