/*
 * Parses a status/data JSON reply with Gson into the type given by getType(). When status is 1 the
 * object goes to onSuccess(T); otherwise onError gets the status. The payload is taken from data,
 * then from a nested data or list key, else the whole reply is used. Replies that do not fit this
 * shape are settled by status in the catch block.
 */
package com.classic.okhttp.pelderex.http;

import com.classic.okhttp.base.callback.StringCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public abstract class ObjectCallback<T> extends StringCallback {
    private static final String KEY_CODE = "status";
    private static final String KEY_OBJECT = "data";
    private static final int SUCCESS_CODE = 1;
    private String content;
    private int code = SUCCESS_CODE;
    public abstract void onSuccess(T obj);

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(String result) {
        Gson gson = new Gson();
        Type type = this.getType();
        T object;
        try {
            if (result == null || "".equals(result) || result.length() == 0 || result.equals("null")) {
                onError(-1,"");
            } else {
                code = new JSONObject(result).getInt(KEY_CODE);
                if (new JSONObject(result).has(KEY_OBJECT)) {
                    content = new JSONObject(result).getString(KEY_OBJECT);
                    // Parsing content as an object throws when data is an array or a plain value,
                    // leaving content as that text for the catch. For example, data {"list":[…]}
                    // instead yields the array text.
                    if(new JSONObject(content).has(KEY_OBJECT)){
                        content = new JSONObject(content).getString(KEY_OBJECT);
                    }else if(new JSONObject(content).has("list")){
                        content = new JSONObject(content).getString("list");
                    }else{
                        content = result;
                    }
                }else{//没有data字段时按status判断
                    if(code == SUCCESS_CODE){
                        // This placeholder object with a single returnObject field gives Gson
                        // something to parse when there is no data field.
                        content = "{returnObject: "+ "成功"+"}";
                    }else{
                        content = "{returnObject: "+ "失败"+"}";
                    }
                }
                if (code == SUCCESS_CODE) {
                    object = gson.fromJson(content, type);
                    onSuccess(object);
                } else {
                    onError(code,content);
                }
            }
        } catch (Exception e) {//json不按规定格式时按status处理
            // code holds the status read before the failure. If the status itself could not be
            // parsed, it keeps its initial 1 or the value from an earlier reply.
            switch (code) {
                case 0:
                    onError(-1,"");
                    break;
                case SUCCESS_CODE:
                    // A bean reads the whole response; a list reads the data array itself.
                    if (!List.class.isAssignableFrom(TypeToken.get(type).getRawType())) {
                        content = result;
                    }
                    object = gson.fromJson(content, type);
                    onSuccess(object);
                    break;
                default:
                    onError(code,"");
                    break;
            }
            e.printStackTrace();
        }
    }

    public abstract Type getType();


}
