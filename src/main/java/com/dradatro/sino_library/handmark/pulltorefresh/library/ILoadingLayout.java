package com.dradatro.sino_library.handmark.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Define Loading Layout interface
 */
public interface ILoadingLayout {
	
	/**
	 * Set Loading Image Drawable
	 * @param imageDrawable - Drawable
	 */
	public void setLoadingDrawable(Drawable imageDrawable);
	
	/**
	 * Set Pull Label
	 * @param pullLabel 
	 */
	public void setPullLabel(CharSequence pullLabel);
	
	/**
	 * Set Refreshing Label
	 * @param refreshingLabel
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);
	
	/**
	 * Set Release Label
	 * @param releaseLabel
	 */
	public void setReleaseLabel(CharSequence releaseLabel);
	
	/**
	 * Sets the label showing when content was last updated.
	 */
	public void setLastUpdatedLabel(CharSequence lastUpdatedLabel);
	
    /**
     * Applies the given typeface to the layout's text.
     */
    public void setTextTypeface(Typeface typeFace);

}
