package com.eltelix.user.bean;

/**
 * Version info file of the newest app build, read with Gson, e.g.
 * {"versionCode":2,"versionName":"V 1.1","url":"http://.../app.apk"}. versionName is shown from
 * its second space-separated word.
 */
public class UpdateInfo extends BasicEntity {

	private static final long serialVersionUID = 4512077410950432275L;

	private int versionCode;
	private String versionName;
	private String url;

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getUrl() {
		return url;
	}
}
