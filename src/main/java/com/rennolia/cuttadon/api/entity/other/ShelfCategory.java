/*
 * Describes one shelf group through setters: name, book count, cover pictures, its books, and a
 * selected flag the caller toggles.
 */
package com.rennolia.cuttadon.api.entity.other;

import com.rennolia.cuttadon.api.entity.comic.CategoryComicBean;

import java.util.List;

/**
 * A shelf group: its name, how many books it holds, their covers and (for clean-up) the books.
 */
public class ShelfCategory {

    private String categoryName;
    private int categoryCount;
    /**
     * Cover entries for the group; categoryCount is stored on its own and is not worked out from
     * this list's size.
     */
    private List<CategoryComicBean> categoryPics;
    /**
     * The group's books, set through setArtBookList; null until that is called.
     */
    private List<MkBook> artBookList;
    private boolean selected;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getCategoryCount() {
        return categoryCount;
    }

    public void setCategoryCount(int categoryCount) {
        this.categoryCount = categoryCount;
    }

    public List<CategoryComicBean> getCategoryPics() {
        return categoryPics;
    }

    public void setCategoryPics(List<CategoryComicBean> categoryPics) {
        this.categoryPics = categoryPics;
    }

    public void setArtBookList(List<MkBook> artBookList) {
        this.artBookList = artBookList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
