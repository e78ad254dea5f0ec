/*
 * Receives the WeChat payment result delivered to this activity, asks the app server to confirm
 * the payment, then opens a result screen and closes itself. The WeChat API object created in
 * onCreate passes each incoming intent to onResp, which picks one of three server checks from the
 * shared Const.PAY_FROM flag. Each check reads order data from static fields of the activity that
 * started the payment, so that activity must have filled them and must still be alive. Once the
 * server answers with a status, the check starts the next screen, finishes this activity and then
 * finishes the originating activity.
 */
package com.pelderex.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.classic.core.utils.MoneyUtil;
import com.classic.core.utils.NumberUtils;
import com.classic.core.utils.ToastUtil;
import com.classic.okhttp.pelderex.http.ActionHelp;
import com.classic.okhttp.pelderex.http.ObjectCallback;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.pelderex.Const;
import com.pelderex.ZmouPreferences;
import com.pelderex.activity.OrderPayActivity;
import com.pelderex.activity.PayOrderSuccessActivity;
import com.pelderex.activity.PaySuccessActivity;
import com.pelderex.activity.RechargeActivity;
import com.pelderex.activity.TreasurePayActivity;
import com.pelderex.activity.TreasurePaySuccessActivity;
import com.pelderex.bean.ReturnStatusBean;

import java.lang.reflect.Type;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, so every delivered intent goes through the
     * same handler.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // handleIntent parses the WeChat extras and calls back onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() in step with the latest result when the
        // existing activity receives a new one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are ignored; only payment responses lead to any action.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: WeChat pay response
        if (resp.getType() == 5) {
            // Both branches make the same calls, so the server's status, not errCode, decides what
            // the user sees.
            if (resp.errCode == 0) {
                // PAY_FROM 1 means an order payment and 2 a wallet recharge; any other value falls
                // through to the treasure purchase.
                if (Const.PAY_FROM == 1) {
                    checkOrderPayResult();
                } else if (Const.PAY_FROM == 2) {
                    checkPayResult();
                } else {
                    checkTreasurePayResult();
                }
            } else {
                if (Const.PAY_FROM == 1) {
                    checkOrderPayResult();
                } else if (Const.PAY_FROM == 2) {
                    checkPayResult();
                } else {
                    checkTreasurePayResult();
                }
            }
        }
    }

    private void checkTreasurePayResult() {
        // Sends the item id, quantity and oid held in TreasurePayActivity's static fields, which
        // must still hold the values of the purchase just paid.
        ActionHelp.zmouTreasurePay(this, "wx", ZmouPreferences.getUID(),
                TreasurePayActivity.id, TreasurePayActivity.num,
                TreasurePayActivity.oid,
                new ObjectCallback<ReturnStatusBean>() {
                    @Override
                    public Type getType() {
                        return new TypeToken<ReturnStatusBean>() {
                        }.getType();
                    }

                    @Override
                    public void onSuccess(ReturnStatusBean response) {
                        // Status 1 is the only success value; anything else shows a failure toast
                        // and closes without opening a result screen.
                        if (response.getData().getStatus() == 1) {
                            Log.e("paystatus", "success");
                            Intent intent = new Intent(WXPayEntryActivity.this, TreasurePaySuccessActivity.class);
                            intent.putExtra("name", TreasurePayActivity.name);
                            intent.putExtra("price", TreasurePayActivity.price);
                            intent.putExtra("num", TreasurePayActivity.num);
                            startActivity(intent);
                            finish();
                            // Closing the paying screen after starting the result screen keeps
                            // Back from returning to it; instance must be non-null at this point.
                            TreasurePayActivity.instance.finish();
                        } else {
                            Log.e("paystatus", "failed");
                            ToastUtil.showToast(WXPayEntryActivity.this, "支付失败");
                            finish();
                        }
                    }

                    @Override
                    public void onError(int code) {
                        ToastUtil.showToast(WXPayEntryActivity.this, "支付失败");
                        finish();
                    }
                });
    }

    private void checkOrderPayResult() {
        ActionHelp.zmouPayOrderResult(this, ZmouPreferences.getUID(), "wx", OrderPayActivity.payOrderId, new ObjectCallback<ReturnStatusBean>() {
            @Override
            public Type getType() {
                return new TypeToken<ReturnStatusBean>() {
                }.getType();
            }

            @Override
            public void onSuccess(ReturnStatusBean response) {
                // Both statuses open the same screen with the same address and amount, passing 1
                // or 0 as "status" so it can show success or failure.
                if (response.getData().getStatus() == 1) {
                    Intent intent = new Intent(WXPayEntryActivity.this, PayOrderSuccessActivity.class);
                    intent.putExtra("address", OrderPayActivity.payAddress);
                    intent.putExtra("money", OrderPayActivity.payMoney);
                    intent.putExtra("status", 1);
                    startActivity(intent);
                    finish();
                    OrderPayActivity.instance.finish();
                } else {
                    Intent intent = new Intent(WXPayEntryActivity.this, PayOrderSuccessActivity.class);
                    intent.putExtra("address", OrderPayActivity.payAddress);
                    intent.putExtra("money", OrderPayActivity.payMoney);
                    intent.putExtra("status", 0);
                    startActivity(intent);
                    finish();
                    OrderPayActivity.instance.finish();
                }
            }

            @Override
            public void onError(int code) {
                // A network or server error closes this activity but leaves OrderPayActivity open.
                ToastUtil.showToast(WXPayEntryActivity.this, "支付失败");
                finish();
            }
        });
    }

    private void checkPayResult() {
        // Only the recharge order id and the number 2 carry data; the other string arguments are
        // empty.
        ActionHelp.zmouPayResult(this, "", RechargeActivity.payOrderId, "", "", 2, "", new ObjectCallback<ReturnStatusBean>() {
            @Override
            public Type getType() {
                return new TypeToken<ReturnStatusBean>() {
                }.getType();
            }

            @Override
            public void onError(int status) {
                ToastUtil.showToast(WXPayEntryActivity.this, "充值失败");
                finish();
            }

            @Override
            public void onSuccess(ReturnStatusBean response) {
                if (response.getData().getStatus() == 1) {
                    // The balance is stored in yuan as a string while payMoney is in cents; for
                    // example stored "12.50" becomes 1250, plus payMoney 1000 gives 2250, saved as
                    // 22.5 yuan in NumberUtils' format. A non-numeric stored balance makes
                    // parseDouble throw.
                    int account = (int) Math.round(100 * Double.parseDouble(ZmouPreferences.getAccount())) + RechargeActivity.payMoney;
                    ZmouPreferences.saveAccount(NumberUtils.getMoneyFormat(MoneyUtil.divide(account, 100)));
                    Intent intent = new Intent(WXPayEntryActivity.this, PaySuccessActivity.class);
                    intent.putExtra("payway", "微信支付");
                    // The same cents-to-yuan division gives the recharged amount shown, so 1000
                    // becomes 10.
                    intent.putExtra("money", NumberUtils.getMoneyFormat(MoneyUtil.divide(RechargeActivity.payMoney, 100)));
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    finish();
                    RechargeActivity.instance.finish();
                } else {
                    Intent intent = new Intent(WXPayEntryActivity.this, PaySuccessActivity.class);
                    intent.putExtra("payway", "微信支付");
                    // When the server does not confirm the recharge, the money extra is empty and
                    // the stored balance is left unchanged.
                    intent.putExtra("money", "");
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    finish();
                    RechargeActivity.instance.finish();
                }
            }
        });
    }
}
