/*
 * Pairs an ImageView with the ProgressBar that reports its load progress, both as public fields.
 */
package com.dradatro.sino_library.framework.Utils;

import android.widget.ImageView;
import android.widget.ProgressBar;

public class ImageItemHolder {

	public ImageView imgItem;
	public ProgressBar imgPb;
	public ImageItemHolder(ImageView imgItem,ProgressBar imgPb) {
		super();
		this.imgItem = imgItem;
		this.imgPb = imgPb;
	}

}
