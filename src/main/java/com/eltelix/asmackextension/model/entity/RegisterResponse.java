package com.eltelix.asmackextension.model.entity;

import java.util.List;

/**
 * Reply to a register request, read with Gson.
 */
public class RegisterResponse {
	private Result result;
	private List<EltelixAccount> responseContent;

	public Result getResult() {
		return result;
	}

	public List<EltelixAccount> getResponseContent() {
		return responseContent;
	}
}
