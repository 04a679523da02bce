/*
 * Request that carries two reminder flags, an interval and a list of rest entries, and declares
 * limits on the list size and the interval.
 */
package com.eltelix.user.xmpp.request;

import com.eltelix.user.bean.WeatherRest;

import java.util.List;

public class MtSetVoiceRequest extends BasicRequest {
	private static final long serialVersionUID = 8497734637270207730L;
	private boolean isRecordRemind;
	private boolean isWeatherRemind;
	private long interval;
	private List<WeatherRest> restList;

	/**
	 * The fields are named isRecordRemind and isWeatherRemind, but the bean properties read as
	 * recordRemind and weatherRemind.
	 */
	public boolean isRecordRemind() {
		return isRecordRemind;
	}

	public void setRecordRemind(boolean isRecordRemind) {
		this.isRecordRemind = isRecordRemind;
	}

	public boolean isWeatherRemind() {
		return isWeatherRemind;
	}

	public void setWeatherRemind(boolean isWeatherRemind) {
		this.isWeatherRemind = isWeatherRemind;
	}

	public long getInterval() {
		return interval;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public List<WeatherRest> getRestList() {
		return restList;
	}

	public void setRestList(List<WeatherRest> restList) {
		this.restList = restList;
	}
	
	/**
	 * These limits are only declared. setInterval and setRestList store whatever they are given,
	 * so any check against MAX_LIST, MIN_INTERNAL or MAX_INTERNAL has to happen before the setters
	 * are called.
	 */
	public final static long MAX_LIST = 3;
	public final static long MIN_INTERNAL = 60000;
	public final static long MAX_INTERNAL = 60000000;
}
