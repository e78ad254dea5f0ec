package com.pelderex.bean;

import java.util.List;

/**
 * Answer of GetAddress with type "2": all addresses, the default one first.
 * Body: {status:1, data:[{AddressInfo keys}]}
 */
public class AddressListBean {

    private int status;
    private List<AddressInfo> data;

    public int getStatus() {
        return status;
    }

    public List<AddressInfo> getData() {
        return data;
    }
}
