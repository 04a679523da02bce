package com.eltelix.user.bean;

/**
 * One fire sensor in a fireInsurance notification.
 */
public class FireInsuranceEntity extends BasicEntity {

	private static final long serialVersionUID = -1755230876409425113L;

	private long fireInsuranceSn;

	public long getFireInsuranceSn() {
		return fireInsuranceSn;
	}
}
