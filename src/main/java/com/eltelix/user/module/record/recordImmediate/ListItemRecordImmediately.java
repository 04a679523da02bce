/*
 * Plain holder for one recording row as the adapter reads it: file path and name, a start time, an
 * optional avatar bitmap, a drawable resource id for the extra image (0 hides it), and a duration
 * that picks the bubble width and, plus one, forms the label.
 */
package com.eltelix.user.module.record.recordImmediate;

import android.graphics.Bitmap;

public class ListItemRecordImmediately {
	
	private String mp3Path;
	private String mp3Name;
	/**
	 * Epoch milliseconds: the adapter wraps it in a Date and hides the time when the gap to the
	 * previous row is 120000 or less.
	 */
	private long recordTime;
	private Bitmap head_img;
	private int strech_record_image;
	private int duration_time;
   
	public String getMp3Path() {
		return mp3Path;
	}
	public void setMp3Path(String mp3Path) {
		this.mp3Path = mp3Path;
	}
	public String getMp3Name() {
		return mp3Name;
	}
	public void setMp3Name(String mp3Name) {
		this.mp3Name = mp3Name;
	}
	public long getRecordTime() {
		return recordTime;
	}
	public void setRecordTime(long recordTime) {
		this.recordTime = recordTime;
	}
	public int getDuration_time() {
		return duration_time;
	}
	public void setDuration_time(int duration_time) {
		this.duration_time = duration_time;
	}
	public Bitmap getHead_img() {
		return head_img;
	}
	public void setHead_img(Bitmap bitmap) {
		this.head_img = bitmap;
	}
	public int getStrech_record_image() {
		return strech_record_image;
	}
	public void setStrech_record_image(int strech_record_image) {
		this.strech_record_image = strech_record_image;
	}
	
		
}
