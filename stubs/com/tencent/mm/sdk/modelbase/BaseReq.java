// Stand-in for the WeChat SDK request type com.tencent.mm.sdk.modelbase.BaseReq (SDK not served;
// type only).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
