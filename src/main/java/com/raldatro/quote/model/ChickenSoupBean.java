/*
 * Holds one random card (id, title, content, type name) read through getters only; two cards are
 * equal when title, content and type match.
 */
package com.raldatro.quote.model;

import java.util.Objects;

/**
 * A random-content card: id, title, text and type name.
 */
public class ChickenSoupBean {

    private int id;
    private String title;
    private String content;
    private String type;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ChickenSoupBean)) {
            return false;
        }
        ChickenSoupBean that = (ChickenSoupBean) o;
        // The id takes no part in equality or the hash, so two cards with different ids but the
        // same text and type count as one card, for example in a set.
        return Objects.equals(title, that.title) && Objects.equals(content, that.content)
                && Objects.equals(type, that.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, content, type);
    }
}
