package com.rennolia.cuttadon.api.entity.comic;

/**
 * One cover in a shelf group: the image path and the book's form.
 */
public class CategoryComicBean {

    private String image;
    private int form;

    public CategoryComicBean(String image, int form) {
        this.image = image;
        this.form = form;
    }

    public String getImage() {
        return image;
    }

    public int getForm() {
        return form;
    }
}
