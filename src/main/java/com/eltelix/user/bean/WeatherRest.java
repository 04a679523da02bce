package com.eltelix.user.bean;

/**
 * A quiet period of the doorbell voice prompts, times as "HH:mm".
 */
public class WeatherRest extends BasicEntity {

	private static final long serialVersionUID = 2250318767003950611L;

	private String startTime;
	private String endTime;

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
