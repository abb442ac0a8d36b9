/*
 * A Gallery subclass built from a Context only, with no behaviour of its own.
 */
package com.norrovio.mobile.transports.classes;

import android.content.Context;
import android.widget.Gallery;

/**
 * Horizontal gallery of city thumbnails, the centre one selected.
 */
public class Coverflow extends Gallery {

	public Coverflow(Context context) {
		super(context);
	}

}
