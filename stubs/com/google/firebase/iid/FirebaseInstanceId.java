// Stand-in for Firebase instance ids (com.google.firebase.iid): the real library needs the Play
// services app and is not served here. The push token is made once per process from a random UUID.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = "stand-in-" + UUID.randomUUID();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
