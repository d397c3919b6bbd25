package com.rennolia.cuttadon.api.entity.comment;

/**
 * A reason a comment can be reported for, as the app config lists them.
 */
public class CommentReprotType {

    private String name;

    public String getName() {
        return name;
    }
}
