/*
 * Holds one review as Strings: id, text, rating, date, the reviewer's name and a separate
 * nameCode. The nameCode is stored rather than derived from the name. Utilities.findNameCode can
 * produce it from a name, taking the first letter of each word in upper case.
 */
package com.peltezo.nevadafood.model;

public class ReviewItem {
    private String id, review, rating, date, name, nameCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameCode() {
        return nameCode;
    }

    public void setNameCode(String nameCode) {
        this.nameCode = nameCode;
    }
}
