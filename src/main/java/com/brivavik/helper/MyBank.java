package com.brivavik.helper;

/**
 * A bank shown by BankArrayAdapter, with its logo as a drawable resource id.
 */
public class MyBank {
    private int icon;

    public int getIcon() {
        return icon;
    }
}
