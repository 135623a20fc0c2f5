/*
 * Enum of payment-parameter names, each holding the lowercase code string that getCode returns.
 */
package com.velbetor.epower.model.api;

public enum EPowerParameter {
	CARDHOLDER_FULL_NAME("cardholder_full_name"),
	CARDHOLDER_EMAIL("cardholder_email");

	private final String code;

	EPowerParameter(final String code){
		this.code = code;
	}

	public String getCode(){
		return code;
	}
}
