package com.ixvavel.sixninexiu.bean;

/**
 * One frame of the game socket.
 */
public class GameMessage {

    public Msghead msghead;
    public GameBodyInfo msgbody;

    public Msghead getMsghead() {
        return msghead;
    }

    public GameBodyInfo getMsgbody() {
        return msgbody;
    }

    public static class Msghead {

        public int msgid;

        public int getMsgid() {
            return msgid;
        }
    }
}
