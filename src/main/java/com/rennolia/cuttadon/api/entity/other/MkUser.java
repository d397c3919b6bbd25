/*
 * Holds the signed-in user's numeric id, read through getUser_id.
 */
package com.rennolia.cuttadon.api.entity.other;

/**
 * The signed-in user.
 */
public class MkUser {

    private int user_id;

    public int getUser_id() {
        return user_id;
    }
}
