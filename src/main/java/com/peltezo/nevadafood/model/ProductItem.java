/*
 * Holds one product as Strings: id and type, name, a thumbnail and five separate image fields,
 * location, size, rating and review count, three price fields, an isExact text field, availability
 * and a date. priceExact, the priceMin/priceMax pair and isExact sit side by side, and no setter
 * ties them together. Setting one never clears or checks the others, so which values are
 * meaningful is decided by the code that reads them.
 */
package com.peltezo.nevadafood.model;

public class ProductItem {
    /**
     * All nineteen fields start as null. The images are five fields rather than a list, so a
     * product with fewer images leaves the rest null.
     */
    private String id, productType, name, imageThumb, image1, image2, image3, image4, image5, location, size, rating, reviews, priceExact, priceMin, priceMax, isExact, availability, availDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageThumb() {
        return imageThumb;
    }

    public void setImageThumb(String imageThumb) {
        this.imageThumb = imageThumb;
    }

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public String getImage3() {
        return image3;
    }

    public void setImage3(String image3) {
        this.image3 = image3;
    }

    public String getImage4() {
        return image4;
    }

    public void setImage4(String image4) {
        this.image4 = image4;
    }

    public String getImage5() {
        return image5;
    }

    public void setImage5(String image5) {
        this.image5 = image5;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getReviews() {
        return reviews;
    }

    public void setReviews(String reviews) {
        this.reviews = reviews;
    }

    public String getPriceExact() {
        return priceExact;
    }

    public void setPriceExact(String priceExact) {
        this.priceExact = priceExact;
    }

    public String getPriceMin() {
        return priceMin;
    }

    public void setPriceMin(String priceMin) {
        this.priceMin = priceMin;
    }

    public String getPriceMax() {
        return priceMax;
    }

    public void setPriceMax(String priceMax) {
        this.priceMax = priceMax;
    }

    /**
     * Returns the text as stored. Nothing here converts it to a boolean, so any comparison is done
     * by the caller.
     */
    public String getIsExact() {
        return isExact;
    }

    public void setIsExact(String isExact) {
        this.isExact = isExact;
    }

    /**
     * availability and availDate are independent fields. Setting one does not change or check the
     * other.
     */
    public String getAvailability() {
        return availability;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public String getAvailDate() {
        return availDate;
    }

    public void setAvailDate(String availDate) {
        this.availDate = availDate;
    }
}
