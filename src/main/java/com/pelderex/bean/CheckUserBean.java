package com.pelderex.bean;

/**
 * Answer of GetMember when the merchant looks up a member by mobile.
 * Body: {status:1, data:{username, realname}}; unknown mobile: data without username.
 */
public class CheckUserBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String username;
        private String realname;

        public String getUsername() {
            return username;
        }

        public String getRealname() {
            return realname;
        }
    }
}
