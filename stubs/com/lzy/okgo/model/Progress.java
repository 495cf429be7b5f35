// Stand-in for OkGo (com.lzy.net:okgo), which no registry serves: requests are real, run by OkHttp.
package com.lzy.okgo.model;

/** The state of one download. */
public class Progress {

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    public String fileName;
    public String filePath;
    /** Done part, 0..1. */
    public float fraction;
    public long currentSize;
    /** Bytes in all, or -1 while unknown. */
    public long totalSize = -1;
    public int status = NONE;
    public Throwable exception;

    public Progress copy() {
        Progress p = new Progress();
        p.tag = tag;
        p.url = url;
        p.folder = folder;
        p.fileName = fileName;
        p.filePath = filePath;
        p.fraction = fraction;
        p.currentSize = currentSize;
        p.totalSize = totalSize;
        p.status = status;
        p.exception = exception;
        return p;
    }
}
