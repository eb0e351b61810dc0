/*
 * Holds one top-up method record with _id, accountBank, accountBankImg, accountName, accountNumber
 * and an int type. Each field is public and also has a plain setter and getter.
 */
package com.brivavik.schema;

public class MethodTopUpSchema {
    public String _id, accountBank, accountBankImg, accountName, accountNumber;
    /**
     * Nothing in this class defines what each type value means, and an unset record reads 0, the
     * int default.
     */
    public int type;

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setAccountBank(String accountBank) {
        this.accountBank = accountBank;
    }

    public void setAccountBankImg(String accountBankImg) {
        this.accountBankImg = accountBankImg;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setType(int type) {
        this.type = type;
    }

    //Getter Methods

    public String get_id() {
        return _id;
    }

    public int getType() {
        return type;
    }

    public String getAccountBank() {
        return accountBank;
    }

    public String getAccountBankImg() {
        return accountBankImg;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }
}
