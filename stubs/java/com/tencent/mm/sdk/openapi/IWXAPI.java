/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, IWXAPI). WeChat pay is a billing service and
 * is not rebuilt: sendReq does not reach WeChat; it opens the app's own <package>.wxapi.WXPayEntryActivity
 * with the answer, as WeChat does, and handleIntent hands that answer to the handler's onResp.
 * The answer's errCode is WXAPIFactory.payResultCode (unpaid unless a test sets it).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
