package com.brivavik.helper;

import java.util.UUID;

/**
 * File name stems for pictures taken or picked by the user.
 */
public class MyImageName {

    public static String random_string() {
        return UUID.randomUUID().toString();
    }
}
