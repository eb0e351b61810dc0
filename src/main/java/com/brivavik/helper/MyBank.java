package com.brivavik.helper;

/**
 * A bank shown by BankArrayAdapter, with its logo as a drawable resource id.
 */
public class MyBank {
    private int icon;

    public MyBank(int icon) {
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }
}
