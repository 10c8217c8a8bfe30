/*
 * Holds one order row as plain Strings, numbers and dates included: amount, price, approxPrice,
 * discount, rating and the two dates. Any arithmetic or comparison needs a conversion first.
 * Utilities.convertFromString does that and gives 0 for text that is not a whole number. The class
 * does no checking, parsing or formatting.
 */
package com.peltezo.nevadafood.model;

public class OrderedItem {
    /**
     * Every field starts as null. The getters return exactly what was set, so an unset field reads
     * as null, not as an empty string.
     */
    private String id, fruitSerialId, fruitTypeId, orderId, name, location, size, amount, price, approxPrice, discount, orderDate, deliveryDate, deliveryStatus, rating, imageUrl;

    /**
     * Each setter below stores the reference it is given, null included, and each getter hands it
     * back unchanged.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFruitSerialId() {
        return fruitSerialId;
    }

    public void setFruitSerialId(String fruitSerialId) {
        this.fruitSerialId = fruitSerialId;
    }

    public String getFruitTypeId() {
        return fruitTypeId;
    }

    public void setFruitTypeId(String fruitTypeId) {
        this.fruitTypeId = fruitTypeId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getApproxPrice() {
        return approxPrice;
    }

    public void setApproxPrice(String approxPrice) {
        this.approxPrice = approxPrice;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    /**
     * Kept as given. Utilities.parseDateToddMMyyyy turns a "yyyy-MM-dd" value into "dd-MM-yyyy"
     * and returns any other form unchanged.
     */
    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(String deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
