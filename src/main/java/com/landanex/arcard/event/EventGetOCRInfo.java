/*
 * Event carrying a Bitmap reference, set by the constructor, not copied.
 */
package com.landanex.arcard.event;

import android.graphics.Bitmap;

public class EventGetOCRInfo {
	public Bitmap bitmap;

	public EventGetOCRInfo(Bitmap bitmap) {
		super();
		this.bitmap = bitmap;

	}

}
