// Stand-in for the GDT (Tencent ads) SDK error type com.qq.e.comm.util.AdError (SDK not served).
package com.qq.e.comm.util;

public class AdError {

	private int errorCode;
	private String errorMsg;

	public AdError(int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	@Override
	public String toString() {
		return "AdError " + errorCode + ": " + errorMsg;
	}
}
