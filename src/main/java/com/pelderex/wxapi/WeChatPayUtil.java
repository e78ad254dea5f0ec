/*
 * Builds a payment request from the prepay fields the caller supplies plus the fixed app and
 * partner ids from Const. It registers the app with the WeChat SDK and sends the request, and
 * returns nothing to the caller.
 */
package com.pelderex.wxapi;

import android.app.Activity;

import com.pelderex.Const;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Hands a prepay order from the backend to WeChat; WeChat answers in WXPayEntryActivity.
 */
public class WeChatPayUtil {

    public static void weChatPay(Activity activity, String prepayId, String nonceStr, String timeStamp, String sign) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, Const.APP_ID);
        api.registerApp(Const.APP_ID);
        PayReq req = new PayReq();
        req.appId = Const.APP_ID;
        req.partnerId = Const.PARTNER_ID;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        api.sendReq(req);
    }
}
