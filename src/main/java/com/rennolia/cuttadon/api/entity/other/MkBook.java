/*
 * Holds one book row as the app API's JSON fills it, or an own-ad row built from a NewApiAd. The
 * three book constructors each set a different subset of fields and leave the rest at zero or
 * null. The ad field is transient, so Gson neither reads nor writes it, and getNewApiAd is what
 * tells an ad row from a book row.
 */
package com.rennolia.cuttadon.api.entity.other;

/**
 * A book (novel or comic, told apart by form) as the app API sends it.
 */
public class MkBook {

    private int book_id;
    private int form;
    private String name;
    private String image;
    private String author;
    private String ltype;
    private String stype;
    private String remark;
    private String score;
    private int status;
    private int chapter_count;
    private int total_count;
    private String book_shelf_category;
    /**
     * Set only by the ad constructor; every other constructor leaves it null.
     */
    private transient NewApiAd newApiAd;

    /**
     * Sets only id, name, cover and total_count; form stays 0, and author and the other strings
     * stay null.
     */
    public MkBook(int book_id, String name, String image, int total_count) {
        this.book_id = book_id;
        this.name = name;
        this.image = image;
        this.total_count = total_count;
    }

    public MkBook(int book_id, int form, String name, String image, String author) {
        this.book_id = book_id;
        this.form = form;
        this.name = name;
        this.image = image;
        this.author = author;
    }

    /**
     * Mind the argument order: author comes before image here, the reverse of the constructor
     * above.
     */
    public MkBook(int book_id, String name, String author, String image, String ltype, String stype,
                  String remark, int status, int form) {
        this.book_id = book_id;
        this.name = name;
        this.author = author;
        this.image = image;
        this.ltype = ltype;
        this.stype = stype;
        this.remark = remark;
        this.status = status;
        this.form = form;
    }

    /**
     * An own ad shown as a row of a book list; form tells the list which book kind it sits among.
     */
    public MkBook(NewApiAd newApiAd, int form) {
        this.newApiAd = newApiAd;
        this.form = form;
        // The ad's title, image and content go into name, image and remark; book_id stays 0 in an
        // ad row.
        this.name = newApiAd.getTitle();
        this.image = newApiAd.getImage();
        this.remark = newApiAd.getContent();
    }

    /**
     * The own ad this row shows, or null for a book.
     */
    public NewApiAd getNewApiAd() {
        return newApiAd;
    }

    public int getBook_id() {
        return book_id;
    }

    public int getForm() {
        return form;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getAuthor() {
        return author;
    }

    public String getLtype() {
        return ltype;
    }

    public String getRemark() {
        return remark;
    }

    public String getScore() {
        return score;
    }

    public int getStatus() {
        return status;
    }

    public int getChapter_count() {
        return chapter_count;
    }

    /**
     * Never returns null: a missing shelf category comes back as an empty string.
     */
    public String getBook_shelf_category() {
        return book_shelf_category == null ? "" : book_shelf_category;
    }
}
