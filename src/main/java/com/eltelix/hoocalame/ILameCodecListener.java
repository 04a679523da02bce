package com.eltelix.hoocalame;

/**
 * Progress of RecordImpl's mp3 encoding, called on the recording thread.
 */
public interface ILameCodecListener {

	void onBeginningOfConvert();

	void onConvertFinishStart();

	void onConvertFinishEnd();

	void onConvertError();
}
