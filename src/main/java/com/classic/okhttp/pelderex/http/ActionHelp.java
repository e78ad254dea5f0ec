/*
 * Gives each backend call one static method that hands its arguments to the private post helper,
 * as alternating field names and values. post builds the url from baseUrl, the call name and a
 * token computed from that name alone. It tags the request with the given activity, adds each pair
 * as a form field and runs the request through RequestCall, so answers come back through the
 * Callback on the main thread. baseUrl is mutable static state shared by all calls, and a change
 * affects only requests built afterwards.
 */
package com.classic.okhttp.pelderex.http;

import android.app.Activity;

import com.classic.okhttp.base.OkHttpUtils;
import com.classic.okhttp.base.builder.PostFormBuilder;
import com.classic.okhttp.base.callback.Callback;
import com.classic.okhttp.zmoumall.utils.MD5;

/**
 * One static method per backend call. Each posts its parameters to
 * the backend address + index.php/api/port/NAME?token=MD5(NAME).
 */
public class ActionHelp {
    /** The backend address, the one setting: system property pelderex.server, or setBaseUrl. */
    private static String baseUrl = System.getProperty("pelderex.server", "http://127.0.0.1:8089/");

    /**
     * The url is joined by plain concatenation, so the base needs a trailing slash like the
     * default; e.g. a base ending in "/shop/" gives "/shop/index.php/api/port/Banner".
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /** Posts the key/value pairs to the call NAME and hands the answer to callback. */
    private static void post(Activity activity, String name, Callback callback, Object... keyValues) {
        // The token depends only on name, so it is the same for every request to one call,
        // whatever the parameters. The activity becomes the request's OkHttp tag.
        PostFormBuilder builder = OkHttpUtils.post().tag(activity)
                .url(baseUrl + "index.php/api/port/" + name + "?token=" + MD5.MD5Encode(name));
        // keyValues must hold an even count, alternating name and value; with an odd count the
        // last keyValues[i + 1] reads past the end and throws.
        for (int i = 0; i < keyValues.length; i += 2) {
            // Names must be Strings or the cast throws. Values go through String.valueOf, so int 2
            // becomes "2", double 31.25 becomes "31.25", and a null value becomes the text "null"
            // rather than an empty field.
            builder.addParams((String) keyValues[i], String.valueOf(keyValues[i + 1]));
        }
        // Returns at once; the answer arrives later through callback. callback may be null, since
        // RequestCall then uses its default.
        builder.build().execute(callback);
    }

    public static void zmouCheckVersion(Activity activity, Callback callback) {
        // Sends no fields, so the form body is empty and the url alone names the call.
        post(activity, "CheckVersion", callback);
    }

    public static void zmouGetArea(Activity activity, Callback callback) {
        post(activity, "GetArea", callback);
    }

    /** account: mobile or user name. */
    public static void zmouUserLogin(Activity activity, String account, String password, Callback callback) {
        // The password goes as given, as an ordinary field in the POST body; nothing in this class
        // encodes it.
        post(activity, "UserLogin", callback, "account", account, "password", password);
    }

    /** Sends a verify code to mobile. */
    public static void zmouVerifyCode(Activity activity, String mobile, Callback callback) {
        post(activity, "VerifyCode", callback, "mobile", mobile);
    }

    /** recommend: the recommender's mobile; code: the verify code. */
    public static void zmouRegister(Activity activity, String mobile, String password, String recommend, String code, Callback callback) {
        // All four fields are sent on every register. A register without a recommender passes ""
        // for recommend, since null would go out as the text "null".
        post(activity, "Register", callback, "mobile", mobile, "password", password, "recommend", recommend, "code", code);
    }

    /** code: the verify code; password: the new one. */
    public static void zmouForgetPassword(Activity activity, String mobile, String code, String password, Callback callback) {
        post(activity, "ForgetPassword", callback, "mobile", mobile, "code", code, "password", password);
    }

    /** code: the verify code; password: the new payment password. */
    public static void zmouSettingPwd(Activity activity, String uid, String code, String password, Callback callback) {
        post(activity, "SettingPwd", callback, "uid", uid, "code", code, "password", password);
    }

