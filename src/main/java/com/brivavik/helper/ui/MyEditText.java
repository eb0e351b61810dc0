package com.brivavik.helper.ui;

import android.widget.EditText;

public class MyEditText {

    /**
     * True when the field holds nothing but spaces.
     */
    public static boolean checkEmpty(EditText editText) {
        return editText.getText().toString().trim().length() == 0;
    }
}
