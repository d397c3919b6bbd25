/*
 * Something that can cancel the work that matches a given tag.
 */
package com.velmera;

public interface Taggable {
    void cancelByTag(Object tag);
}