    /** img: the head image as Base64. */
    public static void zmouUploadHeadImg(Activity activity, String uid, String img, Callback callback) {
        // img travels as an ordinary form field, so the Base64 text is url-encoded by the form
        // body; e.g. the one-line output of ImageUtils.bitmapToBase64 can be passed directly.
        post(activity, "UploadHeadImg", callback, "uid", uid, "img", img);
    }

    /** Either sex or name is empty (left unchanged). */
    public static void zmouEditPersonalInfo(Activity activity, String uid, String sex, String name, Callback callback) {
        // Both fields are sent each time; e.g. a rename alone sends sex="" together with the new
        // name.
        post(activity, "EditPersonalInfo", callback, "uid", uid, "sex", sex, "name", name);
    }

    /** uid or mobile names the member. */
    public static void zmouGetMember(Activity activity, String uid, String mobile, Callback callback) {
        // Both keys are sent; the one not used to name the member goes as "".
        post(activity, "GetMember", callback, "uid", uid, "mobile", mobile);
    }

    public static void zmouGetStatusCount(Activity activity, String uid, Callback callback) {
        post(activity, "GetStatusCount", callback, "uid", uid);
    }

    public static void zmouNoticeCount(Activity activity, String uid, Callback callback) {
        post(activity, "NoticeCount", callback, "uid", uid);
    }

    public static void zmouNotice(Activity activity, String uid, int page, Callback callback) {
        // page is an int sent in decimal, e.g. page 3 as "3".
        post(activity, "Notice", callback, "uid", uid, "page", page);
    }

    /** id: the notice read. */
    public static void zmouNoticeUpdateStatus(Activity activity, String uid, String id, Callback callback) {
        post(activity, "NoticeUpdateStatus", callback, "uid", uid, "id", id);
    }

    public static void zmouCheckIn(Activity activity, String uid, Callback callback) {
        post(activity, "CheckIn", callback, "uid", uid);
    }

    public static void zmouCheckInDetail(Activity activity, String uid, Callback callback) {
        post(activity, "CheckInDetail", callback, "uid", uid);
    }

    public static void zmouCategory(Activity activity, Callback callback) {
        post(activity, "Category", callback);
    }

    /** keyword: search text; type: sale tab. */
    public static void zmouIndexGoods(Activity activity, int page, String cateid, String keyword, String type, Callback callback) {
        // keyword is sent raw and the form body url-encodes it, so spaces or Chinese text need no
        // escaping by the caller.
        post(activity, "IndexGoods", callback, "page", page, "cateid", cateid, "keyword", keyword, "type", type);
    }

    /** position: "8" or "16" when cateid is empty. */
    public static void zmouCubeList(Activity activity, int page, String position, String cateid, Callback callback) {
        post(activity, "CubeList", callback, "page", page, "position", position, "cateid", cateid);
    }

    public static void zmouGoodDetail(Activity activity, String goodsid, Callback callback) {
        post(activity, "GoodDetail", callback, "goodsid", goodsid);
    }

    public static void zmouRules(Activity activity, String ruleid, Callback callback) {
        post(activity, "Rules", callback, "ruleid", ruleid);
    }

    public static void zmouHotCity(Activity activity, Callback callback) {
        post(activity, "HotCity", callback);
    }

    /** keyword: search text; type: 0 all, 1 near. */
    public static void zmouShopList(Activity activity, String keyword, double lat, double lng, int page, int type, Callback callback) {
        // lat and lng go through Double.toString, e.g. 31.2304 as "31.2304". Very small magnitudes
        // switch to exponent form, such as "1.0E-4".
        post(activity, "ShopList", callback, "keyword", keyword, "lat", lat, "lng", lng, "page", page, "type", type);
    }

    /** Pays the shop shopuid by score or by money (the other empty). */
    public static void zmouShopPay(Activity activity, String uid, String shopuid, String password, String score, String money, Callback callback) {
        // Both amounts are sent; e.g. paying 50 points sends score="50" and money="".
        post(activity, "ShopPay", callback, "uid", uid, "shopuid", shopuid, "password", password, "score", score, "money", money);
    }

    /** type: "2" all addresses, "" the default one. */
    public static void zmouGetAddress(Activity activity, String uid, String type, Callback callback) {
        post(activity, "GetAddress", callback, "uid", uid, "type", type);
    }

