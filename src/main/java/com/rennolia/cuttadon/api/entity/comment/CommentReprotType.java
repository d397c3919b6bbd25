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

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
