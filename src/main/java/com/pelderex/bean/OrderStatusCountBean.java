package com.pelderex.bean;

/**
 * Answer of GetStatusCount: number of orders per state.
 * Body: {status:1, data:{status0:"n", status2:"n", status3:"n"}}
 */
public class OrderStatusCountBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String status0;
        private String status2;
        private String status3;

        public String getStatus0() {
            return status0;
        }

        public String getStatus2() {
            return status2;
        }

        public String getStatus3() {
            return status3;
        }
    }
}
