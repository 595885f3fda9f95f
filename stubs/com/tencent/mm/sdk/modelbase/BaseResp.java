// Stand-in for the WeChat SDK response type com.tencent.mm.sdk.modelbase.BaseResp (SDK not served;
// type only).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/** 0 = ok; negative values are WeChat's error codes. */
	public int errCode;
}
