package com.torbedor.iReader.core.serializedEpub.bean;

/**
 * The back end's answer to a chapter's DRM token request: the book and chapter, the answer's code
 * and message, the kind of message, and the chapter's state (1 or 3: it must be bought).
 */
public class DrmResultInfo {
    public int bookId;
    public int chapterId;
    public int code;
    public String msg;
    public int msgType;
    public int mStatus;
}
