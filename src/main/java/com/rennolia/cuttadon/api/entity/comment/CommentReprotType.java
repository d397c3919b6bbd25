package com.rennolia.cuttadon.api.entity.comment;

/**
 * A reason a comment can be reported for, as the app config lists them.
 */
public class CommentReprotType {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
