package com.pelderex.bean;

/**
 * Answer of GetMember.
 * Body: {status:1, data:{MemberInfo keys}}
 */
public class MemberBean {

    private MemberInfo data;

    public MemberInfo getData() {
        return data;
    }
}
