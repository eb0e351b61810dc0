/*
 * Capitalizes the first letter of each space-separated word and adds a space after every word, so
 * "hello world" becomes "Hello World " with a trailing space.
 */
package com.brivavik.helper;

public class MyString {

    public static String firstCapWords(String text){
        String[] stringWord = text.split(" ");
        StringBuilder newQr = new StringBuilder();

        for(String word : stringWord) {
            // empty pieces come from repeated spaces or empty input
            String capWord = word.isEmpty() ? word : word.substring(0, 1).toUpperCase() + word.substring(1);
            newQr.append(capWord + " ");
        }

        return newQr.toString();
    }
}
