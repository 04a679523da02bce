package com.eltelix.user.utils.clip;

/**
 * Settings for the next ClipActivity: what the picture is for (1 template image, 2 head picture),
 * the clip type (1 template background, 2 button image, 3 logo) and where the result is saved.
 */
public class ClipSet {

	private static int mForType = 1;
	private static int clipType = 1;
	private static String savePath;

	public static int getmForType() {
		return mForType;
	}

	public static void setmForType(int forType) {
		mForType = forType;
	}

	public static int getClipType() {
		return clipType;
	}

	public static void setClipType(int type) {
		clipType = type;
	}

	public static String getSavePath() {
		return savePath;
	}

	public static void setSavePath(String path) {
		savePath = path;
	}
}
