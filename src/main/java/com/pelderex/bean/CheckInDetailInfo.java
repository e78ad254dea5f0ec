package com.pelderex.bean;

/**
 * Answer of CheckInDetail.
 * Body: {status:1, data:{data:{status:"0"|"1" (1 = checked in today), lianxu:"days in a row"}}}
 */
public class CheckInDetailInfo {

    private String status;
    private String lianxu;

    public String getStatus() {
        return status;
    }

    public String getLianxu() {
        return lianxu;
    }
}
