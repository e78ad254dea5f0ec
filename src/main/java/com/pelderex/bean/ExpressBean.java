package com.pelderex.bean;

import java.util.List;

/**
 * Answer of Express: the traces of a parcel.
 * Body: {status:1, data:{traces:[{acceptTime, acceptStation}]}}
 */
public class ExpressBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ExpressAddressInfo> traces;

        public List<ExpressAddressInfo> getTraces() {
            return traces;
        }
    }
}
