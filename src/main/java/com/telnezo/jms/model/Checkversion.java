package com.telnezo.jms.model;

/**
 * Version check answer. Fields chosen here: version (the newest version name) and type
 * (0 no update, 1 optional update, 2 weak-forced update, 3 forced update).
 */
public class Checkversion {
    private String version;
    private int type;
    private String title;
    private String desc;
    private String downloadurl;

    public String getVersion() {
        return version;
    }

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
