package com.pelderex.bean;

import java.io.Serializable;

/**
 * A notice shown by MessageDetailActivity, handed to it as Intent extra "msg" (no call answers it).
 * Keys: {title, message, img, create_time (seconds, digits)}
 */
public class MessageInfo implements Serializable{

    private String title;
    private String message;
    private String img;
    private String create_time;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getImg() {
        return img;
    }

    public String getCreate_time() {
        return create_time;
    }
}
