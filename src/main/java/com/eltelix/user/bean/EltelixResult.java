/*
 * Holds an error code, its description and a result type; only the result type can be read back,
 * while the code and description can only be set.
 */
package com.eltelix.user.bean;

/**
 * Outcome carried by a response: resultType is "success" or "error".
 */
public class EltelixResult extends BasicEntity {

	private static final long serialVersionUID = 3416927704510237754L;

	private int errorCode;
	private String errorDes;
	private String resultType;

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorDes(String errorDes) {
		this.errorDes = errorDes;
	}

	public String getResultType() {
		return resultType;
	}

	public void setResultType(String resultType) {
		this.resultType = resultType;
	}
}
