package com.pelderex.bean;

/**
 * One notice of the list that Notice answers (callback List<Message>).
 * Body: {status:1, data:{list:[{id, title, content, type:"5"|"6"|"7"|"8", status:int (0 unread, 1 read), create_time}]}}
 */
public class Message {

    private String id;
    private String title;
    private String content;
    private String type;
    private int status;
    private String create_time;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreate_time() {
        return create_time;
    }
}
