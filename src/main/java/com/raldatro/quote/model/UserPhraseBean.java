package com.raldatro.quote.model;

/**
 * The user's own phrase; its content is never null ("" when none is saved).
 */
public class UserPhraseBean {

    private final String content;

    public UserPhraseBean(String content) {
        this.content = content == null ? "" : content;
    }

    public String getContent() {
        return content;
    }
}