    /** type: "add", "update" or "del"; id: the address ("" when added). */
    public static void zmouAddressHandle(Activity activity, String type, String uid, String mobile, String province, String city, String district, String address, String name, String zipcode, int isdefault, String id, Callback callback) {
        // All eleven fields go out for every type, including "del". isdefault is sent as decimal
        // text such as "1".
        post(activity, "AddressHandle", callback, "type", type, "uid", uid, "mobile", mobile, "province", province, "city", city, "district", district, "address", address, "name", name, "zipcode", zipcode, "isdefault", isdefault, "id", id);
    }

    /** goodsid: "goodsId,ruleId,num|" per good; score: points deduction. */
    public static void zmouCreateOrder(Activity activity, String uid, String addressid, String goodsid, String remark, int score, Callback callback) {
        // e.g. goods 12 with rule 5 times 1 plus goods 15 with rule 7 times 2 give goodsid
        // "12,5,1|15,7,2|". score is the int points amount, sent in decimal.
        post(activity, "CreateOrder", callback, "uid", uid, "addressid", addressid, "goodsid", goodsid, "remark", remark, "score", score);
    }

    /** paytype: "jf", "account", "yzf" or "wx". */
    public static void zmouPayOrderResult(Activity activity, String uid, String paytype, String orderid, Callback callback) {
        post(activity, "PayOrderResult", callback, "uid", uid, "paytype", paytype, "orderid", orderid);
    }

    public static void zmouPostYzfcs(Activity activity, String orderid, Callback callback) {
        post(activity, "PostYzfcs", callback, "orderid", orderid);
    }

    /** WeChat prepay for a recharge (rechargeid) or an order (orderid). */
    public static void zmouPostWechat(Activity activity, String rechargeid, String orderid, Callback callback) {
        // Both ids are sent; the one not in use goes as "".
        post(activity, "PostWechat", callback, "rechargeid", rechargeid, "orderid", orderid);
    }

    /** status: the state tab. */
    public static void zmouGetOrderList(Activity activity, String uid, String status, int page, Callback callback) {
        post(activity, "GetOrderList", callback, "uid", uid, "status", status, "page", page);
    }

    public static void zmouGetOrder(Activity activity, String uid, String orderid, Callback callback) {
        post(activity, "GetOrder", callback, "uid", uid, "orderid", orderid);
    }

    public static void zmouOrderDelete(Activity activity, String orderid, Callback callback) {
        post(activity, "OrderDelete", callback, "orderid", orderid);
    }

    /** goodsid: the order goods item received. */
    public static void zmouConfirmOrder(Activity activity, String goodsid, Callback callback) {
        post(activity, "ConfirmOrder", callback, "goodsid", goodsid);
    }

    /** express: carrier code; expresssn: waybill number. */
    public static void zmouExpress(Activity activity, String express, String expresssn, Callback callback) {
        post(activity, "Express", callback, "express", express, "expresssn", expresssn);
    }

    public static void zmouRefund(Activity activity, String orderid, String reason, Callback callback) {
        post(activity, "Refund", callback, "orderid", orderid, "reason", reason);
    }

    /** paytype: 1 BestPay, 2 WeChat. */
    public static void zmouCreateRechargeOrder(Activity activity, String uid, String money, int paytype, String remark, Callback callback) {
        // money is text and is sent unchanged, so its format is the caller's;
        // NumberUtils.getMoneyFormat gives two decimals, e.g. "19.50". paytype is sent as "1" or
        // "2".
        post(activity, "CreateRechargeOrder", callback, "uid", uid, "money", money, "paytype", paytype, "remark", remark);
    }

    /** orderid/orderdate/orderreqno: the recharge order; paytype: 1 BestPay, 2 WeChat. */
    public static void zmouPayResult(Activity activity, String money, String orderid, String orderdate, String orderreqno, int paytype, String uid, Callback callback) {
        post(activity, "PayResult", callback, "money", money, "orderid", orderid, "orderdate", orderdate, "orderreqno", orderreqno, "paytype", paytype, "uid", uid);
    }

