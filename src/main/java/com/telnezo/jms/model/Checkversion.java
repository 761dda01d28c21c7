package com.telnezo.jms.model;

/**
 * Version check answer. type: 0 no update, 1 optional update, 2 weak-forced update, 3 forced
 * update.
 */
public class Checkversion {
    private int type;
    private String title;
    private String desc;
    private String downloadurl;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getDownloadurl() {
        return downloadurl;
    }
}
