/*
 * Stand-in written for this project: Firebase's instance id (firebase-iid) is not served here and
 * is a push service's sign-in. It hands the app a token of its own, made once a process (a random
 * UUID), as the push service would after the app registers.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            // Never null here; the real getToken can return null before registration.
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
