/*
 * Data holder for a food item that extends MyRewardSchema and carries title, image, price, stock,
 * expiry, free-form fields and a list of multiplier options. It adds no logic: each field has a
 * plain setter and getter. The nested MultiplierOption pairs an option label with a numeric
 * multiplier.
 */
package com.brivavik.schema;

import java.util.List;

public class FoodSchema extends MyRewardSchema {
    public String image;
    public String _id;
    /**
     * price, numId, stock, purchased and __v are primitive ints, so they read 0 when never set;
     * nothing here checks their range.
     */
    public int price;
    public int numId;
    public String title;
    public int stock;
    public String description;
    /**
     * expirationDate and createdAt stay as unparsed strings. priceRange, declared below, is a
     * separate string from the int price, and nothing here keeps the two consistent.
     */
    public String expirationDate;
    public int __v;
    public String createdAt;
    /**
     * fields and multiplierOptions start as null, not as empty lists, so callers must null-check
     * them. The getters return the stored list objects, so any edits made through them change this
     * item.
     */
    public List<String> fields;
    public String priceRange;
    public List<MultiplierOption> multiplierOptions;
    public int purchased;

    public void setPriceRange(String priceRange) {
        this.priceRange = priceRange;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setNumId(int numId) {
        this.numId = numId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void set__v(int __v) {
        this.__v = __v;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setMultiplierOptions(List<MultiplierOption> multiplierOptions) {
        this.multiplierOptions = multiplierOptions;
    }

    public void setFields(List<String> fields) {
        this.fields = fields;
    }

    public void setPurchased(int purchased) {
        this.purchased = purchased;
    }

    public String getPriceRange() {
        return priceRange;
    }

    public String get_id() {
        return _id;
    }

    public int getNumId() {
        return numId;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public int getPrice() {
        return price;
    }

    public int getStock() {
        return stock;
    }

    public String getDescription() {
        return description;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public int get__v() {
        return __v;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public List<MultiplierOption> getMultiplierOptions() {
        return multiplierOptions;
    }

    public List<String> getFields() {
        return fields;
    }

    public int getPurchased() {
        return purchased;
    }

    /**
     * Inner, non-static class, so creating one outside FoodSchema needs an enclosing instance, for
     * example food.new MultiplierOption(). multiplier is a double that reads 0.0 if never set, and
     * nothing here applies it to price.
     */
    public class MultiplierOption{
        public String option;
        public double multiplier;

        public void setMultiplier(double multiplier) {
            this.multiplier = multiplier;
        }

        public void setOption(String option) {
            this.option = option;
        }

        public double getMultiplier() {
            return multiplier;
        }

        public String getOption() {
            return option;
        }
    }
}
