package com.pelderex.bean;

/**
 * Answer of GetAddress with type "": the default address.
 * Body: {status:1, data:{AddressInfo keys}}; no address: {status:1} without data.
 */
public class AddressBean {

    private AddressInfo data;

    public AddressInfo getData() {
        return data;
    }
}
