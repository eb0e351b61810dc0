/*
 * Holds the result of creating a top-up: an id, a creation time, and numeric type, status, amount
 * and __v fields, all stored as doubles, plus a nested Topup that carries the transfer details.
 * Topup is an inner class, so a Topup can only be built through an existing TopUpCreateSchema
 * instance.
 */
package com.brivavik.schema;

public class TopUpCreateSchema {

    public String _id;
    /**
     * Numeric fields are doubles here, so whole-number codes such as type and status must be
     * compared as doubles.
     */
    public double type;
    public String createdAt;
    public double __v;

    public double amount;

    public double getStatus() {
        return status;
    }

    public void setStatus(double status) {
        this.status = status;
    }

    /**
     * Declared after its accessors but part of the same plain field set, with no default other
     * than 0.0.
     */
    public double status;

    /**
     * Stays null until setTopup is called or a value is filled in from outside the class.
     */
    public TopUpCreateSchema.Topup topup;

    public double getType() {
        return type;
    }

    public void setType(double type) {
        this.type = type;
    }

    public Topup getTopup() {
        return topup;
    }

    public void setTopup(Topup topup) {
        this.topup = topup;
    }


    /**
     * Its amountTransferred is a double, while the similar TopupConfirmationSchema in
     * TransactionSchema keeps that value as a String.
     */
    public class Topup {
        public String strId;
        public double amountTransferred;
        public String destinationBank;
        public String userId;
        public String topupPackageId;
        public boolean hasTransferred;

        public void setAmountTransferred(double amountTransferred) {
            this.amountTransferred = amountTransferred;
        }

        public void setDestinationBank(String destinationBank) {
            this.destinationBank = destinationBank;
        }

        public void setHasTransferred(boolean hasTransferred) {
            this.hasTransferred = hasTransferred;
        }

        public void setStrId(String strId) {

            this.strId = strId;
        }

        public void setTopupPackageId(String topupPackageId) {
            this.topupPackageId = topupPackageId;
        }

        public void setUserId(String userId) {

            this.userId = userId;
        }


        public double getAmountTransferred() {
            return amountTransferred;
        }

        public String getDestinationBank() {

            return destinationBank;
        }

        public String getStrId() {

            return strId;
        }

        public String getTopupPackageId() {

            return topupPackageId;
        }

        public String getUserId() {

            return userId;
        }
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void set__v(double __v) {
        this.__v = __v;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }




    public String get_id() {
        return _id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public double get__v() {
        return __v;
    }

    public double getAmount() {
        return amount;
    }



}