    public static void zmouWithdraw(Activity activity, String uid, String bankcard, String money, String password, Callback callback) {
        post(activity, "Withdraw", callback, "uid", uid, "bankcard", bankcard, "money", money, "password", password);
    }

    /** identity: ID card number. */
    public static void zmouChangeBankcard(Activity activity, String uid, String bankcard, String name, String identity, String bankname, Callback callback) {
        post(activity, "ChangeBankcard", callback, "uid", uid, "bankcard", bankcard, "name", name, "identity", identity, "bankname", bankname);
    }

    public static void zmouGetAccountDetail(Activity activity, String uid, int page, Callback callback) {
        post(activity, "GetAccountDetail", callback, "uid", uid, "page", page);
    }

    public static void zmouGetGoodMoneyDetail(Activity activity, String uid, int page, Callback callback) {
        post(activity, "GetGoodMoneyDetail", callback, "uid", uid, "page", page);
    }

    /** type: 1 usable points, 2 points pool. */
    public static void zmouGetScoreDetail(Activity activity, String uid, int type, Callback callback) {
        // Sends no page field; type 1 or 2 goes as decimal text.
        post(activity, "GetScoreDetail", callback, "uid", uid, "type", type);
    }

    public static void zmouBanner(Activity activity, Callback callback) {
        post(activity, "Banner", callback);
    }

    public static void zmouTreasure(Activity activity, int page, int type, Callback callback) {
        post(activity, "Treasure", callback, "page", page, "type", type);
    }

    public static void zmouTreasureDetail(Activity activity, String goodsid, String uid, Callback callback) {
        post(activity, "TreasureDetail", callback, "goodsid", goodsid, "uid", uid);
    }

    /** Entries; uid/goodsid may be empty; status "3": won. */
    public static void zmouTreasureMine(Activity activity, String uid, String goodsid, String status, int page, Callback callback) {
        // Passing "" for uid or goodsid sends that field empty rather than leaving it out.
        post(activity, "TreasureMine", callback, "uid", uid, "goodsid", goodsid, "status", status, "page", page);
    }

    /** paytype: "account", "jf" or "wx"; oid: the WeChat order ("" otherwise). */
    public static void zmouTreasurePay(Activity activity, String paytype, String uid, String goodsid, int num, String oid, Callback callback) {
        // num is the int entry count, sent in decimal. For paytypes other than the one named for
        // oid, oid goes as "".
        post(activity, "TreasurePay", callback, "paytype", paytype, "uid", uid, "goodsid", goodsid, "num", num, "oid", oid);
    }

    public static void zmouTreasureWechatPost(Activity activity, String uid, String goodsid, int num, String price, Callback callback) {
        // num is an int, sent in decimal; price is text and is sent unchanged.
        post(activity, "TreasureWechatPost", callback, "uid", uid, "goodsid", goodsid, "num", num, "price", price);
    }

    /** id: the won entry. */
    public static void zmouTreasureAddress(Activity activity, String id, String addressid, Callback callback) {
        post(activity, "TreasureAddress", callback, "id", id, "addressid", addressid);
    }

    /** area: the merchant's area. */
    public static void zmouQuyulog(Activity activity, String area, int page, Callback callback) {
        post(activity, "Quyulog", callback, "area", area, "page", page);
    }

    /** id: the made order. */
    public static void zmouDoMakeOrderPass(Activity activity, String id, Callback callback) {
        post(activity, "DoMakeOrderPass", callback, "id", id);
    }

    /** id: the made order. */
    public static void zmouDoMakeOrderRefuse(Activity activity, String id, Callback callback) {
        // Pass and refuse send the same single id field and differ only in the call name, and so
        // in their url and token.
        post(activity, "DoMakeOrderRefuse", callback, "id", id);
    }

    /** status: the state tab. */
    public static void zmouMakelog(Activity activity, String status, String uid, int page, Callback callback) {
        post(activity, "Makelog", callback, "status", status, "uid", uid, "page", page);
    }

    /** json: the made order as JSON. */
    public static void zmouDomakeorder(Activity activity, String json, Callback callback) {
        // The JSON text is one form field, url-encoded by the form body, so its braces and quotes
        // need no escaping by the caller.
        post(activity, "Domakeorder", callback, "json", json);
    }
}
