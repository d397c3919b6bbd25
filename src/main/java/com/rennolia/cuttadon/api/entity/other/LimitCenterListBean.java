package com.rennolia.cuttadon.api.entity.other;

import java.util.List;

/**
 * A page of the user's posted comments.
 */
public class LimitCenterListBean {

    private List<CentertCommentBean> lists;

    public List<CentertCommentBean> getLists() {
        return lists;
    }
}
