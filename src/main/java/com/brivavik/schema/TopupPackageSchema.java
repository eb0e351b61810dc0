/*
 * Plain container for a top-up package: coin counts, a numeric id, a price and creation metadata,
 * all with matching getters and setters and no validation. Unset int fields read as 0 and unset
 * strings read as null.
 */
package com.brivavik.schema;

public class TopupPackageSchema {

    /**
     * Fields are package-private, so other classes in this package can read and write them without
     * going through the accessors.
     */
    int __v;
    String createdAt;
    String _id;
    int coins;
    int coinsIap;
    int coinsUse;
    int numId;
    int price;

    public void set_id(String _id) {

        this._id = _id;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setCoinsIap(int coinsIap) {
        this.coinsIap = coinsIap;
    }

    public void setNumId(int numId) {
        this.numId = numId;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void set__v(int __v) {
        this.__v = __v;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int get__v() {
        return __v;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String get_id() {
        return _id;
    }

    public int getCoins() {
        return coins;
    }

    public int getCoinsIap() {
        return coinsIap;
    }

    public int getNumId() {
        return numId;
    }

    public int getPrice() {
        return price;
    }

    public void setCoinsUse(int coinsUse) {
        this.coinsUse = coinsUse;
    }

    public int getCoinsUse() {
        return coinsUse;
    }
}
