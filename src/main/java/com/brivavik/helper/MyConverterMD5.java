package com.brivavik.helper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Passwords are sent to the server as the lower-case hex MD5 of their UTF-8 text.
 */
public class MyConverterMD5 {

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
