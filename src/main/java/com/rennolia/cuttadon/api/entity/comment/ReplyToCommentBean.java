package com.rennolia.cuttadon.api.entity.comment;

/**
 * The comment a reply answers: its author's nick and whether that author started the thread.
 */
public class ReplyToCommentBean {

    private String nick;
    private boolean floor_host;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public boolean isFloor_host() {
        return floor_host;
    }

    public void setFloor_host(boolean floor_host) {
        this.floor_host = floor_host;
    }
}
