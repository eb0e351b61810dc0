/*
 * Holds one reward entry and extends MyRewardSchema for the reward-kind flag and the subtitle
 * visibility helper. It carries ids, display texts, an image string, int price, stock and
 * purchased counts, a nullable Double discount, expiration and creation strings, a list of field
 * strings, and a list of MultiplierOption pairs. Each field is public and has a plain setter and
 * getter. No method here compares stock with purchased or applies the discount to the price.
 */
package com.brivavik.schema;

import java.util.List;

//"description": "Diberikan kepada 5 orang pengguna yang memiliki jumlah share terbanyak)",
//        "price": 0,
//        "foodCounterId": "",
//        "title": "Best Carsharer"

public class RewardSchema extends MyRewardSchema {

    public String _id, title, subtitle, image, description, foodCounterId, expirationDate, createdAt, voucherId;
    /**
     * Primitive ints default to 0 when unset, so a missing price or stock looks the same as a real
     * zero.
     */
    public int numId, price, stock, __v, purchased;
    /**
     * Boxed, so it stays null when unset, and unboxing that null into a double throws a
     * NullPointerException.
     */
    public Double discount;
    /**
     * Only a list of strings; this class gives its entries no meaning.
     */
    public List<String> fields;
    public List<MultiplierOption> multiplierOptions;

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setNumId(int numId) {
        this.numId = numId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * MyRewardSchema.visibleSubTitle shows the subtitle only when this value is non-null.
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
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

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    public void setFoodCounterId(String foodCounterId) {
        this.foodCounterId = foodCounterId;
    }

    //Getter Methods

    public String get_id() {
        return _id;
    }

    public int getNumId() {
        return numId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImage() {
        return image;
    }

    public int getPrice() {
        return price;
    }

    public Double getDiscount() {
        return discount;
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

    public String getVoucherId() {
        return voucherId;
    }

    public String getFoodCounterId() {
        return foodCounterId;
    }

    /**
     * Inner class that pairs a double multiplier with an option label; an instance needs an
     * enclosing RewardSchema, as in reward.new MultiplierOption().
     */
    public class MultiplierOption {
        /**
         * Primitive double, so an unset multiplier reads as 0.0 rather than null.
         */
        public double multiplier;
        public String option;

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
