package com.eltelix.asmackextension.model.entity;

/**
 * Outcome of a register request; resultType is "success" when accounts were created.
 */
public class Result {
	private String resultType;

	public String getResultType() {
		return resultType;
	}
}
