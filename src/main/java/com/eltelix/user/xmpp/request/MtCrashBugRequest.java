/*
 * Crash report carrying the device system version, app version, CPU ABI, vendor and model, plus
 * the exception stack text. Its fields have setters only.
 */
package com.eltelix.user.xmpp.request;

/**
 * Crash report of the app.
 */
public class MtCrashBugRequest extends BasicRequest {

	private static final long serialVersionUID = 6307791542183044281L;

	private String androidOsVersion;
	private String appVersion;
	private String cpuABI;
	private String vendor;
	private String model;
	private String exStackInfo;

	public void setAndroidOsVersion(String androidOsVersion) {
		this.androidOsVersion = androidOsVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setCpuABI(String cpuABI) {
		this.cpuABI = cpuABI;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setExStackInfo(String exStackInfo) {
		this.exStackInfo = exStackInfo;
	}
}
