/*
 * Reads resultStatus out of the map that payV2 returns; getResultStatus is null until parseResult
 * runs, or when the map is null.
 */
package com.pelronor.sipay.opensdk.pay;

import java.util.Map;

/** The result map of Alipay's PayTask.payV2. */
public class PayResult {
	private final Map<String, String> rawResult;
	private String resultStatus;

	public PayResult(Map<String, String> rawResult) {
		this.rawResult = rawResult;
	}

	public void parseResult() {
		if (rawResult != null) {
			resultStatus = rawResult.get("resultStatus");
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
