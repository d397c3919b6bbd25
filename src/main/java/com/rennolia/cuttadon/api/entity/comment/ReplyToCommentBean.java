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

    public boolean isFloor_host() {
        return floor_host;
    }
}
