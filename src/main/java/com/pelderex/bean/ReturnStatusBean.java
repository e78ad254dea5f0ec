package com.pelderex.bean;

/**
 * Answer of the calls that only report how they went.
 * Body: {status:1, data:{status:int (1 = done), message:String}}
 */
public class ReturnStatusBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /** data: status (1 = done) and a message (CreateOrder: the new order id). */
    public static class DataBean {

        private int status;
        private String message;

        public int getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }
    }
}
