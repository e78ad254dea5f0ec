/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, BaseReq): a request sent to WeChat.
 * WeChat pay is a billing service and is not rebuilt here.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
