/*
 * Builds the parameters for a mobile payment order, signs them with MD5 and returns the parameter
 * string for the pay client. createOrder first signs a short field set to form the MAC, then signs
 * a longer set to form SIGN, and finally sends a third string carrying that MAC through
 * Util.order. The long client string is returned only when that call answers with "00" as its
 * first &-separated field; otherwise the result is "-1".
 */
package com.pelderex.bestpay;

import android.util.Log;

import com.classic.core.utils.MoneyUtil;
import com.classic.core.utils.NumberUtils;
import com.pelderex.Const;

public class BestPayUtil {
    public static String createOrder(String money, String orderseq, String orderTranseq, String orderTime) {
        String merchantId = "MERCHANT_ID_PLACEHOLDER";
        String merchantPwd = "MERCHANT_PWD_PLACEHOLDER";
        String backMerchantUrl = "http://pay.shop.example/index.php/api/port/yzf/token/TOKEN_PLACEHOLDER";
        // Validity ends at 235959 on the day given by the first eight characters of orderTime, so
        // orderTime must be at least eight characters long or substring throws.
        String orderValidityTime = orderTime.substring(0, 8) + "235959";

        // 1.生成商家的签名
        final StringBuffer buffer = new StringBuffer();
        buffer.append("MERCHANTID=").append(merchantId)
                .append("&ORDERSEQ=").append(orderseq)
                .append("&ORDERREQTRANSEQ=").append(orderTranseq)
                .append("&ORDERREQTIME=").append(orderTime)
                .append("&KEY=").append(Const.CKEY);
        // If hashing throws, the stack trace is printed and sign stays null, so the MAC sent below
        // becomes the text "null".
        String sign = null;
        try {
            sign = CryptTool.md5Digest(buffer.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both signed client strings use money divided by 100 and then formatted, while the
        // request in tempbuffer carries money unchanged.
        String orderAmount = NumberUtils.getMoneyFormat(MoneyUtil.divide(money, 100));

        StringBuffer md5StrBuf = new StringBuffer();
        md5StrBuf.append("SERVICE=").append("mobile.security.pay")
                .append("&MERCHANTID=").append(merchantId)
                .append("&MERCHANTPWD=").append(merchantPwd)
                .append("&SUBMERCHANTID=").append("")
                .append("&BACKMERCHANTURL=").append(backMerchantUrl)
                .append("&ORDERSEQ=").append(orderseq)
                .append("&ORDERREQTRANSEQ=").append(orderTranseq)
                .append("&ORDERTIME=").append(orderTime)
                .append("&ORDERVALIDITYTIME=").append(orderValidityTime)
                .append("&CURTYPE=").append("RMB")
                .append("&ORDERAMOUNT=").append(orderAmount)
                .append("&SUBJECT=").append("商品测试")
                .append("&PRODUCTID=").append("04")
                .append("&PRODUCTDESC=").append("Test")
                .append("&CUSTOMERID=").append("12345678901")
                .append("&SWTICHACC=").append("true");
        // The key goes last and only into the hashed text; sb2 carries the resulting SIGN but
        // never the key itself.
        md5StrBuf.append("&KEY=").append(Const.CKEY);

        String signByPayClient = null;
        try {
            signByPayClient = CryptTool.md5Digest(md5StrBuf.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringBuffer tempbuffer = new StringBuffer();
        tempbuffer.append("MERCHANTID=").append(merchantId)
                .append("&ORDERSEQ=").append(orderseq)
                .append("&ORDERAMOUNT=").append(money)
                .append("&ORDERTIME=").append(orderTime)
                .append("&TRANSCODE=").append("01")
                .append("&PRODUCTDESC=").append("Test")
                .append("&CUSTOMERID=").append("12345678901")
                .append("&CURTYPE=").append("RMB")
                .append("&PRODUCTID=").append("04")
                .append("&ORDERREQTRANSEQ=").append(orderTranseq)
                .append("&ENCODETYPE=").append("1")
                .append("&MAC=").append(sign);

        // Parameter string returned to the caller; its SIGN comes from md5StrBuf, so any field
        // shared by the two must be edited in both places for them to stay in step.
        StringBuffer sb2 = new StringBuffer();
        sb2.append("MERCHANTID=").append(merchantId);
        sb2.append("&MERCHANTPWD=").append(merchantPwd);
        sb2.append("&ORDERSEQ=").append(orderseq);
        sb2.append("&ORDERAMOUNT=").append(orderAmount);
        sb2.append("&ORDERTIME=").append(orderTime);
        sb2.append("&ORDERVALIDITYTIME=").append(orderValidityTime);
        sb2.append("&PRODUCTDESC=").append("Test");
        sb2.append("&CUSTOMERID=").append("12345678901");
        sb2.append("&PRODUCTAMOUNT=").append(orderAmount);
        sb2.append("&ATTACHAMOUNT=").append("0");
        sb2.append("&CURTYPE=").append("RMB");
        sb2.append("&BACKMERCHANTURL=").append(backMerchantUrl);
        sb2.append("&ATTACH=").append("");
        sb2.append("&PRODUCTID=").append("04");
        sb2.append("&USERIP=").append("192.168.11.130");
        sb2.append("&DIVDETAILS=").append("");
        sb2.append("&ACCOUNTID=").append("");
        sb2.append("&BUSITYPE=").append("04");
        sb2.append("&ORDERREQTRANSEQ=").append(orderTranseq);
        sb2.append("&SERVICE=").append("mobile.security.pay");
        sb2.append("&SIGNTYPE=").append("MD5");
        sb2.append("&SIGN=").append(signByPayClient);
        sb2.append("&SUBJECT=").append("商品测试");
        sb2.append("&SWTICHACC=").append("true");
        sb2.append("&SESSIONKEY=").append("asdfasdfahskfjalsdfkajsdfljasdlfjsjfkj");
        sb2.append("&OTHERFLOW=").append("01ACCESSTOKEN" + "lajsfsdjfaljdsflajdsfjalkjslaajdlsjfaldjf");

        String order = tempbuffer.toString();
        Log.e("order", orderseq);
        Log.e("order", order);
        String orderResult = Util.order(order);
        String s = sb2.toString();
        // A null reply, or a first field other than "00", turns the result into "-1"; an empty
        // reply splits into one empty field and also fails the check.
        if (orderResult == null || !"00".equals(orderResult.split("&")[0])) {
            s = "-1";
        }
        return s;
    }
}
