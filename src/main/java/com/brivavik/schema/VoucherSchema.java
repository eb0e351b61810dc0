/*
 * Describes one voucher offered as a reward: identifiers, title, image, price, stock, description,
 * expiry and creation strings, a purchase count, the users eligible for it, and a list of
 * multiplier options. Each option pairs a numeric multiplier with an option string. All members
 * are public fields with plain setters and getters that do no validation and derive nothing. It
 * extends MyRewardSchema.
 */
package com.brivavik.schema;

import java.util.List;

public class VoucherSchema extends MyRewardSchema{

    public String _id;
    /**
     * The int fields here default to 0 when never set, so a 0 price, stock or purchased count
     * cannot be told apart from a missing value.
     */
    public int numId;
    public String title;
    public String image;
    public int price;
    public int stock;
    public String description;
    public String expirationDate;
    public int __v;
    public String createdAt;
    public List<MultiplierOption> multiplierOptions;
    public List<String> fields;
    public int purchased;
    /**
     * Holds full UserSchema objects, and stays null until set.
     */
    public List<UserSchema>eligibleUsers;

    // Setters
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

    public void setEligibleUsers(List<UserSchema> eligibleUsers) {
        this.eligibleUsers = eligibleUsers;
    }

    // Getters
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

    public List<UserSchema> getEligibleUsers() {
        return eligibleUsers;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing VoucherSchema; unlike
     * UserSchema's nested types, it does not implement Serializable.
     */
    public class MultiplierOption {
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
