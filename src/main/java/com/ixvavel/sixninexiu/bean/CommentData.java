package com.ixvavel.sixninexiu.bean;

/**
 * A comment or praise of a dynamic.
 */
public class CommentData {

    public long uid;
    public String nickname;
    public String headimage;
    public String content;
    public String addtime;
    public long curtime;
    public int guardgid;
    public long touid;
    public String tonickname;
    public int toguardgid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setCurtime(long curtime) {
        this.curtime = curtime;
    }

    public int getGuardgid() {
        return guardgid;
    }

    public void setTouid(long touid) {
        this.touid = touid;
    }

    public void setTonickname(String tonickname) {
        this.tonickname = tonickname;
    }

    public void setToguardgid(int toguardgid) {
        this.toguardgid = toguardgid;
    }
}
