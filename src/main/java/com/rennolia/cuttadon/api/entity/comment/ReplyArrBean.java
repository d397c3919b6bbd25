/*
 * A getter-only record of one reply: author nick and user id, text, the ids of its comment and of
 * itself, and the floor-host flag.
 */
package com.rennolia.cuttadon.api.entity.comment;

/**
 * A reply under a comment; reply_to_comment is set when it answers another reply.
 */
public class ReplyArrBean {

    private String nick;
    private String content;
    /**
     * Int ids stay 0 when never filled.
     */
    private int user_id;
    private int comment_id;
    private int comment_reply_id;
    private boolean floor_host;
    private ReplyToCommentBean reply_to_comment;

    public String getNick() {
        return nick;
    }

    public String getContent() {
        return content;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getComment_id() {
        return comment_id;
    }

    public int getComment_reply_id() {
        return comment_reply_id;
    }

    public boolean isFloor_host() {
        return floor_host;
    }

    public ReplyToCommentBean getReply_to_comment() {
        return reply_to_comment;
    }
}
