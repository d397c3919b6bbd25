/*
 * Carries a posted comment with its book's id, form and name, plus an itemType that
 * MultiItemEntity exposes so BaseMultiItemQuickAdapter can choose the row's layout.
 */
package com.rennolia.cuttadon.api.entity.other;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A comment the user posted, with the book it is on.
 */
public class CentertCommentBean implements MultiItemEntity {

    private int comment_id;
    private int book_id;
    private int form;
    private String book_name;
    private String content;
    private String created_at;
    private int itemType;

    public int getComment_id() {
        return comment_id;
    }

    public int getBook_id() {
        return book_id;
    }

    public int getForm() {
        return form;
    }

    public String getBook_name() {
        return book_name;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getItemType() {
        return itemType;
    }

    /**
     * The only setter; itemType starts at 0, so it must be set to a registered type, such as
     * MkMsgMuiltQa's 2, for the row to use that layout.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
