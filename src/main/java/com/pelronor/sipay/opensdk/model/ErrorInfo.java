/*
 * Holds an error's code and message as given; both are public and mutable.
 */
package com.pelronor.sipay.opensdk.model;

public class ErrorInfo {
	public String code;
	public String message;

	public ErrorInfo(String code, String message) {
		this.code = code;
		this.message = message;
	}
}
