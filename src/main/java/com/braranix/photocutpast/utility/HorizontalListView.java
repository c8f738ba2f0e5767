/*
 * Adds nothing to Gallery beyond the constructor that layout inflation calls with XML attributes.
 */
package com.braranix.photocutpast.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Lays its adapter's rows in one row that scrolls sideways, and reports a tap on a row to its
 * OnItemClickListener.
 */
@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
