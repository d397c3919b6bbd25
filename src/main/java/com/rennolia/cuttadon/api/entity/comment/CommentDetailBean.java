/*
 * Holds a comment's author nick, text and replies; getReply_arr hands back the stored list itself,
 * not a copy.
 */
package com.rennolia.cuttadon.api.entity.comment;

import java.util.List;

/**
 * A comment with the replies under it.
 */
public class CommentDetailBean {

    private String nick;
    private String content;
    private List<ReplyArrBean> reply_arr;

    public String getNick() {
        return nick;
    }

    public String getContent() {
        return content;
    }

    public List<ReplyArrBean> getReply_arr() {
        return reply_arr;
    }
}
