package com.rennolia.cuttadon.api.entity.comment;

/**
 * A reply under a comment; reply_to_comment is set when it answers another reply.
 */
public class ReplyArrBean {

    private String nick;
    private String content;
    private int user_id;
    private int comment_id;
    private int comment_reply_id;
    private boolean floor_host;
    private ReplyToCommentBean reply_to_comment;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getComment_id() {
        return comment_id;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public int getComment_reply_id() {
        return comment_reply_id;
    }

    public void setComment_reply_id(int comment_reply_id) {
        this.comment_reply_id = comment_reply_id;
    }

    public boolean isFloor_host() {
        return floor_host;
    }

    public void setFloor_host(boolean floor_host) {
        this.floor_host = floor_host;
    }

    public ReplyToCommentBean getReply_to_comment() {
        return reply_to_comment;
    }

    public void setReply_to_comment(ReplyToCommentBean reply_to_comment) {
        this.reply_to_comment = reply_to_comment;
    }
}
