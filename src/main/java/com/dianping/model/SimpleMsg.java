package com.dianping.model;

/**
 * The message an MApi call fails with: a status code, a title and text to show, a display flag
 * and optional data (the error body as text). Callers read it by a() code, b() title, c()
 * content, d() flag and e() data.
 */
public class SimpleMsg {

    private final int statusCode;
    private final String title;
    private final String content;
    private final int flag;
    private final String data;

    public SimpleMsg(int statusCode, String title, String content, int flag, String data) {
        this.statusCode = statusCode;
        this.title = title;
        this.content = content;
        this.flag = flag;
        this.data = data;
    }

    public int a() {
        return statusCode;
    }

    public String b() {
        return title;
    }

    public String c() {
        return content;
    }

    public int d() {
        return flag;
    }

    public String e() {
        return data;
    }

    @Override
    public String toString() {
        return content;
    }
}
