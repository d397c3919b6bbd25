/*
 * Holds one phrase of the quote API plus a local collected flag that callers set after loading.
 * copyData makes a detached copy for storage, and equality compares the text fields together with
 * that flag.
 */
package com.raldatro.quote.model;

import java.util.Objects;

/**
 * A phrase of the quote API: id, text, author, category name, and whether the user collected it.
 */
public class PhraseBean {

    private int contentid;
    private String content;
    private String authorName;
    private String tagName;
    private boolean collected;

    public PhraseBean() {
    }

    public int getContentid() {
        return contentid;
    }

    public String getContent() {
        return content;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getTagName() {
        return tagName;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    /**
     * Takes over every field of other.
     */
    public void copyData(PhraseBean other) {
        // Every field is copied, including collected, so the copy starts with the other phrase's
        // flag until the caller sets it.
        this.contentid = other.contentid;
        this.content = other.content;
        this.authorName = other.authorName;
        this.tagName = other.tagName;
        this.collected = other.collected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PhraseBean)) {
            return false;
        }
        PhraseBean that = (PhraseBean) o;
        // contentid is not compared but collected is: the same phrase with the flag set and not
        // set counts as two different beans, and hashCode follows the same fields.
        return collected == that.collected && Objects.equals(content, that.content)
                && Objects.equals(authorName, that.authorName) && Objects.equals(tagName, that.tagName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(content, authorName, tagName, collected);
    }
}
