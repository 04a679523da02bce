package com.eltelix.user.module.jiaju.adapter;

import android.graphics.drawable.Drawable;

/**
 * One cell of the home shortcut grid: its title and icon.
 */
public class IconEntity {

	private String title;
	private Drawable drawable;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}
}
