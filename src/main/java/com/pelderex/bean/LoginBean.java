package com.pelderex.bean;

/**
 * Answer of UserLogin.
 * Body: {status:1, data:{status:int (1 ok, 2 no such user, 3 wrong password, 4 disabled), message:{uid, username, group}}}
 */
public class LoginBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int status;
        private MessageBean message;

        public int getStatus() {
            return status;
        }

        public MessageBean getMessage() {
            return message;
        }
    }

    /** the member; group holds "2" and/or "3" for the merchant roles. */
    public static class MessageBean {

        private String uid;
        private String username;
        private String group;

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getGroup() {
            return group;
        }
    }
}
