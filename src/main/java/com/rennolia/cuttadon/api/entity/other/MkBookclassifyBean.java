package com.rennolia.cuttadon.api.entity.other;

/**
 * A book class with its cover image path.
 */
public class MkBookclassifyBean {

    private String ltype_name;
    private String ltype_image;

    public String getLtype_name() {
        return ltype_name;
    }

    public String getLtype_image() {
        return ltype_image;
    }
}
